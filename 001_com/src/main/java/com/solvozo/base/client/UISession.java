/*
 * Runs a client session that queues requests on the Swing event thread, sends them to the server
 * through an IConnector on a background communication thread, and hands each response back on the
 * event thread to the ICallable registered under the response's oid. A send goes to
 * CommunicationController.enqueueRequest, which first flushes registered dirty-data and
 * pending-event owners; the communication thread then waits, lets pending-requests owners add more
 * requests on the event thread, calls connector.sendRequests and schedules each response for
 * dispatchToProxy. The session registers itself under id 1, so session-level requests reach
 * handleRequest here. Several flags record which owner callback is running, and send reads them to
 * choose the Request subclass. start() must run before requests flow, and onFatalError stops the
 * thread, disposes proxies and releases threads waiting on stopLatch.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.JdkUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.valnevo.javaparser.Hide;
import com.solvozo.base.client.util.AWTUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.RemoteException;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Oid;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.VersionInfo;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * The UISession represents a session on the client.
 * <p>
 * Several UISession instances may run simultaneously. The session of the current thread can be accessed by calling
 * {@link UISession#currentSession()} while a request or an action is being handled.
 */
@Hide
public class UISession implements ICallable {

	/**
	 * getId returns this value, so the registry finds the session under it, and every
	 * session-level request (ping, start application, error) targets it.
	 */
	public static final int SESSION_ID = 1;

	/**
	 * Decoded once at class initialisation; methods read entries by index throughout, so the order
	 * of entries must not change.
	 */
	private static final String[] STRINGS = decodeStrings(
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "");

	static {
		// Registered with VersionInfo, which the communication loop consults through
		// isConsistent() before each round trip.
		VersionInfo.addVersionInfo(UISession.class, decodeString(""));
	}

	static final Logger logger = Logger.getLogger(UISession.class);

	/**
	 * Set while a response is dispatched, while an invokeLater task runs and during each pass of
	 * the communication loop; cleared afterwards, also on exceptions.
	 */
	private static final ThreadLocal<UISession> currentSession = new ThreadLocal<>();

	/**
	 * Shared by every session: a session is added only after start() succeeds and is removed
	 * during fatal-error cleanup, and getActiveSessions returns this same list.
	 */
	static final List<UISession> activeSessions = new ArrayList<>();

	/**
	 * When true, exitIfNoSessions ends the JVM once the list of active sessions is empty.
	 */
	private static boolean exitOnLastSessionStop = false;

	private final IConnector connector;
	final Properties userParameters;
	final List<ISessionStateListener> sessionStateListeners;
	final StopLatch stopLatch;
	private final BlockedSessionListener blockedSessionListener;
	/**
	 * Each entry is removed by newInstance when used, so a single announcement creates at most one
	 * proxy.
	 */
	private final Map<Oid, Anything> pendingInstanceData;

	/**
	 * Set to null by fatal-error cleanup, so waitForIdle checks it for null before each use.
	 */
	CommunicationController communicationController;
	Registry registry;
	/**
	 * Set only by onFatalError and never reset; once it is true, dispatchRequest drops requests
	 * and owner registration returns false.
	 */
	boolean stopping;
	private boolean handlingRequest;

	/**
	 * Holds the first reason passed to createErrorRequest; handleErrorRequest prefers it to the
	 * throwable sent by the server.
	 */
	Throwable lastError;

	/**
	 * True while one dirty-data owner flushes; send then creates a DeferredRequest, and
	 * enqueueRequest skips nested flushes.
	 */
	private boolean flushingDirtyData;

	private boolean flushingPendingEvent;

	/**
	 * True while a pending-requests owner adds requests on the event thread; send then creates a
	 * PendingRequest.
	 */
	boolean addingPendingRequests;

	private ServerInfo serverInfo;

	@SuppressWarnings("nls")
	public UISession(final IConnector connector, final Properties userParameters) {
		// Both arguments are checked before any state is built, so a null argument leaves nothing
		// half-initialised.
		AssertUtilities.assertNotNull(connector, STRINGS[0]);
		AssertUtilities.assertNotNull(userParameters, STRINGS[1]);
		logger.log(Level.INFO, STRINGS[2], new Object[] {connector, userParameters});
		// waitForIdle and collectRequests depend on FilteringEventQueue.waitForIdle, which needs
		// this queue.
		FilteringEventQueue.ensureIsInstalled();
		this.connector = connector;
		this.communicationController = new CommunicationController();
		this.userParameters = userParameters;
		this.pendingInstanceData = new HashMap<>();
		this.registry = new Registry();
		// Registering the session itself lets requests addressed to SESSION_ID reach handleRequest
		// through the same lookup used for proxies.
		this.registry.register(this);
		this.sessionStateListeners = new ArrayList<>();
		this.stopping = false;
		this.handlingRequest = false;
		this.flushingDirtyData = false;
		this.flushingPendingEvent = false;
		this.addingPendingRequests = false;
		this.stopLatch = new StopLatch();
		// Registered with InputBlocker in start(); waitForIdle waits on it until input is no
		// longer blocked.
		this.blockedSessionListener = new BlockedSessionListener();
	}

	public static void setExitOnLastSessionStop(boolean exitOnStop) {
		exitOnLastSessionStop = exitOnStop;
	}

	/**
	 * Called after a failed start and after each fatal-error cleanup; a SecurityException from
	 * System.exit is swallowed, so a restricted runtime keeps running.
	 */
	static void exitIfNoSessions() {
		if (exitOnLastSessionStop && activeSessions.isEmpty()) {
			try {
				System.exit(0);
			} catch (SecurityException e) {
				// exiting is not permitted, keep running
			}
		}
	}

	/**
	 * Returns all active sessions.
	 */
	public static List<UISession> getActiveSessions() {
		return activeSessions;
	}

	/**
	 * Only connectors that also implement IClientCoderRegistryHolder supply a registry; otherwise
	 * callers get null.
	 */
	public CoderRegistry getCoderRegistry() {
		if (connector instanceof IClientCoderRegistryHolder) {
			return ((IClientCoderRegistryHolder) connector).getClientCoderRegistry();
		}
		return null;
	}

	public Registry getRegistry() {
		return registry;
	}

	/**
	 * Returns the session associated with the current thread.
	 * 
	 * @return the session associated with the current thread, or null if none is set.
	 */
	public static UISession currentSession() {
		return currentSession.get();
	}

	/**
	 * Adds the specified ISessionStateListener to receive session state notifications from this session.
	 * 
	 * @param listener the ISessionStateListener instance to add
	 */
	public synchronized void addSessionStateListener(ISessionStateListener listener) {
		AssertUtilities.assertNotNull(listener, STRINGS[24]);
		sessionStateListeners.add(listener);
	}

	/**
	 * Removes an ISessionStateListener from the component.
	 * 
	 * @param listener the ISessionStateListener instance to remove
	 */
	public synchronized void removeSessionStateListener(ISessionStateListener listener) {
		AssertUtilities.assertNotNull(listener, STRINGS[24]);
		sessionStateListeners.remove(listener);
	}

	private synchronized void notifySessionStarted() throws Exception {
		// Iterates over a snapshot, so a listener may add or remove listeners during notification
		// (the monitor is reentrant); an exception from one listener skips the rest and propagates
		// to the caller.
		for (final ISessionStateListener listener : sessionStateListeners.toArray(ISessionStateListener.SESSION_STATE_LISTENER_EMPTY_ARRAY)) {
			listener.sessionStarted(this);
		}
	}

	final synchronized void notifySessionEnded() throws Exception {
		for (final ISessionStateListener listener : sessionStateListeners.toArray(ISessionStateListener.SESSION_STATE_LISTENER_EMPTY_ARRAY)) {
			listener.sessionEnded(this);
		}
	}

	private synchronized void notifySessionError(final Throwable throwable) {
		for (final ISessionStateListener listener : sessionStateListeners.toArray(ISessionStateListener.SESSION_STATE_LISTENER_EMPTY_ARRAY)) {
			listener.sessionError(this, throwable);
		}
	}

	@Override
	public int getId() {
		return SESSION_ID;
	}

	/**
	 * A null argument or an empty payload is logged and yields null; an oid not yet in the
	 * registry makes newInstance build a proxy, which fails unless instance data for that oid
	 * arrived earlier.
	 */
	public ICallable find(final Anything parms) {
		if (parms == null || parms.toObject() == null) {
			logger.log(Level.WARNING, STRINGS[26]);
			return null;
		}
		final int id = Oid.fromAnything(parms).getId();
		ICallable result = registry.find(id);
		if (result == null) {
			result = newInstance(parms);
		}
		return result;
	}

	/**
	 * The flushing checks come first, so a request sent by a dirty-data owner while pending
	 * requests are being added is still a DeferredRequest; only sends made outside every owner
	 * callback create a plain Request.
	 */
	public void send(final int id, final String method, final Anything args) {
		if (flushingDirtyData) {
			dispatchRequest(new DeferredRequest(id, method, args));
		} else if (flushingPendingEvent) {
			dispatchRequest(new DeferredRequest(id, method, args));
		} else if (addingPendingRequests) {
			dispatchRequest(new PendingRequest(id, method, args));
		} else {
			dispatchRequest(new Request(id, method, args));
		}
	}

	/**
	 * Once stopping is set, requests are dropped without notice.
	 */
	private void dispatchRequest(final Request request) {
		if (!stopping) {
			communicationController.enqueueRequest(request);
		}
	}

	public void sendDeferredRequest(int id, String method, Anything args) {
		dispatchRequest(new DeferredRequest(id, method, args));
	}

	/**
	 * Null is returned as is, a UIProxy is checked against type, an Anything is resolved through
	 * find and then checked, and any other argument is rejected.
	 */
	@Deprecated
	public UIProxy getManaged(final Class type, final Object parm) {
		if (parm == null) {
			return null;
		} else if (parm instanceof UIProxy) {
			return toProxy(type, parm);
		} else if (parm instanceof Anything) {
			return toProxy(type, find((Anything) parm));
		} else {
			throw new IllegalArgumentException(STRINGS[5] + parm + "");
		}
	}

	@Deprecated
	public UIProxy getManaged(final Class type, final Object parm, final boolean create) {
		return getManaged(type, parm);
	}

	/**
	 * A null parm skips the check and yields null; a non-null parm must be an instance of type,
	 * and a null type rejects every non-null parm.
	 */
	private UIProxy toProxy(final Class type, final Object parm) {
		if (parm != null && (type == null || !type.isInstance(parm))) {
			throw new IllegalArgumentException(STRINGS[36] + parm + STRINGS[35] + type + "");
		}
		return (UIProxy) parm;
	}

	/**
	 * Runs on the event thread and waits. The Java version is checked before the communication
	 * thread starts, so an old runtime fails with nothing running; the session joins
	 * activeSessions only after listeners accept the start, so a failure leaves it out and
	 * exitIfNoSessions may end the JVM.
	 */
	public void start() {
		logger.log(Level.INFO, STRINGS[2]);
		AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {
			// Each anonymous task decodes its own messages with its own key through decodeAll.
			private final String[] messages = decodeAll(new String[] {"", "", ""}, 81, 103, 96, 97, 64);

			@Override
			public void run() {
				try {
					logger.log(Level.INFO, messages[2]);
					checkJavaVersion();
					InputBlocker.addBlockedSessionListener(UISession.this, blockedSessionListener);
					communicationController.startThread();
					notifySessionStarted();
					activeSessions.add(UISession.this);
					logger.log(Level.INFO, messages[1]);
				} catch (Exception e) {
					logger.log(Level.SEVERE, messages[0], e);
					notifySessionError(e);
					exitIfNoSessions();
				}
			}
		});
		logger.log(Level.INFO, STRINGS[3]);
	}

	public void startConnector() throws ConnectorException {
		connector.start();
	}

	public void stopConnector() throws ConnectorException {
		connector.stop();
	}

	/**
	 * startThread creates a thread only when none is alive, so a call while the loop is running
	 * only logs.
	 */
	public void startCommunicationController() {
		AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {
			@Override
			public void run() {
				communicationController.startThread();
			}
		});
	}

	/**
	 * Dispatched on the event thread through enqueueRequest, so a ping also triggers the owner
	 * flushes.
	 */
	public void pingServer() {
		AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {
			private final String requestName = decode("", 5, 4, 50, 23, 49);

			@Override
			public void run() {
				dispatchRequest(new Request(SESSION_ID, requestName, null));
			}
		});
	}

	/**
	 * UI defaults are updated before the client info is put into the payload, which also carries
	 * the version and the user parameters.
	 */
	public void sendStartApplication() {
		final ClientInfo clientInfo = ClientEnvironmentAdapter.getClientInfo();
		clientInfo.updateUIDefaults();
		final Anything serverData = new Anything();
		serverData.put(STRINGS[30], VersionInfo.getVersion());
		serverData.put(STRINGS[29], clientInfo);
		serverData.put(STRINGS[28], userParameters);
		dispatchRequest(new Request(SESSION_ID, STRINGS[27], serverData));
	}

	@SuppressWarnings("nls")
	public void sendResumeApplication() {
		// The literal 1 equals SESSION_ID, so this request goes to the session object on the
		// server side.
		send(1, STRINGS[7], null);
	}

	/**
	 * Sends the request on the event thread, then blocks until fatal-error cleanup calls
	 * stopCompleted. If the session is already stopping it returns at once; an interrupt restores
	 * the thread's interrupt flag and returns early.
	 */
	@SuppressWarnings("nls")
	public void sendPauseApplicationAndWait() {
		if (!stopping) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					private final String requestName = decode("", 15, 29, 76, 24, 36);

					@Override
					public void run() {
						send(SESSION_ID, requestName, null);
					}
				});
				stopLatch.waitForStopCompleted();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException ex) {
				ThrowableUtilities.handleInvocationTargetException(STRINGS[6], ex);
			}
		}
	}

	public void sendStopApplicationAndWait() {
		sendStopApplicationAndWait(null);
	}

	/**
	 * Same waiting rules as the pause variant; a null reason sends an empty Anything instead of a
	 * wrapped exception.
	 */
	public void sendStopApplicationAndWait(final Throwable reason) {
		if (!stopping) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						sendErrorRequest(reason);
					}
				});
				stopLatch.waitForStopCompleted();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException ex) {
				ThrowableUtilities.handleInvocationTargetException(STRINGS[6], ex);
			}
		}
	}

	private void sendErrorRequest(final Throwable reason) {
		dispatchRequest(createErrorRequest(reason));
	}

	/**
	 * Only the first reason is kept in lastError: if reason A is recorded and reason B follows,
	 * lastError stays A while the request carries B.
	 */
	@SuppressWarnings("nls")
	private Request createErrorRequest(final Throwable reason) {
		if (lastError == null) {
			lastError = reason;
		}
		return new Request(SESSION_ID, STRINGS[8], reason == null ? new Anything() : new Anything(new RemoteException(reason)));
	}

	/**
	 * The stopping check makes the cleanup run once. The cleanup is handed to startThreadWith,
	 * whose helper thread interrupts and joins the communication thread and then posts the
	 * runnable to the event thread.
	 */
	private void onFatalError(final Throwable error) {
		logger.log(Level.INFO, STRINGS[2], error);
		if (!stopping) {
			stopping = true;
			communicationController.startThreadWith(new Runnable() {
				private final String logMessage = decode("", 124, 22, 75, 18, 55);

				@Override
				public void run() {
					try {
						if (error != null) {
							notifySessionError(error);
						}
						// A ConnectorException from sessionEnded is swallowed only when the fatal
						// error was itself a ConnectorException; any other exception is reported
						// to listeners as a session error.
						try {
							notifySessionEnded();
						} catch (final ConnectorException e) {
							// A ConnectorException is only rethrown if the session did not end because of one.
							if (!(error instanceof ConnectorException)) {
								throw e;
							}
						}
					} catch (final Exception e) {
						notifySessionError(e);
					} finally {
						// Each proxy failure is logged on its own, so every remaining proxy is
						// still disposed before the session is taken out of InputBlocker and
						// activeSessions.
						for (final UIProxy proxy : registry.findAssignables(UIProxy.class)) {
							try {
								proxy.dispose();
							} catch (final Throwable proxyThrowable) {
								logger.log(Level.SEVERE, logMessage, proxyThrowable);
							}
						}
						InputBlocker.disposeSession(UISession.this);
						activeSessions.remove(UISession.this);
						exitIfNoSessions();
						// Waiters in sendPauseApplicationAndWait, sendStopApplicationAndWait and
						// waitForIdle are released before the session's fields are cleared below.
						stopLatch.stopCompleted();

						userParameters.clear();
						sessionStateListeners.clear();
						communicationController = null;
						registry = null;
						lastError = null;
					}
				}
			});
		}
		logger.log(Level.INFO, STRINGS[3]);
	}

	/**
	 * Adds an IPendingEventOnwer to this session.
	 * 
	 * @param pendingEventOwner
	 * @return true if it is not already registered, false otherwise
	 */
	public boolean addPendingEventOwner(IPendingEventOwner pendingEventOwner) {
		// The short-circuit returns false without touching the controller once stopping, which
		// also avoids the controller that cleanup has set to null.
		return !stopping && communicationController.addPendingEventOwner2(pendingEventOwner);
	}

	/**
	 * Removes an IPendingEventOwner
	 * 
	 * @param pendingEventOwner
	 * @return true if it was found, false otherwise
	 */
	public boolean removePendingEventOwner(IPendingEventOwner pendingEventOwner) {
		return !stopping && communicationController.removePendingEventOwner2(pendingEventOwner);
	}

	/**
	 * Adds an IDirtyDataOwner to this session.
	 * 
	 * @param dirtyDataOwner
	 * @return true if it is not already registered, false otherwise
	 */
	public boolean addDirtyDataOwner(IDirtyDataOwner dirtyDataOwner) {
		return !stopping && communicationController.addDirtyDataOwner2(dirtyDataOwner);
	}

	/**
	 * Removes an IDirtyDataOwner
	 * 
	 * @param dirtyDataOwner
	 * @return true if it was found, false otherwise
	 */
	public boolean removeDirtyDataOwner(IDirtyDataOwner dirtyDataOwner) {
		return !stopping && communicationController.removeDirtyDataOwner2(dirtyDataOwner);
	}

	/**
	 * Consumes the instance data announced for the oid and builds the proxy named in it. The proxy
	 * gets its session and id before it is registered and before init runs, so lookups by id made
	 * during init already find it.
	 */
	public UIProxy newInstance(final Anything parms) {
		final Oid oid = Oid.fromAnything(parms);

		final Anything instanceData = pendingInstanceData.remove(oid);
		if (instanceData == null) {
			throw new IllegalStateException(String.format(STRINGS[33], oid));
		}
		final String className = (String) instanceData.getObject(STRINGS[34]);

		final UIProxy proxy = createProxy(className);
		proxy.setSessionAndId(this, oid.getId());
		registry.register(proxy);

		proxy.init(instanceData);

		return proxy;
	}

	/**
	 * Overridable factory; a class name that ClassUtilities rejects is logged and the
	 * IllegalArgumentException is rethrown, and the cast to T is checked only against UIProxy.
	 */
	protected <T extends UIProxy>T createProxy(String className) {
		try {
			@SuppressWarnings("unchecked")
			T result = (T) ClassUtilities.createInstance(className, UIProxy.class);
			return result;
		} catch (IllegalArgumentException e) {
			logger.log(Level.WARNING, String.format(STRINGS[9], className), e);
			throw e;
		}
	}

	/**
	 * Handles requests addressed to SESSION_ID by comparing the method name with the decoded
	 * names; one name is deliberately ignored and an unknown name is only logged.
	 */
	@Override
	@SuppressWarnings("nls")
	public void handleRequest(final String method, final Anything args) {
		if (method.equals(STRINGS[17])) {
			showMessage(args);
		} else if (method.equals(STRINGS[15])) {
			addInstanceData(args);
		} else if (method.equals(STRINGS[14])) {
			newInstance(args);
		} else if (method.equals(STRINGS[11])) {
			Toolkit.getDefaultToolkit().beep();
		} else if (method.equals(STRINGS[19])) {
			handleErrorRequest(args);
		} else if (method.equals(STRINGS[18])) {
			InputBlocker.removeBlockedSession(UISession.this);
		} else if (method.equals(STRINGS[20])) {
			disposeProxies(args);
		} else if (method.equals(STRINGS[10])) {
			// ignored
		} else if (method.equals(STRINGS[16])) {
			serverInfo = (ServerInfo) args.toObject();
		} else if (method.equals(STRINGS[13])) {
			// Locale.setDefault changes the default for the whole JVM, so it affects every session
			// in the process.
			Locale.setDefault((Locale) args.toObject());
		} else {
			logger.log(Level.WARNING, STRINGS[12] + method + "" + args + "");
		}
	}

	/**
	 * putAll means that newer data for an oid that has not been consumed replaces the older entry.
	 */
	@SuppressWarnings({"nls", "unchecked"})
	private void addInstanceData(final Anything args) {
		Map<Oid, Anything> data = (Map<Oid, Anything>) args.toObject();
		pendingInstanceData.putAll(data);
	}

	/**
	 * A locally recorded error takes precedence over the server's payload; a null payload passes
	 * null, so onFatalError skips the error notification and only ends the session.
	 */
	private void handleErrorRequest(Anything args) {
		if (lastError != null) {
			onFatalError(lastError);
			lastError = null;
		} else {
			onFatalError(args.isNull() ? null : (Throwable) args.toObject());
		}
	}

	/**
	 * Ids not in the registry are skipped; each found object is unregistered before dispose runs,
	 * and only UIProxy instances are disposed.
	 */
	private void disposeProxies(final Anything args) {
		for (int id : args.asIntArray(-1)) {
			if (registry.isRegistered(id)) {
				ICallable result = registry.find(id);
				registry.unregister(id);
				if (result instanceof UIProxy) {
					((UIProxy) result).dispose();
				}
			}
		}
	}

	/**
	 * Without a message service the text is only logged as a warning.
	 */
	private void showMessage(final Anything args) {
		final IMessageService service = ClientEnvironmentAdapter.getMessageService();
		if (service != null) {
			service.handleMessage(args.asString(""));
		} else {
			logger.log(Level.WARNING, STRINGS[31] + args.asString("") + STRINGS[32]);
		}
	}

	/**
	 * Runs on the event thread for each response. The current session and handlingRequest are set
	 * around the call, and any Throwable is logged and turned into an error request instead of
	 * propagating into the event thread.
	 */
	private void dispatchToProxy(final Request request) {
		try {
			if (logger.isEnabledFor(Level.FINEST)) {
				logger.log(Level.FINEST, STRINGS[2], request);
			}
			setCurrentSession(UISession.this);
			handlingRequest = true;

			registry.find(request.getOid()).handleRequest(request.getName(), request.getArgs());
		} catch (Throwable t) {
			logger.log(Level.SEVERE, String.format(STRINGS[4], request), t);
			sendErrorRequest(t);
		} finally {
			handlingRequest = false;
			setCurrentSession(null);
			if (logger.isEnabledFor(Level.FINEST)) {
				logger.log(Level.FINEST, STRINGS[3]);
			}
		}
	}

	/**
	 * Wraps the task so that currentSession() returns this session while it runs; the finally
	 * block clears it even when the task throws.
	 */
	public void invokeLater(final Runnable runnable) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					setCurrentSession(UISession.this);
					runnable.run();
				} finally {
					setCurrentSession(null);
				}
			}
		});
	}

	/**
	 * After queuing the request, input is blocked on a later event-thread turn; a session request
	 * handled in handleRequest removes the block again.
	 */
	public void sendBlocking(int id, String name, Anything args) {
		if (!stopping) {
			send(id, name, args);
			blockSession();
		}
	}

	@SuppressWarnings("nls")
	private void blockSession() {
		SwingUtilities.invokeLater(new Runnable() {
			private final String requestName = decode("", 74, 17, 95, 15, 4);

			@Override
			public void run() {
				// The check makes repeated blocking calls add the block and send the follow-up
				// request only once until it is lifted.
				if (!InputBlocker.isBlockedSession(UISession.this)) {
					InputBlocker.addBlockedSession(UISession.this);
					dispatchRequest(new Request(SESSION_ID, requestName, null));
				}
			}
		});
	}

	/**
	 * Sets the session associated with the current thread; null clears it.
	 * 
	 * @param s
	 */
	public static void setCurrentSession(final UISession s) {
		currentSession.set(s);
	}

	/**
	 * Sends the given message to the server.
	 */
	@SuppressWarnings("nls")
	public void sendMessage(final String message) {
		// Unlike send, this rejects use after stopping with an exception instead of dropping the
		// message.
		if (stopping) {
			throw new IllegalStateException(STRINGS[25]);
		}
		AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {
			private final String requestName = decode("", 74, 101, 60, 3, 123);

			@Override
			public void run() {
				dispatchRequest(new Request(1, requestName, new Anything(message)));
			}
		});
	}

	/**
	 * Returns the user parameters of this session.
	 */
	public Properties getUserParameters() {
		return userParameters;
	}

	/**
	 * Blocks the current thread until the session is idle, i.e. until a pass of waiting ends without a round trip having ended meanwhile.
	 */
	public void waitForIdle() throws InterruptedException {
		// The flag lives in an array so the listener, called on the communication thread, can set
		// it; it starts true so the loop runs at least once. Example: pass one sees a round trip
		// end and sets the flag, pass two sees none and the method returns.
		final boolean[] roundTripEnded = { true };
		final ActionListener roundTripListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				roundTripEnded[0] = true;
			}
		};

		if (communicationController != null) {
			communicationController.addRoundTripListener(roundTripListener);
		}
		try {
			// Repeat while a round trip ended during the last pass.
			while (roundTripEnded[0]) {
				roundTripEnded[0] = false;

				// Draining the event queue first lets queued sends reach the controller before it
				// is checked for idleness.
				FilteringEventQueue.waitForIdle();

				if (communicationController != null) {
					communicationController.waitUntilIdle();
				}

				// Drained again because dispatchResponses posts the responses of the last round
				// trip to the event queue.
				FilteringEventQueue.waitForIdle();

				blockedSessionListener.waitForUnblocked(); // Ensure UI not blocked
				// While stopping, waits for cleanup to finish so callers see the session fully
				// stopped.
				if (stopping) {
					stopLatch.waitForStopCompleted();
				}
			}
		} finally {
			if (communicationController != null) {
				communicationController.removeRoundTripListener(roundTripListener);
			}
		}
	}

	/**
	 * Logs the running version before throwing; start() calls this before starting the
	 * communication thread.
	 */
	@SuppressWarnings("nls")
	private static void checkJavaVersion() {
		if (!JdkUtilities.isJavaVersionGreaterOrEqual(STRINGS[22])) {
			logger.log(Level.SEVERE, STRINGS[21], JdkUtilities.getJavaVersion());
			throw new IllegalStateException(STRINGS[23]);
		}
	}

	public boolean isHandlingRequest() {
		return handlingRequest;
	}

	public boolean isFlushingPendingEvent() {
		return flushingPendingEvent;
	}

	public boolean isFlushingDirtyData() {
		return flushingDirtyData;
	}

	/**
	 * Runs the given runnable within this session.
	 * 
	 * @param keepOwners If {@code false}, the registered pending event and dirty data owners are replaced by empty lists while the runnable runs and
	 *          restored afterwards. If {@code true}, the owners stay registered.
	 * @param runnable The logic that needs to be executed.
	 */
	public void run(boolean keepOwners, Runnable runnable) {
		// With keepOwners false, owners registered while the runnable runs go into temporary lists
		// and are dropped when the original lists are restored.
		communicationController.runWithOwnersSuspended(keepOwners, runnable);
	}

	/**
	 * Returns the server information received from the server.
	 */
	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	/**
	 * Adds an IPendingRequestsOwner to this UISession.
	 *
	 * @param pendingRequestsOwner
	 */
	public void addPendingRequestsOwner(final IPendingRequestsOwner pendingRequestsOwner) {
		// Ignored without notice once the session is stopping.
		if (stopping) {
			return;
		}
		communicationController.addPendingRequestsOwner2(pendingRequestsOwner);
	}

	/**
	 * Runs the given runnable on the AWT event dispatching thread and waits for it to be finished.
	 * 
	 * @param runnable the runnable to run.
	 * @throws InterruptedException if the current thread has been interrupted
	 */
	public static void invokeAndWait(final Runnable runnable) throws InterruptedException {
		AWTUtilities.invokeAndWait(runnable);
	}

	private static String[] decodeStrings(String... encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decodeString(encoded[i]);
		}
		return decoded;
	}

	/**
	 * A one-character input has that character XORed with 0x54 first; every input then passes
	 * through decode with the same fixed key.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x54;
		}
		return decode(new String(chars), 33, 39, 41, 80, 84);
	}

	/**
	 * Applies one key to every entry of the array.
	 */
	private static String[] decodeAll(String[] encoded, int... key) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i], key);
		}
		return decoded;
	}

	/**
	 * Reverses the XOR encoding of an embedded string with the given five-element key.
	 */
	private static String decode(String encoded, int... key) {
		// The key index cycles with i % 5, so character 7 uses key[2]; the key therefore needs at
		// least five entries, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	/**
	 * One-shot latch: after stopCompleted, every current and later waitForStopCompleted returns at
	 * once; the loop re-checks the flag after each wakeup.
	 */
	static class StopLatch {

		private boolean stopped;

		public StopLatch() {
			stopped = false;
		}

		public synchronized void stopCompleted() {
			this.stopped = true;
			notifyAll();
		}

		public synchronized void waitForStopCompleted() throws InterruptedException {
			while (!stopped) {
				wait();
			}
		}
	}

	/**
	 * The controller's own monitor guards the pending requests, the pending-requests owners and
	 * the waiting flag; every change calls notifyAll so waitForRequests and waitUntilIdle re-check
	 * their conditions.
	 */
	class CommunicationController implements Runnable {

		private final String[] messages = decodeAll(new String[] {"", "", "", "", "", "", "", "", "", "", "", ""}, 107, 90, 96, 43, 13);
		/**
		 * Created here but started only by startThread, which also replaces it once it has died.
		 */
		private Thread thread = new Thread(this, messages[9]);
		private PendingRequestList pendingRequests = new PendingRequestList();
		private final Set<IPendingRequestsOwner> pendingRequestsOwners = new HashSet<>();
		/**
		 * These two fields are not final because runWithOwnersSuspended swaps them temporarily.
		 */
		private UniqueEntriesList<IDirtyDataOwner> dirtyDataOwners = new UniqueEntriesList<>();
		private UniqueEntriesList<IPendingEventOwner> pendingEventOwners = new UniqueEntriesList<>();
		/**
		 * True only while the communication thread waits in waitForRequests; waitUntilIdle treats
		 * that as one condition of being idle.
		 */
		private boolean waiting = false;
		private final List<ActionListener> roundTripListeners = new ArrayList<>();

		void startThread() {
			logger.log(Level.INFO, messages[5]);
			if (thread == null || !thread.isAlive()) {
				thread = new Thread(this, messages[9]);
				thread.start();
			}
			logger.log(Level.INFO, messages[4]);
		}

		/**
		 * Runs the communication loop: collects the pending requests, sends them to the server, dispatches the responses on the event dispatch thread
		 * and notifies the registered {@link ActionListener}s after each round trip.
		 */
		@Override
		@SuppressWarnings("nls")
		public void run() {
			// Each pass collects requests, sends them and schedules the responses. If VersionInfo
			// is inconsistent, the collected requests are replaced by a single error request, and
			// after sending it the thread parks in awaitNotification until it is interrupted. An
			// interrupt ends the loop quietly; any other Throwable runs onFatalError on the event
			// thread.
			try {
				boolean needToInvokeServerRoundTrip;
				do {
					needToInvokeServerRoundTrip = true;

					setCurrentSession(UISession.this);
					Request[] synchronizationRequests = collectRequests();
					if (!VersionInfo.isConsistent()) {
						synchronizationRequests = new Request[] { createErrorRequest(new IllegalStateException(VersionInfo.getInconsistentMessage())) };
						needToInvokeServerRoundTrip = false;
					}
					// The responses are only scheduled on the event thread, so the round-trip
					// event below fires before they have been handled.
					dispatchResponses(connector.sendRequests(synchronizationRequests));
					fireRoundTripEnded(); // notifies e.g. waitUntilIdle()
					setCurrentSession(null);

					// The loop condition never changes inside, so any notifyAll wakes the thread
					// only to wait again; only an interrupt leaves this loop.
					while (!needToInvokeServerRoundTrip) {
						awaitNotification();
					}
				} while (true);
			} catch (InterruptedException e) {
				logger.log(Level.INFO, messages[7]);
				setCurrentSession(null);
			} catch (final Throwable t) {
				setCurrentSession(null);
				logger.log(Level.SEVERE, messages[6], t);
				try {
					AWTUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							onFatalError(t);
						}
					});
				} catch (InterruptedException e1) {
					logger.log(Level.SEVERE, messages[7]);
				}
			}
		}

		private synchronized void awaitNotification() throws InterruptedException {
			wait();
		}

		/**
		 * A separate thread is needed because onFatalError may run on the event thread while the
		 * communication thread waits in invokeAndWait; joining that thread on the event thread
		 * would then never return.
		 */
		void startThreadWith(final Runnable runnable) {
			new Thread(new ThreadInterrupter(runnable)).start();
		}

		private class ThreadInterrupter implements Runnable {

			private final String[] messages = decodeAll(new String[] {"", ""}, 37, 33, 84, 124, 67);

			private final Runnable runnable;

			ThreadInterrupter(Runnable runnable) {
				this.runnable = runnable;
			}

			@Override
			@SuppressWarnings("nls")
			public void run() {
				try {
					logger.log(Level.INFO, messages[1]);
					// The interrupt wakes the loop from wait() or from invokeAndWait, and join
					// waits until the run method has returned.
					thread.interrupt();
					thread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} finally {
					// Wakes threads in waitUntilIdle, which then see the dead thread and return;
					// the cleanup runnable runs on the event thread afterwards.
					synchronized (CommunicationController.this) {
						CommunicationController.this.notifyAll();
					}
					SwingUtilities.invokeLater(runnable);
					logger.log(Level.INFO, messages[0]);
				}
			}
		}

		boolean addDirtyDataOwner2(final IDirtyDataOwner dirtyDataOwner) {
			assert (dirtyDataOwner != null) : messages[2];
			return dirtyDataOwners.add(dirtyDataOwner);
		}

		boolean removeDirtyDataOwner2(final IDirtyDataOwner dirtyDataOwner) {
			assert (dirtyDataOwner != null) : messages[2];
			return dirtyDataOwners.remove(dirtyDataOwner);
		}

		/**
		 * Flushes the dirty data of all registered owners.
		 */
		@SuppressWarnings("nls")
		private void flushDirtyData() {
			// The flag check prevents re-entry. The owners are copied and the list cleared before
			// any owner runs, so an owner that registers again during its flush waits for the next
			// flush.
			if (outerSession().flushingDirtyData) {
				return;
			}
			final IDirtyDataOwner[] _dirtyDataOwners = dirtyDataOwners.toArray(IDirtyDataOwner.DIRTY_DATA_OWNER_EMPTY_ARRAY);
			dirtyDataOwners.clear();
			for (final IDirtyDataOwner owner : _dirtyDataOwners) {
				try {
					// Set for each owner so its sends become DeferredRequests; a failing owner is
					// logged and reported, and the remaining owners still flush.
					flushingDirtyData = true;
					owner.flushDirtyData();
					flushingDirtyData = false;
				} catch (final Throwable throwable) {
					logger.log(Level.SEVERE, String.format(messages[10], owner), throwable);
					flushingDirtyData = false;
					sendErrorRequest(throwable);
				}
			}
		}

		/**
		 * Adds the given IPendingEventOwner to this session.
		 * 
		 * @param pendingEventOwner
		 */
		boolean addPendingEventOwner2(final IPendingEventOwner pendingEventOwner) {
			assert (pendingEventOwner != null) : messages[1];
			return pendingEventOwners.add(pendingEventOwner);
		}

		/**
		 * Removes the given IPendingEventOwner from this session.
		 * 
		 * @param pendingEventOwner
		 */
		boolean removePendingEventOwner2(final IPendingEventOwner pendingEventOwner) {
			assert (pendingEventOwner != null) : messages[1];
			return pendingEventOwners.remove(pendingEventOwner);
		}

		/**
		 * Sends all pending events from the pending event owners.
		 */
		@SuppressWarnings("nls")
		private void flushPendingEvents() {
			// Same snapshot, re-entry and error rules as flushDirtyData, applied to the
			// pending-event owners.
			if (outerSession().flushingPendingEvent) {
				return;
			}
			final IPendingEventOwner[] _pendingEventOwners = pendingEventOwners.toArray(IPendingEventOwner.PENDING_EVENT_OWNER_EMPTY_ARRAY);
			pendingEventOwners.clear();
			for (final IPendingEventOwner owner : _pendingEventOwners) {
				try {
					flushingPendingEvent = true;
					owner.flushPendingEvent();
					flushingPendingEvent = false;
				} catch (final Throwable throwable) {
					logger.log(Level.SEVERE, String.format(messages[0], owner), throwable);
					flushingPendingEvent = false;
					sendErrorRequest(throwable);
				}
			}
		}

		synchronized void enqueueRequest(final Request request) {
			// Flushes run only outside owner callbacks and before the request is added, so
			// requests created by a flush precede the triggering request. Example: a send with one
			// dirty owner makes the owner send a DeferredRequest, and the original request is then
			// queued after it.
			if (!outerSession().addingPendingRequests && !outerSession().flushingDirtyData && !outerSession().flushingPendingEvent) {
				flushDirtyData();
				flushPendingEvents();
			}
			pendingRequests.add(request);
			notifyAll();
		}

		/**
		 * notifyAll lets waitUntilIdle re-check once the list has been drained.
		 */
		private synchronized Request[] takeRequestsForRoundtrip() {
			final Request[] requests = pendingRequests.getRequestsForRoundtrip();
			notifyAll();
			return requests;
		}

		/**
		 * Adds the given IPendingRequestsOwner to the current session.
		 * 
		 * @param pendingRequestsOwner
		 */
		synchronized void addPendingRequestsOwner2(final IPendingRequestsOwner pendingRequestsOwner) {
			pendingRequestsOwners.add(pendingRequestsOwner);
			notifyAll();
		}

		/**
		 * Returns a snapshot and clears the set under the monitor, so owners added later are kept
		 * for the next pass.
		 */
		private synchronized IPendingRequestsOwner[] takePendingRequestsOwners() {
			final IPendingRequestsOwner[] owners = pendingRequestsOwners.toArray(IPendingRequestsOwner.PENDING_REQUESTS_OWNER_EMPTY_ARRAY);
			pendingRequestsOwners.clear();
			notifyAll();
			return owners;
		}

		/**
		 * Waits until a round trip is needed or pending requests owners have been added.
		 * 
		 * @throws InterruptedException
		 */
		private synchronized void waitForRequests() throws InterruptedException {
			try {
				setWaiting(true);
				// Wakes when the list asks for a round trip or when a pending-requests owner has
				// been added.
				while (!pendingRequests.needToInvokeServerRoundTrip() && pendingRequestsOwners.isEmpty()) {
					wait();
				}
			} finally {
				setWaiting(false);
			}
		}

		private synchronized void setWaiting(boolean waiting) {
			this.waiting = waiting;
			notifyAll();
		}

		synchronized void waitUntilIdle() throws InterruptedException {
			// Returns when the communication thread is dead, or when it waits with no round trip
			// needed and no owners queued; wait() releases the monitor so the thread can make
			// progress.
			while (thread.isAlive() && (!waiting || pendingRequests.needToInvokeServerRoundTrip() || !pendingRequestsOwners.isEmpty())) {
				wait();
			}
		}

		/**
		 * Repeats until a round trip has requests: waits, drains the event queue, lets owners add
		 * requests on the event thread, then takes the list; an empty result starts the wait
		 * again.
		 */
		@SuppressWarnings("nls")
		private Request[] collectRequests() throws InterruptedException {
			if (logger.isEnabledFor(Level.FINER)) {
				logger.log(Level.FINER, messages[5]);
			}
			while (true) {
				waitForRequests();

				// Let queued events finish before the pending requests are collected.
				FilteringEventQueue.waitForIdle();

				final IPendingRequestsOwner[] owners = takePendingRequestsOwners();
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						private final String messageFormat = decode("", 39, 23, 66, 99, 98);

						@Override
						public void run() {
							for (final IPendingRequestsOwner owner : owners) {
								if (!stopping) {
									try {
										// The flag makes the owner's sends become PendingRequests
										// and keeps enqueueRequest from flushing the other owners;
										// owners are skipped once stopping.
										addingPendingRequests = true;
										owner.addPendingRequests();
										addingPendingRequests = false;
									} catch (final Throwable throwable) {
										logger.log(Level.SEVERE, String.format(messageFormat, owner), throwable);
										addingPendingRequests = false;
										sendErrorRequest(throwable);
									}
								}
							}
						}
					});
				} catch (InvocationTargetException ex) {
					ThrowableUtilities.handleInvocationTargetException(messages[8], ex);
				}
				final Request[] roundTripRequests = takeRequestsForRoundtrip();
				if (roundTripRequests.length > 0) {
					if (logger.isEnabledFor(Level.FINER)) {
						logger.log(Level.FINER, messages[4], roundTripRequests);
					}
					return roundTripRequests;
				}
			}
		}

		/**
		 * Posts one outer task that posts a separate task for each response, so responses run in
		 * order as separate events and each checks stopping when it runs, dropping responses that
		 * arrive after a fatal error.
		 */
		@SuppressWarnings("nls")
		private void dispatchResponses(final Request[] responses) {
			if (logger.isEnabledFor(Level.FINER)) {
				logger.log(Level.FINER, messages[5], responses);
			}

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					for (final Request response : responses) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								if (!stopping) {
									dispatchToProxy(response);
								}
							}
						});
					}
				}
			});

			if (logger.isEnabledFor(Level.FINER)) {
				logger.log(Level.FINER, messages[4]);
			}
		}

		void addRoundTripListener(ActionListener listener) {
			assert listener != null : messages[3];
			roundTripListeners.add(listener);
		}

		void removeRoundTripListener(ActionListener listener) {
			assert listener != null : messages[3];
			roundTripListeners.remove(listener);
		}

		/**
		 * Fires on the communication thread over a copy of the list, so a listener may remove
		 * itself while it is notified.
		 */
		private void fireRoundTripEnded() {
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, messages[11]);
			for (ActionListener listener : new ArrayList<>(roundTripListeners)) {
				listener.actionPerformed(event);
			}
		}

		/**
		 * The original owner lists are restored in finally, even when the runnable throws.
		 */
		void runWithOwnersSuspended(boolean keepOwners, Runnable runnable) {
			UniqueEntriesList<IPendingEventOwner> pendingEventOwnersBackup = this.pendingEventOwners;
			UniqueEntriesList<IDirtyDataOwner> dirtyDataOwnersBackup = this.dirtyDataOwners;
			try {
				if (!keepOwners) {
					this.pendingEventOwners = new UniqueEntriesList<>();
					this.dirtyDataOwners = new UniqueEntriesList<>();
				}
				runnable.run();
			} finally {
				this.pendingEventOwners = pendingEventOwnersBackup;
				this.dirtyDataOwners = dirtyDataOwnersBackup;
			}
		}

		/**
		 * Lets the inner class read the session's flags explicitly, because the controller has no
		 * fields of those names.
		 */
		private UISession outerSession() {
			return UISession.this;
		}
	}

	/**
	 * Lets threads wait until this session is no longer blocked.
	 */
	private class BlockedSessionListener implements IBlockedSessionListener {

		@Override
		public void sessionIsBlocking() {
		}

		/**
		 * Wakes every thread in waitForUnblocked so it can re-check the blocked state in
		 * InputBlocker.
		 */
		@Override
		public synchronized void sessionUnblocked() {
			notifyAll();
		}

		/**
		 * The loop re-checks InputBlocker after each wakeup, so a wakeup while the session is
		 * still blocked makes the thread wait again.
		 */
		public synchronized void waitForUnblocked() throws InterruptedException {
			while (InputBlocker.isBlockedSession(UISession.this)) {
				wait();
			}
		}
	}
}
