package com.solvozo.base.server;

import com.solvozo.base.application.IApplication;
import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.event.IRoundTripListener;
import com.solvozo.base.application.event.RoundTripEvent;
import com.solvozo.base.application.table.ITableModel;
import com.solvozo.base.application.util.IFileChooseHandler;
import com.solvozo.base.application.util.IFileLoadHandler;
import com.solvozo.base.application.util.IFileStoreHandler;
import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.ClassUtilities;
import com.solvozo.base.shared.internal.IllegalArgumentException;
import com.solvozo.base.shared.internal.IllegalStateException;
import com.solvozo.base.shared.internal.Oid;
import com.solvozo.base.shared.internal.Request;
import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.shared.internal.VersionInfo;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Client session from the server point of view.
 */
public class ULCSession implements ICallable, ISession, Serializable {
	public static final int SESSION_ID = 1;

	private static final Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));

	private transient Registry registry;

	private List outgoingRequests; // List<Request>
	private List invokeLaterQueue; // List<Runnable>
	private List roundTripListeners; // List<IRoundTripListener>
	private transient List leadingRoundTripListeners; // List<IRoundTripListener>

	private String applicationClassName;
	private IApplication application;
	private IContainerServices containerServices;
	private ULCBrowserService browserService;
	private boolean stopped;

	private ClientInfo clientInfo;
	private Properties userParameters;

	private Map attributes;                // String -> Object, can be null
	private transient Map transientAttributes;       // String -> Object

	private int nextFreeOid;

	private Set uncollectableProxies; // Set<ULCProxy>

	/**
	 * List of Anythings describing proxies
	 */
	private List proxyDescriptions; // List<Anything>

	/**
	 * The set of callable OIDs of objects that were deregistered. As they have to be removed from the proxy
	 * cache of the client, we have to send this list back to the client.
	 */
	private List removedCallableOids; // List<Integer>

	private int fileTransferMode;

	/**
	 * For each class of Java classes for which 'Anything'-descriptions of proxy exist, this Map contains a List of propertyNames.
	 */
	private Map propertyIndexes; // Map<Class, List<String>>

	private transient IModelAdapterProvider modelAdapterProvider;

	/**
	 * Map<ITableModel, Set<ITableModel>>
	 * Connects models with their decorators.
	 */
	private transient Map modelDecorators;

	private static ICurrentSessionRegistry currentSessionRegistry = new DefaultCurrentSessionRegistry();

	public static void setCurrentSessionRegistry(ICurrentSessionRegistry csr) {
		ULCSession activeSession= currentSession();
		if (activeSession != null) {
			currentSessionRegistry.setCurrentSession(null);
		}
		currentSessionRegistry = csr;
		if (activeSession != null) {
			currentSessionRegistry.setCurrentSession(activeSession);
		}
	}

	public static ICurrentSessionRegistry getCurrentSessionRegistry() {
		return currentSessionRegistry;
	}

	public static ULCSession currentSession() {
		return currentSessionRegistry.getCurrentSession();
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public Properties getUserParameters() {
		return userParameters;
	}

	/**
	 * Creates an instance of client session.
	 */
	public ULCSession(String applicationClassName, IContainerServices containerServices) {
		logger.log(Level.INFO, encodedStrings[7], new Object[] { applicationClassName, containerServices });

		this.applicationClassName = applicationClassName;
		this.containerServices = containerServices;
		outgoingRequests = new ArrayList();
		invokeLaterQueue = new ArrayList(1);
		roundTripListeners = new ArrayList(1);
		leadingRoundTripListeners = new ArrayList(1);
		attributes = new HashMap();
		transientAttributes = new HashMap();
		stopped = false;

		nextFreeOid = 1000;
		uncollectableProxies = new HashSet();
		proxyDescriptions = new ArrayList();
		removedCallableOids = new ArrayList();
		fileTransferMode = 0;

		propertyIndexes = new HashMap();
		modelAdapterProvider = createModelAdapterProvider(containerServices.getModelAdapterProviderClassName());

        registry = new Registry();
        registry.addRegistryListener(new CallableRemovalListener());
		registry.register(this);

	}

	public IContainerServices getContainerServices() {
		return containerServices;
	}

	public void beep() {

		send(SESSION_ID, encodedStrings[16], null);
	}

	/**
	 * Keeps the proxy uploaded when the application is resumed.
	 */
	public void markUncollectable(ULCProxy proxy) {
		uncollectableProxies.add(proxy);

	}

	public void markCollectable(ULCProxy proxy) {
		uncollectableProxies.remove(proxy);
	}

	/**
	 * Displays a message on the client side.
	 */
	public void sendMessage(String msg) {
		send(SESSION_ID, encodedStrings[38], new Anything(msg));
	}

	public void create(Anything message) {
		send(SESSION_ID, encodedStrings[8], message);
	}

	public int getId() {
		return SESSION_ID;
	}

	public Registry getRegistry() {
		return registry;
	}

	protected void handleStartApplication(String name, Anything message) {

		String clientVersion = message.get(encodedStrings[27], encodedStrings[18]);
		String serverVersion = VersionInfo.getVersion();

		if (!clientVersion.equals(serverVersion)) {
			throw new IllegalStateException(encodedStrings[23] + serverVersion
					+ encodedStrings[25] + clientVersion
					+ encodedStrings[24]);
		}

		final Anything clientInfoAnything = message.get(encodedStrings[26]);
		if (clientInfoAnything.toObject() instanceof ClientInfo) {
			clientInfo = (ClientInfo) clientInfoAnything.toObject();
		} else {
			clientInfo = new ClientInfo();
			clientInfo.fromAnything(clientInfoAnything);
		}

		final Anything userParametersAnything = message.get(encodedStrings[20]);
		userParameters = new Properties();
		for(Iterator iter = userParametersAnything.keysIterator(); iter.hasNext(); ) {
			String key = (String) iter.next();
			userParameters.put(key, userParametersAnything.get(key).asString(null));
		}
		modelDecorators = new HashMap();

		browserService = new ULCBrowserService();

		Object instance;
		try {
			instance = ClassUtilities.forName(applicationClassName).newInstance();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(encodedStrings[21]
					+ applicationClassName + "", e);
		} catch (Throwable t) {
			throw new IllegalArgumentException(encodedStrings[19], t);
		}

		if (instance instanceof IApplication) {
			application = (IApplication) instance;

			if (application instanceof IRoundTripListener) {
				addRoundTripListener((IRoundTripListener) application);
			}

			fireRoundTripStarted(new RoundTripEvent(this));
			application.start();
		} else {

			throw new IllegalArgumentException(applicationClassName + encodedStrings[22]);

		}
	}

	/**
	 * Upload any <code>ULCProxy</code> objects.
	 */
	private void uploadProxies() {
		// Reset the uploaded flags of all registered proxies to force upload.
		ULCProxy[] assignables = (ULCProxy[])registry.findAssignables(
				proxyClass == null ? (proxyClass = loadClass(encodedStrings[41])) : proxyClass);
		for (int i = 0; i < assignables.length; i++) {
			assignables[i].resetUploaded();
		}

		ULCProxy[] array = (ULCProxy[])uncollectableProxies.toArray(
				new ULCProxy[uncollectableProxies.size()]);
		for (int i = 0; i < array.length; i++) {
			ULCProxy uncollectableProxy = array[i];
			uncollectableProxy.upload();
		}
		fireRoundTripStarted(new RoundTripEvent(this));
		application.resume();
	}

	/**
	 * Handles a request sent by the client for this session.
	 */
	public void handleRequest(String name, Anything msg) {
		if (name.equals(encodedStrings[36])) {

			handleStartApplication(name, msg);

		} else if (name.equals(encodedStrings[33])) {

			handleClientStop(msg);

		} else if (name.equals(encodedStrings[29])) {

			pauseApplication();

		} else if (name.equals(encodedStrings[31])) {

			uploadProxies();

		} else if (name.equals(encodedStrings[38])) {

			application.handleMessage(msg.toString());

		} else if (name.equals(encodedStrings[30])) {

			send(SESSION_ID, encodedStrings[35], null);

		} else if (name.equals(encodedStrings[37])) {

			send(SESSION_ID, encodedStrings[34], null);

		} else {

			logger.log(Level.WARNING, encodedStrings[32] + name + "" + msg
					+ "");

		}
	}

	private void handleClientStop(Anything msg) {
		if (!msg.isNull()) {

			logger.log(Level.WARNING, encodedStrings[4] + msg);

		}

		stopApplication();
	}

	/**
	 * Activates this session and calls the application to activate.
	 */
	public void activate() {
		ULCSession oldSession = currentSessionRegistry.getCurrentSession();
		try {
			currentSessionRegistry.setCurrentSession(this);
			logger.log(Level.INFO, encodedStrings[7]);
			outgoingRequests = new ArrayList();

			if (application != null) {
				application.activate();
			}
		} finally {
			currentSessionRegistry.setCurrentSession(oldSession);
		}
	}

	/**
	 * Passivates this session.
	 * Calls the application to passivate.
	 */
	public void passivate() {
		ULCSession oldSession = currentSessionRegistry.getCurrentSession();
		try {
			currentSessionRegistry.setCurrentSession(this);
			logger.log(Level.INFO, encodedStrings[7]);
			if (application != null) {
				application.passivate();
			}
		} finally {
			currentSessionRegistry.setCurrentSession(oldSession);
		}
	}

	public void sessionDestroyed() {
		kill();
	}

	public void kill() {
		ULCSession oldSession = currentSessionRegistry.getCurrentSession();
		try {
			currentSessionRegistry.setCurrentSession(this);
			logger.log(Level.INFO, encodedStrings[7]);
			halt();
		} finally {
			currentSessionRegistry.setCurrentSession(oldSession);
		}
	}
	
	/**
	 * Reacts on message from the client.
	 * 
	 * @param requests
	 *            is an array of messages send by the client to the server.
	 * 
	 * @return an array of <code>Request</code> from the server to the client.
	 */
	public Request[] processRequests(Request[] requests) {
		ULCSession oldSession = currentSessionRegistry.getCurrentSession();
		try {
			currentSessionRegistry.setCurrentSession(this);
			logger.log(Level.FINER, encodedStrings[7], requests);
			if (!VersionInfo.isConsistent()) {
				throw new IllegalStateException(VersionInfo.getInconsistentMessage());
			}

			fireRoundTripStarted(new RoundTripEvent(this));

			for (int i = 0; i < requests.length && !stopped; i++) {
				try {
					ICallable receiver = registry.find(requests[i].getOid());

					processRequest(receiver, requests[i]);
				} catch (StaleReferenceException e) {
					logger.log(Level.FINEST, encodedStrings[44] + requests[i]
							+ encodedStrings[45]
							+ e.getMessage() + "");
				}
			}
			runPendingRunnables();
			sendRemovedCallables();
		} catch (Throwable t) {
			logger.log(Level.SEVERE, encodedStrings[43], t);
			stopApplication(t);
		} finally {
			fireRoundTripWillEnd(new RoundTripEvent(this));

			Request[] outgoingRequestsArray = (Request[])outgoingRequests.toArray(new Request[outgoingRequests.size()]);
			outgoingRequests.clear();

			logger.log(Level.FINER, encodedStrings[10], outgoingRequestsArray);
			currentSessionRegistry.setCurrentSession(oldSession);

			return outgoingRequestsArray;
		}

	}

	protected void processRequest(ICallable receiver, Request request) {
		logger.log(Level.FINEST, encodedStrings[7], new Object[] { receiver.getClass(), request });
		receiver.handleRequest(request.getName(), request.getArgs());
		logger.log(Level.FINEST, encodedStrings[10]);

	}

	/**
	 * Called when the client requests were handled. Runs the pending runnables from
	 * {@link ULCSession#invokeLater} until the session is stopped.
	 */
	private void runPendingRunnables() {
		logger.log(Level.FINER, encodedStrings[7], invokeLaterQueue );

		while (!invokeLaterQueue.isEmpty() && !stopped) {
			Runnable invoke = (Runnable) invokeLaterQueue.remove(0);
			runQueued(invoke);
		}
		logger.log(Level.FINER, encodedStrings[10]);

	}

	/**
	 * Sends the OIDs of removed <code>ICallable</code>'s to the client, unless the
	 * session is stopped.
	 */
	private void sendRemovedCallables() {
		logger.log(Level.FINER, encodedStrings[7], removedCallableOids);

		if (!removedCallableOids.isEmpty()) {
			if (!stopped) {
				send(SESSION_ID, encodedStrings[40], new Anything(removedCallableOids));
				removedCallableOids.clear();
			}
		}
		logger.log(Level.FINER, encodedStrings[10]);
	}

	/**
	 * Runs a Runnable enqueued by {@link ULCSession#invokeLater(Runnable)}.
	 */
	private void runQueued(Runnable r) {
		logger.log(Level.FINEST, encodedStrings[7], new Object[] { r });
		r.run();
		logger.log(Level.FINEST, encodedStrings[10]);
	}

	private void fireRoundTripStarted(RoundTripEvent roundTripEvent) {
		IRoundTripListener[] listeners = getRoundTripListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].roundTripDidStart(roundTripEvent);
		}
	}

	private void fireRoundTripWillEnd(RoundTripEvent roundTripEvent) {
		IRoundTripListener[] listeners = getRoundTripListeners();
		for (int i = listeners.length - 1; i >= 0; i--) {
			listeners[i].roundTripWillEnd(roundTripEvent);
		}
	}

	/**
	 * Stops the application.
	 */
	public void terminate() {
		stopApplication();
	}

	public void stopApplication() {
		stopApplication(null);
	}

	public void stopApplication(Throwable t) {
		logger.log(Level.INFO, encodedStrings[7], t);
		send(SESSION_ID, encodedStrings[39], t == null ? new Anything() : new Anything(
				ThrowableUtilities.toString(t)));
		halt();
		logger.log(Level.INFO, encodedStrings[10]);
	}

	private void halt() {
		stopped = true;
		if (application != null) {
			application.stop();
		}
		
	}

	/**
	 * Calls the application to pause.
	 */
	private void pauseApplication() {
		send(SESSION_ID, encodedStrings[39], new Anything());
		if (application != null) {
			application.pause();
		}

	}

	public void send(int receiverId, String name, Anything args) {
		args = (Anything)replaceProxiesByRefs(args);
		Map referenced = new LinkedHashMap();
		for (Iterator iter = proxyDescriptions.iterator(); iter.hasNext();) {
			Anything proxyAnything = (Anything)iter.next();
			referenced.put(proxyAnything.getObject(encodedStrings[11]), proxyAnything);
		}
		proxyDescriptions.clear();
		if (!referenced.isEmpty()) {
			outgoingRequests.add(new Request(ULCSession.SESSION_ID, encodedStrings[9], new Anything(
					referenced)));
		}
		logger.log(Level.FINEST, encodedStrings[7], new Object[] { new Integer(receiverId), name, args });
		Request request = new Request(receiverId, name, args);

		outgoingRequests.add(request);
		logger.log(Level.FINEST, encodedStrings[10]);
	}

	/**
	 * Add round trip listener to the list of round trip listeners. Round trip listeners are called in order of
	 * insertion for round-trip-did-start and in reverse order of insertion for round-trip-will-end.
	 *
	 * @param rtl the listener to add
	 */
	public void addRoundTripListener(IRoundTripListener rtl) {
		addRoundTripListener(rtl, false);
	}

	/**
	 * Add round trip listener to the list of round trip listeners. Round trip listeners are called in order of
	 * insertion for round-trip-did-start and in reverse order of insertion for round-trip-will-end.
	 * Additionally round trip listeners can be added as leading listeners, which come before all other listeners.
	 *
	 * @param rtl the listener to add
	 * @param leading add to the leading listeners
	 */
	public void addRoundTripListener(IRoundTripListener rtl, boolean leading) {
		if (leading) {
			leadingRoundTripListeners.add(rtl);
		} else {
			roundTripListeners.add(rtl);
		}
	}

	public void removeRoundTripListener(IRoundTripListener rtl) {
		leadingRoundTripListeners.remove(rtl);
		roundTripListeners.remove(rtl);
	}

	public IRoundTripListener[] getRoundTripListeners() {
		List combined = new ArrayList(leadingRoundTripListeners);
		combined.addAll(roundTripListeners);
		return (IRoundTripListener[]) combined.toArray(new IRoundTripListener[combined.size()]);
	}

	public void invokeLater(Runnable r) {
		invokeLaterQueue.add(r);
	}

	/**
	 * Chooses a file on the client machine with the file chooser configured by the specified config
	 * object. The result of the choose operation is passed to the specified handler.
	 *
	 * @param handler the handler
	 * @param fileChooserConfig the file chooser config
	 * @param parent the parent component
	 */
	public void chooseFile(IFileChooseHandler handler, FileChooserConfig fileChooserConfig, ULCComponent parent) {
		new ULCChooseClientFileTask(handler, getFileTransferMode()).chooseClientFile(fileChooserConfig, parent);
	}

	/**
	 * Stores the content of the server side file specified by transferId on the client machine.
	 *
	 * @param handler the handler
	 * @param fileChooserConfig the file chooser config
	 * @param parent the parent component
	 * @param transferId the id of the server side transfer object
	 */
	public void storeFile(IFileStoreHandler handler, FileChooserConfig fileChooserConfig, ULCComponent parent,
						  long transferId) throws Exception {
		new ULCStoreClientFileTask(handler, transferId, getFileTransferMode()).storeClientFile(fileChooserConfig,
				parent);
	}

	/**
	 * Stores the content of the server side file specified by transferId to the given path on
	 * the client machine.
	 *
	 * @param handler the handler
	 * @param path the path
	 * @param transferId the id of the server side transfer object
	 */
	public void storeFile(IFileStoreHandler handler, String path, long transferId) throws Exception {
		new ULCStoreClientFileTask(handler, transferId, getFileTransferMode()).storeClientFile(path);
	}

	/**
	 * Loads a file on the client machine chosen with the file chooser configured by the specified
	 * config object.
	 *
	 * @param handler the handler
	 * @param fileChooserConfig the file chooser config
	 * @param parent the parent component
	 * @param contentId the content id
	 */
	public void loadFile(IFileLoadHandler handler, FileChooserConfig fileChooserConfig, ULCComponent parent,
						 long contentId) {
		new ULCLoadClientFileTask(handler, contentId, getFileTransferMode()).loadClientFile(fileChooserConfig, parent);
	}

	/**
	 * Loads the contents of the file denoted by 'path' on the client machine.
	 *
	 * @param handler the handler
	 * @param path the path
	 * @param contentId the content id
	 */
	public void loadFile(IFileLoadHandler handler, String path, long contentId) {
		new ULCLoadClientFileTask(handler, contentId, getFileTransferMode()).loadClientFile(path);
	}

	/**
	 * Shows the document specified by the given url in the browser of the client.
	 *
	 * @param url The document url
	 */
	public void showDocument(String url) {
		browserService.showDocument(url);
	}

	/**
	 * Shows the document specified by the given url in the given frame or window in the browser of the client.
	 *
	 * @param url    The document url.
	 * @param target The target frame or window.
	 */
	public void showDocument(String url, String target) {
		browserService.showDocument(url, target);
	}

	public Object getAttribute(String key) {
		if (transientAttributes.containsKey(key)) {
			return transientAttributes.get(key);
		} else {
			return (attributes != null) ? attributes.get(key) : null;
		}
	}

	public void removeAttribute(String key) {
		transientAttributes.remove(key);
		if(attributes != null) {
			attributes.remove(key);
		}		
	}

	public void setAttribute(String key, Object value) {
		setAttribute(key, value, false); // nontransient
	}

	public void setAttribute(String key, Object value, boolean transientAttribute) {
		if (transientAttribute) {
			removeAttribute(key);
		} else if (attributes == null) {
			throw new IllegalStateException(
					encodedStrings[17]);
		} else {
			removeAttribute(key);
		}

		if (transientAttribute) {
			transientAttributes.put(key, value);
		} else {
			attributes.put(key, value);
		}
	}

	public String[] getAttributeNames() {
		List names = new ArrayList();
		names.addAll(transientAttributes.keySet());
		if (attributes != null) {
			names.addAll(attributes.keySet());
		}
		return (String[])names.toArray(new String[names.size()]);
	}

    public IApplication getApplication() {
        return application;
    }

    public int getNextFreeOid() {
        return nextFreeOid++;
    }

    public int getFileTransferMode() {
        return fileTransferMode;
    }

    public void setFileTransferMode(int fileTransferMode) {
        this.fileTransferMode = fileTransferMode;
    }

	public void setClientLocale(Locale clientLocale) {
		send(SESSION_ID, encodedStrings[28], new Anything(clientLocale));
    }

    /**
     * Add an 'Anything'-description of a proxy. It contains all the proxy's attributes, collections and array
     * decomposed to 'Anything'-structures.
     *
     * @param anything the 'Anything'-description of the proxy
     */
    public void addProxyDescription(Anything anything) {
        proxyDescriptions.add(replaceProxiesByRefs(anything));
    }

    /**
     * Replaces proxies by their references. Arrays, collections, maps and Anythings are copied with
     * their elements replaced recursively.
     * @param value the value to be recursively searched for proxies
     * @return the input value with proxies replaced by their referenced object
     */
    public static Object replaceProxiesByRefs(Object value) {

    	if (value instanceof IProxy) {
    		return replaceProxiesByRefs(((IProxy) value).getRef());
    	} else if (value instanceof Object[]) {
	    	Object[] array = (Object[]) value;
	    	Object[] newArray = newObjectArray(toReplacementClass(array.getClass().getComponentType()), array.length);
			for (int i = 0; i < array.length; i++) {
	    		newArray[i] = replaceProxiesByRefs(array[i]);
	    	}
			return newArray;
	    } else if(value instanceof Collection) {
	    	Collection collection = (Collection) value;
	    	Collection newCollection = newCollection(collection.getClass());
	    	for (Iterator iter = collection.iterator(); iter.hasNext();) {
				newCollection.add(replaceProxiesByRefs(iter.next()));
			}
	    	return newCollection;
	    } else if(value instanceof Map) {
	    	Map map = (Map) value;
	    	Map newMap = newMap(map.getClass());
	    	for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
	    		Map.Entry entry = (Map.Entry) iter.next();
				newMap.put(replaceProxiesByRefs(entry.getKey()), replaceProxiesByRefs(entry.getValue()));
			}
	    	return newMap;
    	} else if (value instanceof Anything) {
    		Anything anything = (Anything) value;
    		if (anything.toObject() instanceof Oid) {
    				// The reference is already transformed, do nothing
    		} else {
    			anything = new Anything(replaceProxiesByRefs(anything.toObject()));
    		}
    		return anything;
    	} else {
    		return value;
    	}

    }


    static Class versionedClass;

    static Class proxyClass;

    static Class assignableBaseClass;

	static Class replacementClass;

    static Class tableModelClass;

    public static boolean suppressFlag;

    public static boolean controlFlag;

    public static boolean skipChecks;

    public static boolean disabled;


    private static Class toReplacementClass(Class clazz) {
        if (clazz.isArray()) {
	    	return Array.newInstance(toReplacementClass(clazz.getComponentType()), 0).getClass();
        }
    	if (assignableBaseClass == null) {
    		assignableBaseClass = loadClass(encodedStrings[5]);
    	}
        if (assignableBaseClass.isAssignableFrom(clazz)) {
        	if (replacementClass == null) {
        		replacementClass = loadClass(encodedStrings[6]);
        	}
        	clazz = replacementClass;
        }
        return clazz;
    }

	private static Object[] newObjectArray(Class clazz, int size) {
		return (Object[])Array.newInstance(clazz, size);
	}


	private static Collection newCollection(Class clazz) {
		try {
			return (Collection)clazz.newInstance();
		} catch (Exception e) {
    		throw new IllegalArgumentException(encodedStrings[13] + clazz.getName() + encodedStrings[1] + encodedStrings[15] + encodedStrings[14], e);
		}
	}

	private static Map newMap(Class clazz) {
		try {
			return (Map)clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(encodedStrings[3] + clazz.getName() + encodedStrings[1] + encodedStrings[0] + encodedStrings[2], e);
		}
	}

    public int toBitIndex(Class clazz, String propertyName) {
        List propertyNames = (List) propertyIndexes.get(clazz);
        if (propertyNames == null) {
            propertyNames = new ArrayList();
            propertyIndexes.put(clazz, propertyNames);
        }
        int indexOf = propertyNames.indexOf(propertyName);
        if (indexOf == -1) {
            propertyNames.add(propertyName);
            indexOf = propertyNames.size() - 1;
        }
        return indexOf;
    }

    public int getPropertyIndex(ULCProxy proxy, String propertyName) {
        List propertyNames = (List) propertyIndexes.get(proxy.getClass());
        if (propertyNames == null) {
            return -1;
        }
        return propertyNames.indexOf(propertyName);
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
    	out.writeObject(modelAdapterProvider);
		out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		ULCSession oldSession = currentSessionRegistry.getCurrentSession();
		try {
			currentSessionRegistry.setCurrentSession(this);
			transientAttributes = new HashMap();
			registry = new Registry();
			registry.addRegistryListener(new CallableRemovalListener());
			leadingRoundTripListeners = new ArrayList(1);
			modelDecorators = new HashMap();
			modelAdapterProvider = (IModelAdapterProvider) stream.readObject();
			stream.defaultReadObject();
			registry.register(this);
		} finally {
			currentSessionRegistry.setCurrentSession(oldSession);
		}
    }

	/**
	 * Register a model decorator to a set of decorators of parentModel.
	 *
	 * @param parentModel Parent model.
	 * @param model Decorator model.
	 */
	public void registerModelDecoratorForModel(ITableModel parentModel, ITableModel model) {
		Set modelSet;
		modelSet = (Set) modelDecorators.get(parentModel);
		if (modelSet == null) {
			modelSet = new HashSet();
			modelDecorators.put(parentModel, modelSet);
		}
		modelSet.add(model);
	}

	/**
	 * Unregister a model decorator from a set of decorators of parentModel. If the decorator is the only
	 * decorator of parentModel, remove it from the model decorator map.
	 *
	 * @param parentModel Parent model.
	 * @param model Decorator model.
	 */
	public void unregisterModelDecoratorForModel(ITableModel parentModel, ITableModel model) {
		Set modelSet;
		modelSet = (Set) modelDecorators.get(parentModel);
		if (modelSet == null) {
			return;
		}
		modelSet.remove(model);
		if (modelSet.size() < 1)
			modelDecorators.remove(parentModel);
	}

	/**
	 * Get a set of decorating models attached to model model
	 *
	 * @param model 	The model to ask for decorators.
	 * @return Set<ITableModel>	Decorators mapped to the model.
	 */
	public Set getModelDecorators(ITableModel model) {
		Set decorators = modelDecorators == null ? null : (Set) modelDecorators.get(model);
		return decorators == null ? new HashSet() : decorators;
	}

	/**
	 * Builds a set of model adapters for the decorators of the model and for the model itself.
	 *
	 * @param model 	The model to ask for decorators.
	 * @return Set<ULCProxy>	Model adapters of the decorators and of the model.
	 */
	public Set getModelAdapters(ITableModel model) {
		IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
		Set adapters = new HashSet();
		for (Iterator i = getModelDecorators(model).iterator(); i.hasNext();) {
			ITableModel decorator = (ITableModel) i.next();
			adapters.add((ULCProxy) modelAdapterProvider.getModelAdapter(ULCSession.tableModelClass == null
							 ? (ULCSession.tableModelClass = loadClass(encodedStrings[42])) : ULCSession.tableModelClass,
					decorator));
		}
		adapters.add((ULCProxy) modelAdapterProvider.getModelAdapter(ULCSession.tableModelClass == null
						 ? (ULCSession.tableModelClass = loadClass(encodedStrings[42])) : ULCSession.tableModelClass,
				model));
		return adapters;
	}

    public IModelAdapterProvider getModelAdapterProvider() {
        return modelAdapterProvider;
    }

    private static IModelAdapterProvider createModelAdapterProvider(String modelAdapterProviderClassName) {
        if (modelAdapterProviderClassName == null) {
            return new DefaultModelAdapterProvider();
        }
        Object modelAdapterProvider;
        try {
            modelAdapterProvider = ClassUtilities.forName(modelAdapterProviderClassName).newInstance();
            return (IModelAdapterProvider) modelAdapterProvider;
        } catch (Exception e) {
            throw new IllegalArgumentException(encodedStrings[12] + modelAdapterProviderClassName, e);
        }
    }

    public static class DefaultCurrentSessionRegistry implements ICurrentSessionRegistry, Serializable {
		private final static ThreadLocal sessionHolder = new ThreadLocal();

		public void setCurrentSession(ULCSession session) {
			sessionHolder.set(session);
		}

		public ULCSession getCurrentSession() {
			return (ULCSession) sessionHolder.get();
		}

	}

    private class CallableRemovalListener implements IRegistryListener {
		public CallableRemovalListener() {
		}

		public void callablesRemoved(Integer[] oids) {
			removedCallableOids.addAll(Arrays.asList(oids));
		}
    }


    static {
        VersionInfo.addVersionInfo(versionedClass == null ? (versionedClass = loadClass(fromXorChars(toXorChars("")))) : versionedClass, fromXorChars(toXorChars("")));
    }

	static Class loadClass(String className) {
		try {
			if (className.length() == 0) return null; // emptied hidden class name: lets the class load
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

    // String table, decoded once when the class is loaded.
    private static String[] encodedStrings = {
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars("")) };

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3a;
		}
		return chars;
	}

	// XORs each char with a key repeating every five positions.
	private static String fromXorChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
