/*
 * A ContainerCommand whose two hooks only log: each writes two FINE messages and touches no
 * stream. The client therefore receives only what ContainerCommand.execute produces itself,
 * meaning the response headers and the session URL object it writes before calling
 * writeResponseContent. The logger name and the messages are decoded from literals during class
 * initialization.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This command handles authentication requests; it only logs the request and response handling.
 */
public class AuthenticationCommand extends ContainerCommand 
{
   /**
    * Assigned once in the static block below and shared by all instances.
    */
   private static final Logger logger;

   static
   {
      logger = Logger.getLogger(decode(decode( "" )));
   }

   /**
    * The info is handed to ContainerCommand, which uses its stream providers and coder registry to
    * build the response stream in execute.
    */
   public AuthenticationCommand(ICommandInfo info)
   {
      super(info);
   }
   
   /* (non-Javadoc)
    * @see com.solvozo.container.servlet.server.ContainerCommand#handleRequestContent(com.solvozo.base.shared.IObjectInputStream)
    */
   protected void handleRequestContent(IObjectInputStream objectInputStream) throws ServletException, IOException
   {
      // The input stream is never read, so any request payload after the command is left
      // unconsumed.
      logger.log(Level.FINE, strings[1]);
      logger.log(Level.FINE, strings[0]);
   }
   
   /* (non-Javadoc)
    * @see com.solvozo.container.servlet.server.ContainerCommand#writeResponseContent(com.solvozo.base.shared.IObjectOutputStream)
    */
   protected void writeResponseContent(IObjectOutputStream objectOutputStream) throws ServletException, IOException
   {
      // Nothing is written here, so the session URL written by execute is the only object in the
      // response body.
      logger.log(Level.FINE, strings[1]);
      logger.log(Level.FINE, strings[0]);
   }
   /**
    * Index 1 is logged at the start of each hook and index 0 at the end.
    */
   private static String[ ]strings = { decode(decode( "" )), decode(decode( "" )) };
   
   private static char[] decode( String es )
   {
       char[] cs = es.toCharArray();
       // Only a single-character input is XORed with 0x4c here; every other input keeps its
       // characters for the cycling-key pass.
       if( cs.length == 1 )
       {
           cs[0] ^= 0x004c;
       }
       return cs;
   }


   // XORs each character with a key that cycles over five values
   private static String decode( char[] cs)
   {
       for (int i = 0; i < cs.length; i++) {
           int key;
           // For example, character index 9 gives 9 % 5 = 4, which falls to the default key 76.
           switch (i % 5) {
               case 0:
                   key = 39;
                   break;
               case 1:
                   key = 96;
                   break;
               case 2:
                   key = 78;
                   break;
               case 3:
                   key = 79;
                   break;
               default:
                   key = 76;
                   break;
           }
           cs[i] = (char) (cs[i] ^ key);
       }
       return new String( cs ).intern();
   }
}
