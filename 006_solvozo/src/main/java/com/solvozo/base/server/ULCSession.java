/*
 * Runs one client-facing session: it accepts batches of client requests, routes each to the
 * callable whose oid it names in the session's registry, and returns the requests queued for the
 * client during that round trip. processRequests binds the session to the current thread, notifies
 * round-trip listeners, dispatches each request, runs tasks queued with invokeLater and reports
 * removed callables. In its finally block it notifies listeners in reverse order and drains the
 * outgoing queue. send is the single path for outgoing requests: it replaces proxies by their refs
 * and puts pending proxy descriptions first. Requests the session receives itself start, stop,
 * pause or resume the application, which is created by reflection from a class name.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.IApplication;
import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.event.IRoundTripListener;
import com.solvozo.base.application.event.RoundTripEvent;
import com.solvozo.base.application.util.IFileChooseHandler;
import com.solvozo.base.application.util.IFileLoadHandler;
import com.solvozo.base.application.util.IFileStoreHandler;
import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.ClassUtilities;
import com.solvozo.base.shared.internal.Oid;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.ThrowableUtilities;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ULCSession implements ICallable, ISession, Serializable
{
  /**
   * getId returns this value, and every session-level request that send builds is addressed to it.
   */
  public static final int SESSION_ID = 1;

  /**
   * Names indexed by position: handleRequest matches incoming request names against some entries,
   * and send and the log calls use others, so reordering the entries changes which branch a
   * request reaches.
   */
  private static final String[] STRINGS = {decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))};

  /**
   * Runs once at class initialization, before any session exists.
   */
  static
  {
    VersionInfo.addVersionInfo(classForName(decodeString(decodeChars(""))), decodeString(decodeChars("")));
  }

  private static final Logger LOGGER = Logger.getLogger(decodeString(decodeChars("")));

  /**
   * Transient and rebuilt by readObject with a fresh removal listener.
   */
  private transient Registry registry;
  /**
   * Outgoing requests that send appends during a round trip; processRequests copies and clears
   * them at the end, and activate replaces the list.
   */
  private List requests;
  /**
   * Runnables queued by invokeLater, run first-in first-out after a batch has been dispatched.
   */
  private List invokeLaterTasks;
  /**
   * Notified of round-trip start in insertion order and of round-trip end in reverse order.
   */
  private List roundTripListeners;
  private String applicationClassName;
  private IApplication application;
  private IContainerServices containerServices;
  private ULCBrowserService browserService;
  /**
   * Once true, it stops the dispatch loop and the invokeLater loop and holds back removed ids; no
   * method here sets it back to false.
   */
  private boolean stopped;
  private ClientInfo clientInfo;
  private Properties userParameters;
  /**
   * Attributes kept with the session when it is serialized; transientAttributes holds the ones
   * that are not, and the attribute methods allow this map to be null.
   */
  private Map attributes;
  private transient Map transientAttributes;
  /**
   * Proxies that resetUploadedProxies uploads again; being a set, marking the same proxy twice has
   * no extra effect.
   */
  private Set uncollectableProxies;
  /**
   * Descriptions waiting for the next call to send, which flushes them ahead of its own request.
   */
  private List proxyDescriptions;
  /**
   * Ids gathered by CallableRemovalListener and sent to the client at most once per round trip.
   */
  private List removedCallableIds;
  /**
   * Counter behind getNextFreeOid; it starts at 1000, so oids below that are never issued by it.
   */
  private int nextOid;
  private int fileTransferMode;
  /**
   * Maps a proxy class to a list of property names, where a name's position in the list is its bit
   * index.
   */
  private Map bitIndexes;

  /**
   * Static, so every session shares one registry; the default keeps one current session per
   * thread.
   */
  private static ICurrentSessionRegistry currentSessionRegistry = new ThreadLocalSessionRegistry();

  /**
   * A session already current on this thread is cleared in the old registry and set again in the
   * new one, so the caller keeps its current session and the old registry drops its reference.
   */
  public static void setCurrentSessionRegistry(ICurrentSessionRegistry currentSessionRegistry)
  {
    final ULCSession session = ULCSession.currentSessionRegistry.getCurrentSession();
    if (session != null)
    {
      ULCSession.currentSessionRegistry.setCurrentSession(null);
    }
    ULCSession.currentSessionRegistry = currentSessionRegistry;
    if (session != null)
    {
      ULCSession.currentSessionRegistry.setCurrentSession(session);
    }
  }

  /**
   * Returns null unless a session has been bound to this thread, as activate, passivate,
   * sessionDestroyed, processRequests and readObject do while they run.
   */
  public static ULCSession currentSession()
  {
    return currentSessionRegistry.getCurrentSession();
  }

  public ClientInfo getClientInfo()
  {
    return clientInfo;
  }

  public Properties getUserParameters()
  {
    return userParameters;
  }

  /**
   * The removal listener is attached before the session registers itself, so every later removal
   * is recorded in removedCallableIds.
   */
  public ULCSession(String applicationClassName, IContainerServices containerServices)
  {
    LOGGER.log(Level.INFO, STRINGS[1], new Object[]{applicationClassName, containerServices});
    this.applicationClassName = applicationClassName;
    this.containerServices = containerServices;
    requests = new ArrayList();
    invokeLaterTasks = new ArrayList(1);
    roundTripListeners = new ArrayList(1);
    attributes = new HashMap();
    transientAttributes = new HashMap();
    stopped = false;
    nextOid = 1000;
    uncollectableProxies = new HashSet();
    proxyDescriptions = new ArrayList();
    removedCallableIds = new ArrayList();
    fileTransferMode = 0;
    bitIndexes = new HashMap();
    registry = new Registry();
    registry.addRegistryListener(new CallableRemovalListener());
    registry.register(this);
  }

  public IContainerServices getContainerServices()
  {
    return containerServices;
  }

  /**
   * Only queues a request; the client receives it when processRequests returns its batch.
   */
  public void beep()
  {
    send(SESSION_ID, STRINGS[25], null);
  }

  public void markUncollectable(ULCProxy proxy)
  {
    uncollectableProxies.add(proxy);
  }

  public void markCollectable(ULCProxy proxy)
  {
    uncollectableProxies.remove(proxy);
  }

  public void sendMessage(String message)
  {
    send(SESSION_ID, STRINGS[17], new Anything(message));
  }

  public void create(Anything anything)
  {
    send(SESSION_ID, STRINGS[37], anything);
  }

  public int getId()
  {
    return SESSION_ID;
  }

  public Registry getRegistry()
  {
    return registry;
  }

  /**
   * Checks versions before anything else: when the client sends no version, the default at
   * STRINGS[8] is compared with the server version, and any mismatch aborts the start. It then
   * builds the client info, copies user parameters as strings, creates the browser service and
   * instantiates the application class through its no-argument constructor. A missing class and
   * every other failure are both rethrown as IllegalArgumentException, the first with the class
   * name in the message.
   */
  protected void handleStartApplication(String name, Anything args)
  {
    String clientVersion = args.get(STRINGS[11], STRINGS[8]);
    String serverVersion = VersionInfo.getVersion();
    if(!clientVersion.equals(serverVersion))
    {
      throw new com.solvozo.base.shared.internal.IllegalStateException(STRINGS[6] + serverVersion + STRINGS[10] + clientVersion + STRINGS[7]);
    }

    clientInfo = new ClientInfo();
    clientInfo.fromAnything(args.get(STRINGS[9]));

    Anything astup = args.get(STRINGS[15]);
    userParameters = new Properties();
    for(final Iterator itr = astup.keysIterator(); itr.hasNext();)
    {
      Object key = itr.next();
      userParameters.put(key, astup.get((String)key).asString(null));
    }

    browserService = new ULCBrowserService();

    Object appObject;
    try
    {
      // The class must have an accessible no-argument constructor, or the generic catch below
      // applies.
      appObject = ClassUtilities.forName(applicationClassName).newInstance();
    }
    catch(ClassNotFoundException e)
    {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[14] + applicationClassName + "", e);
    }
    catch(Throwable e)
    {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[13], e);
    }

    if(appObject instanceof IApplication)
    {
      application = (IApplication)appObject;
      // Added before the start event fires, so an application that is a listener gets
      // roundTripDidStart now and roundTripWillEnd when the current batch ends.
      if(application instanceof IRoundTripListener)
      {
        addRoundTripListener((IRoundTripListener)application);
      }
      fireRoundTripDidStart(new RoundTripEvent(this));
      application.start();
    }
    else
    {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(applicationClassName + STRINGS[12]);
    }
  }

  /**
   * First clears the uploaded state of every registry proxy assignable to the class named at
   * STRINGS[5], then uploads each uncollectable proxy again, working over an array copy of the
   * set. Only after that does it fire the start event and resume the application.
   */
  private void resetUploadedProxies()
  {
    ULCProxy[] proxies = (ULCProxy[])registry.findAssignables(classForName(STRINGS[5]));
    for(int i = 0; i < proxies.length; i++)
    {
      proxies[i].resetUploaded();
    }
    ULCProxy[] removed = (ULCProxy[])uncollectableProxies.toArray(new ULCProxy[uncollectableProxies.size()]);
    for(int j = 0; j < removed.length; j++)
    {
      removed[j].upload();
    }
    fireRoundTripDidStart(new RoundTripEvent(this));
    application.resume();
  }

  /**
   * Chooses the action by comparing the request name with fixed entries of STRINGS in turn; a name
   * that matches none is only logged as a warning and throws nothing.
   */
  public void handleRequest(String name, Anything args)
  {
    if(name.equals(STRINGS[24]))
    {
      handleStartApplication(name, args);
      return;
    }
    if(name.equals(STRINGS[21]))
    {
      handleStopRequest(args);
      return;
    }
    if(name.equals(STRINGS[23]))
    {
      pauseApplication();
      return;
    }
    if(name.equals(STRINGS[20]))
    {
      resetUploadedProxies();
      return;
    }
    if(name.equals(STRINGS[17]))
    {
      // The application receives the string form of the whole argument object.
      application.handleMessage(args.toString());
      return;
    }
    if(name.equals(STRINGS[22]))
    {
      // Answers by queuing a session request under the name at STRINGS[19], which goes back in the
      // same batch.
      send(SESSION_ID, STRINGS[19], null);
      return;
    }
    LOGGER.log(Level.WARNING, STRINGS[18] + name + "" + args + "");
  }

  /**
   * Arguments that are not null are logged as a warning, but the application is stopped in either
   * case.
   */
  private void handleStopRequest(Anything args)
  {
    if(!args.isNull())
    {
      LOGGER.log(Level.WARNING, STRINGS[38] + args);
    }
    stopApplication();
  }

  /**
   * The session is current on the thread only for the duration of the application callback; a new
   * list replaces any requests queued before.
   */
  public void activate()
  {
    currentSessionRegistry.setCurrentSession(this);
    LOGGER.log(Level.INFO, STRINGS[1]);
    requests = new ArrayList();
    if(application != null)
    {
      application.activate();
    }
    currentSessionRegistry.setCurrentSession(null);
  }

  public void passivate()
  {
    currentSessionRegistry.setCurrentSession(this);
    LOGGER.log(Level.INFO, STRINGS[1]);
    if(application != null)
    {
      application.passivate();
    }
    currentSessionRegistry.setCurrentSession(null);
  }

  /**
   * Stops the application without queuing a stop request for the client.
   */
  public void sessionDestroyed()
  {
    currentSessionRegistry.setCurrentSession(this);
    LOGGER.log(Level.INFO, STRINGS[1]);
    stopAndMark();
    currentSessionRegistry.setCurrentSession(null);
  }

  /**
   * Example: for a batch of three requests where the second ends with stopApplication, the third
   * is never dispatched, and the result holds whatever send queued before and during the stop.
   */
  public Request[] processRequests(Request[] newRequests)
  {
    try
    {
      currentSessionRegistry.setCurrentSession(this);
      LOGGER.log(Level.FINER, STRINGS[1], newRequests);
      boolean versionIsConsistent = VersionInfo.isConsistent();
      if(!versionIsConsistent)
      {
        throw new com.solvozo.base.shared.internal.IllegalStateException(VersionInfo.getInconsistentMessage());
      }
      fireRoundTripDidStart(new RoundTripEvent(this));
      // The stopped check lets a stop during the batch skip the remaining requests.
      for(int i = 0; i < newRequests.length && !stopped; i++)
      {
        try
        {
          Request request = newRequests[i];
          ICallable callable = registry.find(request.getOid());
          dispatchRequest(callable, request);
        }
        catch(StaleReferenceException e)
        {
          LOGGER.log(Level.FINEST, STRINGS[30] + newRequests[i] + STRINGS[31] + e.getMessage() + "");
        }
      }

      runInvokeLaterTasks();
      sendRemovedCallables();
    }
    catch(Throwable t)
    {
      LOGGER.log(Level.SEVERE, STRINGS[32], t);
      stopApplication(t);
    }
    finally
    {
      // Because the return sits in finally, an exception thrown from the try or catch blocks is
      // dropped and the queued requests are still returned.
      fireRoundTripWillEnd(new RoundTripEvent(this));

      // Copied before clearing, so the next round trip starts with an empty queue.
      Request[] results = (Request[])requests.toArray(new Request[requests.size()]);
      requests.clear();
      LOGGER.log(Level.FINER, STRINGS[2], results);
      currentSessionRegistry.setCurrentSession(null);

      return results;
    }
  }

  private void dispatchRequest(ICallable callable, Request req)
  {
    LOGGER.log(Level.FINEST, STRINGS[1], new Object[]{callable.getClass(), req});
    callable.handleRequest(req.getName(), req.getArgs());
    LOGGER.log(Level.FINEST, STRINGS[2]);
  }

  /**
   * Each task is removed before it runs, so tasks queued by a running task also run in this loop;
   * a stop leaves the rest in the queue.
   */
  private void runInvokeLaterTasks()
  {
    LOGGER.log(Level.FINER, STRINGS[1], invokeLaterTasks);
    while(!invokeLaterTasks.isEmpty() && !stopped)
    {
      runTask((Runnable)invokeLaterTasks.remove(0));
    }
    LOGGER.log(Level.FINER, STRINGS[2]);
  }

  /**
   * While stopped, the ids stay queued; otherwise all of them go in one request and the list is
   * then cleared.
   */
  private void sendRemovedCallables()
  {
    LOGGER.log(Level.FINER, STRINGS[1], removedCallableIds);
    if(!removedCallableIds.isEmpty())
    {
      if(!stopped)
      {
        send(SESSION_ID, STRINGS[33], new Anything(removedCallableIds));
        removedCallableIds.clear();
      }
    }
    LOGGER.log(Level.FINER, STRINGS[2]);
  }

  private void runTask(Runnable task)
  {
    LOGGER.log(Level.FINEST, STRINGS[1], new Object[]{task});
    task.run();
    LOGGER.log(Level.FINEST, STRINGS[2]);
  }

  private void fireRoundTripDidStart(RoundTripEvent event)
  {
    IRoundTripListener[] listeners = getRoundTripListeners();
    for(int i = 0; i < listeners.length; i++)
    {
      listeners[i].roundTripDidStart(event);
    }
  }

  /**
   * Runs in reverse registration order, so the first listener to start is the last to end.
   */
  private void fireRoundTripWillEnd(RoundTripEvent event)
  {
    IRoundTripListener[] listeners = getRoundTripListeners();
    for(int i = listeners.length - 1; i >= 0; i--)
    {
      listeners[i].roundTripWillEnd(event);
    }
  }

  public void terminate()
  {
    stopApplication();
  }

  public void stopApplication()
  {
    stopApplication(null);
  }

  /**
   * The stop request is queued before stopAndMark, so it is part of the batch returned to the
   * client; without an error its payload is an empty Anything.
   */
  public void stopApplication(Throwable error)
  {
    LOGGER.log(Level.INFO, STRINGS[1], error);
    send(SESSION_ID, STRINGS[0], (error == null ? new Anything() : new Anything(ThrowableUtilities.toString(error))));
    stopAndMark();
    LOGGER.log(Level.INFO, STRINGS[2]);
  }

  /**
   * stopped is set before the null check, so a session whose application never started still stops
   * processing.
   */
  private void stopAndMark()
  {
    stopped = true;
    if(application == null)
    {
      return;
    }
    application.stop();
  }

  /**
   * Queues the same request name that stopApplication sends, with an empty payload, but leaves
   * stopped false, so the batch goes on being processed.
   */
  private void pauseApplication()
  {
    send(SESSION_ID, STRINGS[0], new Anything());
    if(application == null)
    {
      return;
    }
    application.pause();
  }

  /**
   * Pending descriptions are keyed by their STRINGS[4] entry, so a later description with the same
   * key replaces an earlier one. Example: descriptions for keys K, K and K2 give one descriptions
   * request with two entries, queued right before the call request.
   */
  public void send(int oid, String func, Anything param)
  {
    Anything newParam = (Anything)replaceProxiesByRefs(param);
    Map descMap = new HashMap();
    for(Iterator iter = proxyDescriptions.iterator(); iter.hasNext();)
    {
      Anything desc = (Anything)iter.next();
      descMap.put(desc.getObject(STRINGS[4]), desc);
    }
    proxyDescriptions.clear();
    if(!descMap.isEmpty())
    {
      // add proxy descriptions request first
      requests.add(new Request(SESSION_ID, STRINGS[3], new Anything(descMap)));
    }
    LOGGER.log(Level.FINEST, STRINGS[1], new Object[]{new Integer(oid), func, newParam});
    Request m = new Request(oid, func, newParam);
    requests.add(m);
    LOGGER.log(Level.FINEST, STRINGS[2]);
  }

  public void addRoundTripListener(IRoundTripListener listener)
  {
    roundTripListeners.add(listener);
  }

  public void removeRoundTripListener(IRoundTripListener listener)
  {
    roundTripListeners.remove(listener);
  }

  public IRoundTripListener[] getRoundTripListeners()
  {
    return (IRoundTripListener[])roundTripListeners.toArray(new IRoundTripListener[roundTripListeners.size()]);
  }

  /**
   * The task runs near the end of the next processRequests, after that batch has been dispatched
   * and only while the session is not stopped.
   */
  public void invokeLater(Runnable runnable)
  {
    invokeLaterTasks.add(runnable);
  }

  /**
   * Each file task takes the transfer mode current when it is created; setFileTransferMode does
   * not change tasks that already exist.
   */
  public void chooseFile(IFileChooseHandler callback, FileChooserConfig config, ULCComponent component)
  {
    ULCChooseClientFileTask task = new ULCChooseClientFileTask(callback, getFileTransferMode());
    task.chooseClientFile(config, component);
  }

  public void storeFile(IFileStoreHandler callback, FileChooserConfig config, ULCComponent component) throws Exception
  {
    ULCStoreClientFileTask task = new ULCStoreClientFileTask(callback, getFileTransferMode());
    task.storeClientFile(config, component);
  }

  public void storeFile(IFileStoreHandler callback, String name) throws Exception
  {
    ULCStoreClientFileTask task = new ULCStoreClientFileTask(callback, getFileTransferMode());
    task.storeClientFile(name);
  }

  public void loadFile(IFileLoadHandler callback, FileChooserConfig config, ULCComponent component, long timeout)
  {
    ULCLoadClientFileTask task = new ULCLoadClientFileTask(callback, timeout, getFileTransferMode());
    task.loadClientFile(config, component);
  }

  public void loadFile(IFileLoadHandler callback, String fileName, long timeout)
  {
    ULCLoadClientFileTask task = new ULCLoadClientFileTask(callback, timeout, getFileTransferMode());
    task.loadClientFile(fileName);
  }

  public void showDocument(String uri)
  {
    browserService.showDocument(uri);
  }

  public void showDocument(String uri, String windowName)
  {
    browserService.showDocument(uri, windowName);
  }

  /**
   * A transient entry takes precedence over a persistent one of the same name.
   */
  public Object getAttribute(String name)
  {
    if(transientAttributes.containsKey(name))
    {
      return transientAttributes.get(name);
    }
    return attributes == null ? null : attributes.get(name);
  }

  public void removeAttribute(String name)
  {
    transientAttributes.remove(name);
    if(attributes != null)
    {
      attributes.remove(name);
    }
  }

  public void setAttribute(String name, Object value)
  {
    setAttribute(name, value, false);
  }

  /**
   * When a persistent attribute is wanted and no persistent map exists, the exception comes before
   * anything is removed. Removing the name first keeps it in only one of the two maps.
   */
  public void setAttribute(String name, Object value, boolean transientAttrib)
  {
    if(!transientAttrib && attributes == null)
    {
      throw new com.solvozo.base.shared.internal.IllegalStateException(STRINGS[16]);
    }
    removeAttribute(name);
    if(transientAttrib)
    {
      transientAttributes.put(name, value);
    }
    else
    {
      attributes.put(name, value);
    }
  }

  /**
   * Transient names come first; setAttribute removes the name from both maps first, so neither
   * method here puts a name in both.
   */
  public String[] getAttributeNames()
  {
    List nameList = new ArrayList();
    nameList.addAll(transientAttributes.keySet());
    if(attributes != null)
    {
      nameList.addAll(attributes.keySet());
    }
    return (String[])nameList.toArray(new String[nameList.size()]);
  }

  public IApplication getApplication()
  {
    return application;
  }

  /**
   * Post-increment: the first call returns 1000, the next 1001.
   */
  public int getNextFreeOid()
  {
    return nextOid++;
  }

  public int getFileTransferMode()
  {
    return fileTransferMode;
  }

  public void setFileTransferMode(int mode)
  {
    fileTransferMode = mode;
  }

  /**
   * Proxies in the description are replaced by refs when it is added, not when it is sent.
   */
  public void addProxyDescription(Anything desc)
  {
    proxyDescriptions.add(replaceProxiesByRefs(desc));
  }

  /**
   * Walks the value recursively and returns a copy in which each IProxy is replaced by its ref,
   * and that ref is processed in turn. Arrays, collections and maps become new instances of the
   * same runtime class, and map keys are converted as well as values. An Anything that wraps an
   * Oid is returned as it is; any other Anything is wrapped again around its converted content.
   * Example: an Object array holding a proxy and "x" becomes a new array holding the proxy's ref
   * and "x". Null and any other value are returned unchanged.
   */
  public static Object replaceProxiesByRefs(Object value)
  {
    if(value instanceof IProxy)
    {
      return replaceProxiesByRefs(((IProxy)value).getRef());
    }
    else if(value instanceof Object[])
    {
      Object[] array = (Object[])value;
      Object[] copy = newArray(mapComponentType(array.getClass().getComponentType()), array.length);
      for(int i = 0; i < array.length; i++)
      {
        copy[i] = replaceProxiesByRefs(array[i]);
      }
      return copy;
    }
    else if(value instanceof Collection)
    {
      Collection collection = (Collection)value;
      Collection copy = newCollection(collection.getClass());
      for(final Iterator iter = collection.iterator(); iter.hasNext();)
      {
        copy.add(replaceProxiesByRefs(iter.next()));
      }
      return copy;
    }
    else if(value instanceof Map)
    {
      Map map = (Map)value;
      Map copy = newMap(map.getClass());
      for(final Iterator iter = map.entrySet().iterator(); iter.hasNext();)
      {
        final Map.Entry entry = (Map.Entry)iter.next();
        copy.put(replaceProxiesByRefs(entry.getKey()), replaceProxiesByRefs(entry.getValue()));
      }
      return copy;
    }
    else if(value instanceof Anything)
    {
      Anything anything = (Anything)value;
      if(anything.toObject() instanceof Oid)
      {
        return anything;
      }
      return new Anything(replaceProxiesByRefs(anything.toObject()));
    }

    return value;
  }

  /**
   * Element types assignable to the class at STRINGS[40] are swapped for the class at STRINGS[39],
   * so refs fit into the copied array. Nested array types are rebuilt from their mapped inner
   * type, one level at a time.
   */
  private static Class mapComponentType(Class clazz)
  {
    if(clazz.isArray())
    {
      return Array.newInstance(mapComponentType(clazz.getComponentType()), 0).getClass();
    }
    if(classForName(STRINGS[40]).isAssignableFrom(clazz))
    {
      return classForName(STRINGS[39]);
    }
    return clazz;
  }

  private static Object[] newArray(Class clazz, int length)
  {
    return (Object[])Array.newInstance(clazz, length);
  }

  /**
   * Needs a public no-argument constructor; a class without one, such as the list that
   * Arrays.asList returns, leads to IllegalArgumentException.
   */
  private static Collection newCollection(Class clazz)
  {
    try
    {
      return (Collection)clazz.newInstance();
    }
    catch(Exception e)
    {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[26] + clazz.getName() + STRINGS[29] + STRINGS[28] + STRINGS[27], e);
    }
  }

  /**
   * Like newCollection: a map class without a public no-argument constructor leads to
   * IllegalArgumentException.
   */
  private static Map newMap(Class clazz)
  {
    try
    {
      return (Map)clazz.newInstance();
    }
    catch(Exception e)
    {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[36] + clazz.getName() + STRINGS[29] + STRINGS[34] + STRINGS[35], e);
    }
  }

  /**
   * Assigns the next free index per class on first use and then returns the same index for that
   * name. Example: "a" gives 0, "b" gives 1, and "a" again gives 0.
   */
  public int toBitIndex(Class clazz, String name)
  {
    List bits2names = (List)bitIndexes.get(clazz);
    if(bits2names == null)
    {
      bits2names = new ArrayList();
      bitIndexes.put(clazz, bits2names);
    }
    int result = bits2names.indexOf(name);
    if(result == -1)
    {
      bits2names.add(name);
      result = bits2names.size() - 1;
    }
    return result;
  }

  /**
   * Only looks up and never assigns: it returns -1 when the proxy's exact runtime class or the key
   * was never passed to toBitIndex, and a subclass uses its own list.
   */
  public int getPropertyIndex(ULCProxy proxy, String key)
  {
    List bits2names = (List)bitIndexes.get(proxy.getClass());
    if(bits2names == null)
    {
      return -1;
    }

    return bits2names.indexOf(key);
  }

  /**
   * The transient registry and attributes are rebuilt before defaultReadObject, and the session is
   * current on the thread while its fields are read. It registers itself again only after its
   * fields are restored.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    currentSessionRegistry.setCurrentSession(this);

    transientAttributes = new HashMap();
    registry = new Registry();
    registry.addRegistryListener(new CallableRemovalListener());
    stream.defaultReadObject();
    registry.register(this);
    currentSessionRegistry.setCurrentSession(null);
  }

  /**
   * The checked exception becomes NoClassDefFoundError, an Error, so static initializers and
   * callers need not handle it.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // first stage of restoring the masked string constants
  private static char[] decodeChars(String text)
  {
    char[] chars = text.toCharArray();
    if(chars.length < 2)
    {
      chars[0] ^= 0x7e;
    }
    return chars;
  }

  // second stage: XOR with a repeating five-value key
  private static String decodeString(char[] chars)
  {
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 123;
          break;
        case 1:
          key = 59;
          break;
        case 2:
          key = 76;
          break;
        case 3:
          key = 8;
          break;
        default:
          key = 126;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static class ThreadLocalSessionRegistry implements ICurrentSessionRegistry, Serializable
  {
    /**
     * Static, so all instances of this registry share one slot per thread.
     */
    private static final ThreadLocal CURRENT = new ThreadLocal();

    public void setCurrentSession(ULCSession session)
    {
      CURRENT.set(session);
    }

    public ULCSession getCurrentSession()
    {
      return (ULCSession)CURRENT.get();
    }
  }

  /**
   * An inner class, so it writes to the removedCallableIds of its owning session; the ids wait
   * there until sendRemovedCallables.
   */
  private class CallableRemovalListener implements IRegistryListener
  {
    public void callablesRemoved(Integer[] removedIds)
    {
      removedCallableIds.addAll(Arrays.asList(removedIds));
    }
  }
}
