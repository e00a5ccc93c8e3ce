/*
 * Server-side base for proxies that mirror client-side UI objects. A proxy takes an id from the
 * current session and registers itself in the session registry on first use. On upload it replays
 * its own state in recording mode and sends the result as one creation description. State setters
 * (setStateUI, addStateUI, removeStateUI) all pass through dispatchStateUpdate: it marks the
 * property in a per-instance bit set, then queues the call while recording or sends it once
 * uploaded. Incoming calls are routed by reflection to a dispatcher inner class or to the proxy
 * itself, and events run through a create hook, a process hook and finally the listener method on
 * each registered listener.
 */
package com.solvozo.base.application;

import com.valnevo.common.ArrayUtilities;
import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ObjectUtilities;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.AdjustmentEvent;
import com.solvozo.base.application.event.FocusEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.event.IAdjustmentListener;
import com.solvozo.base.application.event.IFocusListener;
import com.solvozo.base.application.event.IKeyListener;
import com.solvozo.base.application.event.IPopupMenuListener;
import com.solvozo.base.application.event.ISelectionChangedListener;
import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.application.event.IWindowFocusListener;
import com.solvozo.base.application.event.IWindowListener;
import com.solvozo.base.application.event.KeyEvent;
import com.solvozo.base.application.event.PopupMenuEvent;
import com.solvozo.base.application.event.SelectionChangedEvent;
import com.solvozo.base.application.event.ValueChangedEvent;
import com.solvozo.base.application.event.WindowEvent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.application.util.KeyStroke;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.IProxy;
import com.solvozo.base.server.StaleReferenceException;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.event.INamedPropertyChangeListener;
import com.solvozo.base.shared.event.IPropertyChangeListener;
import com.solvozo.base.shared.event.PropertyChangeListenerMediator;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Common;
import com.solvozo.base.shared.internal.Oid;
import com.solvozo.base.shared.internal.ReflectionUtilities;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses supply typeString and may extend uploadStateUI and the event hooks. Everything else
 * (ids, upload, listeners, state replay, reflective dispatch) is handled here against the session
 * returned by ULCSession.currentSession().
 */
public abstract class ULCProxy implements IProxy, ICallable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared zero-length array, used both as the empty result of getListeners and as the toArray
	 * template so no new empty arrays are allocated.
	 */
	private static final EventListener[] NO_LISTENERS = new EventListener[0];
	/**
	 * Attribute key for the application-scoped dummy listener, formed from this class name plus a
	 * decoded suffix so it cannot clash with keys of other classes.
	 */
	private static final String DUMMY_LISTENER_ATTRIBUTE = ULCProxy.class.getName() + decodeString(xorChars(""));

	private static final Logger LOGGER = Logger.getLogger(ULCProxy.class);

	/**
	 * Sentinel meaning no id has been allocated yet; getId replaces it on first call and
	 * assertCorrectSession skips its check while it is still set.
	 */
	private final static int NO_ID = -1;

	/**
	 * Shared by all instances and sessions, hence concurrent. Two threads may compute the same
	 * entry at once, but joinMethodName is deterministic, so both store the same string.
	 */
	private static final Map<StringPair, String> methodNameCache = new ConcurrentHashMap<StringPair, String>();
	/**
	 * Cache of objectName/propertyName concatenations built by getClientPropertyKey; it is shared
	 * the same way as methodNameCache.
	 */
	private static final Map<StringPair, String> clientPropertyKeyCache = new ConcurrentHashMap<StringPair, String>();
	/**
	 * Event name to listener list; created lazily by addListener and set back to null by
	 * removeListener once the last event name is gone.
	 */
	private Map<String, Vector<EventListener>> listeners;
	private int proxyId = NO_ID;
	private boolean uploaded;
	/**
	 * Per-event overrides of the delivery mode; it stays null until setEventDeliveryMode is first
	 * called, and getEventDeliveryMode falls back to the default for absent names.
	 */
	private Map<String, Integer> eventDeliveryModes;
	/**
	 * Constructor parameters sent with the creation description; describeState nulls it after use
	 * and uploadStateUI resets it through createStateUI before each new description.
	 */
	private Object[] stateValues = ArrayUtilities.OBJECT_EMPTY_ARRAY;
	/**
	 * Calls captured while recording, each stored as Object[]{methodName, parameters};
	 * describeState moves the list into the description and clears it.
	 */
	private List pendingInvocations;
	/**
	 * True only while describeState runs uploadStateUI; it switches invokeUI from sending to
	 * queueing and stops property bits from being marked.
	 */
	private boolean recording;
	/**
	 * One bit per state property set outside recording; the bit index comes from the session, so
	 * setStateUI can replay previously set properties during upload even when old and new values
	 * are equal.
	 */
	private BitSet statePropertyBits;

	/**
	 * Proxies added through addDependentProxyForMemoryMgmt; duplicates are kept, and the list is
	 * handed out live by getDependentProxiesForUploadAndMemoryMgmt.
	 */
	private final List<ULCProxy> dependentProxies = new ArrayList<ULCProxy>();

	protected ULCProxy() {
	}

	/**
	 * Returns one listener per application context, created on first call and stored as an
	 * attribute under DUMMY_LISTENER_ATTRIBUTE. When added through addListener it puts the event
	 * name into client state like any listener, while dispatchEvent never calls it.
	 */
	protected EventListener getDummyEventListener() {
		EventListener scopedListener = (EventListener) ApplicationContext.getAttribute(DUMMY_LISTENER_ATTRIBUTE);
		if (scopedListener == null) {
			scopedListener = new DummyEventListener();
			ApplicationContext.setAttribute(DUMMY_LISTENER_ATTRIBUTE, scopedListener);
		}
		return scopedListener;
	}

	/**
	 * Returns a copy made by Vector.toArray, so listeners may add or remove themselves during
	 * dispatch without disturbing the loop; unknown event names yield the shared empty array.
	 */
	protected final EventListener[] getListeners(String eventName) {
		Vector v = listeners == null ? null : (Vector) listeners.get(eventName);
		if (v == null)
			return NO_LISTENERS;
		else
			return (EventListener[]) v.toArray(NO_LISTENERS);
	}

	/**
	 * Same as getListeners(String), but the array has the runtime type listenerType, so callers
	 * can cast it to an array of that interface; every stored listener must be an instance of it
	 * or toArray fails.
	 */
	protected final EventListener[] getListeners(String eventName, Class listenerType) {
		Vector v = listeners == null ? null : (Vector) listeners.get(eventName);
		if (v == null)
			return (EventListener[]) Array.newInstance(listenerType, 0);
		return (EventListener[]) v.toArray((EventListener[]) Array.newInstance(listenerType, v.size()));
	}

	/**
	 * Scans every event name and keeps listeners that are instances of listenerType. A listener
	 * registered under two event names therefore appears twice in the result.
	 */
	public final EventListener[] getListeners(Class listenerType) {
		if (listeners == null)
			return (EventListener[]) Array.newInstance(listenerType, 0);
		Vector vec = new Vector();
		Iterator iter = listeners.values().iterator();
		while (iter.hasNext()) {
			// The local name hides the field; here it is the listener list of one event name.
			Vector listeners = (Vector) iter.next();
			Iterator listenerIter = listeners.iterator();
			while (listenerIter.hasNext()) {
				EventListener listener = (EventListener) listenerIter.next();
				if (listenerType.isInstance(listener))
					vec.add(listener);
			}
		}
		return (EventListener[]) vec.toArray((EventListener[]) Array.newInstance(listenerType, vec.size()));
	}

	protected final void markUncollectable() {
		getSession().markUncollectable(this);
	}

	protected void handleMarkCollectable() {
		getSession().markCollectable(this);
	}

	/**
	 * Proxies without an id pass unchecked. Otherwise the current session's registry must map
	 * proxyId back to this exact instance, and a StaleReferenceException counts as not registered.
	 * Any mismatch, such as use from a session other than the one that registered it, throws
	 * IllegalStateException naming the class and id.
	 */
	public void assertCorrectSession() {
		if (proxyId == NO_ID) {
			return;
		}
		ICallable proxy = null;
		try {
			proxy = getSession().getRegistry().find(proxyId);
		} catch (StaleReferenceException sre) {
			// a stale reference is treated like a proxy that is not registered
		}

		if (proxy != this) {
			StringBuilder sb = new StringBuilder();
			sb.append(getClass().getName());
			sb.append(encodedStrings[13]).append(proxyId).append(encodedStrings[12]);
			sb.append(encodedStrings[11]);
			throw new IllegalStateException(sb.toString());
		}
	}

	/**
	 * Lazily takes the next free oid from the session and registers this proxy; later calls return
	 * the cached id without touching the session.
	 */
	public final int getId() {
		if (proxyId == NO_ID) {
			proxyId = getSession().getNextFreeOid();
			getSession().getRegistry().register(this);
		}
		return proxyId;
	}

	/**
	 * On the first call this builds and queues the creation description. uploaded is set before
	 * saveState runs, so a re-entrant getRef on this proxy during the description only returns the
	 * reference instead of adding a second description. Every call returns a fresh reference
	 * wrapping this proxy's oid.
	 */
	@Deprecated
	public Anything getRef() {
		if (!isUploaded()) {
			uploaded = true;
			Anything proxyCreation = new Anything();
			saveState(proxyCreation);
			getSession().addProxyDescription(proxyCreation);
		}
		return new Anything(Oid.getOid(getId()));
	}

	/**
	 * After deserialization a proxy that already had an id re-adds itself to the current session's
	 * registry, so registry lookups by proxyId and assertCorrectSession work again.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (proxyId != NO_ID)
			getSession().getRegistry().register(this);
	}

	/**
	 * Runs uploadStateUI with recording on, so its state calls are queued into pendingInvocations
	 * instead of sent and do not mark property bits. The queue, type string, oid and constructor
	 * parameters then go into self. Both buffers are cleared afterwards so later invokeUI calls
	 * start from scratch.
	 */
	private void describeState(Anything self) {
		recording = true;
		uploadStateUI();
		recording = false;
		if (pendingInvocations != null) {
			self.put(encodedStrings[16], (Object) pendingInvocations);
		}
		self.put(encodedStrings[14], typeString());
		self.put(encodedStrings[15], Oid.getOid(getId()));
		self.put(encodedStrings[17], stateValues);
		pendingInvocations = null;
		stateValues = null;
	}

	@Deprecated
	public void handleRequest(String methodName, Anything parameters) {
		if (parameters.toObject() instanceof Object[]) {
			processInvokeULC(methodName, (Object[]) parameters.toObject());
		} else if (methodName.equals(encodedStrings[35])) {
			// Missing keys default to -1, which handleEvent logs like any other unknown target.
			int target = parameters.get(encodedStrings[14], -1);
			int action = parameters.get(encodedStrings[37], -1);
			Anything params = parameters.get(encodedStrings[34]);
			handleEvent(target, action, params);
		} else if (methodName.equals(encodedStrings[38])) {
			handleMarkCollectable();
		} else {
			LOGGER.log(Level.WARNING, encodedStrings[36] + methodName + "" + parameters + "");
		}
	}

	@Deprecated
	protected void handleEvent(int target, int action, Anything params) {
		if (target == 0) {
			return;
		}
		LOGGER.log(Level.WARNING, encodedStrings[8] + target + encodedStrings[9] + action + "" + params + "");
		return;
	}

	/**
	 * Null listeners are ignored. The first listener for an event name creates its list and adds
	 * client state for that name, so the client is told once per name rather than once per
	 * listener. Plain listeners are appended, and a duplicate is stored and later called twice.
	 */
	protected final void addListener(String eventName, EventListener l) {
		if (l != null) {
			if (listeners == null) {
				listeners = new HashMap<String, Vector<EventListener>>(1);
			}
			Vector v = (Vector) listeners.get(eventName);
			if (v == null) {
				v = new Vector();
				listeners.put(eventName, v);
				addStateUI(encodedStrings[2], eventName);
			}
			// Named property-change listeners are never stored directly: the first one creates a
			// PropertyChangeListenerMediator at index 0 and later ones join that mediator, so the
			// list holds a single entry for all of them.
			if ((l instanceof INamedPropertyChangeListener) && !v.isEmpty()) {
				PropertyChangeListenerMediator mediator = (PropertyChangeListenerMediator) v.get(0);
				mediator.addNamedPropertyChangeListener((INamedPropertyChangeListener) l);
				return;
			}
			if (l instanceof INamedPropertyChangeListener && v.size() == 0) {
				PropertyChangeListenerMediator mediator = new PropertyChangeListenerMediator();
				v.addElement(mediator);
				mediator.addNamedPropertyChangeListener((INamedPropertyChangeListener) l);
				return;
			}
			v.addElement(l);
		}
	}

	protected static ULCSession getSession() {
		return ULCSession.currentSession();
	}

	@Deprecated
	protected static Anything internalConvertFromKeyStroke(KeyStroke keyStroke) {
		return new Anything(keyStroke);
	}

	@Deprecated
	protected static KeyStroke internalConvertToKeyStroke(Anything anyKeyStroke) {
		return (KeyStroke) anyKeyStroke.toObject();
	}

	@Deprecated
	protected static Anything internalConvertFromColor(Color color) {
		return new Anything(color);
	}

	@Deprecated
	protected static Anything internalConvertFromFont(Font font) {
		return new Anything(font);
	}

	@Deprecated
	protected static Anything internalConvertFromInsets(Insets insets) {
		return new Anything(insets);
	}

	@Deprecated
	protected static Anything internalConvertFromDimension(Dimension dim) {
		return new Anything(dim);
	}

	/**
	 * Named property-change listeners are taken out of the mediator at index 0, and the mediator
	 * itself is dropped once it has none left. Other listeners are removed by their first
	 * occurrence. When an event name's list becomes empty, its client state is removed as well.
	 */
	protected final void removeListener(String eventName, EventListener l) {
		if (listeners == null)
			return;
		Vector v = (Vector) listeners.get(eventName);
		if (v != null) {
			if (l instanceof INamedPropertyChangeListener) {
				int size = v.size();
				if (size > 0) {
					PropertyChangeListenerMediator mediator = (PropertyChangeListenerMediator) v.get(0);
					mediator.removeNamedPropertyChangeListener((INamedPropertyChangeListener) l);
					if (!mediator.hasNamedPropertyChangeListeners()) {
						v.removeElement(mediator);
					}
				}
			} else {
				v.removeElement(l);
			}
			if (v.isEmpty()) {
				listeners.remove(eventName);
				removeStateUI(encodedStrings[2], eventName);
			}
		}
		// Keeps the invariant that an empty map is stored as null, which lets getListeners and
		// uploadStateUI short-circuit.
		if (listeners.isEmpty())
			listeners = null;
	}

	public final boolean isUploaded() {
		return uploaded;
	}

	@Deprecated
	protected void saveState(Anything proxyCreation) {
		describeState(proxyCreation);
	}

	@Deprecated
	protected void sendUI(String methodName) {
		sendUI(methodName, ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}

	@Deprecated
	protected void sendUI(String methodName, Object parameter) {
		if (!isUploaded())
			return;
		assertCorrectSession();
		getSession().send(getId(), methodName, toAnything(parameter));
	}

	protected abstract String typeString();

	/**
	 * getRef describes this proxy and marks it uploaded, then the session is asked to create it
	 * from the returned reference; a second call does nothing.
	 */
	public final void upload() {
		if (!isUploaded()) {
			getSession().create(getRef());
		}
	}

	/**
	 * Clearing the flag makes the next upload describe and send the full state again.
	 */
	public final void resetUploaded() {
		uploaded = false;
	}

	/**
	 * Returns the delivery mode set for the given event name, or the default delivery mode if none was set.
	 * 
	 * @param name
	 *            the name of the event
	 * @return int the event delivery mode
	 */
	public final int getEventDeliveryMode(String name) {
		// Example: after setEventDeliveryMode("e", 2), getEventDeliveryMode("e") returns 2, while
		// any other name returns getDefaultEventDeliveryMode(), 0 unless overridden.
		if (eventDeliveryModes != null) {
			if (eventDeliveryModes.containsKey(name))
				return eventDeliveryModes.get(name);
		}
		return getDefaultEventDeliveryMode();
	}

	protected int getDefaultEventDeliveryMode() {
		return 0;
	}

	/**
	 * Changes the delivery mode of events for a specific event name
	 * 
	 * @param eventName
	 *            the name of the event
	 * @param eventDeliveryMode
	 *            the new delivery mode, one of 0, 1 or 2
	 * @throws IllegalArgumentException
	 *             for not supported delivery mode
	 */
	public void setEventDeliveryMode(String eventName, int eventDeliveryMode) {
		// The name must be non-null and the mode must be 0, 1 or 2, both checked before anything
		// is stored. Each call, even with an unchanged value, adds client state carrying the name
		// and the mode.
		AssertUtilities.assertNotNull(eventName, encodedStrings[33]);
		assertValidDeliveryMode(eventDeliveryMode);
		if (eventDeliveryModes == null)
			eventDeliveryModes = new HashMap<String, Integer>(1);
		eventDeliveryModes.put(eventName, eventDeliveryMode);
		addStateUI(encodedStrings[3], eventName, eventDeliveryMode);
	}

	private static void assertValidDeliveryMode(int eventDeliveryMode) {
		// Example: mode 3 falls to default and throws IllegalArgumentException with the mode
		// formatted into the message.
		switch (eventDeliveryMode) {
		case 0:
		case 1:
		case 2:
			return;
		default:
			throw new IllegalArgumentException(String.format(encodedStrings[6], eventDeliveryMode));
		}

	}

	@Deprecated
	public static Anything internalConvertFromObject(Object object) {
		if (object == null)
			return null;
		return toAnything(object);
	}

	/**
	 * Avoids wrapping an Anything inside another Anything.
	 */
	private static Anything toAnything(Object object) {
		return object instanceof Anything ? (Anything) object : new Anything(object);
	}

	@Deprecated
	public static Object internalConvertToObject(Anything anything) {
		Object object = Common.convertFromAnything(anything);
		return object != null ? object : anything.asString(null);
	}

	@Deprecated
	protected char update(String methodName, char oldVal, char newVal) {
		if (oldVal != newVal)
			sendUI(methodName, new Anything(newVal));
		return newVal;
	}

	@Deprecated
	protected byte update(String methodName, byte oldVal, byte newVal) {
		if (oldVal != newVal)
			sendUI(methodName, new Anything(newVal));
		return newVal;
	}

	@Deprecated
	protected short update(String methodName, short oldVal, short newVal) {
		if (oldVal != newVal)
			sendUI(methodName, new Anything(newVal));
		return newVal;
	}

	@Deprecated
	protected int update(String methodName, int oldVal, int newVal) {
		if (oldVal != newVal)
			sendUI(methodName, new Anything(newVal));
		return newVal;
	}

	@Deprecated
	protected long update(String methodName, long oldVal, long newVal) {
		if (oldVal != newVal)
			sendUI(methodName, new Anything(newVal));
		return newVal;
	}

	@Deprecated
	protected double update(String methodName, double oldVal, double newVal) {
		// NaN compares unequal to itself, so a NaN-to-NaN update is still sent.
		if (oldVal != newVal)
			sendUI(methodName, new Anything(newVal));
		return newVal;
	}

	@Deprecated
	protected float update(String methodName, float oldVal, float newVal) {
		if (oldVal != newVal)
			sendUI(methodName, new Anything(newVal));
		return newVal;
	}

	@Deprecated
	protected boolean update(String methodName, boolean oldVal, boolean newVal) {
		if (oldVal != newVal)
			sendUI(methodName, new Anything(newVal));
		return newVal;
	}

	@Deprecated
	protected Dimension update(String methodName, Dimension oldVal, Dimension newVal) {
		return (Dimension) update(methodName, (Object) oldVal, (Object) newVal);
	}

	@Deprecated
	protected Font update(String methodName, Font oldVal, Font newVal) {
		return (Font) update(methodName, (Object) oldVal, (Object) newVal);
	}

	@Deprecated
	protected Insets update(String methodName, Insets oldVal, Insets newVal) {
		return (Insets) update(methodName, (Object) oldVal, (Object) newVal);
	}

	@Deprecated
	protected KeyStroke update(String methodName, KeyStroke oldVal, KeyStroke newVal) {
		return (KeyStroke) update(methodName, (Object) oldVal, (Object) newVal);
	}

	@Deprecated
	protected Color update(String methodName, Color oldVal, Color newVal) {
		return (Color) update(methodName, (Object) oldVal, (Object) newVal);
	}

	@Deprecated
	protected String update(String methodName, String oldVal, String newVal) {
		return (String) update(methodName, (Object) oldVal, (Object) newVal);
	}

	@Deprecated
	protected IProxy update(String methodName, IProxy oldVal, IProxy newVal) {
		return (IProxy) update(methodName, (Object) oldVal, (Object) newVal);
	}

	@Deprecated
	protected Object update(String methodName, Object oldVal, Object newVal) {
		// Equality is decided by equals(Object, Object); when the values differ, the new value
		// goes through sendUI, which drops it before upload.
		if (!equals(oldVal, newVal)) {
			sendUI(methodName, newVal);
		}
		return newVal;
	}

	@Deprecated
	protected void saveState(Anything parent, String name, int oldVal, int newVal) {
		if (oldVal != newVal) {
			parent.put(name, oldVal);
		}
	}

	@Deprecated
	protected void saveState(Anything parent, String name, double oldVal, double newVal) {
		if (oldVal != newVal) {
			parent.put(name, oldVal);
		}
	}

	@Deprecated
	protected void saveState(Anything parent, String name, boolean oldVal, boolean newVal) {
		if (oldVal != newVal) {
			parent.put(name, oldVal);
		}
	}

	@Deprecated
	protected void saveState(Anything parent, String name, IProxy iProxy) {
		saveState(parent, name, iProxy, null);
	}

	@Deprecated
	protected void saveState(Anything parent, String name, Object oldVal, Object newVal) {
		if (equals(oldVal, newVal))
			return;

		// A proxy value is stored as its reference from getRef, which describes that proxy first
		// if it has no description yet.
		Object value = oldVal;
		if (oldVal instanceof IProxy)
			value = ((IProxy) oldVal).getRef();
		parent.put(name, value);
	}

	protected final boolean equals(Object o1, Object o2) {
		return ObjectUtilities.equals(o1, o2);
	}

	protected final boolean equals(Object[] a1, Object[] a2) {
		return ObjectUtilities.equals(a1, a2);
	}

	/**
	 * The one-value setStateUI overloads always send, whether or not the value changed.
	 */
	protected final boolean setStateUI(String methodName, boolean newVal) {
		sendStateUI(methodName, newVal ? Boolean.TRUE : Boolean.FALSE);
		return newVal;
	}

	/**
	 * The two-value overloads send when the value changed, or during recording when this property
	 * was set earlier. Example: set to true, later set again from true to true during upload; old
	 * and new are equal, but the marked bit makes the call queue anyway, so the client receives
	 * the earlier explicit setting.
	 */
	protected final boolean setStateUI(String methodName, boolean oldVal, boolean newVal) {
		if (isStateTracked(methodName) || oldVal != newVal) {
			sendStateUI(methodName, newVal ? Boolean.TRUE : Boolean.FALSE);
		}
		return newVal;
	}

	protected final char setStateUI(String methodName, char newVal) {
		sendStateUI(methodName, new Character(newVal));
		return newVal;
	}

	protected final char setStateUI(String methodName, char oldVal, char newVal) {
		if (isStateTracked(methodName) || oldVal != newVal) {
			sendStateUI(methodName, new Character(newVal));
		}
		return newVal;
	}

	protected final byte setStateUI(String methodName, byte newVal) {
		sendStateUI(methodName, new Byte(newVal));
		return newVal;
	}

	protected final byte setStateUI(String methodName, byte oldVal, byte newVal) {
		if (isStateTracked(methodName) || oldVal != newVal) {
			sendStateUI(methodName, new Byte(newVal));
		}
		return newVal;
	}

	protected final short setStateUI(String methodName, short newVal) {
		sendStateUI(methodName, new Short(newVal));
		return newVal;
	}

	protected final short setStateUI(String methodName, short oldVal, short newVal) {
		if (isStateTracked(methodName) || oldVal != newVal) {
			sendStateUI(methodName, new Short(newVal));
		}
		return newVal;
	}

	protected final int setStateUI(String methodName, int newVal) {
		sendStateUI(methodName, new Integer(newVal));
		return newVal;
	}

	protected final int setStateUI(String methodName, int oldVal, int newVal) {
		// Example outside recording: setStateUI("x", 5, 5) sends nothing, while setStateUI("x", 5,
		// 6) sends 6 and marks property x.
		if (isStateTracked(methodName) || oldVal != newVal) {
			sendStateUI(methodName, new Integer(newVal));
		}
		return newVal;
	}

	protected final double setStateUI(String methodName, double newVal) {
		sendStateUI(methodName, new Double(newVal));
		return newVal;
	}

	protected final double setStateUI(String methodName, double oldVal, double newVal) {
		if (isStateTracked(methodName) || oldVal != newVal) {
			sendStateUI(methodName, new Double(newVal));
		}
		return newVal;
	}

	protected final float setStateUI(String methodName, float newVal) {
		sendStateUI(methodName, new Float(newVal));
		return newVal;
	}

	protected final float setStateUI(String methodName, float oldVal, float newVal) {
		if (isStateTracked(methodName) || oldVal != newVal) {
			sendStateUI(methodName, new Float(newVal));
		}
		return newVal;
	}

	protected final long setStateUI(String methodName, long newVal) {
		sendStateUI(methodName, new Long(newVal));
		return newVal;
	}

	protected final long setStateUI(String methodName, long oldVal, long newVal) {
		if (isStateTracked(methodName) || oldVal != newVal) {
			sendStateUI(methodName, new Long(newVal));
		}
		return newVal;
	}

	protected final String setStateUI(String methodName, String newVal) {
		return (String) setStateUI(methodName, (Object) newVal);
	}

	protected final String setStateUI(String methodName, String oldVal, String newVal) {
		return (String) setStateUI(methodName, (Object) oldVal, (Object) newVal);
	}

	protected final Object setStateUI(String methodName, Object newVal) {
		sendStateUI(methodName, newVal);
		return newVal;
	}

	protected final Object setStateUI(String methodName, Object oldVal, Object newVal) {
		// Objects are compared with equals(Object, Object); the bit-set check runs first but only
		// matters while recording.
		if (isStateTracked(methodName) || !equals(oldVal, newVal)) {
			sendStateUI(methodName, newVal);
		}
		return newVal;
	}

	/**
	 * The array elements become the parameter list of a single state call, not one call per
	 * element.
	 */
	protected final Object[] setCompositeStateUI(String methodName, Object newVal[]) {
		sendCompositeStateUI(methodName, newVal);
		return newVal;
	}

	protected final Object[] setCompositeStateUI(String methodName, Object oldVal[], Object newVal[]) {
		// Arrays are compared with equals(Object[], Object[]) before deciding whether to send.
		if (isStateTracked(methodName) || !equals(oldVal, newVal)) {
			sendCompositeStateUI(methodName, newVal);
		}
		return newVal;
	}

	/**
	 * Not final, unlike its siblings, so subclasses can intercept single-value additions; the
	 * value becomes a one-element parameter array.
	 */
	protected void addStateUI(String methodName, Object value) {
		addCompositeStateUI(methodName, new Object[] { value });
	}

	protected final void addStateUI(String methodName, Object value0, Object value1) {
		addCompositeStateUI(methodName, new Object[] { value0, value1 });
	}

	protected final void addCompositeStateUI(String methodName, Object[] parameters) {
		addCompositeState(methodName, parameters);
	}

	protected final void removeStateUI(String methodName, Object parameter) {
		removeCompositeStateUI(methodName, new Object[] { parameter });
	}

	protected final void removeCompositeStateUI(String methodName, Object[] parameters) {
		removeCompositeState(methodName, parameters);
	}

	/**
	 * Issues one add call per element, in the collection's iteration order.
	 */
	protected final void addStatesUI(String methodName, Collection things) {
		Iterator iter = things.iterator();
		while (iter.hasNext()) {
			Object thing = (Object) iter.next();
			addStateUI(methodName, thing);
		}

	}

	/**
	 * Each map entry becomes one add call with key and value as two parameters.
	 */
	protected final void addStatesUI(String methodName, Map things) {
		Iterator iter = things.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry thing = (Map.Entry) iter.next();
			addStateUI(methodName, (Object) thing.getKey(), (Object) thing.getValue());
		}
	}

	/**
	 * The three helpers below differ only in the fixed prefix (indices 30, 20 and 26) joined onto
	 * the property name.
	 */
	private void sendStateUI(String methodName, Object parameter) {
		sendCompositeStateUI(methodName, new Object[] { parameter });
	}

	private void sendCompositeStateUI(String methodName, Object[] parameters) {
		dispatchStateUpdate(encodedStrings[30], methodName, parameters);
	}

	private void addCompositeState(String methodName, Object[] parameters) {
		dispatchStateUpdate(encodedStrings[20], methodName, parameters);
	}

	private void removeCompositeState(String methodName, Object[] parameters) {
		dispatchStateUpdate(encodedStrings[26], methodName, parameters);
	}

	/**
	 * Marks the property only outside recording, so replaying state during upload does not itself
	 * make properties count as explicitly set; the joined name and parameters then go to invokeUI.
	 */
	private void dispatchStateUpdate(String methodPrefix, String methodSuffix, Object[] parameters) {
		if (!recording) {
			markPropertySet(methodSuffix);
		}
		invokeUI(joinMethodName(methodPrefix, methodSuffix), parameters);
	}

	/**
	 * Capitalizes the first character of name and appends it to prefix, for example prefix "p" and
	 * name "foo" give "pFoo"; name must be non-empty. Results are cached per prefix/name pair.
	 */
	private static String joinMethodName(String prefix, String name) {
		StringPair key = new StringPair(prefix, name);
		String joinedName = methodNameCache.get(key);
		if (joinedName == null) {
			joinedName = prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
			methodNameCache.put(key, joinedName);
		}
		return joinedName;
	}

	/**
	 * Returns the key of a client property, combining the object name and the property name.
	 * 
	 * @param objectName
	 *            of the Object
	 * @param propertyName
	 *            of the property
	 * @return {@code key} that concats object and property name, or the property name if the object name is
	 *         {@code null}
	 * @throws IllegalArgumentException
	 *             if the propertyName is {@code null}
	 */
	protected static String getClientPropertyKey(String objectName, String propertyName) {
		// A null property name throws and a null object name returns the property name unchanged.
		// Otherwise the two names are concatenated and the result is cached per pair.
		if (propertyName == null) {
			throw new IllegalArgumentException(encodedStrings[27]);
		}
		if (objectName == null) {
			return propertyName;
		}
		StringPair key = new StringPair(objectName, propertyName);
		String propertyKey = clientPropertyKeyCache.get(key);
		if (propertyKey == null) {
			propertyKey = objectName + "" + propertyName;
			clientPropertyKeyCache.put(key, propertyKey);
		}
		return propertyKey;
	}

	/**
	 * Checks the session first, even while recording. While recording, the call is queued for
	 * describeState. Otherwise it is sent only if the proxy is already uploaded, and dropped if
	 * not.
	 */
	public void invokeUI(String methodName, Object[] parameters) {
		assertCorrectSession();
		if (!recording) {
			if (!isUploaded())
				return;
		} else {
			if (pendingInvocations == null) {
				pendingInvocations = new ArrayList();
			}
			pendingInvocations.add(new Object[] { methodName, parameters });
			return;
		}
		getSession().send(this.getId(), methodName, new Anything(parameters));
	}

	protected final void invokeUI(String methodName) {
		invokeUI(methodName, ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}

	public void addDependentProxyForMemoryMgmt(ULCProxy dependentProxy) {
		// Null is rejected; duplicates are allowed, and remove takes out one occurrence per call.
		AssertUtilities.assertNotNull(dependentProxy, encodedStrings[21]);
		dependentProxies.add(dependentProxy);
	}

	public void removeDependentProxyForMemoryMgmt(ULCProxy dependentProxy) {
		AssertUtilities.assertNotNull(dependentProxy, encodedStrings[21]);
		dependentProxies.remove(dependentProxy);
	}

	public List<ULCProxy> getDependentProxiesForUploadAndMemoryMgmt() {
		return dependentProxies;
	}

	/**
	 * Base replay run during describeState: it resets constructor parameters to none, then re-adds
	 * one state call per event name with listeners and one per delivery-mode override. Overrides
	 * that call super keep that listener and delivery-mode state in the upload.
	 */
	protected void uploadStateUI() {
		createStateUI(ArrayUtilities.OBJECT_EMPTY_ARRAY);
		if (listeners != null) {
			addStatesUI(encodedStrings[2], listeners.keySet());
		}
		if (eventDeliveryModes != null) {
			addStatesUI(encodedStrings[3], eventDeliveryModes);
		}
	}

	/**
	 * Sets the constructor parameters that are sent when the proxy is created on the client side.
	 * 
	 * @param parameters
	 *            Additional constructor parameters, not {@code null}.
	 */
	protected final void createStateUI(Object[] parameters) {
		// The array is stored as given, not copied; the empty array sends no extra constructor
		// parameters.
		if (parameters == null)
			throw new IllegalArgumentException(encodedStrings[10]);
		stateValues = parameters;
	}

	/**
	 * Notifies the registered listeners about the action event.
	 * 
	 * @param action
	 *            An event describing the action which occurred.
	 */
	protected void fireActionPerformed(ActionEvent action) {
		// The first string selects both the listener list and, through the dispatcher, the
		// listener interface; the second names the method invoked on each listener.
		dispatchEvent(encodedStrings[42], encodedStrings[41], action);
	}

	/**
	 * Notifies the registered listeners that the selection has changed.
	 */
	protected void fireSelectionChanged(SelectionChangedEvent event) {
		// Here the same string serves as event name and listener method name.
		dispatchEvent(encodedStrings[25], encodedStrings[25], event);
	}

	/**
	 * Notifies the registered listeners about the lost focus.
	 *
	 * @param e
	 *            A detailed information about the event that happened.
	 * @see #fireFocusGained(FocusEvent)
	 */
	protected void fireFocusLost(FocusEvent e) {
		// Focus lost and gained share one listener list (index 29) and differ only in the method
		// called.
		dispatchEvent(encodedStrings[29], encodedStrings[31], e);
	}

	/**
	 * Notifies the registered listeners about the gained focus.
	 *
	 * @param e
	 *            A detailed information about the event that happened.
	 * @see #fireFocusLost(FocusEvent)
	 */
	protected void fireFocusGained(FocusEvent e) {
		dispatchEvent(encodedStrings[29], encodedStrings[28], e);
	}

	/**
	 * Called when the value changed.
	 *
	 * @param event
	 *            details about the event.
	 */
	protected void fireValueChanged(ValueChangedEvent event) {
		dispatchEvent(encodedStrings[7], encodedStrings[7], event);
	}

	/**
	 * Notifies the registered listeners that the window is closing.
	 *
	 * @param e
	 *            The detailed information about the event.
	 */
	protected void fireWindowClosing(WindowEvent e) {
		dispatchEvent(encodedStrings[19], encodedStrings[18], e);
	}

	/**
	 * Notifies the registered listeners that a key was typed.
	 *
	 * @param event
	 *            The {@code KeyEvent} describing the key stroke.
	 */
	protected void fireKeyTyped(KeyEvent event) {
		dispatchEvent(encodedStrings[22], encodedStrings[23], event);
	}

	/**
	 * Notifies the registered listeners that the adjustment value changed.
	 *
	 * @param e
	 *            The detailed information about the event.
	 */
	protected void fireAdjustmentValueChanged(AdjustmentEvent e) {
		dispatchEvent(encodedStrings[5], encodedStrings[4], e);
	}

	/**
	 * The bit index comes from the session per class and method name, so a given index means the
	 * same property on every instance of a class.
	 */
	private void markPropertySet(String methodName) {
		if (statePropertyBits == null) {
			statePropertyBits = new BitSet();
		}
		statePropertyBits.set(getSession().toBitIndex(getClass(), methodName));
	}

	/**
	 * A negative index from the session means the property is not known, which counts as not set.
	 */
	private boolean isPropertySet(String methodName) {
		if (statePropertyBits == null) {
			return false;
		}
		int bitIndex = getSession().getPropertyIndex(this, methodName);
		return bitIndex >= 0 && statePropertyBits.get(bitIndex);
	}

	/**
	 * Only true while recording, so outside upload the two-value setters decide purely on change.
	 */
	private boolean isStateTracked(String methodName) {
		return recording && isPropertySet(methodName);
	}

	/**
	 * @return {@link IDispatcher}
	 * @see IDispatcher
	 */
	protected IDispatcher createDispatcher() {
		return new ULCProxyDispatcher();
	}

	/**
	 * Public final forwarders to the enclosing proxy's protected hooks: reflection finds public
	 * methods here, while the hooks themselves stay protected and overridable.
	 */
	public class ULCProxyDispatcher implements IDispatcher {
		private static final long serialVersionUID = 1L;

		protected ULCProxyDispatcher() {
		}

		public final void handleEvent(String methodPrefix, String methodSuffix, Object[] parameters) {
			ULCProxy.this.handleEvent(methodPrefix, methodSuffix, parameters);
		}

		public final ActionEvent createActionEvent(String orientation, int modifiers) {
			return ULCProxy.this.createActionEvent(orientation, modifiers);
		}

		public final void processActionEvent(String methodPrefix, String methodSuffix, ActionEvent event) {
			ULCProxy.this.processActionEvent(methodPrefix, methodSuffix, event);
		}

		public final Class getActionListenerClass() {
			return ULCProxy.this.getActionListenerClass();
		}

		public final SelectionChangedEvent createSelectionChangedEvent() {
			return ULCProxy.this.createSelectionChangedEvent();
		}

		public final void processSelectionChangedEvent(String methodPrefix, String methodSuffix,
				SelectionChangedEvent event) {
			ULCProxy.this.processSelectionChangedEvent(methodPrefix, methodSuffix, event);
		}

		public final Class getSelectionChangedListenerClass() {
			return ULCProxy.this.getSelectionChangedListenerClass();
		}

		public final FocusEvent createFocusEvent() {
			return ULCProxy.this.createFocusEvent();
		}

		public final void processFocusEvent(String methodPrefix, String methodSuffix, FocusEvent event) {
			ULCProxy.this.processFocusEvent(methodPrefix, methodSuffix, event);
		}

		public final Class getFocusListenerClass() {
			return ULCProxy.this.getFocusListenerClass();
		}

		public final ValueChangedEvent createValueChangedEvent() {
			return ULCProxy.this.createValueChangedEvent();
		}

		public final void processValueChangedEvent(String methodPrefix, String methodSuffix, ValueChangedEvent event) {
			ULCProxy.this.processValueChangedEvent(methodPrefix, methodSuffix, event);
		}

		public final Class getValueChangedListenerClass() {
			return ULCProxy.this.getValueChangedListenerClass();
		}

		public final WindowEvent createWindowEvent() {
			return ULCProxy.this.createWindowEvent();
		}

		public final void processWindowEvent(String methodPrefix, String methodSuffix, WindowEvent event) {
			ULCProxy.this.processWindowEvent(methodPrefix, methodSuffix, event);
		}

		public final Class getWindowListenerClass() {
			return ULCProxy.this.getWindowListenerClass();
		}

		public final WindowEvent createWindowFocusEvent() {
			return ULCProxy.this.createWindowFocusEvent();
		}

		public final void processWindowFocusEvent(String methodPrefix, String methodSuffix, WindowEvent event) {
			ULCProxy.this.processWindowFocusEvent(methodPrefix, methodSuffix, event);
		}

		public final Class getWindowFocusListenerClass() {
			return ULCProxy.this.getWindowFocusListenerClass();
		}

		public final KeyEvent createKeyEvent(char keyChar, int source) {
			return ULCProxy.this.createKeyEvent(keyChar, source);
		}

		public final void processKeyEvent(String methodPrefix, String methodSuffix, KeyEvent event) {
			ULCProxy.this.processKeyEvent(methodPrefix, methodSuffix, event);
		}

		public final Class getKeyListenerClass() {
			return ULCProxy.this.getKeyListenerClass();
		}

		public final AdjustmentEvent createAdjustmentEvent() {
			return ULCProxy.this.createAdjustmentEvent();
		}

		public final void processAdjustmentEvent(String methodPrefix, String methodSuffix, AdjustmentEvent event) {
			ULCProxy.this.processAdjustmentEvent(methodPrefix, methodSuffix, event);
		}

		public final Class getAdjustmentListenerClass() {
			return ULCProxy.this.getAdjustmentListenerClass();
		}

		public final EventObject createModelUpdateEvent() {
			// Forwards to getModelUpdateEvent, which returns null, so handleEvent skips event
			// handling for this kind.
			return ULCProxy.this.getModelUpdateEvent();
		}

		public final void processPopupMenuEvent(String methodPrefix, String methodSuffix, PopupMenuEvent event) {
			ULCProxy.this.processPopupMenuEvent(methodPrefix, methodSuffix, event);
		}

		public final PopupMenuEvent createPopupMenuEvent() {
			return ULCProxy.this.createPopupMenuEvent();
		}

		public final Class getPopupMenuListenerClass() {
			return ULCProxy.this.getPopupMenuListenerClass();
		}

		public final void processPropertyChangeEvent(String methodPrefix, String methodSuffix,
				PropertyChangeEvent object) {
			ULCProxy.this.processPropertyChangeEvent(methodPrefix, methodSuffix, object);
		}

		public final PropertyChangeEvent createPropertyChangeEvent(String func, Object key, Object newVal) {
			return ULCProxy.this.createPropertyChangeEvent(func, key, newVal);
		}

		public final Class<? extends IPropertyChangeListener> getPropertyChangeListenerClass() {
			return ULCProxy.this.getPropertyChangeListenerClass();
		}
	}

	/**
	 * The method is looked up first on a new dispatcher and, if absent there, on the proxy itself.
	 * If neither has it, an exception built by ReflectionUtilities is thrown; otherwise the method
	 * runs on whichever object declared it.
	 */
	public void processInvokeULC(String methodName, Object[] parameters) {
		Object dispatcher = createDispatcher();
		Method method = ReflectionUtilities.findMethod(dispatcher.getClass(), methodName, parameters);
		if (method == null) {
			dispatcher = this;
			method = ReflectionUtilities.findMethod(dispatcher.getClass(), methodName, parameters);
		}
		if (method == null) {
			throw ReflectionUtilities.createExceptionForMethodNotFound(this, getClass(), methodName, parameters);
		}
		ReflectionUtilities.invokeMethod(this, method, dispatcher, parameters);
	}

	/**
	 * The create method name is a fixed leading part, the capitalized event prefix and a fixed
	 * trailing part. It is looked up on the dispatcher with the incoming parameters, and a missing
	 * method throws.
	 */
	private EventObject createEventObject(String methodPrefix, Object[] parameters) {
		String methodName = createMethodName(methodPrefix);
		IDispatcher dispatcher = createDispatcher();
		Method method = ReflectionUtilities.findMethod(dispatcher.getClass(), methodName, parameters);
		if (method == null) {
			throw ReflectionUtilities.createExceptionForMethodNotFound(this, dispatcher.getClass(), methodName,
					parameters);
		}
		return (EventObject) ReflectionUtilities.invokeMethod(this, method, dispatcher, parameters);
	}

	private String createMethodName(String methodPrefix) {
		return joinMethodName(encodedStrings[40], methodPrefix) + encodedStrings[39];
	}

	/**
	 * Calls the dispatcher's process method for the prefix with (prefix, suffix, event), which by
	 * default ends in dispatchEvent.
	 */
	private void invokeEventHandler(String methodPrefix, String methodSuffix, EventObject eventObject) {
		String methodName = handleMethodName(methodPrefix);
		IDispatcher dispatcher = createDispatcher();
		Object[] args = new Object[] { methodPrefix, methodSuffix, eventObject };
		Method method = ReflectionUtilities.findMethod(dispatcher.getClass(), methodName, args);
		if (method == null) {
			throw ReflectionUtilities.createExceptionForMethodNotFound(this, dispatcher.getClass(), methodName, args);
		}
		ReflectionUtilities.invokeMethod(this, method, dispatcher, args);
	}

	private String handleMethodName(String methodPrefix) {
		return joinMethodName(encodedStrings[43], methodPrefix) + encodedStrings[39];
	}

	/**
	 * Finds the dispatcher's no-argument listener-class getter for the prefix, calls it, and
	 * returns the interface that dispatchEvent uses to look up the listener method.
	 */
	private Class getListenerClassFor(String methodPrefix) {
		String methodName = getListenerClassMethodName(methodPrefix);
		IDispatcher dispatcher = createDispatcher();
		Object[] emptyObjectArray = ArrayUtilities.OBJECT_EMPTY_ARRAY;
		Method method = ReflectionUtilities.findMethod(dispatcher.getClass(), methodName, emptyObjectArray);
		if (method == null) {
			throw ReflectionUtilities.createExceptionForMethodNotFound(this, dispatcher.getClass(), methodName,
					emptyObjectArray);
		}
		return (Class) ReflectionUtilities.invokeMethod(this, method, dispatcher, emptyObjectArray);
	}

	private String getListenerClassMethodName(String methodPrefix) {
		return joinMethodName(encodedStrings[1], methodPrefix) + encodedStrings[0];
	}

	/**
	 * Both names must be non-null. The listener method is resolved on the listener interface
	 * before any listener runs, so a wrong suffix throws without notifying anyone. Listeners are
	 * then called in registration order from a snapshot, and dummy listeners are skipped.
	 */
	protected final void dispatchEvent(String methodPrefix, String methodSuffix, EventObject eventObject) {
		AssertUtilities.assertNotNull(methodPrefix, encodedStrings[33]);
		AssertUtilities.assertNotNull(methodSuffix, encodedStrings[32]);
		Class listenerClass = getListenerClassFor(methodPrefix);
		Object[] args = new Object[] { eventObject };
		Method method = ReflectionUtilities.findMethod(listenerClass, methodSuffix, args);
		if (method == null) {
			throw ReflectionUtilities.createExceptionForMethodNotFound(this, listenerClass, methodSuffix, args);
		}
		for (EventListener listener : getListeners(methodPrefix)) {
			if (!(listener instanceof DummyEventListener)) {
				ReflectionUtilities.invokeMethod(this, method, listener, args);
			}
		}
	}

	/**
	 * The event object comes from the create hook; a null result, as for model updates, ends
	 * handling without calling any listener.
	 */
	protected final void handleEvent(String methodPrefix, String methodSuffix, Object[] parameters) {
		EventObject eventObject = createEventObject(methodPrefix, parameters);
		if (eventObject != null) {
			invokeEventHandler(methodPrefix, methodSuffix, eventObject);
		}
	}

	/**
	 * The default hooks below share one pattern: create builds the event with this proxy as
	 * source, process passes it to dispatchEvent, and the class getter names the listener
	 * interface.
	 */
	protected ActionEvent createActionEvent(String orientation, int modifiers) {
		return new ActionEvent(this, orientation, modifiers);
	}

	protected void processActionEvent(String methodPrefix, String methodSuffix, ActionEvent event) {
		dispatchEvent(methodPrefix, methodSuffix, event);
	}

	protected Class getActionListenerClass() {
		return IActionListener.class;
	}

	protected SelectionChangedEvent createSelectionChangedEvent() {
		return new SelectionChangedEvent(this);
	}

	protected void processSelectionChangedEvent(String methodPrefix, String methodSuffix, SelectionChangedEvent event) {
		dispatchEvent(methodPrefix, methodSuffix, event);
	}

	protected Class getSelectionChangedListenerClass() {
		return ISelectionChangedListener.class;
	}

	protected FocusEvent createFocusEvent() {
		return new FocusEvent(this);
	}

	protected void processFocusEvent(String methodPrefix, String methodSuffix, FocusEvent event) {
		dispatchEvent(methodPrefix, methodSuffix, event);
	}

	protected Class getFocusListenerClass() {
		return IFocusListener.class;
	}

	protected ValueChangedEvent createValueChangedEvent() {
		return new ValueChangedEvent(this);
	}

	protected void processValueChangedEvent(String methodPrefix, String methodSuffix, ValueChangedEvent event) {
		dispatchEvent(methodPrefix, methodSuffix, event);
	}

	protected Class getValueChangedListenerClass() {
		return IValueChangedListener.class;
	}

	protected WindowEvent createWindowEvent() {
		return new WindowEvent(this);
	}

	protected void processWindowEvent(String methodPrefix, String methodSuffix, WindowEvent event) {
		dispatchEvent(methodPrefix, methodSuffix, event);
	}

	protected Class getWindowListenerClass() {
		return IWindowListener.class;
	}

	protected WindowEvent createWindowFocusEvent() {
		return new WindowEvent(this);
	}

	protected void processWindowFocusEvent(String methodPrefix, String methodSuffix, WindowEvent event) {
		dispatchEvent(methodPrefix, methodSuffix, event);
	}

	protected Class getWindowFocusListenerClass() {
		return IWindowFocusListener.class;
	}

	/**
	 * The dispatcher passes its second argument here unchanged, and it becomes the event's third
	 * constructor argument.
	 */
	protected KeyEvent createKeyEvent(char keyChar, int timeStamp) {
		return new KeyEvent(this, keyChar, timeStamp);
	}

	protected void processKeyEvent(String methodPrefix, String methodSuffix, KeyEvent event) {
		dispatchEvent(methodPrefix, methodSuffix, event);
	}

	private EventObject getModelUpdateEvent() {
		return null;
	}

	protected Class getKeyListenerClass() {
		return IKeyListener.class;
	}

	protected AdjustmentEvent createAdjustmentEvent() {
		return new AdjustmentEvent(this);
	}

	protected void processAdjustmentEvent(String methodPrefix, String methodSuffix, AdjustmentEvent event) {
		dispatchEvent(methodPrefix, methodSuffix, event);
	}

	protected Class getAdjustmentListenerClass() {
		return IAdjustmentListener.class;
	}

	protected PopupMenuEvent createPopupMenuEvent() {
		return new PopupMenuEvent(this);
	}

	protected void processPopupMenuEvent(String methodPrefix, String methodSuffix, PopupMenuEvent event) {
		dispatchEvent(methodPrefix, methodSuffix, event);
	}

	protected Class getPopupMenuListenerClass() {
		return IPopupMenuListener.class;
	}

	protected Class<? extends IPropertyChangeListener> getPropertyChangeListenerClass() {
		return IPropertyChangeListener.class;
	}

	protected PropertyChangeEvent createPropertyChangeEvent(String propertyName, Object oldValue, Object newValue) {
		// A null property name is rejected before the event is built; old and new values may be
		// null.
		AssertUtilities.assertNotNull(propertyName, encodedStrings[24]);
		return new PropertyChangeEvent(this, propertyName, oldValue, newValue);
	}

	protected void processPropertyChangeEvent(String methodPrefix, String methodSuffix,
			PropertyChangeEvent propertyChangeEvent) {
		dispatchEvent(methodPrefix, methodSuffix, propertyChangeEvent);
	}

	/**
	 * Placeholder listener that does nothing; it is skipped when events are dispatched.
	 */
	private static class DummyEventListener implements EventListener, Serializable {
		private static final long serialVersionUID = 1L;

		public DummyEventListener() {
		}
	}

	public static int flag = 0;
	/**
	 * Decoded once in the static initializer and read by index throughout, so the order of entries
	 * must stay in step with every encodedStrings[n] reference.
	 */
	private static final String[] encodedStrings;
	static {
		// Each entry passes through xorChars and then decodeString, giving an interned string.
		encodedStrings = new String[] { decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")), decodeString(xorChars("")),
				decodeString(xorChars("")),
		};
	}

	/**
	 * Turns the string into a fresh char array; a one-character input also has its only character
	 * XORed once here, before decodeString applies its own pass.
	 */
	private static char[] xorChars(String string) {
		char[] charArray = string.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= '?';
		}
		return charArray;
	}

	/**
	 * XORs the array in place, position by position, and returns the result interned, so equal
	 * decoded strings share one instance.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		char[] charArray = chars;
		for (int i = 0; i < length; i++) {
			// The position modulo 5 picks the key character; positions 0 and 3 of each group of
			// five share the same key.
			switch (i % 5) {
			case 0:
				charArray[i] ^= 'E';
				break;
			case 1:
				charArray[i] ^= 'n';
				break;
			case 2:
				charArray[i] ^= 'A';
				break;
			case 3:
				charArray[i] ^= 'E';
				break;
			default:
				charArray[i] ^= '?';
			}
		}
		return new String(charArray).intern();
	}
}
