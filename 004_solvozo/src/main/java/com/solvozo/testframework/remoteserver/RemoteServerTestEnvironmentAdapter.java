package com.solvozo.testframework.remoteserver;

import com.solvozo.base.server.ULCSession;
import com.solvozo.testframework.IServerTestEnvironmentAdapter;

/**
 * <p>
 * The server side of the remote test environments: the application runs on a
 * server that was started outside the test, in another JVM, so there is
 * nothing to set up or tear down here and no server session in this JVM.
 * </p>
 */
public class RemoteServerTestEnvironmentAdapter implements IServerTestEnvironmentAdapter
   {
   /**
    * Nothing to start or stop: the server runs in another JVM and is managed outside the test.
    */
   public void setUpServer() throws Exception
      {
      }

   public void tearDownServer() throws Exception
      {
      }

   /**
    * @return <code>null</code>: the server session lives in another JVM
    */
   public ULCSession getSession()
      {
      return null;
      }
   }
