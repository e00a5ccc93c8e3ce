package com.solvozo.testframework;

import com.solvozo.base.server.ULCSession;

/**
 * <p>
 * The server test environment adapter sets up and tears down the server side
 * of a test environment and gives access to its session.
 * </p>
 *
 */ 
public interface IServerTestEnvironmentAdapter
   {
   /**
    * Sets up the server environment.
    *
    * @throws Exception if the server could not be started
    */
   void setUpServer() throws Exception;

   /**
    * Tears down the server environment.
    *
    * @throws Exception if the server could not be shut down
    */
   void tearDownServer() throws Exception;

   ULCSession getSession();
   }
