/*
 * Runs one client UI session that queues requests for a server, sends them in batches from a
 * background thread, and applies the returned responses on the Swing event thread. Callers queue
 * requests through send, sendEvent and related methods; RequestDispatcher first flushes registered
 * dirty-data and pending-event owners, waits for work, lets pending-request owners add requests on
 * the event thread, hands the batch to the connector, and posts each response back to
 * dispatchRequest. Responses reach the proxy in the Registry with the request's id, or
 * handleRequest here for session-level names, which create proxies from pending init data, dispose
 * them, beep, set the locale or stop the session. The stopped flag, the flushing flags and the
 * static current session are shared by both classes. stopAfterError ends the dispatcher thread,
 * cleans up on the event thread and releases StopLatch, which the blocking stop, pause and idle
 * waits depend on.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.JdkUtilities;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.ClassUtilities;
import com.solvozo.base.shared.internal.Oid;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.ThrowableUtilities;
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
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Acts as the callable for session-level requests, since it registers itself in its own registry
 * and reports SESSION_ID as its id.
 */
public class UISession implements ICallable {

    /**
     * Table of log messages, request names and argument keys, each built once at class load by
     * decode and then used by index throughout both classes.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    /**
     * Cached Class objects, filled lazily through loadClass the first time they are needed.
     */
    static Class versionInfoClass;
    static Class uiProxyClass;

    static {
        // Loads the class on first use and caches it in versionInfoClass before registering it
        // with VersionInfo, so a missing class fails class initialization with
        // NoClassDefFoundError.
        VersionInfo.addVersionInfo(versionInfoClass == null
                ? (versionInfoClass = loadClass(decode(toChars("")))) : versionInfoClass,
                decode(toChars("")));
    }

    /**
     * Id used for session-level requests such as start, pause, stop, ping and error reports, and
     * returned by getId.
     */
    public static final int SESSION_ID = 1;

    final static Logger LOG = Logger.getLogger(decode(toChars("")));

    /**
     * Static and shared by every session; set only while dispatchRequest or a runnable from
     * invokeLater is running on the event thread, and null otherwise.
     */
    private static UISession current = null;
    /**
     * Sessions that started successfully; added in start and removed in the stop cleanup, both on
     * the event thread, and read by exitIfNoSessions.
     */
    static List activeSessions = new ArrayList();

    // exit the VM on stop of last active session?
    private static boolean exitOnLastSessionStop = false;

    static {
        // Runs after the static fields above are set, because installDefaults reads STRINGS.
        installDefaults();
    }

    // can be used to disable exit after last session stopped
    public static void setExitOnLastSessionStop(boolean value) {
        exitOnLastSessionStop = value;
    }

    public static List getActiveSessions() {
        return activeSessions;
    }

    private IConnector connector;

    RequestDispatcher dispatcher;
    Properties userParameters;
    /**
     * Init data received from the server, waiting until newInstance consumes the entry for an oid.
     */
    private Map pendingObjects;
    Registry registry;

    List sessionStateListeners;
    /**
     * Set once by stopAfterError and never cleared; after that queueRequest drops requests, owner
     * registration returns false and late responses are not dispatched.
     */
    private boolean stopped;
    private boolean handlingRequest;
    Throwable error;
    /**
     * These three flags tell send which kind of request to create; RequestDispatcher sets them
     * around each owner callback and clears them again even when the callback throws.
     */
    private boolean flushingDirtyData;
    private boolean flushingPendingEvent;
    private boolean flushingPendingRequests;
    /**
     * Released only at the end of the stop cleanup; sendStopApplicationAndWait,
     * sendPauseApplicationAndWait and waitForIdle block on it.
     */
    final StopLatch stopLatch;

    private final BlockedSessionWaiter blockedSessionWaiter;


    public UISession(IConnector connector, Properties userParameters) {
        LOG.log(Level.INFO, STRINGS[2], new Object[] {connector,
                userParameters});
        // Installs the filtering event queue before anything else, because both waitForIdle
        // methods and collectRequests wait on it.
        FilteringEventQueue.ensureIsInstalled();
        this.connector = connector;
        dispatcher = new RequestDispatcher();
        this.userParameters = userParameters;
        pendingObjects = new HashMap();
        registry = new Registry();
        // Registering the session itself lets requests addressed to SESSION_ID reach handleRequest
        // through the same registry lookup as proxies.
        registry.register(this);
        sessionStateListeners = new ArrayList();
        stopped = false;
        handlingRequest = false;
        flushingDirtyData = false;
        flushingPendingEvent = false;
        flushingPendingRequests = false;
        stopLatch = new StopLatch();
        blockedSessionWaiter = new BlockedSessionWaiter();
    }

    public Registry getRegistry() {
        return registry;
    }

    // the session currently handling a request, or null
    public static UISession currentSession() {
        return current;
    }

    /**
     * This listener is invoked in the event-dispatching thread.
     * 
     */
    public synchronized void addSessionStateListener(ISessionStateListener listener) {
        sessionStateListeners.add(listener);
    }

    public synchronized void removeSessionStateListener(ISessionStateListener listener) {
        sessionStateListeners.remove(listener);
    }

    private synchronized void notifySessionStarted() throws Exception {
        // Copies the listeners to an array first, so a listener may add or remove listeners during
        // its callback without disturbing the loop; the same copy is taken in the two notify
        // methods below.
        ISessionStateListener[] listeners = (ISessionStateListener[])sessionStateListeners
                .toArray(new ISessionStateListener[sessionStateListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].sessionStarted(this);
        }
    }

    final synchronized void notifySessionEnded() throws Exception {
        ISessionStateListener[] listeners = (ISessionStateListener[])sessionStateListeners
                .toArray(new ISessionStateListener[sessionStateListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].sessionEnded(this);
        }
    }

    private synchronized void notifySessionError(Throwable e) {
        ISessionStateListener[] listeners = (ISessionStateListener[])sessionStateListeners
                .toArray(new ISessionStateListener[sessionStateListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].sessionError(this, e);
        }
    }

    public int getId() {
        return SESSION_ID;
    }

    /**
     * Resolves an oid to a registered callable, or creates the proxy from pending init data when
     * none is registered yet; a null oid, or one whose value is null, is logged and yields null.
     */
    public ICallable find(Anything oid) {
        if (oid == null) {
            LOG.log(Level.WARNING, STRINGS[44]);
            return null;
        }

        Object x = oid.toObject();
        if (x != null) {
            ICallable result = registry.find(Oid.fromAnything(oid).getId());
            return (result == null) ? newInstance(oid) : result;
        } else {
            LOG.log(Level.WARNING, STRINGS[44]);
            return null;
        }
    }

    /**
     * While an owner is flushing dirty data or a pending event, new requests are wrapped as
     * DeferredRequest; while a pending-requests owner is adding requests, as PendingRequest;
     * otherwise as a plain Request.
     */
    public void send(int oid, String name, Anything args) {
        // requests sent while flushing are deferred or queued as pending requests
        if (flushingDirtyData) {
            queueRequest(new DeferredRequest(oid, name, args));
        } else if (flushingPendingEvent) {
            queueRequest(new DeferredRequest(oid, name, args));
        } else if (flushingPendingRequests) {
            queueRequest(new PendingRequest(oid, name, args));
        } else {
            queueRequest(new Request(oid, name, args));
        }
    }

    /**
     * Silently drops the request once the session has stopped, which also avoids touching the
     * dispatcher after the stop cleanup has cleared it.
     */
    private void queueRequest(Request request) {
        if (!stopped) {
            dispatcher.addPendingRequest(request);
        }
    }

    public void sendDeferredRequest(int oid, String name, Anything args) {
        queueRequest(new DeferredRequest(oid, name, args));
    }

    /**
     * Turns a proxy or an oid into a proxy of the expected class; null yields null, an oid is
     * resolved through find, and any other object is rejected with an IllegalArgumentException.
     */
    public UIProxy getManaged(Class aClass, Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof UIProxy) {
            return castManaged(aClass, obj);
        } else if (obj instanceof Anything) {
            return castManaged(aClass, find((Anything)obj));
        } else {
            // cannot be an ULC client
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[0] + obj + "");
        }
    }

    // the boolean flag is ignored
    public UIProxy getManaged(Class aClass, Object obj, boolean reconnect) {
        return getManaged(aClass, obj);
    }

    /**
     * A null object passes through unchecked; a non-null object must be an instance of aClass, so
     * a null aClass with a non-null object also throws.
     */
    private UIProxy castManaged(Class aClass, Object obj) {
        if (obj != null) {
            if (aClass == null || !aClass.isInstance(obj)) {
                throw new com.solvozo.base.shared.internal.IllegalArgumentException(
                                                   STRINGS[37]
                                                           + obj
                                                           + STRINGS[38]
                                                           + aClass + "");
            }
        }
        return (UIProxy)obj;
    }

    /**
     * Starts the session on the event thread; invokeAndWait runs the body directly when the caller
     * is already on that thread.
     */
    public void start() {
        LOG.log(Level.INFO, STRINGS[2]);
        try {
            invokeAndWait(new Runnable() {
                private final int[] textKey = {118, 31, 31, 38, 109};
                private final String[] texts = {decodeWithKey("".toCharArray(), textKey),
                        decodeWithKey("".toCharArray(), textKey),
                        decodeWithKey("".toCharArray(), textKey)};

                public void run() {
                    try {
                        LOG.log(Level.INFO, texts[2]);
                        // The version check comes first so that an unsupported JVM fails before
                        // the dispatcher thread starts or listeners hear of a start.
                        checkJavaVersion();
                        InputBlocker.addBlockedSessionListener(UISession.this, blockedSessionWaiter);
                        dispatcher.start();
                        notifySessionStarted();
                        // Added only after every step succeeded; on failure the session is never
                        // listed, so exitIfNoSessions may end the VM when this was the only
                        // session.
                        activeSessions.add(UISession.this);
                        LOG.log(Level.INFO, texts[0]);
                    } catch (Exception e) {
                        LOG.log(Level.SEVERE, texts[1], e);
                        notifySessionError(e);
                        exitIfNoSessions();
                    }
                }
            });
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see that the wait was cut short.
            Thread.currentThread().interrupt();
        }

        LOG.log(Level.INFO, STRINGS[3]);
    }

    public void startConnector() throws ConnectorException {
        connector.start();
    }

    public void stopConnector() throws ConnectorException {
        connector.stop();
    }

    /**
     * Starts the dispatcher thread on the event thread; RequestDispatcher.start does nothing when
     * its thread is still alive and creates a new thread otherwise.
     */
    public void startCommunicationController() {
        try {
            invokeAndWait(new Runnable() {
                public void run() {
                    dispatcher.start();
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Queues the ping directly, so it is always a plain Request whatever flush is in progress.
     */
    public void pingServer() {
        try {
            invokeAndWait(new Runnable() {
                private final String requestName = decodeWithKey("".toCharArray(), new int[] {45, 16, 53, 41, 115});

                public void run() {
                    queueRequest(new Request(SESSION_ID, requestName, null));
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds the start request from the client version, the client info after its UI defaults are
     * updated, and a copy of every user parameter, and queues it without the flush-state routing
     * of send.
     */
    public void sendStartApplication() {
        ClientInfo clientInfo = ClientEnvironmentAdapter.getClientInfo();
        clientInfo.updateUIDefaults();
        Anything params = new Anything();
        params.put(STRINGS[40], VersionInfo.getVersion());
        params.put(STRINGS[41], clientInfo);
        Anything userParams = new Anything();
        // Copies each property into a fresh Anything keyed by the property name; only the keys of
        // the Properties object itself are visited, not its defaults.
        for (Iterator iter = userParameters.keySet().iterator(); iter.hasNext();) {
            String key = (String)iter.next();
            userParams.put(key, userParameters.getProperty(key));
        }
        params.put(STRINGS[42], userParams);
        Request request = new Request(SESSION_ID, STRINGS[39], params);
        queueRequest(request);
    }

    public void sendResumeApplication() {
        send(SESSION_ID, STRINGS[30], null);
    }

    /**
     * Must be called off the event thread: it sends the request on that thread and then blocks
     * until the stop cleanup releases stopLatch; it returns at once if the session has already
     * stopped.
     */
    public void sendPauseApplicationAndWait() {
        if (stopped)
            return;
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                private final String requestName = decodeWithKey("".toCharArray(), new int[] {103, 108, 20, 85, 3});

                public void run() {
                    send(SESSION_ID, requestName, null);
                }
            });
            stopLatch.waitForStopCompleted();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            com.solvozo.base.shared.internal.ThrowableUtilities.handleInvocationTargetException(
                                                                                                STRINGS[1],
                                                                                                e);

        }
    }

    public void sendStopApplicationAndWait() {
        sendStopApplicationAndWait(null);
    }

    /**
     * Queues an error request carrying reason, or no text when reason is null, then blocks until
     * the session has completed stopping; like the pause variant it must not run on the event
     * thread.
     */
    public void sendStopApplicationAndWait(final Throwable reason) {
        if (stopped)
            return;
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    handleError(reason);
                }
            });

            stopLatch.waitForStopCompleted();

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            com.solvozo.base.shared.internal.ThrowableUtilities.handleInvocationTargetException(
                                                                                                STRINGS[1],
                                                                                                e);

        }
    }

    private void handleError(Throwable error) {
        Request request = createErrorRequest(error);
        queueRequest(request);
    }

    /**
     * Keeps only the first error seen, so a later failure does not replace it before
     * handleServerException uses it.
     */
    private Request createErrorRequest(Throwable error) {
        if (this.error == null) {
            this.error = error;
        }
        final String symbol = STRINGS[25];
        Anything args = (error == null) ? new Anything()
                : new Anything(ThrowableUtilities.toString(error));
        return new Request(SESSION_ID, symbol, args);
    }

    /**
     * Stops the session at most once; setting stopped before anything else makes every later
     * queue, owner and dispatch call a no-op while the dispatcher shuts down.
     */
    private void stopAfterError(final Throwable reason) {
        LOG.log(Level.INFO, STRINGS[2], reason);
        if (!stopped) {
            stopped = true;
            // The runnable below runs on the event thread only after the dispatcher thread has
            // ended, so no round trip overlaps the cleanup.
            dispatcher.stop(new Runnable() {
                private final int[] textKey = {87, 25, 53, 101, 21};
                private final String[] texts = {decodeWithKey("".toCharArray(), textKey),
                        decodeWithKey("".toCharArray(), textKey)};

                public void run() {
                    try {
                        if (reason != null) {
                            notifySessionError(reason);
                        }
                        // A ConnectorException from the ended listeners is swallowed only when the
                        // stop was itself caused by a ConnectorException; any other failure is
                        // rethrown to the outer catch and reported through notifySessionError.
                        try {
                            notifySessionEnded();
                        } catch (ConnectorException e) {
                            if (!(reason instanceof ConnectorException)) {
                                throw e;
                            }
                        }
                    } catch (Exception e) {
                        notifySessionError(e);
                    } finally {
                        // Disposes every registered object assignable to the class named by
                        // texts[0], each in its own try so one failing dispose does not skip the
                        // rest.
                        UIProxy[] objects = (UIProxy[])registry
                                .findAssignables(uiProxyClass == null ? (uiProxyClass = loadClass(texts[0]))
                                        : uiProxyClass);
                        for (int i = 0; i < objects.length; i++) {
                            try {
                                objects[i].dispose();
                            } catch (Throwable e) {
                                LOG.log(Level.SEVERE, texts[1], e);
                            }
                        }
                        InputBlocker.disposeSession(UISession.this);
                        activeSessions.remove(UISession.this);
                        // Runs before the latch is released, so when the VM exits the threads
                        // waiting on stopLatch never resume.
                        exitIfNoSessions();
                        stopLatch.stopCompleted();
                        // Clearing these fields after the latch is released means only methods
                        // that check for null, such as waitForIdle, stay usable after stop.
                        dispatcher = null;
                        userParameters = null;
                        registry = null;
                        sessionStateListeners = null;
                        error = null;
                    }
                }
            });
        }
        LOG.log(Level.INFO, STRINGS[3]);
    }

    /**
     * Exits only when exiting is enabled and no session remains active.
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

    private static void installDefaults() {
        // Applies the light gray ColorUIResource only for the look and feel whose name matches
        // STRINGS[28]; as a UIResource it can be replaced when the look and feel changes.
        if (UIManager.getLookAndFeel().getName().equals(STRINGS[28])) {
            UIManager.getDefaults().put(STRINGS[29],
                                        new ColorUIResource(224, 224, 224));
        }
    }

    /**
     * Logs the running Java version and throws IllegalStateException when it is below the minimum
     * in STRINGS[23]; start reports this through notifySessionError.
     */
    private static void checkJavaVersion() {
        if (!JdkUtilities.isJavaVersionGreaterOrEqual(STRINGS[23])) {
            LOG.log(Level.SEVERE, STRINGS[22], JdkUtilities.getJavaVersion());
            throw new com.solvozo.base.shared.internal.IllegalStateException(STRINGS[24]);
        }
    }

    /**
     * These four methods return false once the session has stopped without reaching the
     * dispatcher, which may already be null at that point.
     */
    public boolean addPendingEventOwner(IPendingEventOwner pendingEventOwner) {
        return !stopped && dispatcher.addPendingEventOwner(pendingEventOwner);
    }

    public boolean removePendingEventOwner(IPendingEventOwner pendingEventOwner) {
        return !stopped && dispatcher.removePendingEventOwner(pendingEventOwner);
    }

    public boolean addDirtyDataOwner(IDirtyDataOwner dirtyDataOwner) {
        return !stopped && dispatcher.addDirtyDataOwner(dirtyDataOwner);
    }

    public boolean removeDirtyDataOwner(IDirtyDataOwner dirtyDataOwner) {
        return !stopped && dispatcher.removeDirtyDataOwner(dirtyDataOwner);
    }

    /**
     * Consumes the pending init data for the oid, so each oid can be instantiated once; missing
     * init data or a class that cannot be instantiated raises IllegalStateException.
     */
    public UIProxy newInstance(Anything anything) {
        Oid oid = Oid.fromAnything(anything);
        Anything initData = (Anything)pendingObjects.remove(oid);
        if (initData == null) {
            throw new com.solvozo.base.shared.internal.IllegalStateException(
                                                         STRINGS[32] + oid);
        }
        String className = (String)initData.getObject(STRINGS[31]);
        UIProxy proxy = createProxy(className);
        if (proxy == null) {
            throw new com.solvozo.base.shared.internal.IllegalStateException(
                                                         STRINGS[33] + className);
        }
        // Session and id are set and the proxy is registered before init runs, so during init the
        // proxy can already be found by its id and can send requests.
        proxy.setSessionAndId(this, oid.getId());
        registry.register(proxy);
        proxy.init(initData);
        return proxy;
    }

    /**
     * Instantiates the class through its no-argument constructor; the listed failures are logged
     * and give null, which newInstance turns into an exception.
     */
    UIProxy createProxy(String className) {
        UIProxy proxy = null;
        try {
            Class proxyClass = ClassUtilities.forName(className);
            proxy = (UIProxy)proxyClass.newInstance();
        } catch (ClassNotFoundException e) {
            LOG.log(Level.WARNING, STRINGS[19]);
        } catch (InstantiationException e) {
            LOG.log(Level.WARNING, STRINGS[20]);
        } catch (IllegalAccessException e) {
            LOG.log(Level.WARNING, STRINGS[18]);
        } catch (ClassCastException e) {
            LOG.log(Level.WARNING, STRINGS[17]);
        }

        return proxy;
    }

    /**
     * Handles session-level requests by matching the name against fixed entries of STRINGS; an
     * unknown name is only logged, and one name is accepted and ignored.
     */
    public void handleRequest(String name, Anything args) {
        if (name.equals(STRINGS[15])) {
            showMessage(args);
        } else if (name.equals(STRINGS[8])) {
            storePendingObjects(args);
        } else if (name.equals(STRINGS[12])) {
            newInstance(args);
        } else if (name.equals(STRINGS[9])) {
            Toolkit.getDefaultToolkit().beep();
        } else if (name.equals(STRINGS[11])) {
            handleServerException(args);
        } else if (name.equals(STRINGS[16])) {
            InputBlocker.removeBlockedSession(this);
        } else if (name.equals(STRINGS[7])) {
            disposeObjects(args);
        } else if (name.equals(STRINGS[10])) {
            // nothing to do
        } else if (name.equals(STRINGS[13])) {
            // The argument must hold a Locale, otherwise the cast fails; the new default applies
            // to the whole JVM, not just this session.
            Locale clientLocale = (Locale)args.toObject();
            Locale.setDefault(clientLocale);
        } else {
            LOG.log(Level.WARNING, STRINGS[14] + name + "" + args + "");
        }
    }

    private void storePendingObjects(Anything args) {
        // Merges the server's map into the pending init data; entries for the same key replace
        // earlier ones.
        Map map = (Map)args.toObject();
        pendingObjects.putAll(map);
    }

    /**
     * A locally recorded error takes priority over the server's text and is cleared after use;
     * otherwise the stop reason is a RemoteException built from the argument, or null when the
     * argument is empty.
     */
    private void handleServerException(Anything args) {
        if (error != null) {
            stopAfterError(error);
            error = null;
        } else {
            RemoteException re = null;
            if (!args.isNull()) {
                re = new RemoteException(args.asString(STRINGS[21]));
            }
            stopAfterError(re);
        }
    }

    /**
     * Each id is unregistered before its proxy is disposed; ids that are not registered are
     * skipped, so repeated or unknown ids do nothing.
     */
    private void disposeObjects(Anything args) {
        int[] oids = args.asIntArray(-1);
        for (int i = 0; i < oids.length; i++) {
            if (registry.isRegistered(oids[i])) {
                ICallable proxy = registry.find(oids[i]);
                registry.unregister(oids[i]);
                if (proxy instanceof UIProxy) {
                    ((UIProxy)proxy).dispose();
                }
            }
        }
    }

    /**
     * Hands the text to the environment's message service, or only logs it when no service is
     * available.
     */
    private void showMessage(Anything args) {
        IMessageService mSvc = ClientEnvironmentAdapter.getMessageService();
        if (mSvc != null) {
            mSvc.handleMessage(args.asString(""));
        } else {
            LOG.log(Level.WARNING, STRINGS[5] + args.asString("") + STRINGS[6]);
        }
    }

    /**
     * Runs on the event thread for one response; current and handlingRequest are set only for its
     * duration and reset in finally.
     */
    private void dispatchRequest(final Request request) {
        try {
            LOG.log(Level.FINEST, STRINGS[2], request);
            current = this;
            handlingRequest = true;
            ICallable proxy = registry.find(request.getOid());
            proxy.handleRequest(request.getName(), request.getArgs());
        } catch (Throwable e) {
            // Any failure, including a call on a null result when no object is registered for the
            // id, is logged and reported to the server as an error request instead of reaching the
            // event thread.
            LOG.log(Level.SEVERE, STRINGS[27], e);
            handleError(e);
        } finally {
            handlingRequest = false;
            current = null;
            LOG.log(Level.FINEST, STRINGS[3]);
        }
    }

    /**
     * Only allowed while a request or another such runnable is being handled, that is while
     * current is set; the runnable later runs on the event thread with current set to this
     * session.
     */
    public void invokeLater(final Runnable runnable) {
        if (current == null) {
            throw new IllegalAccessError(
                                         STRINGS[43]);
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    current = UISession.this;
                    runnable.run();
                } finally {
                    current = null;
                }
            }
        });
    }

    /**
     * Sends the request and then blocks user input for this session, unless it is already blocked.
     */
    public void sendBlocking(int oid, String name, Anything args) {
        if (stopped) {
            return;
        }
        send(oid, name, args);
        if (InputBlocker.isBlockedSession(this)) {
            return; // input is already blocked
        }
        blockInput();
    }

    public void sendBlockingEvent(int id, int x, int y, Anything flags) {
        if (stopped) {
            return;
        }
        sendEvent(id, x, y, flags);
        if (InputBlocker.isBlockedSession(this)) {
            return; // input is already blocked
        }
        blockInput();
    }

    /**
     * Blocking happens later on the event thread and is checked again there, so several blocking
     * sends in a row block input and queue the request only once.
     */
    private void blockInput() {
        SwingUtilities.invokeLater(new Runnable() {
            private final String requestName = decodeWithKey("".toCharArray(), new int[] {78, 116, 43, 19, 126});

            public void run() {
                if (InputBlocker.isBlockedSession(UISession.this)) {
                    return; // this session has already been blocked
                }
                InputBlocker.addBlockedSession(UISession.this);
                queueRequest(new Request(SESSION_ID, requestName, null));
            }
        });
    }

    public void sendEvent(int id, int x, int y, Anything flags) {
        Anything args = createEventAnything(x, y, flags);
        queueRequest(new Request(id, STRINGS[26], args));
    }

    public void sendDeferredEvent(int id, int x, int y, Anything flags) {
        Anything args = createEventAnything(x, y, flags);
        queueRequest(new DeferredRequest(id, STRINGS[26], args));
    }

    /**
     * Packs the coordinates and, when given, the flags into the argument of an event request.
     */
    private Anything createEventAnything(int x, int y, Anything flags) {
        Anything args = new Anything();
        args.put(STRINGS[31], x);
        args.put(STRINGS[35], y);
        if (flags != null) {
            args.put(STRINGS[36], flags);
        }
        return args;
    }

    

    /**
     * Fails with IllegalStateException once the session has stopped; otherwise queues the message
     * as the argument of a session-level request on the event thread.
     */
    public void sendMessage(final String message) {
        if (stopped) {
            throw new com.solvozo.base.shared.internal.IllegalStateException(
                                                         STRINGS[4]);
        }
        try {
            invokeAndWait(new Runnable() {
                private final String requestName = decodeWithKey("".toCharArray(), new int[] {11, 103, 121, 15, 27});

                public void run() {
                    queueRequest(new Request(SESSION_ID, requestName, new Anything(message)));
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public Properties getUserParameters() {
        return userParameters;
    }

    /**
     * Registered with InputBlocker in start; wakes waitForIdle whenever the session is unblocked,
     * and ignores the start of blocking.
     */
    private class BlockedSessionWaiter implements IBlockedSessionListener {

        public void sessionIsBlocking() {
        }

        public synchronized void sessionUnblocked() {
            notifyAll();
        }

        /**
         * Loops on the InputBlocker state rather than on the notification alone, so a spurious
         * wakeup or an early notify cannot end the wait too soon.
         */
        public synchronized void waitForUnblocked() throws InterruptedException {
            while (InputBlocker.isBlockedSession(UISession.this)) {
                wait();
            }
        }
    }


    /**
     * Blocks until the event queue and dispatcher are idle, input is unblocked and, after a stop,
     * the stop has completed; must be called off the event thread.
     */
    public void waitForIdle() throws InterruptedException {
        // Starts true so the loop runs at least once; the listener sets it again when a round trip
        // ends during a pass, since that round trip's responses may queue new requests and a
        // further pass is needed.
        final boolean[] roundTripEnded = new boolean[] {true};
        final ActionListener roundTripListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                roundTripEnded[0] = true;
            }
        };
        if (dispatcher != null) {
            dispatcher.addRoundTripEndedListener(roundTripListener);
        }

        try {
            while (roundTripEnded[0]) {
                roundTripEnded[0] = false;
                // The event queue is drained before and after the dispatcher wait, so responses
                // the dispatcher posted to the event thread are processed before the session
                // counts as idle.
                FilteringEventQueue.waitForIdle();
                if (dispatcher != null) {
                    dispatcher.waitForIdle();
                }
                FilteringEventQueue.waitForIdle();
                blockedSessionWaiter.waitForUnblocked();

                // if the session has stopped, then we must complete waitForIdle()
                // only after the session has completed stopping
                if (stopped) {
                    stopLatch.waitForStopCompleted();
                }
            }
        } finally {
            // Checked for null again because the stop cleanup may have cleared the dispatcher
            // while this method was waiting.
            if (dispatcher != null) {
                dispatcher.removeRoundTripEndedListener(roundTripListener);
            }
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

    public void run(boolean keepEventOwners, Runnable runnable) {
        dispatcher.run(keepEventOwners, runnable);
    }

    public void addPendingRequestsOwner(IPendingRequestsOwner pendingRequestsOwner) {
        if (!stopped) {
            dispatcher.addPendingRequestsOwner(pendingRequestsOwner);
        }
    }

    /**
     * Runs the runnable directly on the event thread, where SwingUtilities.invokeAndWait would
     * throw; on other threads it waits, and a failure inside the runnable goes to
     * ThrowableUtilities.
     */
    public static void invokeAndWait(Runnable runnable) throws InterruptedException {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InvocationTargetException e) {
            ThrowableUtilities.handleInvocationTargetException(STRINGS[34], e);
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the original exception as its
     * cause, so callers need not handle a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // one-character strings get their first character flipped before decoding
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    /**
     * Uses the shared five-value key for all strings in STRINGS and the static block.
     */
    private static String decode(char[] chars) {
        return decodeWithKey(chars, new int[] {66, 41, 32, 119, 16});
    }

    // strings are stored scrambled with a repeating five-value XOR key
    static String decodeWithKey(char[] chars, int[] key) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * One-shot latch: once stopCompleted has run, every current and future wait returns
     * immediately, and it is never reset.
     */
    static class StopLatch {
        private boolean stopped = false;

        public StopLatch() {
        }

        public synchronized void stopCompleted() {
            stopped = true;
            notifyAll();
        }

        public synchronized void waitForStopCompleted() throws InterruptedException {
            while (!stopped) {
                wait();
            }
        }

    }

/**
 * Inner class of the session: it reads the connector, the stopped and flushing flags, and calls
 * handleError, dispatchRequest and stopAfterError of its session.
 */
class RequestDispatcher implements Runnable {

    private final int[] textKey = {35, 91, 117, 49, 41};
    private final String[] texts = {decodeWithKey("".toCharArray(), textKey),
            decodeWithKey("".toCharArray(), textKey),
            decodeWithKey("".toCharArray(), textKey),
            decodeWithKey("".toCharArray(), textKey),
            decodeWithKey("".toCharArray(), textKey),
            decodeWithKey("".toCharArray(), textKey),
            decodeWithKey("".toCharArray(), textKey),
            decodeWithKey("".toCharArray(), textKey)};

    private Thread thread;
    private PendingRequestList pendingRequests;
    /**
     * Owners whose dirty data and pending events are flushed before the next request is added.
     */
    private UniqueEntriesList dirtyDataOwners;
    private UniqueEntriesList pendingEventOwners;
    /**
     * A set, so an owner added several times before a round trip is asked to add its requests only
     * once.
     */
    private Set pendingRequestsOwners;
    /**
     * True only while the dispatcher thread is parked in waitForRequests; waitForIdle reads it.
     */
    private boolean waiting;
    private ArrayList roundTripListeners = new ArrayList(); // Contains ActionListener instances

    public RequestDispatcher() {
        // A thread is created but not started, so waitForIdle has a thread to check before start;
        // start replaces it with a new one.
        thread = new Thread(this, texts[6]);
        pendingRequests = new PendingRequestList();
        dirtyDataOwners = new UniqueEntriesList();
        pendingEventOwners = new UniqueEntriesList();
        pendingRequestsOwners = new HashSet();
        waiting = false;
    }

    public void start() {
        LOG.log(Level.INFO, texts[2]);
        if (thread != null && thread.isAlive()) {
            LOG.log(Level.INFO, texts[3]);
            return;
        }
        thread = new Thread(this, texts[6]);
        thread.start();
        LOG.log(Level.INFO, texts[3]);
    }

    /**
     * Loops one round trip at a time: collect a batch, send it, post the responses to the event
     * thread and tell the round-trip listeners.
     */
    public void run() {
        try {
            boolean keepRunning = true;
            while (true) {
                Request[] requests = collectRequests();
                Request[] responses;
                if (VersionInfo.isConsistent()) {
                    responses = connector.sendRequests(requests);
                } else {
                    requests = new Request[] {createErrorRequest(new com.solvozo.base.shared.internal.IllegalStateException(
                                                                 VersionInfo.getInconsistentMessage()))};
                    keepRunning = false;
                    responses = connector.sendRequests(requests);
                }
                dispatchResponses(responses);
                fireRoundTripEnded();
                if (!keepRunning) {
                    // after reporting an inconsistent version, block until interrupted
                    waitForWork();
                }
            }
        } catch (InterruptedException e) {
            // the dispatcher thread was interrupted to stop
        } catch (final Throwable failure) {
            // Any other failure stops the session on the event thread, with the failure as reason.
            LOG.log(Level.SEVERE, texts[0], failure);
            try {
                invokeAndWait(new Runnable() {
                    public void run() {
                        stopAfterError(failure);
                    }
                });
            } catch (InterruptedException e) {
                // nothing to do anymore
            }
        }
    }

    /**
     * Parks the thread until it is interrupted, which ThreadStopper does; notifyAll from other
     * methods only makes it wait again.
     */
    private synchronized void waitForWork() throws InterruptedException {
        while (true) {
            wait();
        }
    }

    /**
     * Stopping runs on a new thread because the caller is usually the event thread, which must not
     * join a dispatcher that may itself be waiting for the event thread in collectRequests.
     */
    public void stop(Runnable onDispatchEnd) {
        Thread stopper = new Thread(new ThreadStopper(onDispatchEnd));
        stopper.start();
    }

    private class ThreadStopper implements Runnable {

        private final int[] textKey = {24, 68, 1, 18, 19};
        private final String[] texts = {decodeWithKey("".toCharArray(), textKey),
                decodeWithKey("".toCharArray(), textKey)};

        private final Runnable runnable;

        public ThreadStopper(Runnable runnable) {
            this.runnable = runnable;
        }

        public void run() {
            try {
                LOG.log(Level.INFO, texts[0]);
                // Interrupts the dispatcher thread and waits for it to die, then wakes any
                // waitForIdle caller, which returns because the thread is no longer alive, and
                // finally posts onDispatchEnd to the event thread.
                thread.interrupt();
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                synchronized (RequestDispatcher.this) {
                    RequestDispatcher.this.notifyAll();
                }
                SwingUtilities.invokeLater(runnable);
                LOG.log(Level.INFO, texts[1]);
            }
        }

    }

    public boolean addDirtyDataOwner(IDirtyDataOwner dirtyDataOwner) {
        return dirtyDataOwners.add(dirtyDataOwner);
    }

    public boolean removeDirtyDataOwner(IDirtyDataOwner dirtyDataOwner) {
        return dirtyDataOwners.remove(dirtyDataOwner);
    }

    /**
     * Takes a snapshot of the owners and clears the list before calling them, so owners that
     * register again during a flush are kept for the next flush; the guard stops a nested flush
     * while one is running.
     */
    private void flushDirtyData2() {
        if (flushingDirtyData) {
            return;
        }
        Object[] owners = dirtyDataOwners.toArray();
        dirtyDataOwners.clear();
        for (int i = 0; i < owners.length; i++) {
            try {
                flushingDirtyData = true;
                ((IDirtyDataOwner)owners[i]).flushDirtyData();
                flushingDirtyData = false;
            } catch (Throwable e) {
                // A failing owner is logged and reported to the server as an error request, and
                // the flag is reset so the remaining owners are still flushed.
                LOG.log(Level.SEVERE, texts[7], e);
                flushingDirtyData = false;
                handleError(e);
            }
        }
    }

    public boolean addPendingEventOwner(IPendingEventOwner pendingEventOwner) {
        return pendingEventOwners.add(pendingEventOwner);
    }

    public boolean removePendingEventOwner(IPendingEventOwner pendingEventOwner) {
        return pendingEventOwners.remove(pendingEventOwner);
    }

    /**
     * Same snapshot, clear and error handling as the dirty-data flush, for owners of pending
     * events.
     */
    private void flushPendingEvents() {
        if (flushingPendingEvent) {
            return;
        }
        Object[] owners = pendingEventOwners.toArray();
        pendingEventOwners.clear();
        for (int i = 0; i < owners.length; i++) {
            try {
                flushingPendingEvent = true;
                ((IPendingEventOwner)owners[i]).flushPendingEvent();
                flushingPendingEvent = false;
            } catch (Throwable e) {
                LOG.log(Level.SEVERE, texts[5], e);
                flushingPendingEvent = false;
                handleError(e);
            }
        }
    }

    /**
     * Outside any flush, dirty data and then pending events are flushed first, so the requests
     * they produce are queued ahead of this one; during a flush the request is only added.
     * notifyAll wakes the dispatcher thread and waitForIdle.
     */
    public synchronized void addPendingRequest(Request request) {
        if (flushingPendingRequests) {
            pendingRequests.add(request);
        } else if (flushingDirtyData) {
            pendingRequests.add(request);
        } else if (flushingPendingEvent) {
            pendingRequests.add(request);
        } else {
            flushDirtyData2();
            flushPendingEvents();
            pendingRequests.add(request);
        }
        notifyAll();
    }

    /**
     * These take methods notify waiters because emptying the lists can end a waitForIdle wait.
     */
    private synchronized Request[] takeRequests() {
        Request[] requests = pendingRequests.getRequestsForRoundtrip();
        notifyAll();
        return requests;
    }

    public synchronized void addPendingRequestsOwner(IPendingRequestsOwner pendingRequestsOwner) {
        pendingRequestsOwners.add(pendingRequestsOwner);
        notifyAll();
    }

    private synchronized IPendingRequestsOwner[] takePendingRequestsOwners() {
        IPendingRequestsOwner[] pendingRequestsOwnersArray = (IPendingRequestsOwner[])pendingRequestsOwners
                .toArray(new IPendingRequestsOwner[pendingRequestsOwners.size()]);
        pendingRequestsOwners.clear();
        notifyAll();
        return pendingRequestsOwnersArray;
    }

    /**
     * Sleeps until the list needs a round trip or some owner wants to add requests; waiting is
     * true only during this wait, and reset in finally even on interrupt.
     */
    private synchronized void waitForRequests() throws InterruptedException {
        try {
            setWaiting(true);
            while (!pendingRequests.needToInvokeServerRoundTrip() && pendingRequestsOwners.isEmpty()) {
                wait();
            }
        } finally {
            setWaiting(false);
        }
    }

    private synchronized void setWaiting(boolean b) {
        waiting = b;
        notifyAll();
    }

    /**
     * Returns when the dispatcher thread is dead, or when it is parked in waitForRequests with
     * nothing to send and no owner waiting.
     */
    public synchronized void waitForIdle() throws InterruptedException {
        while (thread.isAlive() && (!waiting || pendingRequests.needToInvokeServerRoundTrip() || !pendingRequestsOwners.isEmpty())) {
            wait();
        }
    }

    /**
     * Repeats until a non-empty batch is available: wait for work, let the event queue go idle,
     * then on the event thread let each pending-requests owner add its requests.
     */
    private Request[] collectRequests() throws InterruptedException {
        LOG.log(Level.FINER, texts[2]);
        while (true) {
            waitForRequests();
            FilteringEventQueue.waitForIdle();
            final IPendingRequestsOwner[] pendingRequestsOwnersArray = takePendingRequestsOwners();
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    private final String logMessage = decodeWithKey("".toCharArray(), new int[] {112, 67, 109, 39, 69});

                    public void run() {
                        for (int i = 0; i < pendingRequestsOwnersArray.length; i++) {
                            // Stops asking the remaining owners once the session has stopped.
                            if (stopped) return;
                            try {
                                flushingPendingRequests = true;
                                pendingRequestsOwnersArray[i].addPendingRequests();
                                flushingPendingRequests = false;
                            } catch (Throwable e) {
                                LOG.log(Level.SEVERE, logMessage, e);
                                flushingPendingRequests = false;
                                handleError(e);
                            }
                        }
                    }
                });
            } catch (InvocationTargetException e) {
                com.solvozo.base.shared.internal.ThrowableUtilities.handleInvocationTargetException(
                                                                                                    texts[4],
                                                                                                    e);

            }

            // An empty result, for example when owners added nothing, sends the loop back to
            // waiting instead of sending an empty round trip.
            Request[] requests = takeRequests();
            if (requests.length > 0) {
                LOG.log(Level.FINER, texts[3], requests);
                return requests;
            }
        }
    }

    private void dispatchResponses(final Request[] responses) {
        LOG.log(Level.FINER, texts[2], responses);
        // One outer event posts each response as its own event, so responses are applied in order
        // and each one checks stopped, dropping those that arrive after the session stopped.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < responses.length; i++) {
                    final Request response = responses[i];
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (!stopped) {
                                dispatchRequest(response);
                            }
                        }
                    });

                }
            }
        });
        LOG.log(Level.FINER, texts[3]);
    }

    public void addRoundTripEndedListener(ActionListener listener) {
        roundTripListeners.add(listener);
    }

    public void removeRoundTripEndedListener(ActionListener listener) {
        roundTripListeners.remove(listener);
    }

    private void fireRoundTripEnded() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, texts[1]);
        // Iterates over a copy, so a listener may remove itself while it is being called.
        for (Iterator iterator = new ArrayList(roundTripListeners).iterator(); iterator.hasNext();) {
            ActionListener listener = (ActionListener)iterator.next();
            listener.actionPerformed(event);
        }
    }

    /**
     * Without keepEventOwners, owners registered while the runnable runs go into temporary lists
     * that are discarded afterwards; the previous lists are restored in finally either way.
     */
    public void run(boolean keepEventOwners, final Runnable runnable) {
        UniqueEntriesList oldPendingEventOwners = pendingEventOwners;
        UniqueEntriesList oldDirtyDataOwners = dirtyDataOwners;
        if (!keepEventOwners) {
            pendingEventOwners = new UniqueEntriesList();
            dirtyDataOwners = new UniqueEntriesList();
        }
        try {
            runnable.run();
        } finally {
            pendingEventOwners = oldPendingEventOwners;
            dirtyDataOwners = oldDirtyDataOwners;
        }
    }

}
}
