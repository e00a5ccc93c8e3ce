package com.solvozo.testframework;

/**
 * Thrown when a test cannot go on because its input is not valid.
 */
public class TestAbort extends Exception
   {
   /**
    * A checked exception, so callers must declare it or handle it.
    */
   public TestAbort(String message)
      {
      super(message);
      }
   }
