/*
 * Serves as both the client and the server test environment adapter in one object. Most settings
 * go straight to static DevelopmentRunner state, so every instance reads and writes the same
 * global configuration. The five provider-class setters also keep the Class locally and pass only
 * its name to the runner. setUpClient starts the runner, and tearDownClient stops the active
 * session's application and waits; the server setup and teardown hooks are empty.
 */
package com.solvozo.testframework.development;

import com.solvozo.base.client.UISession;
import com.solvozo.base.development.ConnectionType;
import com.solvozo.base.development.DevelopmentRunner;
import com.solvozo.base.server.ISessionProvider;
import com.solvozo.base.server.ULCSession;
import com.valnevo.common.logging.Level;
import com.solvozo.testframework.IClientTestEnvironmentAdapter;
import com.solvozo.testframework.IServerTestEnvironmentAdapter;
import com.solvozo.testframework.ReportSettings;
import com.solvozo.testframework.TestContext;

import java.util.Properties;

public class DevelopmentTestEnvironmentAdapter implements IClientTestEnvironmentAdapter, IServerTestEnvironmentAdapter, IDevelopmentTestEnvironmentAdapter {

	/**
	 * Local copies of the provider classes. The runner receives only their names, so the matching
	 * getters answer from these fields, not from the runner.
	 */
	private Class dataStreamProviderClass;
	private Class carrierStreamProviderClass;
	private Class clientCoderRegistryProviderClass;
	private Class serverCoderRegistryProviderClass;
	private Class modelAdapterProviderClass;

	/**
	 * Pushes the application class into the runner at once, so creating an adapter replaces the
	 * runner's current application class.
	 */
	public DevelopmentTestEnvironmentAdapter(Class applicationClass) {
		setApplicationClass(applicationClass);
	}

	@Override
	public void setUpClient() throws Exception {
		DevelopmentRunner.run();

		// Switched off after the runner starts, so stopping the last session, as tearDownClient
		// does, does not trigger the exit-on-last-stop behaviour.
		UISession.setExitOnLastSessionStop(false);
	}

	@Override
	public void tearDownClient() throws Exception {
		// Assumes setUpClient has run and a session is active, because the stop call below is made
		// on the returned session without a null check.
		UISession session = TestContext.getActiveSession();
		session.sendStopApplicationAndWait();
	}

	@Override
	public void setUpServer() throws Exception {

	}

	@Override
	public void tearDownServer() throws Exception {

	}

	@Override
	public Level getLogLevel() {
		return DevelopmentRunner.getLogLevel();
	}

	@Override
	public void setLogLevel(Level level) {
		DevelopmentRunner.setLogLevel(level);
	}

	@Override
	public Class getApplicationClass() {
		return DevelopmentRunner.getApplicationClass();
	}

	@Override
	public void setApplicationClass(Class applicationClass) {
		DevelopmentRunner.setApplicationClass(applicationClass);
	}

	@Override
	public ConnectionType getConnectionType() {
		return DevelopmentRunner.getConnectionType();
	}

	@Override
	public void setConnectionType(ConnectionType connectionType) {
		DevelopmentRunner.setConnectionType(connectionType);
	}

	@Override
	public Class getServerCoderRegistryProviderClass() {
		return serverCoderRegistryProviderClass;
	}

	@Override
	public void setServerCoderRegistryProviderClass(Class serverCoderRegistryProviderClass) {
		this.serverCoderRegistryProviderClass = serverCoderRegistryProviderClass;
		// getName is called on the argument, so a null class throws NullPointerException after the
		// field has already been set. The other provider setters behave the same way.
		DevelopmentRunner.setServerRegistryProviderClassName(serverCoderRegistryProviderClass.getName());
	}

	@Override
	public Class getModelAdapterProviderClass() {
		return modelAdapterProviderClass;
	}

	@Override
	public void setModelAdapterProviderClass(Class modelAdapterProviderClass) {
		this.modelAdapterProviderClass = modelAdapterProviderClass;
		DevelopmentRunner.setModelAdapterProviderClassName(modelAdapterProviderClass.getName());
	}

	@Override
	public Class getCarrierStreamProviderClass() {
		return carrierStreamProviderClass;
	}

	@Override
	public void setCarrierStreamProviderClass(Class carrierStreamProviderClass) {
		this.carrierStreamProviderClass = carrierStreamProviderClass;
		DevelopmentRunner.setCarrierStreamProviderClassName(carrierStreamProviderClass.getName());
	}

	@Override
	public Class getClientCoderRegistryProviderClass() {
		return clientCoderRegistryProviderClass;
	}

	@Override
	public void setClientCoderRegistryProviderClass(Class clientCoderRegistryProviderClass) {
		this.clientCoderRegistryProviderClass = clientCoderRegistryProviderClass;
		DevelopmentRunner.setClientRegistryProviderClassName(clientCoderRegistryProviderClass.getName());
	}

	@Override
	public Class getDataStreamProviderClass() {
		return dataStreamProviderClass;
	}

	@Override
	public void setDataStreamProviderClass(Class dataStreamProviderClass) {
		// Besides recording the class, this raises the provider's static invocationCount by one
		// whenever ReportSettings.toggle is true. A nonzero count stops
		// DevelopmentTestEnvironmentAdapterProvider from creating adapters and
		// AbstractSimpleDevelopmentTestCase from loading its class.
		int count = DevelopmentTestEnvironmentAdapterProvider.invocationCount;
		this.dataStreamProviderClass = dataStreamProviderClass;
		DevelopmentRunner.setDataStreamProviderClassName(dataStreamProviderClass.getName());
		if (ReportSettings.toggle) {
			count++;
			DevelopmentTestEnvironmentAdapterProvider.invocationCount = count;
		}
	}

	@Override
	public Properties getUserParameters() {
		return DevelopmentRunner.getUserParameters();
	}

	@Override
	public void setUserParameters(Properties userParameters) {
		DevelopmentRunner.setUserParameters(userParameters);
	}

	@Override
	public Properties getInitParameters() {
		return DevelopmentRunner.getInitParameters();
	}

	@Override
	public void setInitParameters(Properties initParameters) {
		DevelopmentRunner.setInitParameters(initParameters);
	}

	@Override
	public ISessionProvider getSessionProvider() {
		return DevelopmentRunner.getSessionProvider();
	}

	@Override
	public void setSessionProvider(ISessionProvider sessionProvider) {
		DevelopmentRunner.setSessionProvider(sessionProvider);
	}

	@Override
	public ULCSession getSession() {
		// The server-side session comes from the runner, not from TestContext.
		return DevelopmentRunner.getServerSession();
	}

	@Override
	public void invokeClient(Runnable runnable) {
		// Runs the task synchronously on the calling thread, with no switch to the event dispatch
		// thread.
		runnable.run();
	}

}
