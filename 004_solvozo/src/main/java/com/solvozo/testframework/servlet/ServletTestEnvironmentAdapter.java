package com.solvozo.testframework.servlet;

import com.solvozo.base.server.ULCSession;
import com.solvozo.container.servlet.server.ServletContainerAdapter;
import com.solvozo.container.servlet.server.ServletContainerAdapterHelper;
import com.solvozo.container.servlet.server.SessionStore;
import com.solvozo.testframework.IServerTestEnvironmentAdapter;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * <p>
 * The server side of the servlet test environments (standalone, JNLP, applet):
 * serves the application through a {@link ServletContainerAdapter} in a servlet
 * container in this JVM, on the loopback address only. The port is read from
 * the system property <code>testframework.servlet.port</code> (default: a free
 * port); {@link #getUrlString()} gives the URL the clients connect to.
 * </p>
 */
public class ServletTestEnvironmentAdapter implements IServerTestEnvironmentAdapter
   {
   private final Class applicationClass;
   private Server server;
   private SessionStore lastSessionStore;

   public ServletTestEnvironmentAdapter(Class applicationClass)
      {
      this.applicationClass = applicationClass;
      }

   public void setUpServer() throws Exception
      {
      server = new Server();
      final ServerConnector connector = new ServerConnector(server);
      // Binding to the loopback address keeps the server reachable from this machine only.
      connector.setHost("127.0.0.1");
      // Port 0, the default when the property is unset, lets the operating system pick a free
      // port; getUrlString reads the port actually bound after start.
      connector.setPort(Integer.getInteger("testframework.servlet.port", 0).intValue());
      server.addConnector(connector);

      // SESSIONS turns on HTTP sessions, without which the attribute listener below would never
      // see a SessionStore.
      final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
      context.setContextPath("/");
      final ServletHolder holder = new ServletHolder(new ServletContainerAdapter());
      // A null class leaves the init parameter unset.
      if (applicationClass != null)
         {
         holder.setInitParameter(ServletContainerAdapterHelper.APPLICATION_CLASS_NAME_PARAMETER, applicationClass.getName());
         }
      context.addServlet(holder, "/*");
      context.getSessionHandler().addEventListener(new HttpSessionAttributeListener()
         {
         public void attributeAdded(HttpSessionBindingEvent event)
            {
            remember(event.getValue());
            }

         public void attributeReplaced(HttpSessionBindingEvent event)
            {
            // On a replace the event value is the old attribute, so the new one is read back from
            // the session.
            remember(event.getSession().getAttribute(event.getName()));
            }

         public void attributeRemoved(HttpSessionBindingEvent event)
            {
            }
         });
      server.setHandler(context);
      server.start();
      }

   /**
    * Synchronized because the listener runs on server request threads while getSession is called
    * from the test.
    */
   private synchronized void remember(Object attribute)
      {
      if (attribute instanceof SessionStore)
         {
         lastSessionStore = (SessionStore) attribute;
         }
      }

   public void tearDownServer() throws Exception
      {
      if (server != null)
         {
         server.stop();
         // Clearing the field makes getUrlString return null and a second tear-down do nothing.
         server = null;
         }
      }

   /**
    * Returns the URL of the served application, or <code>null</code> while the
    * server is not set up.
    */
   public String getUrlString()
      {
      if (server == null)
         {
         return null;
         }
      return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
      }

   /**
    * Returns the server session that was registered last by a client of this
    * server, or <code>null</code> if there is none.
    */
   public synchronized ULCSession getSession()
      {
      if (lastSessionStore == null)
         {
         return null;
         }
      final String[] ids = lastSessionStore.getSessionIds();
      // The last id in the array is taken; an empty store gives null.
      return ids.length == 0 ? null : (ULCSession) lastSessionStore.get(ids[ids.length - 1]);
      }
   }
