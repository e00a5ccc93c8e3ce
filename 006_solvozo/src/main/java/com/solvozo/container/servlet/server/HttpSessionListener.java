/*
 * When the container destroys an HttpSession, looks up the session store tied to it and calls
 * sessionDestroyed on each ULC session registered there; session creation needs no action.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ULCSession;

import javax.servlet.http.HttpSessionEvent;

public class HttpSessionListener implements javax.servlet.http.HttpSessionListener
{
   /* (non-Javadoc)
    * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
    */
   public void sessionCreated(HttpSessionEvent sessionEvent)
   {
      // Nothing to do
   }

   /* (non-Javadoc)
    * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
    */
   public void sessionDestroyed(HttpSessionEvent sessionEvent)
   {
      SessionStore sessionStore = ServletContainerAdapterHelper.getSessionStore(sessionEvent.getSession());
      // If the helper finds no store for this HttpSession, there are no sessions to notify.
      if (sessionStore == null)
      {
         return;
      }

      // Each id is looked up again and its entry cast to ULCSession, so entries are expected to be
      // the ULCSession objects that CreateSessionCommand registers.
      String[] sessionIds = sessionStore.getSessionIds();
      
      for(int i = 0; i < sessionIds.length; i++)
      {
         ((ULCSession) sessionStore.get(sessionIds[i])).sessionDestroyed();
      }
   }

}
