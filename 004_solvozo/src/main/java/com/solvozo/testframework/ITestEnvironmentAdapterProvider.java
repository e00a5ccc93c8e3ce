package com.solvozo.testframework;

/**
 * API for a factory of test environment adapters.
 */
public interface ITestEnvironmentAdapterProvider {
   
   IServerTestEnvironmentAdapter createServerTestEnvironmentAdapter();
   IClientTestEnvironmentAdapter createClientTestEnvironmentAdapter();

}
