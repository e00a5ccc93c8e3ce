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

public class DevelopmentTestEnvironmentAdapter implements IClientTestEnvironmentAdapter, IServerTestEnvironmentAdapter {

	private Class dataStreamProviderClass;
	private Class carrierStreamProviderClass;
	private Class clientCoderRegistryProviderClass;
	private Class serverCoderRegistryProviderClass;
	private Class modelAdapterProviderClass;

	public DevelopmentTestEnvironmentAdapter(Class applicationClass) {
		setApplicationClass(applicationClass);
	}

	@Override
	public void setUpClient() throws Exception {
		DevelopmentRunner.run();

		UISession.setExitOnLastSessionStop(false);
	}

	@Override
	public void tearDownClient() throws Exception {
		UISession session = TestContext.getActiveSession();
		session.sendStopApplicationAndWait();
	}

	@Override
	public void setUpServer() throws Exception {

	}

	@Override
	public void tearDownServer() throws Exception {

	}

	public Level getLogLevel() {
		return DevelopmentRunner.getLogLevel();
	}

	public void setLogLevel(Level level) {
		DevelopmentRunner.setLogLevel(level);
	}

	public Class getApplicationClass() {
		return DevelopmentRunner.getApplicationClass();
	}

	public void setApplicationClass(Class applicationClass) {
		DevelopmentRunner.setApplicationClass(applicationClass);
	}

	public ConnectionType getConnectionType() {
		return DevelopmentRunner.getConnectionType();
	}

	public void setConnectionType(ConnectionType connectionType) {
		DevelopmentRunner.setConnectionType(connectionType);
	}

	public Class getServerCoderRegistryProviderClass() {
		return serverCoderRegistryProviderClass;
	}

	public void setServerCoderRegistryProviderClass(Class serverCoderRegistryProviderClass) {
		this.serverCoderRegistryProviderClass = serverCoderRegistryProviderClass;
		DevelopmentRunner.setServerRegistryProviderClassName(serverCoderRegistryProviderClass.getName());
	}

	public Class getModelAdapterProviderClass() {
		return modelAdapterProviderClass;
	}

	public void setModelAdapterProviderClass(Class modelAdapterProviderClass) {
		this.modelAdapterProviderClass = modelAdapterProviderClass;
		DevelopmentRunner.setModelAdapterProviderClassName(modelAdapterProviderClass.getName());
	}

	public Class getCarrierStreamProviderClass() {
		return carrierStreamProviderClass;
	}

	public void setCarrierStreamProviderClass(Class carrierStreamProviderClass) {
		this.carrierStreamProviderClass = carrierStreamProviderClass;
		DevelopmentRunner.setCarrierStreamProviderClassName(carrierStreamProviderClass.getName());
	}

	public Class getClientCoderRegistryProviderClass() {
		return clientCoderRegistryProviderClass;
	}

	public void setClientCoderRegistryProviderClass(Class clientCoderRegistryProviderClass) {
		this.clientCoderRegistryProviderClass = clientCoderRegistryProviderClass;
		DevelopmentRunner.setClientRegistryProviderClassName(clientCoderRegistryProviderClass.getName());
	}

	public Class getDataStreamProviderClass() {
		return dataStreamProviderClass;
	}

	public void setDataStreamProviderClass(Class dataStreamProviderClass) {
		int count = DevelopmentTestEnvironmentAdapterProvider.invocationCount;
		this.dataStreamProviderClass = dataStreamProviderClass;
		DevelopmentRunner.setDataStreamProviderClassName(dataStreamProviderClass.getName());
		if (ReportSettings.toggle) {
			count++;
			DevelopmentTestEnvironmentAdapterProvider.invocationCount = count;
		}
	}

	public Properties getUserParameters() {
		return DevelopmentRunner.getUserParameters();
	}

	public void setUserParameters(Properties userParameters) {
		DevelopmentRunner.setUserParameters(userParameters);
	}

	public Properties getInitParameters() {
		return DevelopmentRunner.getInitParameters();
	}

	public void setInitParameters(Properties initParameters) {
		DevelopmentRunner.setInitParameters(initParameters);
	}

	public ISessionProvider getSessionProvider() {
		return DevelopmentRunner.getSessionProvider();
	}

	public void setSessionProvider(ISessionProvider sessionProvider) {
		DevelopmentRunner.setSessionProvider(sessionProvider);
	}

	@Override
	public ULCSession getSession() {
		return DevelopmentRunner.getServerSession();
	}

	@Override
	public void invokeClient(Runnable runnable) {
		runnable.run();
	}

}
