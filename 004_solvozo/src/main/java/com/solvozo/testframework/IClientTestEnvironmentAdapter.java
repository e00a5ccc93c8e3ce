package com.solvozo.testframework;

/**
 * <p>
 * The client test environment adapter sets up and tears down the client side
 * of a test environment and runs code in the client.
 * </p>
 *
 */ 
public interface IClientTestEnvironmentAdapter
   {
   /**
    * Sets up the client environment.
    *
    * @throws Exception if the client could not be started
    */
   void setUpClient() throws Exception;

   /**
    * Tears down the client environment.
    *
    * @throws Exception if the client could not be shut down
    */
   void tearDownClient() throws Exception;

   void invokeClient(Runnable runnable);
   }
