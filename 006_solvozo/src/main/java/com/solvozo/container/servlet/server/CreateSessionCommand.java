/*
 * Creates a new ULC session for the client and returns its id. The request hook only logs.
 * writeResponseContent takes the next id from a counter kept as an attribute of the current
 * HttpSession. It then registers a new ULCSession, built from the command info's application class
 * name and container services, in the session store under that id, and writes the id after the
 * session URL that execute has already written. Ids count 1, 2, 3 within one HttpSession and start
 * again at 1 for a new one.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.container.servlet.application.ServletContainerContext;

import java.io.IOException;

import javax.servlet.ServletException;

public class CreateSessionCommand extends ContainerCommand
{
   /**
    * Set during class initialization by the expression on the next line and visible within the
    * package.
    */
   static Class cachedClass;

   /**
    * The counter's attribute name joins a loaded class's name with a decoded suffix; if that class
    * cannot be found, loadClass throws and this class fails to initialize.
    */
   private static final String sessionAttrName = (cachedClass == null ? (cachedClass = loadClass(decode(decode( "" )))) : cachedClass).getName() + decode(decode( "" ));

   private static final Logger logger;

   static
   {
      logger = Logger.getLogger(decode(decode( "" )));
   }

   public CreateSessionCommand(ICommandInfo info)
   {
      super(info);
   }
   
   /* (non-Javadoc)
    * @see com.solvozo.container.servlet.server.ContainerCommand#handleRequestContent(com.solvozo.base.shared.IObjectInputStream)
    */
   protected void handleRequestContent(IObjectInputStream objectInputStream) throws ServletException, IOException
   {
      logger.log(Level.FINE, strings[1]);
      logger.log(Level.FINE, strings[0]);
   }

   /* (non-Javadoc)
    * @see com.solvozo.container.servlet.server.ContainerCommand#writeResponseContent(com.solvozo.base.shared.IObjectOutputStream)
    */
   protected void writeResponseContent(IObjectOutputStream objectOutputStream) throws ServletException, IOException
   {
      logger.log(Level.FINE, strings[1]);
      // The id is taken first so that the registered key and the value sent to the client are the
      // same string.
      String sessionId = nextSessionId();
      getSessionStore().register(sessionId, new ULCSession(getCommandInfo().getApplicationClassName(), getCommandInfo().getContainerServices()));
      // Written only after registration, so the client never receives an id that is not yet in the
      // store.
      objectOutputStream.writeObject(sessionId);
      logger.log(Level.FINE, strings[0]);
   }
   
   // Increments the session id counter kept in the HttpSession and returns the new value
   private static synchronized String nextSessionId()
   {
      // The method is synchronized on the class, so read, increment and store happen as one step
      // across all concurrent requests.
      Integer counterObj = (Integer)ServletContainerContext.getHttpSession().getAttribute(sessionAttrName);
      int counter;
      if (counterObj == null)
      {
         // If the attribute is absent, the counter starts at 1; for example, a stored 4 instead
         // gives 5, which is saved and returned as "5".
         counter = 1;
      }
      else
      {
         counter = counterObj.intValue() + 1;
      }
 
      // Stored back before returning so that the next call continues from this value.
      ServletContainerContext.getHttpSession().setAttribute(sessionAttrName, new Integer(counter));
      return Integer.toString(counter);
   }
   
   static Class loadClass(String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (ClassNotFoundException e)
      {
         // Turning the checked exception into an error lets the static field initializer call this
         // method without a throws clause.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   private static String[ ]strings = { decode(decode( "" )), decode(decode( "" )) };
   
   private static char[] decode( String es )
   {
       char[] cs = es.toCharArray();
       if( cs.length == 1 )
       {
           // Only a one-character input gets this extra XOR with 0x23.
           cs[0] ^= 0x0023;
       }
       return cs;
   }


   // XORs each character with a key that cycles over five values
   private static String decode( char[] cs)
   {
       for (int i = 0; i < cs.length; i++) {
           int key;
           switch (i % 5) {
               case 0:
                   key = 40;
                   break;
               case 1:
                   key = 45;
                   break;
               case 2:
                   key = 18;
                   break;
               case 3:
                   key = 60;
                   break;
               default:
                   key = 35;
                   break;
           }
           cs[i] = (char) (cs[i] ^ key);
       }
       return new String( cs ).intern();
   }
}
