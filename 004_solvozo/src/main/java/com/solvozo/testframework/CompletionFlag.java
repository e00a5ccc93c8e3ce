package com.solvozo.testframework;

import java.io.Serializable;

/**
 * A flag that a {@link MulticastListener} marks once it has received its
 * message; the listener stops when the flag is completed.
 */
public class CompletionFlag implements Serializable
   {
   private boolean completed = false;

   /**
    * Synchronized, so a flag marked in one thread is seen by the listener in another.
    */
   public synchronized boolean isCompleted()
      {
      return completed;
      }

   public synchronized void markCompleted()
      {
      completed = true;
      }
   }
