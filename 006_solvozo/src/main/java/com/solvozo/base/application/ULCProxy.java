/*
 * Server-side base for objects whose UI part lives elsewhere. Each proxy gets a session-wide id on
 * first use, and the first getRef or upload packs its type string, id, create arguments and the
 * calls queued while uploadStateUI runs into one description for the session. After upload,
 * property changes go through the update, setStateUI and add/remove state helpers, which build a
 * UI method name from a prefix and the property name, mark the property in a per-instance bit set
 * and send the call; before upload such calls are dropped, and during upload they are queued.
 * Listeners are kept per event category name, and a reference count per category makes only the
 * first add and the last remove reach the UI part. Incoming requests either reach dispatcher
 * methods by reflection or arrive as numeric events; named events become event objects that are
 * handed to listeners through a reflectively found listener-class method.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.AdjustmentEvent;
import com.solvozo.base.application.event.FocusEvent;
import com.solvozo.base.application.event.IEventListener;
import com.solvozo.base.application.event.KeyEvent;
import com.solvozo.base.application.event.SelectionChangedEvent;
import com.solvozo.base.application.event.UlcEvent;
import com.solvozo.base.application.event.ValueChangedEvent;
import com.solvozo.base.application.event.WindowEvent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.application.util.KeyStroke;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.IProxy;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.UlcEventCategories;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Common;
import com.solvozo.base.shared.internal.Oid;
import com.solvozo.base.shared.internal.ReflectionUtilities;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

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

/**
 * Base implementation of {@link IProxy}.
 */
public abstract class ULCProxy implements IProxy, ICallable, Serializable {
    /**
     * Its name comes from the same decode path as the strings table; it logs FINEST traces around
     * dispatchTo and WARNING for requests and events that no branch handles.
     */
    private static final Logger logger = Logger.getLogger(decode(toChars("")));

    /**
     * Sentinel for "no oid assigned yet"; getId replaces it on first call, and verifyRegistered
     * and readObject skip their registry work while it holds.
     */
    private static final int NO_ID = -1;
    /**
     * Shared empty argument array, used for argument-less UI calls, for reflective calls to no-arg
     * dispatcher getters, and as the default create arguments.
     */
    private static final Object[] NO_ARGS = new Object[0];
    /**
     * Shared by all proxies: property name maps to a map from prefix to the built UI method name,
     * so each prefix and property pair is concatenated only once.
     */
    private static Map methodNameCache = new HashMap();
    /**
     * Shared by all proxies: property name maps to a map from prefix to the concatenated client
     * property key, filled by getClientPropertyKey.
     */
    private static Map clientPropertyKeyCache = new HashMap();

    /**
     * Event category name to a Vector of listeners in insertion order; stays null until the first
     * listener is added and is set back to null once the last category is removed.
     */
    private Map listeners;
    /**
     * Session oid of this proxy, or NO_ID until getId first asks the session for one.
     */
    private int id = NO_ID;
    /**
     * Set by getRef before the state description is built and cleared only by resetUploaded;
     * sendUI and invokeUI send nothing while it is false.
     */
    private boolean uploaded = false;
    /**
     * Category name to the number of listeners that asked for that optional event; a key exists
     * only while its count is at least 1, and the map is null when it has no keys.
     */
    private Map optionalEventCounts;
    /**
     * Category name to an explicitly set delivery mode; categories without an entry fall back to
     * getDefaultEventDeliveryMode.
     */
    private Map eventDeliveryModes;
    /**
     * Arguments recorded by createStateUI for the description built by saveStateInternal, which
     * sets this back to null after storing it.
     */
    private Object[] createArgs = NO_ARGS;
    /**
     * Method name and argument array pairs collected by invokeUI while uploadingState is true;
     * moved into the description and cleared by saveStateInternal.
     */
    private List pendingInvocations;
    /**
     * True only while saveStateInternal runs uploadStateUI; switches invokeUI from sending to
     * queuing and lets shouldSendState force resends.
     */
    private boolean uploadingState = false;
    /**
     * Bits for the properties this proxy has already sent outside of upload, indexed by the
     * session's property numbering; created lazily by markPropertyUsed.
     */
    private BitSet stateBits;

    /**
     * Lazily loaded listener classes, each filled on first use by its matching getter through
     * loadClass and shared by all proxies.
     */
    static Class actionListenerClass;
    static Class selectionChangedListenerClass;
    static Class focusListenerClass;
    static Class valueChangedListenerClass;
    static Class windowListenerClass;
    static Class windowFocusListenerClass;
    static Class keyListenerClass;
    static Class adjustmentListenerClass;

    /**
     * The three maps start null and are created lazily by the methods that first need them, so a
     * proxy without listeners or modes carries no maps.
     */
    protected ULCProxy() {
        listeners = null;
        optionalEventCounts = null;
        eventDeliveryModes = null;
    }

    /**
     * Distribute given event to all listeners.
     */
    protected void distributeToListeners(UlcEvent e) {
        // Looks up the listener list by the event's category name and hands each listener to
        // dispatchTo; every listener in that category must implement IEventListener or the cast
        // fails.
        EventListener[] listenerArray = getListeners(UlcEventCategories.getEventCategoryName(e.getCategory()));
        for (int i = 0; i < listenerArray.length; i++) {
            dispatchTo((IEventListener)listenerArray[i], e);
        }
    }

    /**
     * Logs the listener and event before dispatch and a trace afterwards; a null listener is
     * skipped but both log lines are still written.
     */
    private static void dispatchTo(IEventListener listener, UlcEvent e) {
        logger.log(Level.FINEST, strings[7], new Object[] { listener, e });
        if (listener != null) {
            e.dispatch(listener);
        }
        logger.log(Level.FINEST, strings[6]);
    }

    /**
     * Integer value of event classifier is associated with {@link Class} of event listener.
     * 
     * @param eventCategory
     *            event classifier
     * @return array of event listener instances for given event type key. May be empty but not null.
     */
    protected EventListener[] getListeners(int eventCategory) {
        return getListeners(UlcEventCategories.getEventCategoryName(eventCategory));
    }
    
    /**
     * Returns a fresh array copy, so listeners added or removed while the caller iterates do not
     * affect that loop; an unknown key or a null map yields an empty array, never null.
     */
    protected final EventListener[] getListeners(String eventTypeKey) {
        Vector eventListeners = listeners == null ? null : (Vector)listeners.get(eventTypeKey);
        if (eventListeners == null) {
            return new EventListener[0];
        }
        return (EventListener[])eventListeners.toArray(new EventListener[eventListeners.size()]);
    }

    /**
     * Integer value of event classifier is associated with {@link Class} of event listener.
     * 
     * @param eventCategory
     *            event classifier
     * @param eventListenerClass
     *            listener class
     * @return array of event listener instances for given event type key. May be empty but not null.
     */
    protected EventListener[] getListeners(int eventCategory, Class eventListenerClass) {
        return getListeners(UlcEventCategories.getEventCategoryName(eventCategory), eventListenerClass);
    }

    /**
     * Same as the other overload, but the array's component type is the given listener class, so
     * callers can cast it to a typed listener array; the class must be an EventListener subtype or
     * the cast fails.
     */
    protected final EventListener[] getListeners(String eventTypeKey, Class eventListenerClass) {
        Vector eventListeners = listeners == null ? null : (Vector)listeners.get(eventTypeKey);
        if (eventListeners == null) {
            return (EventListener[])Array.newInstance(eventListenerClass, 0);
        }
        return (EventListener[])eventListeners.toArray((EventListener[])Array.newInstance(eventListenerClass,
            eventListeners.size()));
    }

    protected void enableOptionalEvent(int eventType) {
        enableOptionalEvent(UlcEventCategories.getEventCategoryName(eventType));
    }

    /**
     * Reference-counts requests per category: only the first call sends an add-state message to
     * the UI part; later calls only raise the count. Example: two listeners added for one category
     * give a count of 2 and a single UI message.
     */
    protected final void enableOptionalEvent(String eventType) {
        if (optionalEventCounts == null) {
            optionalEventCounts = new HashMap();
        }
        Integer count = (Integer)optionalEventCounts.get(eventType);
        if (count == null) {
            optionalEventCounts.put(eventType, new Integer(1));
            addStateUI(strings[9], eventType);
        } else {
            optionalEventCounts.put(eventType, new Integer(count.intValue() + 1));
        }
    }
    
    protected void disableOptionalEvent(int eventType) {
        disableOptionalEvent(UlcEventCategories.getEventCategoryName(eventType));
    }

    /**
     * Counterpart of enableOptionalEvent: the count drops by one, and only the call that takes it
     * from 1 to 0 removes the key and sends the remove-state message. Unknown categories change
     * nothing, and an empty map is set back to null.
     */
    protected final void disableOptionalEvent(String eventType) {
        if (optionalEventCounts == null) {
            return;
        }
        Integer count = (Integer)optionalEventCounts.get(eventType);
        if (count != null) {
            if (count.intValue() == 1) {
                optionalEventCounts.remove(eventType);
                removeStateUI(strings[9], eventType);
            } else {
                optionalEventCounts.put(eventType, new Integer(count.intValue() - 1));
            }
        }
        if (optionalEventCounts.isEmpty()) {
            optionalEventCounts = null;
        }
    }

    /**
     * Marks this proxy as uncollectable in the current session.
     */
    protected final void markUncollectable() {
        getSession().markUncollectable(this);
    }

    /**
     * Marks this proxy as collectable in the current session.
     */
    protected void handleMarkCollectable() {
        getSession().markCollectable(this);
    }

    /**
     * Checks, once an id exists, that the session registry maps that id back to this very
     * instance; otherwise it throws with the class name and id in the message. A proxy without an
     * id passes unchecked.
     */
    private void verifyRegistered() {
        if (id != NO_ID && getSession().getRegistry().find(id) != this) {
            throw new com.solvozo.base.shared.internal.IllegalStateException(getClass().getName() + strings[4] + id
                + strings[5]);
        }
    }

    /**
     * Assigns the id lazily: the first call takes the session's next free oid and registers this
     * proxy, so later calls and verifyRegistered see a consistent registry entry.
     */
    public final int getId() {
        if (id == NO_ID) {
            id = getSession().getNextFreeOid();
            getSession().getRegistry().register(this);
        }
        return id;
    }

    /**
     * The first call builds the full state description and adds it to the session; later calls
     * only return the oid reference.
     */
    public Anything getRef() {
        if (!isUploaded()) {
            // Set before saveState runs, so any getRef on this same proxy reached from inside
            // saveState returns just the reference instead of building a second description.
            uploaded = true;
            Anything creator = new Anything();
            // Any IProxy values stored through saveState call getRef on those proxies here, so
            // their descriptions are added to the session before this proxy's own description on
            // the next line.
            saveState(creator);
            getSession().addProxyDescription(creator);
        }

        return new Anything(Oid.getOid(getId()));
    }

    /**
     * Re-registers this proxy with the session registry after deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // After the default field restore, a proxy that already had an id is registered again in
        // the current session's registry, so verifyRegistered finds it; proxies without an id stay
        // unregistered until getId.
        in.defaultReadObject();
        if (id != NO_ID) {
            getSession().getRegistry().register(this);
        }
    }

    private void saveStateInternal(Anything creator) {
        // While the flag is set, invokeUI queues calls into pendingInvocations instead of sending
        // them, and setStateUI variants with an old value resend properties already marked in
        // stateBits.
        uploadingState = true;
        uploadStateUI();
        uploadingState = false;
        // Queued calls are stored only when uploadStateUI produced at least one; otherwise the
        // description has no entry for them.
        if (pendingInvocations != null) {
            creator.put(strings[35], (Object)pendingInvocations);
        }

        creator.put(strings[37], typeString());
        creator.put(strings[36], Oid.getOid(getId()));
        creator.put(strings[34], createArgs);
        // Both are cleared so the next description starts fresh; createArgs is set again by
        // createStateUI inside the next uploadStateUI.
        pendingInvocations = null;
        createArgs = null;
    }

    /**
     * Invoked if a request has been received for this object. Processes the request.
     * 
     * @param method
     *            name of the method to dispatch to.
     * @param args
     *            arguments being passed to the method.
     * 
     */
    public void handleRequest(String method, Anything args) {
        // Three routes: an argument holding an Object array is treated as a reflective call on the
        // dispatcher; two fixed method names select numeric event handling or collectability; any
        // other request is only logged as a warning.
        if (args.toObject() instanceof Object[]) {
            invokeRequest(method, (Object[])args.toObject());
        } else if (method.equals(strings[42])) {
            // Missing event id or type entries default to -1, and the event data entry is passed
            // on as it is.
            int event = args.get(strings[37], -1);
            int type = args.get(strings[41], -1);
            Anything event2 = args.get(strings[40]);
            handleEvent(event, type, event2);
        } else if (method.equals(strings[38])) {
            handleMarkCollectable();
        } else {
            logger.log(Level.WARNING, strings[39] + method + "" + args + "");
        }

    }

    /**
     * Processes fired event. By default a warning is logged for every non-zero event.
     * 
     * @param event
     *            event id
     * @param eventType
     *            event type
     * @param event2
     *            event data
     */
    protected void handleEvent(int event, int eventType, Anything event2) {
        // Event id 0 is ignored silently; any other id, including the -1 default from
        // handleRequest, is logged with its type and data. Subclasses override this to handle
        // their own events.
        if (event != 0) {
            logger.log(Level.WARNING, strings[22] + event + strings[23] + eventType + "" + event2 + "");
        }
    }

    /**
     * Adds an EventListener for the specified event category.
     * 
     * @param eventCategory
     *            to which this event listener is added.
     * @param eventListener
     *            to be added for this event category.
     */
    protected void internalAddListener(int eventCategory, EventListener eventListener) {
        // Maps the numeric category to its name through UlcEventCategories, so numeric and string
        // registrations share one listener list.
        addListener(UlcEventCategories.getEventCategoryName(eventCategory), eventListener);
    }

    /**
     * Adds an EventListener for the specified event type.
     * 
     * @param eventTypeKey
     *            is the key for which this event listener is added.
     * @param eventListener
     *            is the event listener.
     */
    protected final void addListener(String eventTypeKey, EventListener eventListener) {
        // A null listener is ignored without counting. The same listener can be added twice: it
        // then appears twice in the Vector, receives events twice, and raises the optional-event
        // count twice.
        if (eventListener != null) {
            if (listeners == null) {
                listeners = new HashMap(1);
            }
            Vector eventListeners = (Vector)listeners.get(eventTypeKey);
            if (eventListeners == null) {
                eventListeners = new Vector();
                listeners.put(eventTypeKey, eventListeners);
            }
            eventListeners.addElement(eventListener);
            enableOptionalEvent(eventTypeKey);
        }
    }

    /**
     * Every session access in this class goes through here, so ids, registries and sends all refer
     * to whatever ULCSession.currentSession returns at the time of the call.
     */
    protected static ULCSession getSession() {
        return ULCSession.currentSession();
    }

    protected static Anything internalConvertFromKeyStroke(KeyStroke keyStroke) {
        return new Anything(keyStroke);
    }

    /**
     * Unwraps by casting the wrapped object; an Anything that does not hold a KeyStroke makes this
     * throw ClassCastException.
     */
    protected static KeyStroke internalConvertToKeyStroke(Anything keyStroke) {
        return (KeyStroke)keyStroke.toObject();
    }

    protected static Anything internalConvertFromColor(Color color) {
        return new Anything(color);
    }

    protected static Anything internalConvertFromFont(Font font) {
        return new Anything(font);
    }

    protected static Anything internalConvertFromInsets(Insets insets) {
        return new Anything(insets);
    }

    protected static Anything internalConvertFromDimension(Dimension dimension) {
        return new Anything(dimension);
    }

    /**
     * Removes the EventListener for the specified event category.
     * 
     * @param eventCategory
     *            for which the event listener is removed.
     * @param eventListener
     *            to be removed.
     */
    protected void internalRemoveListener(int eventCategory, EventListener eventListener) {
        // Uses the same name mapping as internalAddListener, so a listener added by number can be
        // removed by number or by name.
        removeListener(UlcEventCategories.getEventCategoryName(eventCategory), eventListener);
    }

    /**
     * Removes the EventListener for the specified event type.
     * 
     * @param eventTypeKey
     *            for which the event listener is removed.
     * @param eventListener
     *            to be removed.
     */
    protected final void removeListener(String eventTypeKey, EventListener eventListener) {
        // Removes one occurrence of the listener from the category and lowers the optional-event
        // count for that category; once the category list is empty its key goes, and an empty map
        // is set back to null.
        if (listeners == null) {
            return;
        }
        Vector eventListeners = (Vector)listeners.get(eventTypeKey);
        if (eventListeners != null) {
            // Vector.removeElement removes only the first match, so a listener added twice needs
            // two removals.
            eventListeners.removeElement(eventListener);
            disableOptionalEvent(eventTypeKey);
        }

        if (eventListeners == null || eventListeners.isEmpty()) {
            listeners.remove(eventTypeKey);
            if (listeners.isEmpty()) {
                listeners = null;
            }
        }
    }

    public final boolean isUploaded() {
        return uploaded;
    }

    /**
     * Invoked if the UI part has to be recreated. Stores the information needed to recreate the UI part.
     * 
     * @param creator
     *            stores the changes to recreate this UI object.
     */
    protected void saveState(Anything creator) {
        // Subclasses override this to store their own properties; the shared part writes queued
        // calls, type string, oid and create arguments into the creator.
        saveStateInternal(creator);
    }

    /**
     * Sends with an empty argument array, which toAnything wraps in a new Anything.
     */
    protected void sendUI(String methodName) {
        sendUI(methodName, NO_ARGS);
    }

    protected void sendUI(String methodName, Object arg) {
        // Before the first upload the call is dropped, since the UI part does not exist yet;
        // afterwards the registry is checked and the argument is wrapped unless it is already an
        // Anything.
        if (!isUploaded()) {
            return;
        }
        verifyRegistered();
        getSession().send(getId(), methodName, toAnything(arg));
    }

    /**
     * @return the type-string of this ULCProxy
     */
    protected abstract String typeString();

    /**
     * Does nothing once uploaded; otherwise getRef builds and registers the description, and the
     * returned reference is handed to the session's create call.
     */
    public final void upload() {
        if (!isUploaded()) {
            getSession().create(getRef());
        }
    }

    /**
     * Marks this proxy as not uploaded.
     */
    public final void resetUploaded() {
        // Only clears the flag; the id and registry entry stay, so the next getRef builds a new
        // description under the same oid.
        uploaded = false;
    }

    /*
     * Gets an events delivery mode.
     */
    public int getEventDeliveryMode(int eventCategory) {
        return getEventDeliveryMode(UlcEventCategories.getEventCategoryName(eventCategory));
    }

    /**
     * An explicitly set mode wins; otherwise the overridable default applies, which is 0 in this
     * class.
     */
    public final int getEventDeliveryMode(String eventType) {
        if (eventDeliveryModes != null && eventDeliveryModes.containsKey(eventType)) {
            return ((Integer)eventDeliveryModes.get(eventType)).intValue();
        }
        return getDefaultEventDeliveryMode();
    }

    protected int getDefaultEventDeliveryMode() {
        return 0;
    }

    /**
     * Sets an event's delivery mode.
     * 
     * @param eventCategory
     *            to which the delivery mode should be set.
     * @param deliveryMode
     *            the delivery mode.
     */
    public void setEventDeliveryMode(int eventCategory, int deliveryMode) {
        setEventDeliveryMode(UlcEventCategories.getEventCategoryName(eventCategory), deliveryMode);
    }

    /**
     * Stores the mode and sends it as a key and value pair to the UI part; the stored map is
     * replayed by uploadStateUI, so modes set before upload still reach the UI part with the
     * description.
     */
    public void setEventDeliveryMode(String eventCategory, int deliveryMode) {
        if (eventDeliveryModes == null) {
            eventDeliveryModes = new HashMap(1);
        }
        Integer deliveryModeInteger = new Integer(deliveryMode);
        eventDeliveryModes.put(eventCategory, deliveryModeInteger);
        addStateUI(strings[17], eventCategory, deliveryModeInteger);
    }

    /**
     * Converts the given object to an Anything.
     * 
     * @param object
     *            the generic object to be converted
     * @return the Anything converted from the generic object. The return value is null if and only if the input parameter is null
     */
    public static Anything internalConvertFromObject(Object object) {
        // Null stays null; any other value goes through toAnything.
        if (object == null) {
            return null;
        }
        return toAnything(object);
    }

    private static Anything toAnything(Object object) {
        // An Anything is passed through as is rather than wrapped a second time; any other object
        // is wrapped in a new Anything.
        return object instanceof Anything ? (Anything)object : new Anything(object);
    }

    /**
     * Converts the given Anything to an object.
     * 
     * @param anything
     *            the Anything to be converted
     * @return the Object value converted from Anything
     * @see #internalConvertFromObject(Object)
     */
    public static Object internalConvertToObject(Anything anything) {
        // Tries Common.convertFromAnything first; only when that yields null does the result fall
        // back to the string form, with null as the default when no string is available.
        Object object = Common.convertFromAnything(anything);
        if (object != null) {
            return object;
        } else {
            return anything.asString(null);
        }
    }

    /*
     * Update methods. Only send a command when the value has actually changed.
     */

    protected char update(String method, char old, char newValue) {
        // Each update overload sends only when the value changed and always returns the new value,
        // so callers write field = update(name, field, value). Example: an int field 3 updated to
        // 3 sends nothing, to 4 sends once.
        if (old != newValue) {
            sendUI(method, new Anything(newValue));
        }
        return newValue;
    }

    protected byte update(String method, byte old, byte newValue) {
        if (old != newValue) {
            sendUI(method, new Anything(newValue));
        }
        return newValue;
    }

    protected short update(String method, short old, short newValue) {
        if (old != newValue) {
            sendUI(method, new Anything(newValue));
        }
        return newValue;
    }

    protected int update(String method, int old, int newValue) {
        if (old != newValue) {
            sendUI(method, new Anything(newValue));
        }
        return newValue;
    }

    protected long update(String method, long old, long newValue) {
        if (old != newValue) {
            sendUI(method, new Anything(newValue));
        }
        return newValue;
    }

    protected double update(String method, double old, double newValue) {
        // Uses primitive !=, so NaN to NaN counts as a change and sends, while 0.0 to -0.0 counts
        // as equal and sends nothing; the float overload behaves the same.
        if (old != newValue) {
            sendUI(method, new Anything(newValue));
        }
        return newValue;
    }

    protected float update(String method, float old, float newValue) {
        if (old != newValue) {
            sendUI(method, new Anything(newValue));
        }
        return newValue;
    }

    protected boolean update(String method, boolean old, boolean newValue) {
        if (old != newValue) {
            sendUI(method, new Anything(newValue));
        }
        return newValue;
    }

    protected Dimension update(String method, Dimension old, Dimension newValue) {
        return (Dimension)update(method, (Object)old, (Object)newValue);
    }

    protected Font update(String method, Font old, Font newValue) {
        return (Font)update(method, (Object)old, (Object)newValue);
    }

    protected Insets update(String method, Insets old, Insets newValue) {
        return (Insets)update(method, (Object)old, (Object)newValue);
    }

    protected KeyStroke update(String method, KeyStroke old, KeyStroke newValue) {
        return (KeyStroke)update(method, (Object)old, (Object)newValue);
    }

    protected Color update(String method, Color old, Color newValue) {
        return (Color)update(method, (Object)old, (Object)newValue);
    }

    protected String update(String method, String old, String newValue) {
        return (String)update(method, (Object)old, (Object)newValue);
    }

    protected IProxy update(String method, IProxy old, IProxy newValue) {
        return (IProxy)update(method, (Object)old, (Object)newValue);
    }

    /**
     * The typed overloads above funnel into this one; the comparison uses the null-safe equals
     * below, so null to null sends nothing and null to non-null sends.
     */
    protected Object update(String method, Object old, Object newValue) {
        if (!equals(old, newValue)) {
            sendUI(method, newValue);
        }
        return newValue;
    }

    /**
     * These overloads write an entry only when the value differs from its default, so the creator
     * holds just the non-default properties.
     */
    protected void saveState(Anything creator, String method, int value, int defaultValue) {
        if (value != defaultValue) {
            creator.put(method, value);
        }
    }

    protected void saveState(Anything creator, String method, double value, double defaultValue) {
        if (value != defaultValue) {
            creator.put(method, value);
        }
    }

    protected void saveState(Anything creator, String method, boolean value, boolean defaultValue) {
        if (value != defaultValue) {
            creator.put(method, value);
        }
    }

    protected void saveState(Anything creator, String method, IProxy value) {
        saveState(creator, method, value, null);
    }

    /**
     * Values equal to the default, including null against a null default, are skipped; a proxy
     * value is replaced by its reference, which may upload that proxy first through its getRef.
     */
    protected void saveState(Anything creator, String method, Object value, Object defaultValue) {
        if (equals(value, defaultValue)) {
            return;
        }
        if (value instanceof IProxy) {
            value = ((IProxy)value).getRef();
        }
        creator.put(method, value);
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, otherwise the first
     * value's equals decides.
     */
    protected final boolean equals(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * Both arrays must be non-null; arrays of different lengths differ, else elements are compared
     * pairwise with the null-safe equals.
     */
    protected final boolean equals(Object[] a, Object[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!equals(a[i], b[i])) {
                return false;
            }
        }
        return true;
    }

    /*
     * set-state methods with old value. Sends a command to the UI part when the value changes or when the property
     * has to be sent again while uploading.
     */

    protected final boolean setStateUI(String method, boolean old, boolean newValue) {
        // Outside of upload an unchanged value is not sent. During upload, a property already
        // marked in stateBits is sent even when unchanged, so the queued calls rebuild it.
        // Example: old true, new true sends nothing normally, but sends during upload if the
        // property was sent before.
        if (!shouldSendState(method)) {
            if (old == newValue) {
                return newValue;
            }
        }
        sendStateUI(method, newValue ? Boolean.TRUE : Boolean.FALSE);
        return newValue;
    }

    /**
     * Set state of a specific property of the UI part.
     * 
     * @param method
     *            name identifying the property and used for its setter method
     * @param param
     *            new value
     * @return new state
     */
    protected final boolean setStateUI(String method, boolean param) {
        // The variants without an old value send unconditionally and mark the property as used
        // outside of upload.
        sendStateUI(method, param ? Boolean.TRUE : Boolean.FALSE);
        return param;
    }

    protected final char setStateUI(String method, char old, char newValue) {
        if (!shouldSendState(method)) {
            if (old == newValue) {
                return newValue;
            }
        }
        sendStateUI(method, new Character(newValue));
        return newValue;
    }

    protected final char setStateUI(String method, char param) {
        sendStateUI(method, new Character(param));
        return param;
    }

    protected final byte setStateUI(String method, byte old, byte newValue) {
        if (!shouldSendState(method)) {
            if (old == newValue) {
                return newValue;
            }
        }
        sendStateUI(method, new Byte(newValue));
        return newValue;
    }

    protected final byte setStateUI(String method, byte param) {
        sendStateUI(method, new Byte(param));
        return param;
    }

    protected final short setStateUI(String method, short old, short newValue) {
        if (!shouldSendState(method)) {
            if (old == newValue) {
                return newValue;
            }
        }
        sendStateUI(method, new Short(newValue));
        return newValue;
    }

    protected final short setStateUI(String method, short param) {
        sendStateUI(method, new Short(param));
        return param;
    }

    protected final int setStateUI(String method, int old, int newValue) {
        if (!shouldSendState(method)) {
            if (old == newValue) {
                return newValue;
            }
        }
        sendStateUI(method, new Integer(newValue));
        return newValue;
    }

    protected final int setStateUI(String method, int param) {
        sendStateUI(method, new Integer(param));
        return param;
    }

    protected final double setStateUI(String method, double old, double newValue) {
        if (!shouldSendState(method)) {
            if (old == newValue) {
                return newValue;
            }
        }
        sendStateUI(method, new Double(newValue));
        return newValue;
    }

    protected final double setStateUI(String method, double param) {
        sendStateUI(method, new Double(param));
        return param;
    }

    protected final float setStateUI(String method, float old, float newValue) {
        if (!shouldSendState(method)) {
            if (old == newValue) {
                return newValue;
            }
        }
        sendStateUI(method, new Float(newValue));
        return newValue;
    }

    protected final float setStateUI(String method, float param) {
        sendStateUI(method, new Float(param));
        return param;
    }

    protected final long setStateUI(String method, long old, long newValue) {
        if (!shouldSendState(method)) {
            if (old == newValue) {
                return newValue;
            }
        }
        sendStateUI(method, new Long(newValue));
        return newValue;
    }

    protected final long setStateUI(String method, long param) {
        sendStateUI(method, new Long(param));
        return param;
    }

    protected final String setStateUI(String method, String old, String newValue) {
        // Delegates to the Object variant, whose null-safe comparison treats two null strings as
        // unchanged.
        return (String)setStateUI(method, (Object)old, (Object)newValue);
    }

    protected final String setStateUI(String method, String newValue) {
        return (String)setStateUI(method, (Object)newValue);
    }

    protected final Object setStateUI(String method, Object old, Object newValue) {
        if (!shouldSendState(method)) {
            if (equals(old, newValue)) {
                return newValue;
            }
        }
        sendStateUI(method, newValue);
        return newValue;
    }

    protected final Object setStateUI(String method, Object newValue) {
        sendStateUI(method, newValue);
        return newValue;
    }

    /**
     * Same rule as setStateUI with an old value, but the arrays are compared element by element;
     * both must be non-null for that comparison.
     */
    protected final Object[] setCompositeStateUI(String method, Object[] compositeOld, Object[] compositeNew) {
        if (!shouldSendState(method)) {
            if (equals(compositeOld, compositeNew)) {
                return compositeNew;
            }
        }
        sendStateUI(method, compositeNew);
        return compositeNew;
    }

    protected final Object[] setCompositeStateUI(String method, Object[] compositeNew) {
        sendStateUI(method, compositeNew);
        return compositeNew;
    }

    /**
     * Wraps a single value in a one-element composite; the key and value overload builds a
     * two-element composite instead.
     */
    protected void addStateUI(String method, Object object) {
        addCompositeStateUI(method, new Object[] { object });
    }

    protected final void addStateUI(String method, Object key, Object value) {
        addCompositeStateUI(method, new Object[] { key, value });
    }

    protected final void addCompositeStateUI(String method, Object[] composite) {
        addCompositeUI(method, composite);
    }

    protected final void removeStateUI(String method, Object object) {
        removeCompositeStateUI(method, new Object[] { object });
    }

    protected final void removeCompositeStateUI(String method, Object[] composite) {
        removeCompositeUI(method, composite);
    }

    /**
     * Sends one add-state message per element, in the collection's iteration order.
     */
    protected final void addStatesUI(String method, Collection collection) {
        for (Iterator iter = collection.iterator(); iter.hasNext();) {
            addStateUI(method, iter.next());
        }
    }

    /**
     * Sends one key and value add-state message per map entry; the order follows the map's entry
     * iteration order.
     */
    protected final void addStatesUI(String method, Map map) {
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            addStateUI(method, entry.getKey(), entry.getValue());
        }
    }

    /**
     * A single value is wrapped in a one-element composite before it is sent.
     */
    private void sendStateUI(String method, Object param) {
        sendStateUI(method, new Object[] { param });
    }

    /**
     * Sends state command for a ULCProxy property.
     */
    private void sendStateUI(String method, Object[] composite) {
        // Set, add and remove state messages differ only in the prefix passed here; the prefix and
        // property name together form the UI method name.
        sendUIMessage(strings[26], method, composite);
    }

    private void addCompositeUI(String method, Object[] composite) {
        sendUIMessage(strings[3], method, composite);
    }

    private void removeCompositeUI(String method, Object[] composite) {
        sendUIMessage(strings[20], method, composite);
    }

    /**
     * Sends a property of a ULCProxy.
     * 
     * @param method
     *            prefix of the UI method name.
     * @param propertyName
     *            name of the property the message concerns.
     * @param composite
     *            message composite.
     */
    private void sendUIMessage(String method, String propertyName, Object[] composite) {
        // Outside of upload the property is marked as used, which later lets setStateUI resend it
        // during upload; calls made during upload replay state and do not mark anything.
        if (!uploadingState) {
            markPropertyUsed(propertyName);
        }
        invokeUI(uiMethodName(method, propertyName), composite);
    }

    /**
     * Joins prefix and property with the property's first letter upper-cased, and caches the
     * result per property and prefix. Example: prefix "p" and property "color" give "pColor". An
     * empty property name makes charAt throw.
     */
    private static String uiMethodName(String prefix, String property) {
        Map propModifierMap = (Map)methodNameCache.get(property);
        if (propModifierMap == null) {
            propModifierMap = new HashMap(3);
            methodNameCache.put(property, propModifierMap);
        }

        String uiMethodName = (String)propModifierMap.get(prefix);
        if (uiMethodName == null) {
            uiMethodName = prefix + Character.toUpperCase(property.charAt(0)) + property.substring(1);
            propModifierMap.put(prefix, uiMethodName);
        }

        return uiMethodName;
    }

    /**
     * Returns the key for a client property.
     * @param prefix prefix of name
     * @param property base name
     * @return key built from prefix and property
     */
    protected static String getClientPropertyKey(String prefix, String property) {
        // Joins prefix and property as they are, without changing case, and caches the result.
        // Example: prefix "a" and property "b" give "ab".
        Map propModifierMap = (Map)clientPropertyKeyCache.get(property);
        if (propModifierMap == null) {
            propModifierMap = new HashMap(16);
            clientPropertyKeyCache.put(property, propModifierMap);
        }
        String uiPropertyKey = (String)propModifierMap.get(prefix);
            if (uiPropertyKey == null) {
                uiPropertyKey = prefix + "" + property;
                propModifierMap.put(prefix, uiPropertyKey);
        }
        return uiPropertyKey;
    }

    /**
     * Delivers request to the UI part of this object.
     * @param method name of the method to dispatch to.
     * @param composite arguments being passed to method.
     */
    public final void invokeUI(String method, Object[] composite) {
        // Checks the registry first, then either queues the call during upload, sends it once
        // uploaded, or drops it when the proxy is neither uploading nor uploaded.
        verifyRegistered();
        if (uploadingState) {
            if (pendingInvocations == null) {
                pendingInvocations = new ArrayList();
            }
            // Each entry keeps the method name with its argument array as a pair, in call order,
            // so the UI side receives them in the order they were made.
            pendingInvocations.add(new Object[] { method, composite });
        } else if (isUploaded()) {
            getSession().send(getId(), method, new Anything(composite));
        }
    }

    protected final void invokeUI(String method) {
        invokeUI(method, NO_ARGS);
    }

    /**
     * Records the create arguments and the optional event and delivery mode states for upload.
     */
    protected void uploadStateUI() {
        // Resets the create arguments to empty, then replays each enabled optional event once,
        // whatever its count, and each stored delivery mode. Subclasses that override this can
        // call createStateUI to record their own create arguments.
        createStateUI(NO_ARGS);
        if (optionalEventCounts != null) {
            addStatesUI(strings[9], optionalEventCounts.keySet());
        }
        if (eventDeliveryModes != null) {
            addStatesUI(strings[17], eventDeliveryModes);
        }
    }

    /**
     * Re-creates a UI object. Associated with a UI call which instantiates a UI object. Subclasses use this only to create their specific UI object.
     * @param composite objects referenced during construction.
     */
    protected final void createStateUI(Object[] composite) {
        // Null is rejected with an exception; the array is stored by reference and written into
        // the description by saveStateInternal.
        if (composite == null) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[11]);
        }
        createArgs = composite;
    }

    /**
     * Fires event to all its listeners.
     * @param actionEvent .
     */
    protected void fireActionPerformed(ActionEvent actionEvent) {
        // Each fire method passes a category name and a listener method name from the strings
        // table to dispatchEvent, which calls that method on every listener of the category.
        dispatchEvent(strings[15], strings[16], actionEvent);
    }

    /**
     * Fire Selection Changed Event to all its listeners.
     * @param selectionChangedEvent .
     */
    protected void fireSelectionChanged(SelectionChangedEvent selectionChangedEvent) {
        dispatchEvent(strings[8], strings[8], selectionChangedEvent);
    }

    /**
     * Fire Focus Lost Event to all its listeners.
     * @param focusLostEvent
     */
    protected void fireFocusLost(FocusEvent focusLostEvent) {
        // Focus lost and focus gained share one category and listener list and differ only in the
        // listener method that is called.
        dispatchEvent(strings[13], strings[12], focusLostEvent);
    }

    /**
     * Fire Focus Gained Event to all its listeners.
     * @param focusGainedEvent
     */
    protected void fireFocusGained(FocusEvent focusGainedEvent) {
        dispatchEvent(strings[13], strings[29], focusGainedEvent);
    }

    /**
     * Fire Value Changed Event to all its listeners.
     * @param valueChangedEvent
     */
    protected void fireValueChanged(ValueChangedEvent valueChangedEvent) {
        dispatchEvent(strings[14], strings[14], valueChangedEvent);
    }

    protected void fireWindowClosing(WindowEvent windowEvent) {
        dispatchEvent(strings[32], strings[31], windowEvent);
    }

    /**
     * Fire Key Typed Event to all its listeners.
     */
    protected void fireKeyTyped(KeyEvent keyTyped) {
        dispatchEvent(strings[1], strings[2], keyTyped);
    }

    /**
     * Fire ValueChanged Event to all its listeners.
     * @param valueChangedEvent
     */
    protected void fireAdjustmentValueChanged(AdjustmentEvent valueChangedEvent) {
        dispatchEvent(strings[27], strings[28], valueChangedEvent);
    }

    /**
     * Turns the property name into a bit index through the session, keyed by this proxy's class,
     * and sets it; the bit set is created on first use.
     */
    private void markPropertyUsed(String propertyName) {
        if (stateBits == null) {
            stateBits = new BitSet();
        }
        int propIndex = getSession().toBitIndex(getClass(), propertyName);
        stateBits.set(propIndex);
    }

    /**
     * Looks the index up through the session for this instance; with no bit set or a negative
     * index the property counts as not yet sent.
     */
    private boolean isStateSet(String propertyName) {
        if (stateBits == null) {
            return false;
        }
        int bitIndex = getSession().getPropertyIndex(this, propertyName);
        if (bitIndex >= 0) {
            return stateBits.get(bitIndex);
        } else {
            return false;
        }
    }

    /**
     * Sends given property when uploading only.
     * @param propertyName property name.
     * @return <code>true</code> if needs state to be sent otherwise <code>false</code>.
     */
    private boolean shouldSendState(String propertyName) {
        // True only during upload and only for properties already sent before, which is when
        // unchanged values must be sent again.
        return uploadingState && isStateSet(propertyName);
    }

    /**
     * Subclasses can return their own dispatcher to expose more methods to the reflective lookups;
     * a new instance is made on each lookup.
     */
    protected IDispatcher createDispatcher() {
        return new ULCProxyDispatcher();
    }

    /**
     * Gives reflection public final methods that forward to the enclosing proxy's protected or
     * private methods, so requests and event names resolve to methods of this class without
     * widening their access.
     */
    protected class ULCProxyDispatcher implements IDispatcher {
        public final void handleEvent(String eventTypeKey, String type, Object[] object) {
            ULCProxy.this.handleEvent(eventTypeKey, type, object);
        }

        public final ActionEvent createActionEvent(String methodNameSuffix, int id) {
            return ULCProxy.this.createActionEvent(methodNameSuffix, id);
        }

        public final void processActionEvent(String eventTypeKey, String methodName, ActionEvent event) {
            ULCProxy.this.processActionEvent(eventTypeKey, methodName, event);
        }

        public final Class getActionListenerClass() {
            return ULCProxy.this.getActionListenerClass();
        }

        public final SelectionChangedEvent createSelectionChangedEvent() {
            return ULCProxy.this.createSelectionChangedEvent();
        }

        public final void processSelectionChangedEvent(String eventTypeKey, String methodName, SelectionChangedEvent event) {
            ULCProxy.this.processSelectionChangedEvent(eventTypeKey, methodName, event);
        }

        public final Class getSelectionChangedListenerClass() {
            return ULCProxy.this.getSelectionChangedListenerClass();
        }

        public final FocusEvent createFocusEvent() {
            return ULCProxy.this.createFocusEvent();
        }

        public final void processFocusEvent(String eventTypeKey, String methodName, FocusEvent event) {
            ULCProxy.this.processFocusEvent(eventTypeKey, methodName, event);
        }

        public final Class getFocusListenerClass() {
            return ULCProxy.this.getFocusListenerClass();
        }

        public final ValueChangedEvent createValueChangedEvent() {
            return ULCProxy.this.createValueChangedEvent();
        }

        public final void processValueChangedEvent(String eventTypeKey, String methodName, ValueChangedEvent event) {
            ULCProxy.this.processValueChangedEvent(eventTypeKey, methodName, event);
        }

        public final Class getValueChangedListenerClass() {
            return ULCProxy.this.getValueChangedListenerClass();
        }

        public final WindowEvent createWindowEvent() {
            return ULCProxy.this.createWindowEvent();
        }

        public final void processWindowEvent(String eventTypeKey, String methodName, WindowEvent event) {
            ULCProxy.this.processWindowEvent(eventTypeKey, methodName, event);
        }

        public final Class getWindowListenerClass() {
            return ULCProxy.this.getWindowListenerClass();
        }

        public final WindowEvent createWindowFocusEvent() {
            return ULCProxy.this.createWindowFocusEvent();
        }

        public final void processWindowFocusEvent(String eventTypeKey, String methodName, WindowEvent event) {
            ULCProxy.this.processWindowFocusEvent(eventTypeKey, methodName, event);
        }

        public final Class getWindowFocusListenerClass() {
            return ULCProxy.this.getWindowFocusListenerClass();
        }

        public final KeyEvent createKeyEvent(char methodNameSuffix, int id) {
            return ULCProxy.this.createKeyEvent(methodNameSuffix, id);
        }

        public final void processKeyEvent(String eventTypeKey, String methodName, KeyEvent event) {
            ULCProxy.this.processKeyEvent(eventTypeKey, methodName, event);
        }

        public final Class getKeyListenerClass() {
            return ULCProxy.this.getKeyListenerClass();
        }

        public final AdjustmentEvent createAdjustmentEvent() {
            return ULCProxy.this.createAdjustmentEvent();
        }

        public final void processAdjustmentEvent(String eventTypeKey, String methodName, AdjustmentEvent event) {
            ULCProxy.this.processAdjustmentEvent(eventTypeKey, methodName, event);
        }

        public final Class getAdjustmentListenerClass() {
            return ULCProxy.this.getAdjustmentListenerClass();
        }

        public final EventObject createModelUpdateEvent() {
            return ULCProxy.this.createModelUpdateEvent();
        }
    }

    /**
     * Looks up a method matching the name and arguments on a fresh dispatcher and invokes it
     * there; when none matches, the exception built by ReflectionUtilities is thrown.
     */
    private void invokeRequest(String method, Object[] arguments) {
        Object target = createDispatcher();
        Method methodRef = ReflectionUtilities.findMethod(target.getClass(), method, arguments);
        if (methodRef != null){
            ReflectionUtilities.invokeMethod(this, methodRef, target, arguments);
        } else {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, getClass(), method, arguments);
        }
    }

    /**
     * Builds the dispatcher method name for the category and invokes it with the request
     * arguments; its result must be an EventObject or null, and no matching method means an
     * exception.
     */
    private EventObject findEventObject(String eventCategoryName, Object[] args) {
        String methodName = handlerMethodName(eventCategoryName);
        IDispatcher handler = createDispatcher();
        Method methodRef = ReflectionUtilities.findMethod(handler.getClass(), methodName, args);
        if (methodRef != null) {
            return (EventObject)ReflectionUtilities.invokeMethod(this, methodRef, handler, args);
        } else {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, handler.getClass(), methodName, args);
        }
    }

    /**
     * Fixed prefix plus the capitalised category name plus a fixed suffix; the result has to name
     * a dispatcher method that takes the request arguments.
     */
    private String handlerMethodName(String eventCategoryName) {
        return uiMethodName(strings[25], eventCategoryName) + strings[18];
    }

    /**
     * Calls the dispatcher's process method for the category with the category name, the listener
     * method name and the event object; no matching method means an exception.
     */
    private void invokeProcessor(String eventCategoryName, String eventTypeMethod, EventObject eventObject) {
        String method = processorMethodName(eventCategoryName);
        IDispatcher handler = createDispatcher();
        Object[] args = new Object[] { eventCategoryName, eventTypeMethod, eventObject };
        Method methodRef = ReflectionUtilities.findMethod(handler.getClass(), method, args);
        if (methodRef != null) {
            ReflectionUtilities.invokeMethod(this,methodRef, handler, args);
        } else {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, handler.getClass(), method, args);
        }
    }

    private String processorMethodName(String eventCategoryName) {
        return uiMethodName(strings[19], eventCategoryName) + strings[18];
    }

    /**
     * Calls the dispatcher's no-argument getter for the category's listener class; no such getter
     * means an exception.
     */
    private Class getListenerClassFromDispatcher(String eventCategoryName) {
        String method = listenerClassMethodName(eventCategoryName);
        IDispatcher handler = createDispatcher();
        Method methodRef = ReflectionUtilities.findMethod(handler.getClass(), method, NO_ARGS);
        if (methodRef != null) {
            return (Class)ReflectionUtilities.invokeMethod(this, methodRef, handler, NO_ARGS);
        } else {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, handler.getClass(), method, NO_ARGS);
        }
    }

    private String listenerClassMethodName(String eventCategoryName) {
        return uiMethodName(strings[44], eventCategoryName) + strings[43];
    }

    /**
     * Resolves the listener class and the listener method before fetching listeners, so a wrong
     * category or method name fails even when no listener is registered; then invokes that method
     * on a snapshot of the category's listeners in insertion order.
     */
    protected final void dispatchEvent(String eventCategory, String eventTypeMethod, EventObject eventObject) {
        Class listenerClass = getListenerClassFromDispatcher(eventCategory);
        Object[] args = new Object[] { eventObject };
        Method methodRef = ReflectionUtilities.findMethod(listenerClass, eventTypeMethod, args);
        if (methodRef == null) {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, listenerClass, eventTypeMethod, args);
        }

        EventListener[] listeners = getListeners(eventCategory);
        for (int i = 0; i < listeners.length; i++) {
            EventListener listener = listeners[i];
            ReflectionUtilities.invokeMethod(this, methodRef, listener, args);
        }
    }

    /**
     * Creates the event object through the dispatcher and processes it only when it is non-null,
     * so a create method returning null, such as createModelUpdateEvent, ends handling without
     * dispatch.
     */
    protected final void handleEvent(String eventCategoryName, String eventTypeMethod, Object[] args) {
        EventObject eventObject = findEventObject(eventCategoryName, args);
        if (eventObject != null) {
            invokeProcessor(eventCategoryName, eventTypeMethod, eventObject);
        }
    }

    /**
     * Each create method builds the event with this proxy as its source; each process method
     * forwards to dispatchEvent, and subclasses can override either step.
     */
    protected ActionEvent createActionEvent(String command, int messageId) {
        return new ActionEvent(this, command, messageId);
    }

    protected void processActionEvent(String eventCategoryName, String eventTypeMethod, ActionEvent actionEvent) {
        dispatchEvent(eventCategoryName, eventTypeMethod, actionEvent);
    }

    /**
     * Loads the class once by name and caches it in the shared static field; later calls return
     * the cached class. The other listener class getters follow the same pattern with their own
     * names and fields.
     */
    protected Class getActionListenerClass() {
        Class actionListener = actionListenerClass;
        if (actionListener == null) {
            actionListener = loadClass(strings[0]);
            actionListenerClass = actionListener;
        } else {
            actionListener = actionListenerClass;
        }
        return actionListener;
    };

    protected SelectionChangedEvent createSelectionChangedEvent() {
        return new SelectionChangedEvent(this);
    }

    protected void processSelectionChangedEvent(String eventTypeKey, String eventTypeMethod, SelectionChangedEvent selectionChangedEvent) {
        dispatchEvent(eventTypeKey, eventTypeMethod, selectionChangedEvent);
    }

    protected Class getSelectionChangedListenerClass() {
        Class selectonChangedListener = selectionChangedListenerClass;
        if (selectionChangedListenerClass == null) {
            selectonChangedListener = loadClass(strings[10]);
            selectionChangedListenerClass = selectonChangedListener;
        } else {
            selectonChangedListener = selectionChangedListenerClass;
        }
        
        return selectonChangedListener;
    }

    protected FocusEvent createFocusEvent() {
        return new FocusEvent(this);
    }

    protected void processFocusEvent(String eventTypeKey, String eventTypeMethod, FocusEvent focusEvent) {
        dispatchEvent(eventTypeKey, eventTypeMethod, focusEvent);
    }

    protected Class getFocusListenerClass() {
        Class listener = focusListenerClass;
        if (focusListenerClass == null) {
            listener = loadClass(strings[33]);
            focusListenerClass = listener;
        } else {
            listener = focusListenerClass;
        }
        return listener;
    }

    protected ValueChangedEvent createValueChangedEvent() {
        return new ValueChangedEvent(this);
    }

    protected void processValueChangedEvent(String eventTypeKey, String eventTypeMethod, ValueChangedEvent valueChangedEvent) {
        dispatchEvent(eventTypeKey, eventTypeMethod, valueChangedEvent);
    }

    protected Class getValueChangedListenerClass() {
        Class listener = valueChangedListenerClass;
        if (valueChangedListenerClass == null) {
            listener = loadClass(strings[45]);
            valueChangedListenerClass = listener;
        } else {
            listener = valueChangedListenerClass;
        }
        return listener;
    }

    protected WindowEvent createWindowEvent() {
        return new WindowEvent(this);
    }

    protected void processWindowEvent(String eventTypeKey, String eventTypeMethod, WindowEvent windowEvent) {
        dispatchEvent(eventTypeKey, eventTypeMethod, windowEvent);
    }

    protected Class getWindowListenerClass() {
        Class listener = windowListenerClass;
        if (windowListenerClass == null) {
            listener = loadClass(strings[46]);
            windowListenerClass = listener;
        } else {
            listener = windowListenerClass;
        }
        return listener;
    }

    /**
     * Creates the window event used for window focus notifications.
     */
    protected WindowEvent createWindowFocusEvent() {
        return new WindowEvent(this);
    }

    protected void processWindowFocusEvent(String eventTypeKey, String eventTypeMethod, WindowEvent windowEvent) {
        dispatchEvent(eventTypeKey, eventTypeMethod, windowEvent);
    }

    protected Class getWindowFocusListenerClass() {
        Class listener = windowFocusListenerClass;
        if (windowFocusListenerClass == null) {
            listener = loadClass(strings[30]);
            windowFocusListenerClass = listener;
        } else {
            listener = windowFocusListenerClass;
        }
        return listener;
    }

    protected KeyEvent createKeyEvent(char keyCode, int id) {
        return new KeyEvent(this, keyCode, id);
    }

    protected void processKeyEvent(String eventTypeKey, String eventTypeMethod, KeyEvent keyEvent) {
        dispatchEvent(eventTypeKey, eventTypeMethod, keyEvent);
    }

    /**
     * Returns null, which makes handleEvent skip processing for requests that resolve to this
     * method; it is reached only through the dispatcher.
     */
    private EventObject createModelUpdateEvent() {
        return null;
    }

    protected Class getKeyListenerClass() {
        Class listener = keyListenerClass;
        if (keyListenerClass == null) {
            listener = loadClass(strings[21]);
            keyListenerClass = listener;
        } else {
            listener = keyListenerClass;
        }
        return listener;
    }

    protected AdjustmentEvent createAdjustmentEvent() {
        return new AdjustmentEvent(this);
    };

    protected void processAdjustmentEvent(String eventTypeKey, String eventTypeMethod, AdjustmentEvent adjustmentEvent) {
        dispatchEvent(eventTypeKey, eventTypeMethod, adjustmentEvent);
    }

    protected Class getAdjustmentListenerClass() {
        Class listener = adjustmentListenerClass;
        if (adjustmentListenerClass == null) {
            listener = loadClass(strings[24]);
            adjustmentListenerClass = listener;
        } else {
            listener = adjustmentListenerClass;
        }
        return listener;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message,
     * so callers need no throws clause.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static int revision;
     
    /**
     * Name table indexed by number throughout the class; each entry is built once at class
     * initialisation through toChars and decode, and decode interns each result.
     */
    private static String[] strings = new String[] {
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")) };

    /**
     * Copies the string into a char array; an array shorter than two characters gets its first
     * character XORed with a fixed constant before decode runs.
     */
    private static char[] toChars(String str) {
        char[] identifyXor = str.toCharArray();
        if (identifyXor.length < 2) {
            identifyXor[0] = (char)(identifyXor[0] ^ 0x4d);
        }
        return identifyXor;
    }

    /**
     * XORs each character in place with a five-entry key, choosing entry i modulo 5 for position
     * i, then builds the string from the changed array.
     */
    private static String decode(char[] data) {
        final Object[] xors = new Object[] { new Character((char)76),
                new Character((char)21), new Character((char)47),
                new Character((char)95), new Character((char)77), };
        for (int i = 0, length = data.length; i < length; i++) {
            data[i] = (char)((data[i]) ^ ((Character)xors[i % xors.length]).charValue()); // XOR
        }
        // Interning makes equal decoded names share one String instance.
        return new String(data).intern();
    }

}
