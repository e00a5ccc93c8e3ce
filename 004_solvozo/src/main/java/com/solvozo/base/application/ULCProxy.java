/*
 * Keeps the server-side half of a client UI object: it lazily takes an id from the current
 * session's registry, builds a one-time upload description, and afterwards forwards property
 * changes and method calls to the client through the session. Listeners are held per category
 * name, and the client is told when a category gains its first listener or loses its last one.
 * While the description is being built, collectingUIState routes every invokeUI call into
 * pendingInvocations so the calls travel inside the description rather than separately. Incoming
 * requests and events go through a reflective path: a name is built from a category, looked up on
 * the object from createDispatcher, and the forwarding ULCProxyDispatcher then calls this proxy's
 * protected hooks, ending in dispatchEvent, which calls the named method on each real listener.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.AdjustmentEvent;
import com.solvozo.base.application.event.FocusEvent;
import com.solvozo.base.application.event.IEventListener;
import com.solvozo.base.application.event.KeyEvent;
import com.solvozo.base.application.event.PopupMenuEvent;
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
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Subclasses supply typeString and may override uploadStateUI, handleEvent, createDispatcher and
 * the create/process/get-listener-class hooks. Fields are per proxy instance except the static
 * caches declared near the end of the class.
 */
public abstract class ULCProxy implements IProxy, ICallable, Serializable {

    /**
     * Caches the class loaded while dummyListenerKey is initialized; once set, the ternary at that
     * initializer reuses it instead of loading again.
     */
    static Class proxyClass;

    /**
     * Table of string constants read by index throughout the class as Anything keys, command
     * names, accessor prefixes, class names and log texts. Each use site depends on its index, so
     * inserting or reordering entries changes what every later index means. Static fields declared
     * further down, such as EMPTY_ARGS and accessorNames, are initialized after this one in
     * textual order, so no initializer above them may use them.
     */
    private static String[] encryptedStrings = {
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars(""))};

    /**
     * Key under which one shared PlaceholderListener is stored in ApplicationContext; it is formed
     * from a loaded class's name plus a suffix from the table.
     */
    private static final String dummyListenerKey = (proxyClass != null ? proxyClass : (proxyClass = loadClass(unmaskToString(toMaskedChars(""))))).getName()
            + unmaskToString(toMaskedChars(""));
    private static final Logger logger = Logger.getLogger(unmaskToString(toMaskedChars("")));

    /**
     * Sentinel meaning no session id has been assigned yet; getId replaces it on first use, and
     * verifyRegistered skips its check while it is still present.
     */
    private static final int NO_ID = -1;

    private int proxyId = NO_ID;
    /**
     * Set by getRef before the description is built and cleared only by resetUploaded; sendUI and
     * invokeUI send nothing while it is false.
     */
    private boolean uploaded = false;

    /**
     * Maps a category name to a Vector of listeners in registration order. It is null both before
     * the first listener is added and again after the last category has been removed.
     */
    private Map listenersByCategory;

    /**
     * Maps a category name to an Integer delivery mode; it is created on the first
     * setEventDeliveryMode call and never shrinks.
     */
    private Map eventDeliveryModes;

    /**
     * Creation arguments written into the upload description. createStateUI sets them, and
     * writeUploadState nulls them once they have been written.
     */
    private Object[] stateArgs;

    /**
     * Queued {methodName, parameters} pairs that invokeUI collects during the upload; they are
     * stored in the description and then dropped.
     */
    private List pendingInvocations;

    /**
     * True only while writeUploadState runs uploadStateUI; it changes both where invokeUI sends
     * calls and whether state changes are recorded in statePropertyBits.
     */
    private boolean collectingUIState;

    /**
     * One bit per property index, set by markPropertySet for state changes made outside the
     * upload. During a later upload, needsStateUpdate reads these bits so the client gets the
     * value even when it equals the default.
     */
    private BitSet statePropertyBits;

    /**
     * stateArgs starts as the shared empty array, so a description written before createStateUI
     * has run holds an empty array rather than null.
     */
    protected ULCProxy() {
        listenersByCategory = null;
        eventDeliveryModes = null;
        stateArgs = EMPTY_ARGS;
        pendingInvocations = null;
        collectingUIState = false;
    }

    /**
     * Returns the one placeholder stored in the application context, creating and storing it on
     * the first request. Because every proxy gets the same instance and PlaceholderListener keeps
     * identity equality, removeListener can find exactly the element that enableOptionalEvent
     * added.
     */
    protected EventListener getDummyEventListener() {
        EventListener result = (EventListener) ApplicationContext.getAttribute(dummyListenerKey);
        if (result == null) {
            result = new PlaceholderListener();
            ApplicationContext.setAttribute(dummyListenerKey, result);
        }
        return result;
    }

    /**
     * Looks up the listeners by the category name for the event's category id and dispatches over
     * a snapshot array. A listener added or removed during dispatch therefore does not affect the
     * current loop, and placeholders are skipped because they have no handler methods.
     */
    protected void distributeToListeners(UlcEvent ulcEvent) {
        final EventListener[] listeners = getListeners(UlcEventCategories.getEventCategoryName(ulcEvent.getCategory()));
        for (int i = 0; i < listeners.length; ++i) {
            if (!(listeners[i] instanceof PlaceholderListener)) {
                dispatchToListener((IEventListener)listeners[i], ulcEvent);
            }
        }
    }

    /**
     * The event's own dispatch method chooses the handler on the listener. A null listener is
     * skipped, but both FINEST log lines are still written.
     */
    private static void dispatchToListener(IEventListener listener, UlcEvent ulcEvent) {
        logger.log(Level.FINEST, encryptedStrings[46], new Object[] {listener, ulcEvent});
        if (listener != null) {
            ulcEvent.dispatch(listener);
        }
        logger.log(Level.FINEST, encryptedStrings[45]);
    }

    /**
     * Not final, so a subclass can redirect the id-based lookup; the name-based overload below is
     * final.
     */
    protected EventListener[] getListeners(final int category) {
        return getListeners(UlcEventCategories.getEventCategoryName(category));
    }

    /**
     * Returns a new array on each call, so callers may iterate it while listeners change. A
     * missing map or a category with no listeners gives an empty array rather than null.
     */
    protected final EventListener[] getListeners(final String categoryName) {
        if (listenersByCategory == null) {
            return new EventListener[0];
        } else {
            final Vector vector = (Vector) listenersByCategory.get(categoryName);
            if (vector == null)
                return new EventListener[0];
            else {
                return (EventListener[]) vector.toArray(new EventListener[vector.size()]);
            }
        }
    }

    protected EventListener[] getListeners(final int category, final Class type) {
        return getListeners(UlcEventCategories.getEventCategoryName(category), type);
    }

    /**
     * The result array has component type type. Every listener in the category must be an instance
     * of type, or Vector.toArray throws ArrayStoreException. With no listeners the result is an
     * empty array of that type, which callers can cast to the concrete listener array.
     */
    protected final EventListener[] getListeners(final String categoryName, final Class type) {
        EventListener[] listeners;
        final Vector vector;
        if (listenersByCategory == null
                || (vector = (Vector) listenersByCategory.get(categoryName)) == null) {
            listeners = (EventListener[]) Array.newInstance(type, 0);
        } else {
            listeners = (EventListener[]) vector.toArray((EventListener[]) Array.newInstance(type, vector.size()));
        }
        return listeners;
    }

    /**
     * Collects matching listeners from all categories. The order across categories follows HashMap
     * iteration, not registration, and a listener registered under two categories appears twice.
     */
    public final EventListener[] getListeners(Class type) {
        EventListener[] listeners;
        if (listenersByCategory == null) {
            listeners = (EventListener[]) Array.newInstance(type, 0);
        } else {
            final Vector vector = new Vector();
            final Iterator iter = listenersByCategory.values().iterator();
            while (iter.hasNext()) {
                final Iterator iter2 = ((Vector) iter.next()).iterator();
                while (iter2.hasNext()) {
                    final Object listener = iter2.next();
                    if (type.isInstance(listener)) {
                        vector.add(listener);
                    }
                }
            }
            listeners = (EventListener[]) vector.toArray((EventListener[]) Array.newInstance(type, vector.size()));
        }
        return listeners;
    }

    /**
     * Registering the placeholder makes the category non-empty, so if it was empty the client is
     * told about it through addListener's add-state call, even though no real listener will
     * receive its events.
     */
    protected void enableOptionalEvent(final int category) {
        enableOptionalEvent(UlcEventCategories.getEventCategoryName(category));
    }

    /**
     * Each call adds another copy of the same placeholder, and each removal takes out only one
     * copy. Enabling twice therefore needs two disables before the category is dropped.
     */
    protected final void enableOptionalEvent(final String categoryName) {
        final EventListener dummyListener = getDummyEventListener();
        addListener(categoryName, dummyListener);
    }

    protected void disableOptionalEvent(final int category) {
        disableOptionalEvent(UlcEventCategories.getEventCategoryName(category));
    }

    /**
     * If the placeholder was the category's last listener, removeListener drops the category and
     * sends the remove-state call to the client.
     */
    protected final void disableOptionalEvent(final String categoryName) {
        final EventListener dummyListener = getDummyEventListener();
        removeListener(categoryName, dummyListener);
    }

    /**
     * Hands this proxy to the current session's uncollectable set; handleMarkCollectable does the
     * reverse when the client asks for it.
     */
    protected final void markUncollectable() {

        ULCSession session = getSession();

        session.markUncollectable(this);
    }

    /**
     * Reached from handleRequest when the command matches the mark-collectable entry of the table.
     */
    protected void handleMarkCollectable() {
        getSession().markCollectable(this);
    }

    /**
     * Before an id exists there is nothing to check. After that, the registry must map the id back
     * to this very object, so a proxy used under a session whose registry holds another object for
     * that id fails with IllegalStateException.
     */
    private void verifyRegistered() {
        if (proxyId == NO_ID) {
            return;
        }
        if (getSession().getRegistry().find(proxyId) != this) {
            throw new com.solvozo.base.shared.internal.IllegalStateException(getClass().getName() + encryptedStrings[12] + proxyId + encryptedStrings[11]);
        }
    }

    /**
     * Allocates the id from the current session on first call and registers this proxy at the same
     * time. The session active on that first call therefore owns the id, and later calls return
     * the cached value.
     */
    public final int getId() {
        if (proxyId == NO_ID) {
            proxyId = getSession().getNextFreeOid();
            getSession().getRegistry().register(this);
        }
        return proxyId;
    }

    /**
     * uploaded is set before saveState runs, so if building the description calls getRef on this
     * proxy again, for example through another proxy that refers back to it, the second call
     * returns the reference at once instead of recursing. Only the first call adds a description
     * to the session; every call returns an Anything that holds just the oid.
     */
    public Anything getRef() {
        if (!isUploaded()) {
            uploaded = true;
            Anything a = new Anything();
            saveState(a);
            getSession().addProxyDescription(a);
        }
        return new Anything(Oid.getOid(getId()));
    }

    /**
     * After default deserialization the registry does not yet know this object, so a proxy that
     * had an id registers itself again under that id in the current session. A proxy without an id
     * stays unregistered until getId runs.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        if (proxyId != NO_ID) {
            getSession().getRegistry().register(this);
        }
    }

    /**
     * The flag must be set before uploadStateUI and cleared after it, so that the state calls made
     * there are queued in pendingInvocations instead of being sent or marking property bits. The
     * queue is written only when something was queued. Both the queue and stateArgs are cleared
     * afterwards, so a later upload depends on uploadStateUI calling createStateUI again.
     */
    private void writeUploadState(Anything a) {
        collectingUIState = true;
        uploadStateUI();
        collectingUIState = false;
        if (pendingInvocations != null) {
            a.put(encryptedStrings[8], (Object) pendingInvocations);
        }
        a.put(encryptedStrings[2], typeString());
        a.put(encryptedStrings[7], Oid.getOid(getId()));
        a.put(encryptedStrings[6], stateArgs);
        pendingInvocations = null;
        stateArgs = null;
    }

    /**
     * An object-array payload always means a reflective call on the dispatcher named by command,
     * whatever the command is. Otherwise the command is compared with two table entries: an event
     * request, with -1 used for a missing category or event id, or a mark-collectable request. Any
     * other command is only logged as a warning.
     */
    public void handleRequest(final String command, final Anything parameters) {
        if (parameters.toObject() instanceof Object[]) {
            processInvokeULC(command, (Object[]) parameters.toObject());
        } else if (command.equals(encryptedStrings[5])) {
            handleEvent(parameters.get(encryptedStrings[2], -1), parameters.get(encryptedStrings[4], -1), parameters.get(encryptedStrings[1]));
        } else if (command.equals(encryptedStrings[3])) {
            handleMarkCollectable();
        } else {
            logger.log(Level.WARNING, encryptedStrings[0] + command + "" + parameters + "");
        }
    }

    /**
     * The base version handles no categories: category 0 is ignored silently and any other id,
     * including the -1 default from handleRequest, is logged as a warning. Subclasses override it
     * to handle their own events.
     */
    protected void handleEvent(final int categoryId, final int eventId, final Anything eventParameters) {
        if (categoryId != 0) {
            logger.log(Level.WARNING, encryptedStrings[35] + categoryId + encryptedStrings[34] + eventId + "" + eventParameters + "");
        }
    }

    protected void internalAddListener(final int category, final EventListener listener) {
        addListener(UlcEventCategories.getEventCategoryName(category), listener);
    }

    /**
     * A null listener is ignored. When a category receives its first listener, its Vector is
     * created and the client is told about the category through an add-state call before the
     * listener itself is stored. Duplicates are kept, so the same listener added twice is notified
     * twice.
     */
    protected final void addListener(final String categoryName, final EventListener l) {
        if (l != null) {
            if (listenersByCategory == null) {
                listenersByCategory = new HashMap(1);
            }
            Vector vector = (Vector) listenersByCategory.get(categoryName);
            if (vector == null) {
                vector = new Vector();
                listenersByCategory.put(categoryName, vector);
                addStateUI(encryptedStrings[39], categoryName);
            }

            vector.addElement(l);
        }
    }

    protected static ULCSession getSession() {
        return ULCSession.currentSession();
    }

    /**
     * These converters wrap the value in an Anything without changing it;
     * internalConvertToKeyStroke reverses the KeyStroke case by casting the wrapped object back.
     */
    protected static Anything internalConvertFromKeyStroke(KeyStroke s) {
        return new Anything(s);
    }

    protected static KeyStroke internalConvertToKeyStroke(Anything a) {
        return (KeyStroke) a.toObject();
    }

    protected static Anything internalConvertFromColor(Color c) {
        return new Anything(c);
    }

    protected static Anything internalConvertFromFont(Font f) {
        return new Anything(f);
    }

    protected static Anything internalConvertFromInsets(Insets i) {
        return new Anything(i);
    }

    protected static Anything internalConvertFromDimension(Dimension d) {
        return new Anything(d);
    }

    protected void internalRemoveListener(int category, EventListener l) {
        removeListener(UlcEventCategories.getEventCategoryName(category), l);
    }

    /**
     * Vector.removeElement removes only the first equal occurrence, so a listener added twice
     * needs two removals. Emptying a category drops it and sends the matching remove-state call,
     * and the map itself is reset to null once no categories remain.
     */
    protected final void removeListener(final String categoryName, EventListener l) {
        if (listenersByCategory == null) {
            return;
        }
        final Vector vector = (Vector) listenersByCategory.get(categoryName);
        if (vector != null) {
            vector.removeElement(l);
            if (vector.isEmpty()) {
                listenersByCategory.remove(categoryName);
                removeStateUI(encryptedStrings[39], categoryName);
            }
        }
        if (listenersByCategory.isEmpty()) {
            listenersByCategory = null;
        }
    }

    public final boolean isUploaded() {
        return uploaded;
    }

    /**
     * Subclasses that extend the description must still reach writeUploadState, because it sets
     * the flags and the standard keys and clears the pending queue.
     */
    protected void saveState(final Anything a) {
        writeUploadState(a);
    }

    protected void sendUI(final String propertyName) {
        sendUI(propertyName, EMPTY_ARGS);
    }

    /**
     * Before upload this does nothing, because the full state goes out with the description. After
     * upload the value is sent at once, with no queueing even during collectingUIState. A value
     * that is already an Anything is passed through unwrapped.
     */
    protected void sendUI(final String propertyName, final Object value) {
        if (!isUploaded()) {
            return;
        }

        verifyRegistered();

        getSession().send(getId(), propertyName, toAnything(value));
    }

    /**
     * Returned value is written into the upload description under its own key.
     */
    protected abstract String typeString();

    /**
     * getRef builds the description and adds it to the session before session.create receives the
     * reference. A proxy that is already uploaded is left alone.
     */
    public final void upload() {
        if (!isUploaded()) {
            getSession().create(getRef());
        }
    }

    /**
     * Only the flag is cleared. The next getRef or upload then rebuilds the whole description,
     * including createStateUI arguments and replayed listener categories, through
     * writeUploadState.
     */
    public final void resetUploaded() {
        this.uploaded = false;
    }

    public int getEventDeliveryMode(final int category) {
        return getEventDeliveryMode(UlcEventCategories.getEventCategoryName(category));
    }

    /**
     * A category with no explicit entry falls back to getDefaultEventDeliveryMode, which is 0
     * unless a subclass overrides it.
     */
    public final int getEventDeliveryMode(final String categoryName) {
        if (eventDeliveryModes != null && eventDeliveryModes.containsKey(categoryName)) {
            return ((Integer) eventDeliveryModes.get(categoryName)).intValue();
        }
        return getDefaultEventDeliveryMode();
    }

    protected int getDefaultEventDeliveryMode() {
        return 0;
    }

    public void setEventDeliveryMode(int category, int deliveryMode) {
        setEventDeliveryMode(UlcEventCategories.getEventCategoryName(category), deliveryMode);
    }

    /**
     * Always sends the category and Integer through addStateUI, even when the mode is unchanged.
     * Before upload that call is dropped by invokeUI, but uploadStateUI replays the whole map, so
     * the client still receives each mode with the description.
     */
    public void setEventDeliveryMode(final String categoryName, final int deliveryMode) {

        if (eventDeliveryModes == null) {
            eventDeliveryModes = new HashMap(1);
        }
        final Integer deliveryModeValue = new Integer(deliveryMode);
        eventDeliveryModes.put(categoryName, deliveryModeValue);
        addStateUI(encryptedStrings[40], categoryName, deliveryModeValue);
    }

    /**
     * Returns null for a null value and passes an existing Anything through unwrapped; anything
     * else is wrapped in a new Anything.
     */
    public static Anything internalConvertFromObject(final Object value) {
        final Object result = value == null ? null : toAnything(value);
        return (Anything) result;
    }

    private static Anything toAnything(final Object value) {
        return value instanceof Anything ? (Anything) value : new Anything(value);
    }

    /**
     * When Common.convertFromAnything yields null, the Anything's string form is tried with null
     * as the default, so the result can still be null.
     */
    public static Object internalConvertToObject(final Anything a) {
        final Object value = Common.convertFromAnything(a);
        return value == null ? a.asString(null) : value;
    }

    /**
     * Each primitive update sends only when the value changed and returns the new value, so
     * callers write field = update(name, field, v). Nothing is sent before upload, because sendUI
     * returns early.
     */
    protected char update(final String propertyName, char oldValue, final char newValue) {
        if (oldValue != newValue) {
            sendUI(propertyName, new Anything(newValue));
        }
        return newValue;
    }

    protected byte update(final String propertyName, byte oldValue, final byte newValue) {
        if (oldValue != newValue) {
            sendUI(propertyName, new Anything(newValue));
        }
        return newValue;
    }

    protected short update(final String propertyName, short oldValue, final short newValue) {
        if (oldValue != newValue) {
            sendUI(propertyName, new Anything(newValue));
        }
        return newValue;
    }

    protected int update(final String propertyName, int oldValue, final int newValue) {
        if (oldValue != newValue) {
            sendUI(propertyName, new Anything(newValue));
        }
        return newValue;
    }

    protected long update(final String propertyName, long oldValue, final long newValue) {
        if (oldValue != newValue) {
            sendUI(propertyName, new Anything(newValue));
        }
        return newValue;
    }

    /**
     * Because NaN != NaN is true, updating a double from NaN to NaN still sends the value; the
     * float overload below behaves the same way.
     */
    protected double update(final String propertyName, double oldValue, final double newValue) {
        if (oldValue != newValue) {
            sendUI(propertyName, new Anything(newValue));
        }
        return newValue;
    }

    protected float update(final String propertyName, float oldValue, final float newValue) {
        if (oldValue != newValue) {
            sendUI(propertyName, new Anything(newValue));
        }
        return newValue;
    }

    protected boolean update(final String propertyName, boolean oldValue, final boolean newValue) {
        if (oldValue != newValue) {
            sendUI(propertyName, new Anything(newValue));
        }
        return newValue;
    }

    /**
     * The typed overloads only cast around the Object version, so they share its null-safe equals
     * comparison.
     */
    protected Dimension update(final String propertyName, Dimension oldValue, final Dimension newValue) {
        return (Dimension) update(propertyName, (Object) oldValue, (Object) newValue);
    }

    protected Font update(final String propertyName, Font oldValue, final Font newValue) {
        return (Font) update(propertyName, (Object) oldValue, (Object) newValue);
    }

    protected Insets update(final String propertyName, Insets oldValue, final Insets newValue) {
        return (Insets) update(propertyName, (Object) oldValue, (Object) newValue);
    }

    protected KeyStroke update(final String propertyName, KeyStroke oldValue, final KeyStroke newValue) {
        return (KeyStroke) update(propertyName, (Object) oldValue, (Object) newValue);
    }

    protected Color update(final String propertyName, Color oldValue, final Color newValue) {
        return (Color) update(propertyName, (Object) oldValue, (Object) newValue);
    }

    protected String update(final String propertyName, String oldValue, final String newValue) {
        return (String) update(propertyName, (Object) oldValue, (Object) newValue);
    }

    protected IProxy update(final String propertyName, IProxy oldValue, final IProxy newValue) {
        return (IProxy) update(propertyName, (Object) oldValue, (Object) newValue);
    }

    /**
     * Uses the null-safe equals below. For example, null to null sends nothing, while null to a
     * value, or a value to null, sends the new value.
     */
    protected Object update(final String propertyName, final Object oldValue, final Object newValue) {
        if (!equals(oldValue, newValue)) {
            sendUI(propertyName, newValue);
        }
        return newValue;
    }

    /**
     * A value equal to its default is left out, so the client keeps its own default. With value 0
     * and default 0 no key is written; with 5 and default 0 the key holds 5.
     */
    protected void saveState(final Anything a, final String key, final int value, final int defaultValue) {
        if (value != defaultValue) {
            a.put(key, value);
        }
    }

    /**
     * Because NaN is never equal to itself, a NaN value is always written even when the default is
     * NaN.
     */
    protected void saveState(final Anything a, final String key, final double value, final double defaultValue) {
        if (value != defaultValue) {
            a.put(key, value);
        }
    }

    protected void saveState(final Anything a, final String key, final boolean value, final boolean defaultValue) {
        if (value != defaultValue) {
            a.put(key, value);
        }
    }

    /**
     * The default is null, so a proxy is written whenever one is set and omitted when it is null.
     */
    protected void saveState(final Anything a, final String key, final IProxy value) {
        saveState(a, key, value, null);
    }

    /**
     * A proxy value is replaced by its reference. If that proxy has not been uploaded yet, getRef
     * first adds its own description to the session, so proxies referenced from this description
     * are described too.
     */
    protected void saveState(final Anything a, final String key, final Object value, Object defaultValue) {
        if (equals(value, defaultValue)) {
            return;
        }
        final Object result = value instanceof IProxy ? ((IProxy) value).getRef() : value;
        a.put(key, result);
    }

    /**
     * Null-safe: two nulls are equal; otherwise the first argument's equals decides.
     */
    protected final boolean equals(final Object x, final Object y) {
        return x == null ? y == null : x.equals(y);
    }

    /**
     * Both arrays must be non-null. Arrays of different length are unequal, and otherwise elements
     * are compared pairwise with the null-safe equals.
     */
    protected final boolean equals(Object[] x, Object[] y) {
        if (x.length != y.length) {
            return false;
        }
        for (int i = 0; i < x.length; i++) {
            if (!equals(x[i], y[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The two-argument setStateUI forms send the value unconditionally and return it. Outside an
     * upload they also mark the property as set.
     */
    protected final boolean setStateUI(final String category, final boolean defaultValue) {
        sendStateValue(category, defaultValue ? Boolean.TRUE : Boolean.FALSE);
        return defaultValue;

    }

    /**
     * Outside an upload the value is sent only when it differs from the default. During an upload
     * it is also sent when the property was set earlier; for example, default true and new value
     * true are sent then only if the bit for this property was marked before.
     */
    protected final boolean setStateUI(final String category, final boolean defaultValue, final boolean newState) {

        if (needsStateUpdate(category) || defaultValue != newState) {
            sendStateValue(category, newState ? Boolean.TRUE : Boolean.FALSE);
        }
        return newState;
    }

    protected final char setStateUI(final String category, final char defaultValue) {
        sendStateValue(category, new Character(defaultValue));
        return defaultValue;
    }

    protected final char setStateUI(final String category, final char defaultValue, final char newState) {
        if (needsStateUpdate(category) || defaultValue != newState) {
            sendStateValue(category, new Character(newState));
        }
        return newState;
    }

    protected final byte setStateUI(final String category, final byte defaultValue) {
        sendStateValue(category, new Byte(defaultValue));
        return defaultValue;

    }

    protected final byte setStateUI(final String category, final byte defaultValue, final byte newState) {
        if (needsStateUpdate(category) || defaultValue != newState) {
            sendStateValue(category, new Byte(newState));
        }
        return newState;
    }

    protected final short setStateUI(final String category, final short defaultValue) {
        sendStateValue(category, new Short(defaultValue));
        return defaultValue;
    }

    protected final short setStateUI(final String category, final short defaultValue, final short newState) {
        if (needsStateUpdate(category) || defaultValue != newState) {
            sendStateValue(category, new Short(newState));
        }
        return newState;
    }

    protected final int setStateUI(final String category, final int defaultValue) {
        sendStateValue(category, new Integer(defaultValue));
        return defaultValue;
    }

    protected final int setStateUI(final String category, final int defaultValue, final int newState) {
        if (needsStateUpdate(category) || defaultValue != newState) {
            sendStateValue(category, new Integer(newState));
        }
        return newState;
    }

    protected final double setStateUI(final String category, final double defaultValue) {
        sendStateValue(category, new Double(defaultValue));
        return defaultValue;
    }

    protected final double setStateUI(final String category, final double defaultValue, final double newState) {
        if (needsStateUpdate(category) || defaultValue != newState) {
            sendStateValue(category, new Double(newState));
        }
        return newState;
    }

    protected final float setStateUI(final String category, final float defaultValue) {
        sendStateValue(category, new Float(defaultValue));
        return defaultValue;
    }

    protected final float setStateUI(final String category, final float defaultValue, final float newState) {
        if (needsStateUpdate(category) || defaultValue != newState) {
            sendStateValue(category, new Float(newState));
        }
        return newState;
    }

    protected final long setStateUI(final String category, final long defaultValue) {
        sendStateValue(category, new Long(defaultValue));
        return defaultValue;
    }

    protected final long setStateUI(final String category, final long defaultValue, final long newState) {
        if (needsStateUpdate(category) || defaultValue != newState) {
            sendStateValue(category, new Long(newState));
        }
        return newState;
    }

    protected final String setStateUI(final String category, final String defaultValue) {
        return (String) setStateUI(category, (Object) defaultValue);
    }

    protected final String setStateUI(final String category, final String defaultValue, final String newState) {
        return (String) setStateUI(category, (Object) defaultValue, (Object) newState);
    }

    /**
     * Sends the value unconditionally and returns it; the String overload above casts around this
     * one.
     */
    protected final Object setStateUI(final String category, final Object newState) {
        sendStateValue(category, newState);
        return newState;
    }

    /**
     * Same rule as the boolean form, with the null-safe equals deciding whether the value differs
     * from the default.
     */
    protected final Object setStateUI(final String category, final Object defaultValue, final Object newState) {
        if (needsStateUpdate(category) || !equals(defaultValue, newState)) {
            sendStateValue(category, newState);
        }
        return newState;
    }

    /**
     * The whole array goes out as the parameters of one state call rather than as one wrapped
     * value.
     */
    protected final Object[] setCompositeStateUI(final String category, final Object[] newState) {
        sendStateValues(category, newState);
        return newState;
    }

    /**
     * The array comparison requires both arrays to be non-null.
     */
    protected final Object[] setCompositeStateUI(final String category, final Object[] defaultValue, final Object[] newState) {
        if (needsStateUpdate(category) || !equals(defaultValue, newState)) {
            sendStateValues(category, newState);
        }
        return newState;
    }

    /**
     * Not final, unlike the other state helpers, so a subclass may intercept single add-state
     * calls, including the ones addListener and setEventDeliveryMode make.
     */
    protected void addStateUI(final String category, final Object state) {
        addCompositeStateUI(category, new Object[] { state });
    }

    protected final void addStateUI(final String category, final Object state1, final Object state2) {
        addCompositeStateUI(category, new Object[] { state1, state2 });
    }

    protected final void addCompositeStateUI(final String category, final Object[] state) {
        sendAddState(category, state);
    }

    protected final void removeStateUI(final String category, final Object state) {
        removeCompositeStateUI(category, new Object[] { state });
    }

    protected final void removeCompositeStateUI(final String category, final Object[] state) {
        sendRemoveState(category, state);
    }

    /**
     * Sends one add-state call per element, in the collection's iteration order.
     */
    protected final void addStatesUI(final String category, final Collection values) {
        final Iterator iter = values.iterator();
        while (iter.hasNext()) {
            addStateUI(category, iter.next());
        }
    }

    /**
     * Sends one add-state call per map entry, with the key and value as its two parameters.
     */
    protected final void addStatesUI(final String category, final Map states) {
        final Iterator iter = states.entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry entry = (Map.Entry) iter.next();
            addStateUI(category, entry.getKey(), entry.getValue());
        }
    }

    /**
     * These four helpers differ only in the prefix read from the table, which selects the client
     * method: set a value, add a sub-state, or remove one.
     */
    private void sendStateValue(String category, Object newState) {
        sendStateValues(category, new Object[] { newState });
    }

    private void sendStateValues(String category, Object[] newState) {
        invokeStateUI(encryptedStrings[37], category, newState);
    }

    private void sendAddState(String category, Object[] substateInfo) {
        invokeStateUI(encryptedStrings[19], category, substateInfo);
    }

    private void sendRemoveState(String category, Object[] substateInfo) {
        invokeStateUI(encryptedStrings[20], category, substateInfo);
    }

    /**
     * Marking is skipped during an upload, so the bits record only changes made outside the
     * upload. The call itself is then queued or sent by invokeUI.
     */
    private void invokeStateUI(String prefix, String category, Object[] infos) {
        if (!collectingUIState) {
            markPropertySet(category);
        }
        invokeUI(buildAccessorName(prefix, category), infos);
    }

    /**
     * Joins the prefix with the category, whose first letter is upper-cased, so prefix "p" with
     * category "size" gives "pSize". The result is cached per category and prefix in synchronized
     * maps; two threads may both build a name, but they store equal values. The category must be
     * non-empty, because charAt(0) throws on an empty string.
     */
    private static String buildAccessorName(String prefix, String category) {
        Map methodNamesByCategory = (Map) accessorNames.get(category);
        if (methodNamesByCategory == null) {
            methodNamesByCategory = Collections.synchronizedMap(new HashMap(3));
            accessorNames.put(category, methodNamesByCategory);
        }
        String accessorName = (String) methodNamesByCategory.get(prefix);
        if (accessorName == null) {
            accessorName = prefix + Character.toUpperCase(category.charAt(0)) + category.substring(1);
            methodNamesByCategory.put(prefix, accessorName);
        }
        return accessorName;
    }

    /**
     * Caches the combined key per propertyName and key pair, so repeated calls return the same
     * String instance without concatenating again.
     */
    protected static String getClientPropertyKey(String key, String propertyName) {
        Map propertyKeysByKey = (Map) clientPropertyKeys.get(propertyName);
        if (propertyKeysByKey == null) {
            propertyKeysByKey = Collections.synchronizedMap(new HashMap(16));
            clientPropertyKeys.put(propertyName, propertyKeysByKey);
        }
        String storeKey = (String) propertyKeysByKey.get(key);
        if (storeKey == null) {
            storeKey = key + "" + propertyName;
            propertyKeysByKey.put(key, storeKey);
        }
        return storeKey;
    }

    /**
     * Checks registration first. During an upload the call is queued for the description; after
     * upload it is sent at once; before upload it is dropped, because the upload replays the state
     * anyway.
     */
    public void invokeUI(String methodName, Object[] parameters) {
        verifyRegistered();

        if (collectingUIState) {
            if (pendingInvocations == null) {
                pendingInvocations = new ArrayList();
            }
            pendingInvocations.add(new Object[] { methodName, parameters });
        } else if (isUploaded()) {
            getSession().send(getId(), methodName, new Anything(parameters));
        }
    }

    protected final void invokeUI(String methodName) {
        invokeUI(methodName, EMPTY_ARGS);
    }

    /**
     * Runs with collectingUIState set, so every call here lands in pendingInvocations. It resets
     * the creation arguments to empty, then replays each listener category and each delivery mode
     * so the client starts with the same event setup as the server.
     */
    protected void uploadStateUI() {

        createStateUI(EMPTY_ARGS);

        if (listenersByCategory != null) {
            addStatesUI(encryptedStrings[39], listenersByCategory.keySet());
        }

        if (eventDeliveryModes != null) {
            addStatesUI(encryptedStrings[40], eventDeliveryModes);
        }

    }

    /**
     * null is rejected because writeUploadState stores stateArgs directly; an empty array means no
     * creation arguments.
     */
    protected final void createStateUI(final Object[] createArgs) {
        if (createArgs == null) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(encryptedStrings[44]);
        }
        this.stateArgs = createArgs;
    }

    /**
     * Each fire method passes a category name and a listener method name from the table to
     * dispatchEvent. fireSelectionChanged and fireValueChanged use the same entry for both.
     */
    protected void fireActionPerformed(ActionEvent event) {
        dispatchEvent(encryptedStrings[29], encryptedStrings[28], event);
    }

    protected void fireSelectionChanged(SelectionChangedEvent event) {
        dispatchEvent(encryptedStrings[24], encryptedStrings[24], event);
    }

    protected void fireFocusLost(FocusEvent event) {
        dispatchEvent(encryptedStrings[14], encryptedStrings[30], event);
    }

    protected void fireFocusGained(FocusEvent event) {
        dispatchEvent(encryptedStrings[14], encryptedStrings[15], event);
    }

    protected void fireValueChanged(ValueChangedEvent event) {
        dispatchEvent(encryptedStrings[23], encryptedStrings[23], event);
    }

    protected void fireWindowClosing(WindowEvent event) {
        dispatchEvent(encryptedStrings[32], encryptedStrings[31], event);
    }

    protected void fireKeyTyped(KeyEvent event) {
        dispatchEvent(encryptedStrings[21], encryptedStrings[22], event);
    }

    protected void fireAdjustmentValueChanged(AdjustmentEvent event) {
        dispatchEvent(encryptedStrings[26], encryptedStrings[27], event);
    }

    /**
     * The bit index comes from the session for this runtime class and property name, so the same
     * name can map to different bits in different subclasses.
     */
    private void markPropertySet(String propertyName) {
        if (statePropertyBits == null) {
            statePropertyBits = new BitSet();
        }
        statePropertyBits.set(getSession().toBitIndex(this.getClass(), propertyName));
    }

    /**
     * A property the session has no index for, reported as a negative index, counts as not set.
     */
    private boolean isPropertySet(String propertyName) {
        if (statePropertyBits == null) {
            return false;
        }
        final int bitIndex = getSession().getPropertyIndex(this, propertyName);
        if (bitIndex < 0) {
            return false;
        }
        return statePropertyBits.get(bitIndex);
    }

    /**
     * True only inside an upload for a property that was marked earlier; outside an upload it is
     * always false, whatever the bits hold.
     */
    private boolean needsStateUpdate(String propertyName) {
        if (collectingUIState && isPropertySet(propertyName)) {
            return true;
        }
        return false;
    }

    /**
     * A new dispatcher is made for every reflective call. A subclass that needs more callable
     * methods returns its own dispatcher subclass here.
     */
    protected IDispatcher createDispatcher() {
        return new ULCProxyDispatcher();
    }

    /**
     * The method is found by name and argument values on the dispatcher's class, so incoming
     * requests reach only what that class declares. A missing method raises the exception that
     * ReflectionUtilities builds instead of being ignored.
     */
    public void processInvokeULC(String methodName, Object[] parameters) {
        Object target = createDispatcher();
        Method method = ReflectionUtilities.findMethod(target.getClass(), methodName, parameters);
        if (method == null) {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, target.getClass(), methodName, parameters);
        }
        ReflectionUtilities.invokeMethod(this, method, target, parameters);
    }

    /**
     * Calls the dispatcher's event factory for the category with the raw event parameters. A null
     * result makes handleEvent skip processing.
     */
    private EventObject invokeCreateEvent(String eventCategory, Object[] arg) {
        String methodName = createEventMethodName(eventCategory);
        IDispatcher dispatcher = createDispatcher();
        Method m = ReflectionUtilities.findMethod(dispatcher.getClass(), methodName, arg);
        if (m == null) {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, dispatcher.getClass(), methodName, arg);
        }
        Object result = ReflectionUtilities.invokeMethod(this, m, dispatcher, arg);
        return (EventObject) result;
    }

    /**
     * The factory method name is a table prefix, the capitalized category and a table suffix,
     * built through the same cache as the state accessor names.
     */
    private String createEventMethodName(String eventCategory) {
        return buildAccessorName(encryptedStrings[10], eventCategory) + encryptedStrings[9];
    }

    /**
     * The process method receives the category, the event name and the built event, in that order;
     * the dispatcher's process methods take these three arguments.
     */
    private void invokeProcessEvent(String eventCategory, String eventName, EventObject eventObject) {
        String methodName = processEventMethodName(eventCategory);
        IDispatcher dispatcher = createDispatcher();
        Object[] arg = new Object[] { eventCategory, eventName, eventObject };
        Method m = ReflectionUtilities.findMethod(dispatcher.getClass(), methodName, arg);
        if (m == null) {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, dispatcher.getClass(), methodName, arg);
        }
        ReflectionUtilities.invokeMethod(this, m, dispatcher, arg);
    }

    private String processEventMethodName(String methodName) {
        return buildAccessorName(encryptedStrings[38], methodName) + encryptedStrings[9];
    }

    /**
     * Calls a no-argument method on the dispatcher that returns the listener interface for the
     * category; dispatchEvent uses it to find the handler method.
     */
    private Class findListenerClass(String eventCategory) {
        String methodName = getListenerClassMethodName(eventCategory);
        IDispatcher dispatcher = createDispatcher();
        Object[] arg = EMPTY_ARGS;
        Method m = ReflectionUtilities.findMethod(dispatcher.getClass(), methodName, arg);
        if (m == null) {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, dispatcher.getClass(), methodName, arg);
        }
        Object result = ReflectionUtilities.invokeMethod(this, m, dispatcher, arg);
        return (Class) result;
    }

    private String getListenerClassMethodName(String eventCategory) {
        return buildAccessorName(encryptedStrings[17], eventCategory) + encryptedStrings[16];
    }

    /**
     * The handler is looked up once on the listener class with the event as its only argument, and
     * a missing handler throws even when there are no listeners. Listeners are then called over a
     * snapshot in registration order, and placeholders are skipped because they implement no
     * handler methods.
     */
    protected final void dispatchEvent(String eventCategory, String methodName, EventObject event) {
        Class listenerClass = findListenerClass(eventCategory);
        Object[] arg = new Object[] { event };
        Method m = ReflectionUtilities.findMethod(listenerClass, methodName, arg);
        if (m == null) {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, listenerClass, methodName, arg);
        }
        EventListener[] listeners = getListeners(eventCategory);
        for (int i = 0; i < listeners.length; ++i) {
            EventListener eventListener = listeners[i];
            if (!(eventListener instanceof PlaceholderListener)) {
                ReflectionUtilities.invokeMethod(this, m, listeners[i], arg);
            }
        }
    }

    /**
     * Builds the event first and processes it only when the factory returned one. The model-update
     * factory returns null, so that category stops after creation.
     */
    protected final void handleEvent(String eventCategory, String eventName, Object[] eventParameters) {
        EventObject event = invokeCreateEvent(eventCategory, eventParameters);
        if (event != null) {
            invokeProcessEvent(eventCategory, eventName, event);
        }
    }

    /**
     * The create and process hooks are overridable. The process hooks only pass the event on to
     * dispatchEvent with the category and event name they received.
     */
    protected ActionEvent createActionEvent(String command, int modifier) {
        return new ActionEvent(this, command, modifier);
    }

    protected void processActionEvent(String eventCategory, String eventName, ActionEvent event) {
        dispatchEvent(eventCategory, eventName, event);
    }

    /**
     * Loads the listener class named by a table entry on first use and caches it in a static
     * field. Concurrent first calls may both load it, but they store the same Class.
     */
    protected Class getActionListenerClass() {
        return actionListenerType == null ? actionListenerType = loadClass(encryptedStrings[25]) : actionListenerType;
    }

    protected SelectionChangedEvent createSelectionChangedEvent() {
        return new SelectionChangedEvent(this);
    }

    protected void processSelectionChangedEvent(String eventCategory, String eventName, SelectionChangedEvent event) {
        dispatchEvent(eventCategory, eventName, event);
    }

    protected Class getSelectionChangedListenerClass() {
        return selectionChangedListenerType == null ? selectionChangedListenerType = loadClass(encryptedStrings[41]) : selectionChangedListenerType;
    }

    protected FocusEvent createFocusEvent() {
        return new FocusEvent(this);
    }

    protected void processFocusEvent(String eventCategory, String eventName, FocusEvent event) {
        dispatchEvent(eventCategory, eventName, event);
    }

    protected Class getFocusListenerClass() {
        return focusListenerType == null ? focusListenerType = loadClass(encryptedStrings[18]) : focusListenerType;
    }

    protected ValueChangedEvent createValueChangedEvent() {
        return new ValueChangedEvent(this);
    }

    protected void processValueChangedEvent(String eventCategory, String eventName, ValueChangedEvent event) {
        dispatchEvent(eventCategory, eventName, event);
    }

    protected Class getValueChangedListenerClass() {
        return valueChangedListenerType == null ? valueChangedListenerType = loadClass(encryptedStrings[47]) : valueChangedListenerType;
    }

    protected WindowEvent createWindowEvent() {
        return new WindowEvent(this);
    }

    protected void processWindowEvent(String eventCategory, String eventName, WindowEvent event) {
        dispatchEvent(eventCategory, eventName, event);
    }

    protected Class getWindowListenerClass() {
        return windowListenerType == null ? windowListenerType = loadClass(encryptedStrings[33]) : windowListenerType;
    }

    protected WindowEvent createWindowFocusEvent() {
        return new WindowEvent(this);
    }

    protected void processWindowFocusEvent(String eventCategory, String eventName, WindowEvent event) {
        dispatchEvent(eventCategory, eventName, event);
    }

    protected Class getWindowFocusListenerClass() {
        return windowFocusListenerType == null ? windowFocusListenerType = loadClass(encryptedStrings[43]) : windowFocusListenerType;
    }

    protected KeyEvent createKeyEvent(char keyChar, int keyCode) {
        return new KeyEvent(this, keyChar, keyCode);
    }

    protected void processKeyEvent(String eventCategory, String eventName, KeyEvent event) {
        dispatchEvent(eventCategory, eventName, event);
    }

    protected Class getKeyListenerClass() {
        return keyListenerType == null ? keyListenerType = loadClass(encryptedStrings[13]) : keyListenerType;
    }

    protected AdjustmentEvent createAdjustmentEvent() {
        return new AdjustmentEvent(this);
    }

    protected void processAdjustmentEvent(String eventCategory, String eventName, AdjustmentEvent event) {
        dispatchEvent(eventCategory, eventName, event);
    }

    protected Class getAdjustmentListenerClass() {
        return adjustmentListenerType == null ? adjustmentListenerType = loadClass(encryptedStrings[36]) : adjustmentListenerType;
    }

    protected PopupMenuEvent createPopupMenuEvent() {
        return new PopupMenuEvent(this);
    }

    protected void processPopupMenuEvent(final String eventCategory, final String eventName, final PopupMenuEvent event) {
        dispatchEvent(eventCategory, eventName, event);
    }

    protected Class getPopupMenuListenerClass() {
        return popupMenuListenerType == null ? popupMenuListenerType = loadClass(encryptedStrings[42]) : popupMenuListenerType;
    }

    /**
     * A missing class is rethrown as an unchecked NoClassDefFoundError with the original cause
     * attached. When this happens while dummyListenerKey is being initialized, ULCProxy itself
     * fails to initialize.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Inner class bound to its enclosing proxy. Every method forwards to that proxy's matching
     * hook, so reflective lookups by name on this class reach the protected hooks without exposing
     * other members of the proxy.
     */
    public class ULCProxyDispatcher implements IDispatcher {

        protected ULCProxyDispatcher() {
            // NOP
        }

        /**
         * Entry point for the reflective event path: creation, then processing, then listener
         * dispatch, all on the same enclosing proxy.
         */
        public final void handleEvent(String eventCategory, String eventName, Object[] eventParams) {
            ULCProxy.this.handleEvent(eventCategory, eventName, eventParams);
        }

        public final ActionEvent createActionEvent(String command, int modifier) {
            return ULCProxy.this.createActionEvent(command, modifier);
        }

        public final void processActionEvent(String eventCategory, String eventName, ActionEvent e) {
            ULCProxy.this.processActionEvent(eventCategory, eventName, e);
        }

        public final Class getActionListenerClass() {
            return ULCProxy.this.getActionListenerClass();
        }

        public final SelectionChangedEvent createSelectionChangedEvent() {
            return ULCProxy.this.createSelectionChangedEvent();
        }

        public final void processSelectionChangedEvent(String eventCategory, String eventName, SelectionChangedEvent e) {
            ULCProxy.this.processSelectionChangedEvent(eventCategory, eventName, e);
        }

        public final Class getSelectionChangedListenerClass() {
            return ULCProxy.this.getSelectionChangedListenerClass();
        }

        public final FocusEvent createFocusEvent() {
            return ULCProxy.this.createFocusEvent();
        }

        public final void processFocusEvent(String eventCategory, String eventName, FocusEvent e) {
            ULCProxy.this.processFocusEvent(eventCategory, eventName, e);
        }

        public final Class getFocusListenerClass() {
            return ULCProxy.this.getFocusListenerClass();
        }

        public final ValueChangedEvent createValueChangedEvent() {
            return ULCProxy.this.createValueChangedEvent();
        }

        public final void processValueChangedEvent(String eventCategory, String eventName, ValueChangedEvent e) {
            ULCProxy.this.processValueChangedEvent(eventCategory, eventName, e);
        }

        public final Class getValueChangedListenerClass() {
            return ULCProxy.this.getValueChangedListenerClass();
        }

        public final WindowEvent createWindowEvent() {
            return ULCProxy.this.createWindowEvent();
        }

        public final void processWindowEvent(String eventCategory, String eventName, WindowEvent e) {
            ULCProxy.this.processWindowEvent(eventCategory, eventName, e);
        }

        public final Class getWindowListenerClass() {
            return ULCProxy.this.getWindowListenerClass();
        }

        public final WindowEvent createWindowFocusEvent() {
            return ULCProxy.this.createWindowFocusEvent();
        }

        public final void processWindowFocusEvent(String eventCategory, String eventName, WindowEvent e) {
            ULCProxy.this.processWindowFocusEvent(eventCategory, eventName, e);
        }

        public final Class getWindowFocusListenerClass() {
            return ULCProxy.this.getWindowFocusListenerClass();
        }

        public final KeyEvent createKeyEvent(char keyChar, int keyCode) {
            return ULCProxy.this.createKeyEvent(keyChar, keyCode);
        }

        public final void processKeyEvent(String eventCategory, String eventName, KeyEvent e) {
            ULCProxy.this.processKeyEvent(eventCategory, eventName, e);
        }

        public final Class getKeyListenerClass() {
            return ULCProxy.this.getKeyListenerClass();
        }

        public final AdjustmentEvent createAdjustmentEvent() {
            return ULCProxy.this.createAdjustmentEvent();
        }

        public final void processAdjustmentEvent(String eventCategory, String eventName, AdjustmentEvent e) {
            ULCProxy.this.processAdjustmentEvent(eventCategory, eventName, e);
        }

        public final Class getAdjustmentListenerClass() {
            return ULCProxy.this.getAdjustmentListenerClass();
        }

        /**
         * Forwards to a factory that returns null, so event handling for this category ends at the
         * creation step.
         */
        public final EventObject createModelUpdateEvent() {
            return ULCProxy.this.createModelUpdateEvent2();
        }

        /**
         * Unlike the other forwarding methods, the three popup methods are not final, so a
         * dispatcher subclass may replace them.
         */
        public void processPopupMenuEvent(final String eventCategory, final String eventName, final PopupMenuEvent e) {
            ULCProxy.this.processPopupMenuEvent(eventCategory, eventName, e);
        }

        public PopupMenuEvent createPopupMenuEvent() {
            return ULCProxy.this.createPopupMenuEvent();
        }

        public Class getPopupMenuListenerClass() {
            return ULCProxy.this.getPopupMenuListenerClass();
        }

    }

    /**
     * Always returns <code>null</code>: no model update event is created.
     */
    private EventObject createModelUpdateEvent2() {
        return null;
    }

    /**
     * Shared zero-length array used as default parameters and creation arguments. Being empty, it
     * can be shared between queued calls without risk of being changed.
     */
    private static final Object[] EMPTY_ARGS = new Object[0];

    /**
     * Maps a category to a map from prefix to the accessor name built from them; both levels are
     * synchronized maps.
     */
    private static Map accessorNames = Collections.synchronizedMap(new HashMap());

    /**
     * Maps a propertyName to a map from key to the combined key that getClientPropertyKey returns.
     */
    private static Map clientPropertyKeys = Collections.synchronizedMap(new HashMap());

    /**
     * Lazily filled listener class caches, one per category, each loaded by its get-listener-class
     * hook.
     */
    static Class actionListenerType;
    static Class selectionChangedListenerType;
    static Class focusListenerType;
    static Class valueChangedListenerType;
    static Class windowListenerType;
    static Class windowFocusListenerType;
    static Class keyListenerType;
    static Class adjustmentListenerType;
    static Class popupMenuListenerType;

    /**
     * Marker listener with no handler methods. It keeps Object's identity equality so exact
     * removal works, and it is Serializable so proxies that hold it in their listener map can
     * still be serialized.
     */
    private static class PlaceholderListener implements EventListener, Serializable {
        public PlaceholderListener() {
            // NOP
        }
    }

    public static int guard;

    /**
     * Copies the text into a new char array with String.toCharArray. For text shorter than two
     * characters, its first character is XORed with a fixed value; longer text comes back
     * unchanged.
     */
    private static char[] toMaskedChars(String plainText) {
        char[] charArrayRes = plainText.toCharArray();
        if (charArrayRes.length < 2) {
            charArrayRes[0] ^= 123;
        }
        return charArrayRes;
    }

    // XORs every character with a key that cycles over five values
    private static String unmaskToString(final char[] maskedText) {
        // Works on the passed array itself rather than a copy, so afterwards the caller's array
        // holds the result. The returned String is interned, so equal results share one instance.
        int length = maskedText.length;
        char[] t = maskedText;
        for (int i = 0; length > i; ++i) {
            char[] gard = t;
            int mask = (i % 5) == 0 ? 88 : ((i % 5) == 1 ? 78 : ((i % 5) == 2 ? 32
                    : ((i % 5) == 3 ? 82 : 123)));
            gard[i] ^= mask;
        }
        return new String(t).intern();
    }
}
