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
import com.solvozo.base.shared.internal.ThrowableUtilities;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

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

public class ULCSession implements ICallable, ISession, Serializable
{
	public static final int SESSION_ID = 1;

	private static final Logger logger;

	private transient Registry registry;
	private List pendingRequests;
	private List invokeLaterTasks;
	private List roundTripListeners;
	private transient List priorityRoundTripListeners;
	private String applicationClassName;
	private IApplication application;
	private IContainerServices containerServices;
	private ULCBrowserService browserService;
	private boolean killed;
	private ClientInfo clientInfo;
	private Properties userParameters;
	private Map attributes;
	private transient Map transientAttributes;
	private Set uncollectableProxies;
	private List proxyDescriptions;
	private List removedCallableIds;
	private int nextOid;
	private int fileTransferMode;
	private Map propertyIndexes;
	private transient IModelAdapterProvider modelAdapterProvider;
	private transient Map modelDecorators;
	private static ICurrentSessionRegistry currentSessionRegistry;

	// lazily loaded classes
	static Class versionInfoClass;
	static Class proxyClass;
	static Class componentBaseClass;
	static Class componentDefaultClass;
	static Class tableModelClass;

	private static String[] strings = {
		decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
		decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
		decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
		decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
		decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
		decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
		decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
		decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
		decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")), decodeStrings(xorChars("")),
		decodeStrings(xorChars("")) };

	static {
		VersionInfo.addVersionInfo(versionInfoClass == null ? (versionInfoClass = loadClass(decodeStrings(xorChars("")))) : versionInfoClass,
				decodeStrings(xorChars("")));
		logger = Logger.getLogger(decodeStrings(xorChars("")));
		currentSessionRegistry = new DefaultCurrentSessionRegistry();
	}

	public static class DefaultCurrentSessionRegistry implements ICurrentSessionRegistry, Serializable
	{
		private static final ThreadLocal sessionHolder = new ThreadLocal();

		public void setCurrentSession(ULCSession session)
		{
			sessionHolder.set(session);
		}

		public ULCSession getCurrentSession()
		{
			return (ULCSession)sessionHolder.get();
		}
	}

	public static void setCurrentSessionRegistry(ICurrentSessionRegistry currentSessionRegistry)
	{
		ULCSession currentSession = ULCSession.currentSessionRegistry.getCurrentSession();
		if (currentSession != null)
			ULCSession.currentSessionRegistry.setCurrentSession(null);
		ULCSession.currentSessionRegistry = currentSessionRegistry;
		if (currentSession != null)
			ULCSession.currentSessionRegistry.setCurrentSession(currentSession);
	}
	
	public static ICurrentSessionRegistry getCurrentSessionRegistry()
	{
		return currentSessionRegistry;
	}

	private class CallableRemovalListener implements IRegistryListener
	{
		public void callablesRemoved(Integer[] oids)
		{
			removedCallableIds.addAll(Arrays.asList(oids));
		}
	}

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

	public ULCSession(String applicationClassName, IContainerServices containerServices)
	{
		logger.log(Level.INFO, strings[2], new Object[] { applicationClassName, containerServices });
		this.applicationClassName = applicationClassName;
		this.containerServices = containerServices;
		pendingRequests = new ArrayList();
		invokeLaterTasks = new ArrayList(1);
		roundTripListeners = new ArrayList(1);
		priorityRoundTripListeners = new ArrayList(1);
		attributes = new HashMap();
		transientAttributes = new HashMap();
		killed = false;
		nextOid = 1000;
		uncollectableProxies = new HashSet();
		proxyDescriptions = new ArrayList();
		removedCallableIds = new ArrayList();
		fileTransferMode = 0;
		propertyIndexes = new HashMap();

		modelAdapterProvider = createModelAdapterProvider(containerServices.getModelAdapterProviderClassName());
		registry = new Registry();
		registry.addRegistryListener(new CallableRemovalListener());
		registry.register(this);
	}

	public IContainerServices getContainerServices()
	{
		return containerServices;
	}

	public void beep()
	{
		send(SESSION_ID, strings[0], null);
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
		send(SESSION_ID, strings[4], new Anything(message));
	}

	public void create(Anything description)
	{
		send(SESSION_ID, strings[23], description);
	}

	public int getId()
	{
		return SESSION_ID;
	}

	public Registry getRegistry()
	{
		return registry;
	}

	protected void handleStartApplication(String name, Anything args)
	{
		String version = VersionInfo.getVersion();
		String clientVersion = args.get(strings[31], strings[40]);
		if (!clientVersion.equals(version))
			throw new IllegalStateException(strings[38] + version + strings[34] + clientVersion + strings[33]);

		Anything clientInfoAny = args.get(strings[37]);
		if (clientInfoAny.toObject() instanceof ClientInfo)
			clientInfo = (ClientInfo)clientInfoAny.toObject();
		else
		{
			clientInfo = new ClientInfo();
			clientInfo.fromAnything(clientInfoAny);
		}

		Anything args2 = args.get(strings[35]);
		userParameters = new Properties();
		for (Iterator keys = args2.keysIterator(); keys.hasNext();)
		{
			String key = (String)keys.next();
			userParameters.put(key, args2.get(key).asString(null));
		}
		modelDecorators = new HashMap();

		browserService = new ULCBrowserService();
		Object app;
		try
		{
			app = ClassUtilities.forName(applicationClassName).newInstance();
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalArgumentException(strings[32] + applicationClassName + "", e);
		}
		catch (Throwable e)
		{
			throw new IllegalArgumentException(strings[36], e);
		}
		if (!(app instanceof IApplication))
			throw new IllegalArgumentException(applicationClassName + strings[39]);
		application = (IApplication)app;
		if (application instanceof IRoundTripListener)
			addRoundTripListener((IRoundTripListener)application);
		fireRoundTripStarted(new RoundTripEvent(this));
		application.start();
	}

	private void uploadAndResume()
	{
		ULCProxy[] array = (ULCProxy[])registry.findAssignables(proxyClass == null ? (proxyClass = loadClass(strings[1])) : proxyClass);
		for (int i = 0; i < array.length; i++)
		{
			array[i].resetUploaded();
		}
		array = (ULCProxy[])uncollectableProxies.toArray(new ULCProxy[uncollectableProxies.size()]);
		for (int i = 0; i < array.length; i++)
		{
			array[i].upload();
		}
		fireRoundTripStarted(new RoundTripEvent(this));
		application.resume();
	}

	public void handleRequest(String requestName, Anything args)
	{
		if (requestName.equals(strings[20]))
		{
			handleStartApplication(requestName, args);
			return;
		}
		if (requestName.equals(strings[21]))
		{
			handleClientError(args);
			return;
		}
		if (requestName.equals(strings[14]))
		{
			pauseApplication();
			return;
		}
		if (requestName.equals(strings[16]))
		{
			uploadAndResume();
			return;
		}
		if (requestName.equals(strings[4]))
		{
			application.handleMessage(args.toString());
			return;
		}
		if (requestName.equals(strings[13]))
		{
			send(SESSION_ID, strings[15], null);
			return;
		}
		if (requestName.equals(strings[18]))
		{
			send(SESSION_ID, strings[19], null);
			return;
		}

		logger.log(Level.WARNING, strings[17] + requestName + "" + args + "");
	}

	private void handleClientError(Anything args)
	{
		if (!args.isNull())
			logger.log(Level.WARNING, strings[22] + args);

		stopApplication();
	}

	public void activate()
	{
		ULCSession currentSession = currentSessionRegistry.getCurrentSession();
		try
		{
			currentSessionRegistry.setCurrentSession(this);
			logger.log(Level.INFO, strings[2]);
			pendingRequests = new ArrayList();
			if (application != null)
				application.activate();
		}
		finally
		{
			currentSessionRegistry.setCurrentSession(currentSession);
		}
	}

	public void passivate()
	{
		ULCSession currentSession = currentSessionRegistry.getCurrentSession();
		try
		{
			currentSessionRegistry.setCurrentSession(this);
			logger.log(Level.INFO, strings[2]);
			if (application != null)
				application.passivate();
		}
		finally
		{
			currentSessionRegistry.setCurrentSession(currentSession);
		}
	}

	public void sessionDestroyed()
	{
		kill();
	}

	public void kill()
	{
		ULCSession currentSession = currentSessionRegistry.getCurrentSession();
		try
		{
			currentSessionRegistry.setCurrentSession(this);
			logger.log(Level.INFO, strings[2]);
			stopInternal();
		}
		finally
		{
			currentSessionRegistry.setCurrentSession(currentSession);
		}
	}

	public Request[] processRequests(Request[] requests)
	{
		ULCSession currentSession = currentSessionRegistry.getCurrentSession();
		try
		{
			currentSessionRegistry.setCurrentSession(this);
			logger.log(Level.FINER, strings[2], requests);
			if (!VersionInfo.isConsistent())
				throw new IllegalStateException(VersionInfo.getInconsistentMessage());
			fireRoundTripStarted(new RoundTripEvent(this));
			for (int i = 0; i < requests.length; i++)
			{
				if (killed)
					break;
				try
				{
					processRequest(registry.find(requests[i].getOid()), requests[i]);
				}
				catch (StaleReferenceException e)
				{
					logger.log(Level.FINEST, strings[6] + requests[i] + strings[7] + e.getMessage() + "");
				}
			}
			runInvokeLaterTasks();
			sendRemovedCallables();
		}
		catch (Throwable e)
		{
			logger.log(Level.SEVERE, strings[5], e);
			stopApplication(e);
		}
		finally
		{
			fireRoundTripWillEnd(new RoundTripEvent(this));
			requests = (Request[])pendingRequests.toArray(new Request[pendingRequests.size()]);
			pendingRequests.clear();
			logger.log(Level.FINER, strings[3], requests);
			currentSessionRegistry.setCurrentSession(currentSession);
			// returning here also drops errors raised while stopping the application
			return requests;
		}
	}

	protected void processRequest(ICallable receiver, Request request)
	{
		logger.log(Level.FINEST, strings[2], new Object[] { receiver.getClass(), request });
		receiver.handleRequest(request.getName(), request.getArgs());
		logger.log(Level.FINEST, strings[3]);
	}

	private void runInvokeLaterTasks()
	{
		logger.log(Level.FINER, strings[2], invokeLaterTasks);
		while (!invokeLaterTasks.isEmpty())
		{
			if (killed)
				break;
			Runnable task = (Runnable)invokeLaterTasks.remove(0);
			runTask(task);
		}
		logger.log(Level.FINER, strings[3]);
	}

	private void sendRemovedCallables()
	{
		logger.log(Level.FINER, strings[2], removedCallableIds);
		if (!removedCallableIds.isEmpty() && !killed)
		{
			send(SESSION_ID, strings[8], new Anything(removedCallableIds));
			removedCallableIds.clear();
		}
		logger.log(Level.FINER, strings[3]);
	}

	private void runTask(Runnable runnable)
	{
		logger.log(Level.FINEST, strings[2], new Object[] { runnable });
		runnable.run();
		logger.log(Level.FINEST, strings[3]);
	}

	private void fireRoundTripStarted(RoundTripEvent event)
	{
		IRoundTripListener[] listeners = getRoundTripListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].roundTripDidStart(event);
		}
	}

	private void fireRoundTripWillEnd(RoundTripEvent event)
	{
		IRoundTripListener[] listeners = getRoundTripListeners();
		for (int i = listeners.length - 1; i >= 0; i--)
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

	public void stopApplication(Throwable throwable)
	{
		logger.log(Level.INFO, strings[2], throwable);
		send(SESSION_ID, strings[44], throwable == null ? new Anything() : new Anything(ThrowableUtilities.toString(throwable)));
		stopInternal();
		logger.log(Level.INFO, strings[3]);
	}

	private void stopInternal()
	{
		killed = true;
		if (application == null)
			return;
		application.stop();
	}

	private void pauseApplication()
	{
		send(SESSION_ID, strings[44], new Anything());
		if (application == null)
			return;

		application.pause();
	}

	public void send(int receiverOid, String request, Anything args)
	{
		args = (Anything)replaceProxiesByRefs(args);
		Map descriptions = new LinkedHashMap();
		for (Iterator it = proxyDescriptions.iterator(); it.hasNext();)
		{
			Anything description = (Anything)it.next();
			Object oid = description.getObject(strings[41]);
			descriptions.put(oid, description);
		}
		proxyDescriptions.clear();

		if (!descriptions.isEmpty())
		{
			Request proxyRequest = new Request(SESSION_ID, strings[42], new Anything(descriptions));
			pendingRequests.add(proxyRequest);
		}

		logger.log(Level.FINEST, strings[2], new Object[] { new Integer(receiverOid), request, args });
		Request requestObject = new Request(receiverOid, request, args);
		pendingRequests.add(requestObject);
		logger.log(Level.FINEST, strings[3]);
	}

	public void addRoundTripListener(IRoundTripListener listener)
	{
		addRoundTripListener(listener, false);
	}

	public void addRoundTripListener(IRoundTripListener listener, boolean preRegistry)
	{
		if (preRegistry)
		{
			priorityRoundTripListeners.add(listener);
			return;
		}
		roundTripListeners.add(listener);
	}

	public void removeRoundTripListener(IRoundTripListener listener)
	{
		priorityRoundTripListeners.remove(listener);
		roundTripListeners.remove(listener);
	}

	public IRoundTripListener[] getRoundTripListeners()
	{
		ArrayList priority = new ArrayList(priorityRoundTripListeners);
		priority.addAll(roundTripListeners);
		return (IRoundTripListener[])priority.toArray(new IRoundTripListener[priority.size()]);
	}

	public void invokeLater(Runnable runnable)
	{
		invokeLaterTasks.add(runnable);
	}

	public void chooseFile(IFileChooseHandler callback, FileChooserConfig config, ULCComponent widgetContext)
	{
		new ULCChooseClientFileTask(callback, getFileTransferMode()).chooseClientFile(config, widgetContext);
	}

	public void storeFile(IFileStoreHandler callback, FileChooserConfig config, ULCComponent widgetContext, long maxFileSizeInKB) throws Exception
	{
		new ULCStoreClientFileTask(callback, maxFileSizeInKB, getFileTransferMode()).storeClientFile(config, widgetContext);
	}

	public void storeFile(IFileStoreHandler callback, String parentID, long maxFileSizeInKB) throws Exception
	{
		new ULCStoreClientFileTask(callback, maxFileSizeInKB, getFileTransferMode()).storeClientFile(parentID);
	}

	public void loadFile(IFileLoadHandler callback, FileChooserConfig config, ULCComponent widgetContext, long maxFileSizeInKB)
	{
		new ULCLoadClientFileTask(callback, maxFileSizeInKB, getFileTransferMode()).loadClientFile(config, widgetContext);
	}

	public void loadFile(IFileLoadHandler callback, String filename, long maxFileSizeInKB)
	{
		new ULCLoadClientFileTask(callback, maxFileSizeInKB, getFileTransferMode()).loadClientFile(filename);
	}

	public void showDocument(String urlString)
	{
		browserService.showDocument(urlString);
	}

	public void showDocument(String urlString, String target)
	{
		browserService.showDocument(urlString, target);
	}

	public Object getAttribute(String name)
	{
		if (transientAttributes.containsKey(name))
			return transientAttributes.get(name);
		return (attributes == null ? null : attributes.get(name));
	}

	public void removeAttribute(String name)
	{
		transientAttributes.remove(name);
		if (attributes != null)
			attributes.remove(name);
	}

	public void setAttribute(String name, Object attr)
	{
		setAttribute(name, attr, false);
	}

	public void setAttribute(String name, Object attr, boolean transientFlag)
	{
		if (!transientFlag && attributes == null)
			throw new IllegalStateException(strings[26]);

		removeAttribute(name);

		if (transientFlag)
		{ //attribute gets lost after passivate/activate loop
			transientAttributes.put(name, attr);
			return;
		}
		attributes.put(name, attr);
	}

	public String[] getAttributeNames()
	{
		List names = new ArrayList();
		names.addAll(transientAttributes.keySet());
		if (attributes != null)
			names.addAll(attributes.keySet());
		return (String[])names.toArray(new String[names.size()]);
	}

	public IApplication getApplication()
	{
		return application;
	}

	public int getNextFreeOid()
	{
		return nextOid++;
	}

	public int getFileTransferMode()
	{
		return fileTransferMode;
	}

	public void setFileTransferMode(int fileTransferMode)
	{
		this.fileTransferMode = fileTransferMode;
	}

	public void setClientLocale(Locale locale)
	{
		send(SESSION_ID, strings[27], new Anything(locale));
	}

	public void addProxyDescription(Anything anything)
	{
		proxyDescriptions.add(replaceProxiesByRefs(anything));
	}

	public static Object replaceProxiesByRefs(Object obj)
	{
		if (obj instanceof IProxy)
			return replaceProxiesByRefs(((IProxy)obj).getRef());

		if (obj instanceof Object[])
		{
			Object[] objArray = (Object[])obj;
			Class arrayClass = resolveComponentClass(objArray.getClass().getComponentType());
			Object[] newObjArray = newArray(arrayClass, objArray.length);
			for (int i = 0; i < objArray.length; i++)
			{
				newObjArray[i] = replaceProxiesByRefs(objArray[i]);
			}
			return newObjArray;
		}
		if (obj instanceof Collection)
		{
			Collection coll = (Collection)obj;
			Collection newColl = newCollection(coll.getClass());
			for (Iterator collIt = coll.iterator(); collIt.hasNext();)
			{
				newColl.add(replaceProxiesByRefs(collIt.next()));
			}
			return newColl;
		}
		if (obj instanceof Map)
		{
			Map map = (Map)obj;
			Map newMap = newMap(map.getClass());
			for (Iterator mapIt = map.entrySet().iterator(); mapIt.hasNext();)
			{
				Map.Entry pair = (Map.Entry)mapIt.next();
				newMap.put(replaceProxiesByRefs(pair.getKey()), replaceProxiesByRefs(pair.getValue()));
			}
			return newMap;
		}
		if (obj instanceof Anything)
		{
			Anything anything = (Anything)obj;
			if (anything.toObject() instanceof Oid)
			{
				return anything;
			}
			return new Anything(replaceProxiesByRefs(anything.toObject()));
		}
		return obj;
	}

	private static Class resolveComponentClass(Class componentClass)
	{
		if (componentClass.isArray())
			return Array.newInstance(resolveComponentClass(componentClass.getComponentType()), 0).getClass();
		if ((componentBaseClass == null ? (componentBaseClass = loadClass(strings[24])) : componentBaseClass).isAssignableFrom(componentClass))
			return (componentDefaultClass == null ? (componentDefaultClass = loadClass(strings[25])) : componentDefaultClass);
		return componentClass;
	}

	private static Object[] newArray(Class componentClass, int size)
	{
		return (Object[])Array.newInstance(componentClass, size);
	}

	private static Collection newCollection(Class clazz)
	{
		try
		{
			return (Collection)clazz.newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(strings[10] + clazz.getName() + strings[9] + strings[11] + strings[12], e);
		}
	}

	private static Map newMap(Class clazz)
	{
		try
		{
			return (Map)clazz.newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(strings[30] + clazz.getName() + strings[9] + strings[28] + strings[29], e);
		}
	}

	public int toBitIndex(Class clazz, String propertyName)
	{
		List properites = (List)propertyIndexes.get(clazz);
		if (properites == null)
		{
			properites = new ArrayList();
			propertyIndexes.put(clazz, properites);
		}
		int index = properites.indexOf(propertyName);
		if (index == -1)
		{
			properites.add(propertyName);
			index = properites.size() - 1;
		}
		return index;
	}

	public int getPropertyIndex(ULCProxy proxy, String propertyName)
	{
		List properties = (List)propertyIndexes.get(proxy.getClass());
		if (properties == null)
		{
			return -1;
		}
		return properties.indexOf(propertyName);
	}

	private void writeObject(ObjectOutputStream s) throws IOException
	{
		s.writeObject(modelAdapterProvider);
		s.defaultWriteObject();
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		ULCSession currentSession = currentSessionRegistry.getCurrentSession();
		try
		{
			currentSessionRegistry.setCurrentSession(this);
			transientAttributes = new HashMap();
			registry = new Registry();
			registry.addRegistryListener(new CallableRemovalListener());
			priorityRoundTripListeners = new ArrayList(1);
			modelDecorators = new HashMap();

			modelAdapterProvider = (IModelAdapterProvider)s.readObject();
			s.defaultReadObject();

			registry.register(this);
		}
		finally
		{
			currentSessionRegistry.setCurrentSession(currentSession);
		}
	}

	public void registerModelDecoratorForModel(ITableModel model, ITableModel decorator)
	{
		Set sessionDecorator = (Set)modelDecorators.get(model);
		if (sessionDecorator == null)
		{
			sessionDecorator = new HashSet();
			modelDecorators.put(model, sessionDecorator);
		}
		sessionDecorator.add(decorator);
	}

	public void unregisterModelDecoratorForModel(ITableModel model, ITableModel decorator)
	{
		Set sessionDecorator = (Set)modelDecorators.get(model);
		if (sessionDecorator == null)
			return;
		sessionDecorator.remove(decorator);
		if (sessionDecorator.size() < 1)
		{
			modelDecorators.remove(model);
		}
	}

	public Set getModelDecorators(ITableModel model)
	{
		Set sessionDecorator = (modelDecorators == null ? null : (Set)((Set)modelDecorators.get(model)));
		if (sessionDecorator == null)
		{
			return new HashSet();
		}
		return sessionDecorator;
	}

	public Set getModelAdapters(ITableModel tableModel)
	{
		ULCSession session = currentSession();
		IModelAdapterProvider mp = session.getModelAdapterProvider();
		Set modelAdapters = new HashSet();
		for (Iterator it = getModelDecorators(tableModel).iterator(); it.hasNext();)
		{
			ITableModel sessionDecorator = (ITableModel)it.next();
			modelAdapters.add((ULCProxy)mp.getModelAdapter(tableModelClass == null ? (tableModelClass = loadClass(strings[45])) : tableModelClass, sessionDecorator));
		}
		modelAdapters.add((ULCProxy)mp.getModelAdapter(tableModelClass == null ? (tableModelClass = loadClass(strings[45])) : tableModelClass, tableModel));
		return modelAdapters;
	}

	public IModelAdapterProvider getModelAdapterProvider()
	{
		return modelAdapterProvider;
	}

	private static IModelAdapterProvider createModelAdapterProvider(String modelAdapterProvierClassName)
	{
		if (modelAdapterProvierClassName == null)
			return new DefaultModelAdapterProvider();
		try
		{
			return (IModelAdapterProvider)ClassUtilities.forName(modelAdapterProvierClassName).newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(strings[43] + modelAdapterProvierClassName, e);
		}
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}

	private static char[] xorChars(String st)
	{
		char[] cs = st.toCharArray();
		if (cs.length < 2)
		{
			cs[0] ^= 'g';
		}
		return cs;
	}

	// xors each char with a five-char repeating key
	private static String decodeStrings(char[] cs)
	{
		for (int i = 0, n = cs.length; n > i; i++)
		{
			char _c;
			switch (i % 5)
			{
				case 0 :
					_c = '?';
					break;
				case 1 :
					_c = '@';
					break;
				case 2 :
					_c = '\u0003';
					break;
				case 3 :
					_c = 'Q';
					break;
				default :
					_c = 'g';
			}
			cs[i] ^= _c;
		}
		return new String(cs).intern();
	}
}
