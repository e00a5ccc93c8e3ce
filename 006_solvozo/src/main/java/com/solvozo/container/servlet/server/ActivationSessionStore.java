/*
 * Forwards the container's activation and passivation of the HttpSession to every ISession this
 * store holds. As an HttpSessionActivationListener, each callback logs a first message with the
 * event, walks the array from getSessions() calling activate or passivate, then logs a closing
 * message. The logger name and both messages come from literals decoded during class
 * initialization by the two decode overloads, applied in sequence.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionEvent;

/**
 * This class represents an ULCSession store that activates and passivates its ULC sessions together with the HttpSession.
 */
public class ActivationSessionStore extends SessionStore implements HttpSessionActivationListener
{
   /**
    * Shared by all instances and assigned once, in the static block below.
    */
   private static final Logger logger;

   static
   {
      logger = Logger.getLogger(decode(decode( "" )));
   }

   /**
    * called when the session is activated.
    */
   public void sessionDidActivate(HttpSessionEvent event)
   {
      logger.log(Level.INFO, strings[1], event);
      // An empty array skips the loop, so only the two log lines are written.
      ISession[] sessions = getSessions();
      
      for(int i = 0; i < sessions.length; i++)
      {
         sessions[i].activate();
      }
      // Reached only after every session has activated; an exception from one activate skips the
      // remaining sessions and this line.
      logger.log(Level.INFO, strings[0]);
   }

   /**
    * called before session is passivated
    */
   public void sessionWillPassivate(HttpSessionEvent event)
   {
      logger.log(Level.INFO, strings[1], event);
      ISession[] sessions = getSessions();
      
      for(int i = 0; i < sessions.length; i++)
      {
         // Runs before the container passivates the HttpSession, so each ISession passivates while
         // the store is still reachable.
         sessions[i].passivate();
      }
      logger.log(Level.INFO, strings[0]);
   }
   /**
    * Index 1 is logged before the loop and index 0 after it; the inner decode yields a char array
    * and the outer one turns it into an interned string.
    */
   private static String[ ]strings = { decode(decode( "" )), decode(decode( "" )) };
   
   private static char[] decode( String es )
   {
       char[] cs = es.toCharArray();
       // Only a one-character input gets this extra XOR with 0x1c; longer inputs come back
       // unchanged, before the cycling-key pass.
       if( cs.length == 1 )
       {
           cs[0] ^= 0x001c;
       }
       return cs;
   }


   // XORs each character with a key that cycles over five values
   private static String decode( char[] cs)
   {
       for (int i = 0; i < cs.length; i++) {
           int key;
           // The key depends on position modulo 5; for example, character index 7 gives 7 % 5 = 2,
           // so key 14.
           switch (i % 5) {
               case 0:
                   key = 115;
                   break;
               case 1:
                   key = 25;
                   break;
               case 2:
                   key = 14;
                   break;
               case 3:
                   key = 108;
                   break;
               default:
                   key = 28;
                   break;
           }
           cs[i] = (char) (cs[i] ^ key);
       }
       return new String( cs ).intern();
   }
}
