/*
 * Connects a client to a servlet through URL-based command objects: it authenticates with a proxy
 * and the web server, opens a session, can keep the session alive with a periodic daemon timer,
 * sends request batches and finally removes the session. Each operation builds a fresh command
 * from the connector's current URL, session id, stream providers, coder registry and
 * failure-strategy provider. It runs the command through runCommand, which applies the read
 * timeout, executes it and rewrites the shared URL with any session id parameter the command
 * returned. start must run first so that sessionId is set for later commands. Command and I/O
 * failures reach callers as ConnectorException.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.ClassUtilities;
import com.solvozo.container.servlet.client.KeyValuePair;
import com.valnevo.common.UrlUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.IClientCoderRegistryHolder;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IClientConfiguration;
import com.solvozo.base.shared.ICoderRegistryProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class ServletConnector implements IConnector, IClientCoderRegistryHolder {

	/**
	 * Assigned in the static initializer, after the text table and the version registration.
	 */
	private static final Logger logger;

	private final AbstractRequestPropertyStore requestPropertyStore;

	/**
	 * Timer period in milliseconds; both constructors multiply the configured seconds by 1000, and
	 * start creates no timer when the result is 0 or less.
	 */
	private final int keepAliveInterval;

	/**
	 * Handed to every command by runCommand; 0 when not configured.
	 */
	private final int connectionReadTimeout;

	private final IDataStreamProvider dataStreamProvider;

	private final ICarrierStreamProvider carrierStreamProvider;

	private final CoderRegistry clientCoderRegistry;

	/**
	 * Not final because the deprecated setter can replace it; commands read it through the getter
	 * when they are built, so a replacement only affects commands created afterwards.
	 */
	private IConnectorCommandFailureStrategyProvider failureStrategyProvider;

	/**
	 * Rewritten by executeCommand after every successful command that returns a session id
	 * parameter, so later commands are built against the updated URL.
	 */
	private URL url;

	/**
	 * Null until start has run the start command; keep-alive, send and stop commands are built
	 * with whatever value is here at that moment.
	 */
	private String sessionId;

	/**
	 * Non-null only while a keep-alive timer exists; stop cancels and clears it.
	 */
	private Timer refreshTimer;

	// encoded texts, decoded once at class initialization
	private static final String[] STRINGS;

	static {
		STRINGS = new String[] {
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
		};
		VersionInfo.addVersionInfo(ServletConnector.class, decode(""));
		logger = Logger.getLogger(ServletConnector.class);
	}

	/**
	 * @deprecated use {@link #ServletConnector(AbstractRequestPropertyStore, URL, IClientConfiguration)}
	 * @see IClientConfiguration#getDataStreamProviderClassName()
	 * @see IClientConfiguration#getCarrierStreamProviderClassName()
	 * @see IClientConfiguration#getClientCoderRegistryProviderClassName()
	 */
	@Deprecated
	public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int keepAliveInterval) {
		// Passes null provider class names straight to the factories; keepAliveInterval here is in
		// seconds.
		this(requestPropertyStore, url, keepAliveInterval, null, null, null);
	}

	/**
	 * @deprecated use {@link #ServletConnector(AbstractRequestPropertyStore, URL, IClientConfiguration)}
	 * @see IClientConfiguration#getDataStreamProviderClassName()
	 * @see IClientConfiguration#getCarrierStreamProviderClassName()
	 * @see IClientConfiguration#getClientCoderRegistryProviderClassName()
	 */
	@Deprecated
	public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int keepAliveInterval, String dataStreamProviderClassName, String carrierStreamProviderClassName, String clientRegistryProviderClassName) {
		this.url = url;

		// Seconds to milliseconds, e.g. 30 becomes 30000, the period later given to the timer.
		this.keepAliveInterval = keepAliveInterval * 1000;
		// This constructor has no read-timeout input, so every command gets 0.
		this.connectionReadTimeout = 0;

		this.requestPropertyStore = requestPropertyStore;
		// Set on the shared store before any command exists, so every command built later sees
		// this property.
		this.requestPropertyStore.setRequestProperty(new KeyValuePair(STRINGS[2], STRINGS[5]));

		this.dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(dataStreamProviderClassName);
		this.carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(carrierStreamProviderClassName);

		final ICoderRegistryProvider clientCoderRegistryProvider = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(clientRegistryProviderClassName);
		// Unlike the configuration-based constructor, no coder configurations are registered into
		// this registry.
		this.clientCoderRegistry = clientCoderRegistryProvider.getCoderRegistry();

        this.failureStrategyProvider = new DefaultConnectorCommandFailureStrategyProvider();

		if (logger.isFineEnabled()) {
			logger.log(Level.FINE, STRINGS[3], this.url);
			logger.log(Level.FINE, STRINGS[9], this.keepAliveInterval);
			logger.log(Level.FINE, STRINGS[6], this.connectionReadTimeout);
			logger.log(Level.FINE, STRINGS[8], this.dataStreamProvider.getClass().getName());
			logger.log(Level.FINE, STRINGS[7], this.carrierStreamProvider.getClass().getName());
			logger.log(Level.FINE, STRINGS[4], clientCoderRegistryProvider.getClass().getName());
		}
	}

	public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, IClientConfiguration clientConfiguration) {
		this.url = url;

		Integer keepAliveIntervalInSeconds = clientConfiguration.getKeepAliveInterval();
		// A null setting counts as 0, which disables the keep-alive timer; e.g. 15 gives 15000 ms.
		this.keepAliveInterval = (keepAliveIntervalInSeconds == null ? 0 : keepAliveIntervalInSeconds) * 1000;
		
		Integer connectionReadTimeoutInSeconds = clientConfiguration.getConnectionReadTimeout();
		// Stored without scaling, unlike the keep-alive interval; null becomes 0.
		this.connectionReadTimeout = (connectionReadTimeoutInSeconds == null ? 0 : connectionReadTimeoutInSeconds);

		this.requestPropertyStore = requestPropertyStore;
		this.requestPropertyStore.setRequestProperty(new KeyValuePair(STRINGS[2], STRINGS[5]));

		this.dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(clientConfiguration.getDataStreamProviderClassName());
		this.carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(clientConfiguration.getCarrierStreamProviderClassName());

		final ICoderRegistryProvider clientCoderRegistryProvider = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(clientConfiguration.getClientCoderRegistryProviderClassName());
		this.clientCoderRegistry = clientCoderRegistryProvider.getCoderRegistry();
		// Registers the configured coders into the registry fetched just above, before any command
		// can use it.
		CoderConfiguration.registerCoders(this.clientCoderRegistry, clientConfiguration.getClientCoderConfigurations());

		this.failureStrategyProvider = createFailureStrategyProvider(clientConfiguration);

		if (logger.isFineEnabled()) {
			logger.log(Level.FINE, STRINGS[3], this.url);
			logger.log(Level.FINE, STRINGS[9], this.keepAliveInterval);
			logger.log(Level.FINE, STRINGS[6], this.connectionReadTimeout);
			logger.log(Level.FINE, STRINGS[8], this.dataStreamProvider.getClass().getName());
			logger.log(Level.FINE, STRINGS[7], this.carrierStreamProvider.getClass().getName());
			logger.log(Level.FINE, STRINGS[4], clientCoderRegistryProvider.getClass().getName());
		}
	}

	@Deprecated
	public void setConnectorCommandFailureStrategyProvider(IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
		this.failureStrategyProvider = failureStrategyProvider;
	}

	/**
	 * Uses the default provider when no class name is configured; otherwise ClassUtilities
	 * instantiates the named class as an IConnectorCommandFailureStrategyProvider.
	 */
	private static IConnectorCommandFailureStrategyProvider createFailureStrategyProvider(IClientConfiguration clientConfiguration) {
		String connectorCommandFailureStrategyProviderClassName = clientConfiguration.getConnectorCommandFailureStrategyProviderClassName();
		if (connectorCommandFailureStrategyProviderClassName == null) {
		    return new DefaultConnectorCommandFailureStrategyProvider(); 
		}
		return ClassUtilities.createInstance(connectorCommandFailureStrategyProviderClassName, IConnectorCommandFailureStrategyProvider.class);
	}

	/**
	 * Each factory method reads the getters when it is called, so the command captures the URL and
	 * session id current at creation time; subclasses may override the factories or the getters.
	 */
	protected AbstractStartCommand createStartCommand() {
		return new CreateSessionCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
	}

	protected AbstractStopCommand createStopCommand() {
		// Carries the current session id, which is still null if start never completed.
		return new RemoveSessionCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getSessionId(), getConnectorCommandFailureStrategyProvider());
	}

	protected AbstractKeepAliveCommand createKeepAliveCommand() {
		return new KeepAliveCommand(getUrl(), getRequestPropertyStore(), getSessionId(), getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
	}

	protected AbstractBasicAuthenticationCommand createProxyAuthenticationCommand() {
		return new ProxyAuthenticationCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
	}

	protected AbstractBasicAuthenticationCommand createWwwAuthenticationCommand() {
		return new WwwAuthenticationCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
	}

	protected AbstractSendRequestsCommand createSendRequestsCommand(Request[] requests) {
		return new SendRequestsCommand(getUrl(), getRequestPropertyStore(), getSessionId(), requests, getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
	}

	protected URL getUrl() {
		return url;
	}

	protected Integer getConnectionReadTimeout() {
		return connectionReadTimeout;
	}

	protected AbstractRequestPropertyStore getRequestPropertyStore() {
		return requestPropertyStore;
	}

	protected String getSessionId() {
		return sessionId;
	}

	protected IDataStreamProvider getDataStreamProvider() {
		return dataStreamProvider;
	}

	protected ICarrierStreamProvider getCarrierStreamProvider() {
		return carrierStreamProvider;
	}

	@Override
	public CoderRegistry getClientCoderRegistry() {
		return clientCoderRegistry;
	}

	protected IConnectorCommandFailureStrategyProvider getConnectorCommandFailureStrategyProvider() {
		return failureStrategyProvider;
	}

	@Override
	public void start() throws ConnectorException {
		logger.log(Level.INFO, STRINGS[1]);

		proxyAuthenticate();
		wwwAuthenticate();

		final AbstractStartCommand startCommand = createStartCommand();
		runCommand(startCommand);
		sessionId = startCommand.getSessionId();

		// Timer.schedule rejects a non-positive period, so the timer is only created for a
		// positive interval.
		if (keepAliveInterval > 0) {
			refreshTimer = createSendRefreshTimer();
		}

		logger.log(Level.INFO, STRINGS[0]);
	}

	protected Timer createSendRefreshTimer() {
		// Uses a daemon thread, so the timer does not keep the JVM alive. With delay 0 the first
		// keep-alive runs right after start, then every keepAliveInterval milliseconds.
		final Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {

			private static final String WARNING_MESSAGE;

			static {
				// XORs each character of the warning text with a key chosen by index mod 5 (107,
				// 81, 27, 10, 62).
				char[] chars = "".toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int key;
					switch (index % 5) {
						case 0:
							key = 107;
							break;
						case 1:
							key = 81;
							break;
						case 2:
							key = 27;
							break;
						case 3:
							key = 10;
							break;
						default:
							key = 62;
							break;
					}
					chars[index] = (char) (chars[index] ^ key);
				}
				WARNING_MESSAGE = new String(chars).intern();
			}

			@Override
			public void run() {
				try {
					// run cannot throw the checked ConnectorException, so it is logged as a
					// warning and the timer goes on to the next period.
					sendKeepAlive();
				} catch (ConnectorException e) {
					logger.log(Level.WARNING, WARNING_MESSAGE, e);
				}
			}

		}, 0L, keepAliveInterval);
		return timer;
	}

	@Override
	public void stop() throws ConnectorException {
		logger.log(Level.INFO, STRINGS[1]);
		// Cancelling first stops further keep-alives from being scheduled before the session is
		// removed.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}

		runCommand(createStopCommand());

		logger.log(Level.INFO, STRINGS[0]);
	}

	/**
	 * Runs on the timer thread and builds a new command each time, so it uses the current URL and
	 * session id.
	 */
	private void sendKeepAlive() throws ConnectorException {
		if (logger.isEnabledFor(Level.FINE)) {
			logger.log(Level.FINE, STRINGS[1]);
		}
		AbstractKeepAliveCommand keepAliveCommand = createKeepAliveCommand();
		runCommand(keepAliveCommand);
		if (logger.isEnabledFor(Level.FINE)) {
			logger.log(Level.FINE, STRINGS[0]);
		}
	}

	@Override
	public Request[] sendRequests(Request[] requests) throws ConnectorException {
		if (logger.isEnabledFor(Level.FINE)) {
			logger.log(Level.FINE, STRINGS[1], requests);
		}
		final AbstractSendRequestsCommand sendRequestsCommand = createSendRequestsCommand(requests);
		runCommand(sendRequestsCommand);
		// Responses are read from the command only after it ran without exception.
		final Request[] responses = sendRequestsCommand.getResponses();
		if (logger.isEnabledFor(Level.FINE)) {
			logger.log(Level.FINE, STRINGS[0], responses);
		}
		return responses;
	}

	protected void proxyAuthenticate()  throws ConnectorException {
		logger.log(Level.INFO, STRINGS[1]);
		runCommand(createProxyAuthenticationCommand());
		logger.log(Level.INFO, STRINGS[0]);
	}

	protected void wwwAuthenticate()  throws ConnectorException {
		logger.log(Level.INFO, STRINGS[1]);
		runCommand(createWwwAuthenticationCommand());
		logger.log(Level.INFO, STRINGS[0]);
	}

	/**
	 * Sets the read timeout, then executes. Command failures are rethrown as ConnectorException
	 * with the command's own message. I/O failures get a fixed text, and these include
	 * MalformedURLException from the URL rewrite. Both are logged at SEVERE first.
	 */
	private void runCommand(ConnectorCommand command) throws ConnectorException {
		try {
			command.setConnectionReadTimeout(connectionReadTimeout);
			executeCommand(command);
		} catch (ConnectorCommandException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new ConnectorException(e.getMessage(), e);
		} catch (IOException e) {
			logger.log(Level.SEVERE, STRINGS[10], e);
			throw new ConnectorException(STRINGS[10], e);
		}
	}

	/**
	 * The URL is updated only after execute returns normally, so a failing command leaves url
	 * unchanged.
	 */
	protected void executeCommand(ConnectorCommand command) throws ConnectorCommandException, IOException {
		command.execute();
		url = withSessionId(url, command.getSessionIdParam());
	}

	/**
	 * Returns url as is when the parameter is null. Otherwise it replaces the characters between
	 * the start (inclusive) and end (exclusive) of the range from UrlUtilities in the external
	 * form with the parameter text. For example, range {10, 14} replaces the four characters at
	 * index 10 to 13, while equal ends insert the text.
	 */
	private static URL withSessionId(URL url, String sessionIdParam) throws MalformedURLException {
		if (logger.isEnabledFor(Level.FINE)) {
			logger.log(Level.FINE, STRINGS[1], new Object[] {url, sessionIdParam});
		}
		if (sessionIdParam == null) {
			if (logger.isEnabledFor(Level.FINE)) {
				logger.log(Level.FINE, STRINGS[0], url);
			}
			return url;
		}

		final int[] sessionIdParamRange = UrlUtilities.getSessionIdParamRange(url);
		final StringBuilder urlString = new StringBuilder(url.toExternalForm());
		urlString.replace(sessionIdParamRange[0], sessionIdParamRange[1], sessionIdParam);

		// Can throw MalformedURLException, which runCommand reports as an I/O failure.
		final URL urlWithSessionId = new URL(urlString.toString());
		if (logger.isEnabledFor(Level.FINE)) {
			logger.log(Level.FINE, STRINGS[0], urlWithSessionId);
		}
		return urlWithSessionId;
	}

	/**
	 * XORs each character with a key chosen by index mod 5 (116, 104, 38, 93, 59), so index 5
	 * reuses 116. A one-character input is first XORed with 0x3b, giving a net key of 116 ^ 59 =
	 * 79. The result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3b;
		}
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 59;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
