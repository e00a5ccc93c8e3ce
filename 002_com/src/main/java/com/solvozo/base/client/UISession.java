package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.client.util.AWTUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.JdkUtilities;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Oid;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * An UISession represents a user session on the client.
 */
public class UISession implements ICallable {

	public static final int SESSION_ID = 1;

	static final Logger log = Logger.getLogger(UISession.class);
	private static final ThreadLocal<UISession> currentSessionHolder = new ThreadLocal<UISession>();

	static {
		VersionInfo.addVersionInfo(UISession.class, decode(""));	
	}

	final Properties userParameters;
	final StopMonitor stopMonitor;

	CommunicationController communicationController;
	
	Registry registry;
	
	final List<ISessionStateListener> sessionStateListeners;
	boolean stopping;
	private boolean handlingRequest;

	Throwable lastError;
	private boolean flushingDirtyData;
	private boolean flushingPendingEvent;
	boolean addingPendingRequests;

	private static boolean exitOnLastSessionStop = false;
	private final IConnector connector;
	
	
	static final List<UISession> activeSessions = new ArrayList<UISession>();

	private ServerInfo serverInfo;

	private final BlockedSessionWaiter blockedSessionListener;
	
	private final Map<Oid, Anything> pendingInstances;

	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")};
	
	/**
	 * Create an UISession object.
	 * 
	 * @param connector the connector which will be used to communicate with the server
	 * @param userParameters the set of user parameters for this session,
	 * 		which will be passed to the server
	 */
	public UISession(IConnector connector, final Properties userParameters) {
		AssertUtilities.assertNotNull(connector, STRINGS[1]);
		AssertUtilities.assertNotNull(userParameters, STRINGS[3]);
		log.log(Level.INFO, STRINGS[2], new Object[]{connector, userParameters});
		
		FilteringEventQueue.ensureIsInstalled();
		this.connector = connector;
		
		communicationController = new CommunicationController();
		this.userParameters = userParameters;
		this.pendingInstances = new HashMap<Oid, Anything>();

		registry = new Registry();
		registry.register(this);
		sessionStateListeners = new ArrayList<ISessionStateListener>();
		stopping = false;
		handlingRequest = false;
		flushingDirtyData = false;
		flushingPendingEvent = false;
		addingPendingRequests = false;
		stopMonitor = new StopMonitor();
		blockedSessionListener = new BlockedSessionWaiter();
	}

	/**
	 * If the exit flag is set to <code>true</code> System.exit(int) will be called
	 * when the last session has been stopped
	 * @param exitOnLastSessionStop the exit flag
	 */
	public static void setExitOnLastSessionStop(final boolean exitOnLastSessionStop) {
		UISession.exitOnLastSessionStop = exitOnLastSessionStop;
	}

	/**
	 * Get a list of active user sessions. A session becomes active once
	 * {@link #start()} has succeeded and is no longer active once it has been stopped
	 * @return a list of active user sessions
	 */
	public static List<UISession> getActiveSessions() {
		return activeSessions;
	}

	/**
	 * Registry of classes to be used in coding/decoding im-/exchanges
	 * with the server
	 * @return the <code>CoderRegistry</code> instance used by this <code>UISession</code>,
	 * 		or null if the connector provides none
	 */
	public CoderRegistry getCoderRegistry() {
		if (connector instanceof IClientCoderRegistryHolder) {
			return ((IClientCoderRegistryHolder)connector).getClientCoderRegistry();
		}
		return null;
	}

	/**
	 * Returns the registry of this session.
	 * @return the <code>Registry</code> instance used by this <code>UISession</code>
	 */
	public Registry getRegistry() {
		return this.registry;
	}
	
	/**
	 * Get UISession for the current thread
	 * @return <code>UISession</code> instance or null
	 */
	public static UISession currentSession() {
		return( currentSessionHolder.get() );
	}

	/**
	 * Register a session state listener
	 * @param listener the session state listener to be added
	 */
	public synchronized void addSessionStateListener(ISessionStateListener listener) {
		AssertUtilities.assertNotNull(listener, STRINGS[5]);
		sessionStateListeners.add(listener);
	}
	/**
	 * Unregister the specified session state listener
	 * @param listener the session state listener to be removed
	 */
	public synchronized void removeSessionStateListener(ISessionStateListener listener) {
		AssertUtilities.assertNotNull(listener, STRINGS[5]);
		sessionStateListeners.remove(listener);
	}
	
	private synchronized void notifySessionStarted() throws Exception {
		ISessionStateListener[] listeners = sessionStateListeners.toArray(ISessionStateListener.SESSION_STATE_LISTENER_EMPTY_ARRAY);
		for (int i=0; i<listeners.length; i++) {
			listeners[i].sessionStarted(this);
		}
	}
	final synchronized void notifySessionEnded() throws Exception {
		ISessionStateListener[] listeners = sessionStateListeners.toArray(ISessionStateListener.SESSION_STATE_LISTENER_EMPTY_ARRAY);
		for (int i=0; i<listeners.length; i++) {
			listeners[i].sessionEnded(this);
		}
	}
	private synchronized void notifySessionError(final Throwable e) {
		ISessionStateListener[] listeners = sessionStateListeners.toArray(ISessionStateListener.SESSION_STATE_LISTENER_EMPTY_ARRAY);
		for (int i=0; i<listeners.length; i++) {
			listeners[i].sessionError(this, e);
		}
	}
	public int getId() {
		return SESSION_ID;
	}
	/**
	 * Returns an ICallable registered for the given Anything. Creates a new one
	 * if necessary.
	 * 
	 * @param anything the Anything holding the oid of the ICallable
	 * @return an existing or new ICallable
	 */
	public ICallable find(final Anything anything) {
		if( anything == null || anything.toObject() == null) {
			log.log(Level.WARNING, STRINGS[28]);
			return null;
		}
		ICallable callable = registry.find(Oid.fromAnything(anything).getId());
		return callable == null ? newInstance(anything) : callable;
	}

	public void send(final int oid, final String name, final Anything args) {
		if (flushingDirtyData) {
			enqueueRequest(new DeferredRequest(oid, name, args));
		} else if (flushingPendingEvent) {
			enqueueRequest(new DeferredRequest(oid, name, args));
		} else if (addingPendingRequests) {
			enqueueRequest(new PendingRequest(oid, name, args));
		} else {
			enqueueRequest(new Request(oid, name, args));
		}
	}

	private void enqueueRequest(final Request request){
		if(stopping){
			return;
		}
		communicationController.enqueueRequest(request);
	}
	
	public void sendDeferredRequest(final int oid, final String name, final Anything args){
		enqueueRequest(new DeferredRequest(oid, name, args));
	}

	/**
	 * @param clazz the class of the object to be found
	 * @param object the Anything or UIProxy representing the UIProxy
	 * @return the managed object of given class, matching the object
	 */
	@Deprecated
	public UIProxy getManaged(final Class clazz, final Object object) {
		if (object == null) {
			return null;
		}
		if (object instanceof UIProxy) {
			return checkedProxy(clazz, object);
		}
		if (object instanceof Anything) {
			return checkedProxy(clazz, find((Anything) object));
		}
		throw new IllegalArgumentException(STRINGS[4] + object + "");
	}

	/**
	 * @deprecated Use {@link #getManaged(Class, Object)} instead
	 * @param clazz the class of the object to be found
	 * @param object the Anything or UIProxy representing the UIProxy
	 * @param overwrite unused
	 * @return the managed object of given class, matching the object
	 */
	@Deprecated
	public UIProxy getManaged(final Class clazz, final Object object, final boolean overwrite) {
		return getManaged(clazz, object);
	}

	private UIProxy checkedProxy(final Class clazz, final Object object) {
		if(object == null)
			return((UIProxy)object);

		if (clazz == null || !clazz.isInstance(object)) {
			throw new IllegalArgumentException(STRINGS[8] + object + STRINGS[9] + clazz + "");
		}
		return((UIProxy)object);
	}
	public void start() {
		log.log(Level.INFO, STRINGS[2]);
		AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {
			private static final String[] STRINGS = {
					decode("", 27, 40, 100, 101, 46),
					decode("", 27, 40, 100, 101, 46),
					decode("", 27, 40, 100, 101, 46)};

			public void run() {
				try {
					log.log(Level.INFO, STRINGS[0]);
					checkJavaVersion();
					InputBlocker.addBlockedSessionListener(UISession.this, blockedSessionListener);
					communicationController.start2();				
					notifySessionStarted();
					activeSessions.add(UISession.this);
					log.log(Level.INFO, STRINGS[1]);
				} catch (Exception e) {
					log.log(Level.SEVERE, STRINGS[2], e);
					notifySessionError(e);
					exitIfNoSessions();
				}
			}
		});
		
		log.log(Level.INFO, STRINGS[27]);
	}
	
	public void startConnector() throws ConnectorException {
		connector.start();
	}
	
	public void stopConnector() throws ConnectorException {
		connector.stop();
	}
	
	public void startCommunicationController(){
		AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {
			public void run() {
				communicationController.start2();
			}
		});
	}
	
	public void pingServer(){
		AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {
			private static final String REQUEST_NAME = decode("", 80, 33, 50, 14, 95);

			public void run() {
				enqueueRequest(new Request(SESSION_ID, REQUEST_NAME, null));
			}
		});
	}
	
	/**
	 * @see #sendResumeApplication()
	 * @see #sendStopApplicationAndWait()
	 */
	public void sendPauseApplicationAndWait(){
		if(stopping){
			return;
		}
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				private static final String REQUEST_NAME = decode("", 76, 6, 113, 75, 54);

				public void run() {
					send(SESSION_ID, REQUEST_NAME, null);
				}
			});
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		} catch (final InvocationTargetException e) {
			ThrowableUtilities.handleInvocationTargetException(STRINGS[0], e);
			return;
		}
		try {
			stopMonitor.waitForStopCompleted();
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	public void sendStartApplication() {		
		final ClientInfo clientInfo = ClientEnvironmentAdapter.getClientInfo();
		clientInfo.updateUIDefaults();		
		
		final Anything args = new Anything();
		args.put(STRINGS[29], VersionInfo.getVersion());
		args.put(STRINGS[32], clientInfo);
		args.put(STRINGS[31], userParameters);
		enqueueRequest(new Request(SESSION_ID, STRINGS[30], args));
	}
	
	/**
	 * @see #sendStopApplicationAndWait()
	 * @see #sendPauseApplicationAndWait()
	 */
	public void sendResumeApplication() {
		send(SESSION_ID, STRINGS[6], null);
	}
	
	/**
	 * Send a stop request to the server to destroy the session 
	 *      from server side and wait until the session has stopped. 
	 * @see #sendPauseApplicationAndWait()
	 * @see #sendResumeApplication()
	 */
	public void sendStopApplicationAndWait() {
		sendStopApplicationAndWait(null);
	}
	
	/**
	 * Send a stop request to the server to destroy the session 
	 *      from server side with an optional error to be reported.
	 * @param reason throwable to be reported.
	 * @see #sendStopApplicationAndWait()
	 * @see #sendPauseApplicationAndWait()
	 * @see #sendResumeApplication()
	 */
	public void sendStopApplicationAndWait(final Throwable reason) {
		if(stopping){
			return;
		}
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					sendError(reason);
				}
			});
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		} catch (final InvocationTargetException e) {
			ThrowableUtilities.handleInvocationTargetException(STRINGS[0], e);
			return;
		}
		try {
			stopMonitor.waitForStopCompleted();
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	private void sendError(final Throwable reason) {
		enqueueRequest(createErrorRequest(reason));
	}
	private Request createErrorRequest(final Throwable reason) {
		if(lastError == null){
			lastError = reason;
		}
		return new Request(SESSION_ID, STRINGS[37], reason == null ? new Anything() :new Anything(ThrowableUtilities.toString(reason)));
	}
	private void handleStopError(final Throwable e) {
		log.log(Level.INFO, STRINGS[2], e);

		if (!stopping) {
			stopping = true;
			communicationController.startStoppable(new Runnable() {
				private static final String LOG_MESSAGE = decode("", 18, 11, 48, 126, 85);
				private final Throwable reason = e;
				public void run() {
					try {
						if (reason != null) {
							notifySessionError(reason);
						}
						try {
							notifySessionEnded();
						} catch (final ConnectorException ce) {
							if(!(reason instanceof ConnectorException)){
								throw ce;
							}
						}
					} catch (final Exception e) {			
						notifySessionError(e);
					} finally {
						final UIProxy[] findAssignables = (UIProxy[]) registry.findAssignables(UIProxy.class);
						for (UIProxy proxy : findAssignables) {
							try {
								proxy.dispose();
							} catch (final Throwable e) {
								log.log(Level.SEVERE, LOG_MESSAGE, e);
							}
						}
						InputBlocker.disposeSession(UISession.this);
						activeSessions.remove(UISession.this);
						exitIfNoSessions();
						stopMonitor.stopCompleted();
						
						userParameters.clear();
						sessionStateListeners.clear();
						communicationController = null;
						registry = null;
						
						lastError = null;
					}
				}
			});
		}
		log.log(Level.INFO, STRINGS[27]);
	}
	
	/**
	 * Add an object which triggers the request queue flush
	 * @param object owner to be added to the set of pending event owners
	 * @return <code>true</code> if the object is added to the owner list, <code>false</code> otherwise
	 */
	public boolean addPendingEventOwner(final IPendingEventOwner object) {
		return stopping ? false : communicationController.addPendingEventOwner2(object);
	}
	/**
	 * Remove the object which triggers the request queue flush
	 * @param object owner to be removed from the set of pending event owners
	 * @return <code>true</code> if the object owner list contained the object, <code>false</code> otherwise
	 */
	public boolean removePendingEventOwner(final IPendingEventOwner object) {
		return stopping ? false : communicationController.removePendingEventOwner2(object);
	}
	/**
	 * Add an object to be notified on the flush of the request queue
	 * @param object owner to be added to the set of object dirty data owner
	 * @return <code>true</code> if the object is added to owner list, <code>false</code> otherwise
	 */
	public boolean addDirtyDataOwner(final IDirtyDataOwner object) {
		return stopping ? false : communicationController.addDirtyDataOwner2(object);
	}
	/**
	 * Remove the object to be notified on the flush of the request queue
	 * @param object owner to be removed from the set of dirty data owners
	 * @return  <code>true</code> if the object is removed from owner list, <code>false</code> otherwise
	 */
	public boolean removeDirtyDataOwner(final IDirtyDataOwner object) {
		return stopping ? false : communicationController.removeDirtyDataOwner2(object);
	}
	public UIProxy newInstance(final Anything anything){
		final Oid oid = Oid.fromAnything(anything);
		final Anything localAnything = pendingInstances.remove(oid);
		if(localAnything == null){
			throw new IllegalStateException( String.format(STRINGS[12], oid ));
		}
		final UIProxy proxy = createProxy((String)localAnything.getObject(STRINGS[11]));
		proxy.setSessionAndId(this,oid.getId());
		registry.register(proxy);
		proxy.init(localAnything);
		return proxy;
	}
	
	@SuppressWarnings("unchecked")
	protected <T extends UIProxy> T createProxy(final String proxyClassName) {
		try {
			return (T) ClassUtilities.createInstance(proxyClassName, UIProxy.class);
		} catch (IllegalArgumentException e) {
			log.log(Level.WARNING, String.format(STRINGS[34], proxyClassName), e);
			throw e;
		}
	}
	
	public void handleRequest(final String name, final Anything args) {
		if (name.equals(STRINGS[23])) {
			showMessage(args);
		} else if (name.equals(STRINGS[17])) {
			addPendingInstances(args);
		} else if (name.equals(STRINGS[22])) {
			newInstance(args);
		} else if (name.equals(STRINGS[21])) {
			Toolkit.getDefaultToolkit().beep();
		} else if (name.equals(STRINGS[20])) {
			reportRemoteError(args);
		} else if (name.equals(STRINGS[14])) {
			InputBlocker.removeBlockedSession(this);
		} else if (name.equals(STRINGS[18])) {
			disposeProxies(args);
		} else if (name.equals(STRINGS[19])) {
			// nothing to do
		} else if (name.equals(STRINGS[15])) {
			serverInfo = (ServerInfo) args.toObject();
		} else if(name.equals(STRINGS[13])){
			final Object data = args.toObject();
			Locale.setDefault((Locale) data);
		} else {
			log.log(Level.WARNING, STRINGS[16] + name + "" + args + "");
		}
	}
	
	private void addPendingInstances(final Anything args) {
		@SuppressWarnings("unchecked")
		final Map<Oid, Anything> instances = (Map<Oid, Anything>) args.toObject();
		pendingInstances.putAll(instances);
	}
	private void reportRemoteError(final Anything args) {
		if(lastError != null){
			handleStopError(lastError);
			lastError = null;
			return;
		}
		handleStopError(args.isNull() ? null : new RemoteException(args.asString(STRINGS[10])));
	}
	private void disposeProxies(final Anything args) {
		final int[] oids = args.asIntArray(-1);
		for (int oid = 0; oid < oids.length; oid++) {
			if (registry.isRegistered(oids[oid])) {
				final ICallable callable = registry.find(oids[oid]);
				registry.unregister(oids[oid]);
				if (callable instanceof UIProxy) {
					((UIProxy) callable).dispose();
				}
			}
		}
	}
	private void showMessage(final Anything message) {
		final IMessageService ms = ClientEnvironmentAdapter.getMessageService();
		if (ms != null)
			ms.handleMessage(message.asString(""));
		else
			log.log(Level.WARNING, STRINGS[36] + message.asString("") + STRINGS[35]);
	}
	private void processRequest(final Request request) {
		try {
			log.log(Level.FINEST, STRINGS[2], request);
			setCurrentSession(this);
			handlingRequest = true;
			registry.find(request.getOid()).handleRequest(request.getName(), request.getArgs());
		} catch (final Throwable e) {
			log.log(Level.SEVERE, String.format(STRINGS[33], request), e);
			sendError(e);
		} finally {
			handlingRequest = false;
			setCurrentSession(null);
			log.log(Level.FINEST, STRINGS[27]);
		}
	}

	public void invokeLater(final Runnable runnable) {
		SwingUtilities.invokeLater(new Runnable() {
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
	 * Sends the request and blocks the input of this session until the server unblocks it.
	 */
	public void sendBlocking(final int oid, final String name, final Anything args) {
		if(stopping){
			return;
		}
		send(oid, name, args);
		blockSession();
	}

	private void blockSession() {
		SwingUtilities.invokeLater(new Runnable() {
			private static final String REQUEST_NAME = decode("", 44, 55, 104, 10, 127);

			public void run() {
				if (InputBlocker.isBlockedSession(UISession.this)) {
					return;
				}
				InputBlocker.addBlockedSession(UISession.this);
				enqueueRequest(new Request(SESSION_ID, REQUEST_NAME, null));
			}
		});
	}
	
	public static void setCurrentSession(final UISession session) {
		currentSessionHolder.set(session);
	}
	
	/**
	 * Sends a message to the server for further processing.
	 * @param message text of the message
	 */
	public void sendMessage(final String message) {
		if(stopping){
			throw new IllegalStateException(STRINGS[7]);
		}
		AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {
			private static final String REQUEST_NAME = decode("", 34, 17, 55, 54, 46);

			public void run() {
				enqueueRequest(new Request(SESSION_ID, REQUEST_NAME, new Anything(message)));
			}
		});
	}
	
	public Properties getUserParameters() {
		return userParameters;
	}

	/**
	 * Waits until the event queue is idle, the communication controller waits for new requests
	 * and this session is no longer blocked. Repeats as long as a round trip ended while waiting.
	 */
	public void waitForIdle() throws InterruptedException {
		final boolean[] roundTripEnded = {true};
		final ActionListener roundTripListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				roundTripEnded[0] = true;
			}
		};
		if (communicationController != null) {
			communicationController.addActionListener(roundTripListener);
		}
		try {
			while (roundTripEnded[0]) {
				roundTripEnded[0] = false;
				FilteringEventQueue.waitForIdle();
				if (communicationController != null) {
					communicationController.waitUntilIdle();
				}
				FilteringEventQueue.waitForIdle();
				blockedSessionListener.waitForUnblocked();
				if (stopping) {
					stopMonitor.waitForStopCompleted();
				}
			}
		} finally {
			if (communicationController != null) {
				communicationController.removeActionListener(roundTripListener);
			}
		}
	}
	
	class CommunicationController implements Runnable {

		private static final String[] STRINGS = {
				decode("", 124, 109, 49, 117, 53), decode("", 124, 109, 49, 117, 53),
				decode("", 124, 109, 49, 117, 53), decode("", 124, 109, 49, 117, 53),
				decode("", 124, 109, 49, 117, 53), decode("", 124, 109, 49, 117, 53),
				decode("", 124, 109, 49, 117, 53), decode("", 124, 109, 49, 117, 53),
				decode("", 124, 109, 49, 117, 53), decode("", 124, 109, 49, 117, 53),
				decode("", 124, 109, 49, 117, 53)};
		
		private Thread thread;
		private PendingRequestList pendingRequests;
		private UniqueEntriesList<IDirtyDataOwner> dirtyDataOwners;
		private UniqueEntriesList<IPendingEventOwner> pendingEventOwners;
		private final Set<IPendingRequestsOwner> pendingRequestsOwners;
		private boolean roundTripWaiting;
		private final List<ActionListener> actionListeners;
		
		CommunicationController() {
			thread = new Thread(this, STRINGS[1]);
			pendingRequests = new PendingRequestList();
			dirtyDataOwners = new UniqueEntriesList<IDirtyDataOwner>();
			pendingEventOwners = new UniqueEntriesList<IPendingEventOwner>();
			pendingRequestsOwners = new HashSet<IPendingRequestsOwner>();
			roundTripWaiting = false;
			actionListeners = new ArrayList<ActionListener>();
		}
		
		void start2(){
			log.log(Level.INFO, STRINGS[3]);
			if (thread != null && thread.isAlive()) {
				log.log(Level.INFO, STRINGS[4]);
				return;
			} else {
				thread = new Thread(this, STRINGS[1]);
				thread.start();
			}
			log.log(Level.INFO, STRINGS[4]);
		}
		
		public void run() {
			boolean stop = false;
			try {
				while (true) {
					setCurrentSession(UISession.this);
					Request[] responses = collectRequests();					
					if (!VersionInfo.isConsistent()) {
						responses = new Request[] { createErrorRequest(new IllegalStateException(VersionInfo.getInconsistentMessage())) };
						stop = true;
					}
					final Request[] requestsForRoundtrip = responses;
					responses = connector.sendRequests(requestsForRoundtrip);
					sendResponses(responses);
					fireActionListeners();
					setCurrentSession(null);

					while (stop) {
						parkUntilNotified();
					}
				}
			} catch (final InterruptedException e) {
				setCurrentSession(null);
			} catch (final Throwable throwable) {
				setCurrentSession(null);
				log.log(Level.SEVERE, STRINGS[10], throwable);
				try {
					AWTUtilities.invokeAndWait(new Runnable() {
						public void run() {
							handleStopError(throwable);
						}
					});
				} catch (InterruptedException e) {
					// do nothing
				}
			}
		}
		private synchronized void parkUntilNotified() throws InterruptedException {
			while(true){
				wait();
			}
		}
		
		void startStoppable(final Runnable runnable) {
			new Thread(new ThreadStopper(runnable)).start();
		}

		boolean addDirtyDataOwner2(final IDirtyDataOwner object) {
			assert (object != null) : STRINGS[0];
			return dirtyDataOwners.add(object);
		}
		boolean removeDirtyDataOwner2(final IDirtyDataOwner object) {
			assert (object != null) : STRINGS[0];
			return dirtyDataOwners.remove(object);
		}
		private void flushDirtyData() {
			if(flushingDirtyData)
				return;
			final IDirtyDataOwner[] owners = dirtyDataOwners.toArray(IDirtyDataOwner.DIRTY_DATA_OWNER_EMPTY_ARRAY);
			dirtyDataOwners.clear();
			for (int i = 0; i < owners.length; i++) {
				final IDirtyDataOwner owner = owners[i];
				try {
					flushingDirtyData = true;
					owner.flushDirtyData();
					flushingDirtyData = false;
				} catch (Throwable e) {
					log.log(Level.SEVERE, String.format(STRINGS[7], owner), e);
					flushingDirtyData = false;
					sendError(e);
				} 
			}
		}
		
		boolean addPendingEventOwner2(IPendingEventOwner object) {
			assert (object != null) : STRINGS[9];
			return pendingEventOwners.add(object);
		}
		boolean removePendingEventOwner2(final IPendingEventOwner object) {
			assert (object != null) : STRINGS[9];
			return pendingEventOwners.remove(object);
		}
		private void flushPendingEvents(){
			if(flushingPendingEvent)
				return;
			final IPendingEventOwner[] owners = pendingEventOwners.toArray(IPendingEventOwner.PENDING_EVENT_OWNER_EMPTY_ARRAY);
			pendingEventOwners.clear();
			for (int i = 0; i < owners.length; i++) {
				final IPendingEventOwner owner = owners[i];
				try {
					flushingPendingEvent = true;
					owner.flushPendingEvent();
					flushingPendingEvent = false;
				} catch (Throwable e) {
					log.log(Level.SEVERE, String.format(STRINGS[2], owner), e);
					flushingPendingEvent = false;
					sendError(e);
				}
			}
		}
		synchronized void enqueueRequest(final Request request){
			if(addingPendingRequests){
				pendingRequests.add(request);
			} else if (flushingDirtyData){ 
				pendingRequests.add(request);
			} else if (flushingPendingEvent){ 
				pendingRequests.add(request);
			} else {
				flushDirtyData();
				flushPendingEvents();
				pendingRequests.add(request);
			}
			notifyAll();
		}
		private synchronized Request[] takeRequestsForRoundtrip(){
			final Request[] requests = pendingRequests.getRequestsForRoundtrip();
			notifyAll();
			return requests;
		}
		synchronized void addPendingRequestsOwner2(final IPendingRequestsOwner owner) {
			pendingRequestsOwners.add(owner);
			notifyAll();
		}
		private synchronized IPendingRequestsOwner[] takePendingRequestsOwners() {
			final IPendingRequestsOwner[] owners = pendingRequestsOwners.toArray(IPendingRequestsOwner.PENDING_REQUESTS_OWNER_EMPTY_ARRAY);
			pendingRequestsOwners.clear();
			notifyAll();
			return owners;
		}
		private synchronized void waitForRequests() throws InterruptedException {
			try {
				setRoundTripWaiting(true);
				while(!pendingRequests.needToInvokeServerRoundTrip() && pendingRequestsOwners.isEmpty()){
					wait();
				}
			} finally {
				setRoundTripWaiting(false);
			}
		}
		private synchronized void setRoundTripWaiting(final boolean roundTripWaiting) {
			this.roundTripWaiting = roundTripWaiting;
			notifyAll();
		}
		// waits until the thread waits for requests and nothing is pending
		synchronized void waitUntilIdle() throws InterruptedException {
			while(thread.isAlive() && (!roundTripWaiting || pendingRequests.needToInvokeServerRoundTrip() || !pendingRequestsOwners.isEmpty())){
				wait();
			}
		}
		private Request[] collectRequests() throws InterruptedException {
			log.log(Level.FINER, STRINGS[3]);
			while (true) {
				waitForRequests();
				FilteringEventQueue.waitForIdle();
				final IPendingRequestsOwner[] owners = takePendingRequestsOwners();
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						private static final String LOG_FORMAT = decode("", 99, 89, 43, 109, 64);

						public void run() {
							for(int i=0; i<owners.length; i++){
								final IPendingRequestsOwner owner = owners[i];
								if(stopping){
									return;
								}
								try {
									addingPendingRequests = true;
									owner.addPendingRequests();
									addingPendingRequests = false;
								} catch (Throwable e) {
									log.log(Level.SEVERE, String.format(LOG_FORMAT, owner), e);
									addingPendingRequests = false;
									sendError(e);
								}
							}
						}
					});
				} catch (final InvocationTargetException e) {
					ThrowableUtilities.handleInvocationTargetException(STRINGS[5], e);
				}
				final Request[] requests = takeRequestsForRoundtrip();
				if (requests.length > 0) {
					log.log(Level.FINER, STRINGS[4], requests);
					return requests;
				}
			}
		}
		private void sendResponses(final Request[] responses) {
			log.log(Level.FINER, STRINGS[3], responses);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					for (final Request response : responses) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if(stopping){
									return;
								}
								processRequest(response);
							}
						});
					}
				}
			});
			log.log(Level.FINER, STRINGS[4]);
		}
		void addActionListener(final ActionListener actionListener) {
			assert (actionListener != null) : STRINGS[6];
			actionListeners.add(actionListener);
		}
		void removeActionListener(final ActionListener actionListener) {
			assert (actionListener != null) : STRINGS[6];
			actionListeners.remove(actionListener);
		}
		private void fireActionListeners(){
			final ActionEvent event = new ActionEvent(CommunicationController.this, 1001, STRINGS[8]);
			final Iterator<ActionListener> it = new ArrayList<ActionListener>(actionListeners).iterator();
			while (it.hasNext()) {
				final ActionListener actionListener = it.next();
				actionListener.actionPerformed(event);
			}
		}
		void runWithScopedOwners(final boolean persist, final Runnable runnable) {
			final UniqueEntriesList<IPendingEventOwner> oldPendingEventOwners = pendingEventOwners;
			final UniqueEntriesList<IDirtyDataOwner> oldDirtyDataOwners = dirtyDataOwners;
			if( !persist ){
				pendingEventOwners = new UniqueEntriesList<IPendingEventOwner>();
				dirtyDataOwners = new UniqueEntriesList<IDirtyDataOwner>();
			}
			try {
				runnable.run();
			} finally {
				pendingEventOwners = oldPendingEventOwners;
				dirtyDataOwners = oldDirtyDataOwners;	
			}
		}
		
		private class ThreadStopper implements Runnable {
			private static final String[] STRINGS = {
					decode("", 85, 117, 7, 53, 69),
					decode("", 85, 117, 7, 53, 69)};

			private final Runnable runnable;

			ThreadStopper(Runnable runnable) {
				this.runnable = runnable;
			}

			public void run() {
				try {
					log.log(Level.INFO, STRINGS[0]);
					thread.interrupt();
					thread.join();
				} catch (final InterruptedException e) {
					Thread.currentThread().interrupt();
				} finally {
					synchronized (CommunicationController.this) {
						CommunicationController.this.notifyAll();
					}
					SwingUtilities.invokeLater(runnable);
					log.log(Level.INFO, STRINGS[1]);
				}
			}
		}
	}

	private static void checkJavaVersion() {
		if (!JdkUtilities.isJavaVersionGreaterOrEqual(STRINGS[24])) {
			log.log(Level.SEVERE, STRINGS[26], JdkUtilities.getJavaVersion());
			throw new IllegalStateException(STRINGS[25]);
		}
	}

	public boolean isHandlingRequest() {
		return handlingRequest;
	}

	public boolean isFlushingPendingEvent() {
		return flushingPendingEvent;
	} 
	
	public boolean isFlushingDirtyData(){
		return flushingDirtyData;
	}

	/**
	 * Runs the passed runnable with the dirty data and pending event owners of this session.
	 * In case the <code>all</code> parameter is <code>true</code> then the runnable will be run with all current
	 * dirty data and pending event owners.
	 * In case the <code>all</code> parameter is <code>false</code> then the runnable will be run with empty owner
	 * lists. The previous owners are restored after running the runnable.
	 * @param all stipulates if the runnable will be scoped with all dirty data and pending event owners.
	 * @param runnable the runnable to be run
	 */
	public void run(final boolean all, final Runnable runnable) {
		this.communicationController.runWithScopedOwners(all, runnable);
	}

	public ServerInfo getServerInfo(){
		return serverInfo;
	}

	/**
	 * Adds an object to the set of pending request owners which are asked to add their pending requests
	 * before the next roundtrip. 
	 * @param owner the owner to be notified
	 * @see #addPendingEventOwner(IPendingEventOwner)
	 */
	public void addPendingRequestsOwner(final IPendingRequestsOwner owner) {
		if(stopping){
			return;
		}
		communicationController.addPendingRequestsOwner2(owner);
	}
	
	public static void invokeAndWait(final Runnable runnable) throws InterruptedException {
		AWTUtilities.invokeAndWait(runnable);
	}

	static class StopMonitor {
		private boolean stopCompleted = false;

		public StopMonitor() {
		}

		public synchronized void stopCompleted() {
			stopCompleted = true;
			notifyAll();
		}

		public synchronized void waitForStopCompleted() throws InterruptedException {
			while (!stopCompleted) {
				wait();
			}
		}
	}

	static void exitIfNoSessions() {
		if (exitOnLastSessionStop && activeSessions.isEmpty()) {
			try {
				System.exit(0);
			} catch (SecurityException e) {
				// exit not permitted, keep running
			}
		}
	}
	
	private class BlockedSessionWaiter implements IBlockedSessionListener {
		public synchronized void sessionUnblocked() {
			notifyAll();
		}
		public void sessionIsBlocking() {
		}
		public synchronized void waitForUnblocked() throws InterruptedException {
			while (InputBlocker.isBlockedSession(UISession.this)) {
				wait();
			}
		}
	}

	// strings of this class carry an extra XOR with 0x10 on their first character when shorter than two
	private static String decode(final String text) {
		final char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x10;
		}
		return xor(chars, 105, 90, 4, 10, 16);
	}

	private static String decode(final String text, final int... key) {
		return xor(text.toCharArray(), key);
	}

	// reverses the character-wise XOR with a repeating key
	private static String xor(final char[] chars, final int... key) {
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
