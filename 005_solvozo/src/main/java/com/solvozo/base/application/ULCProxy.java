/*
 * Keeps a server-side proxy in step with its counterpart object on the UI side of the current
 * session. Listeners are kept per event-category name, and the first or last listener of a
 * category is announced to the UI as an add or remove state call. While the proxy is not uploaded,
 * UI calls are dropped. The first getRef collects a state description from uploadStateUI: buffered
 * calls, type string, id and creation arguments. After that, every property change is sent right
 * away through the session. Requests coming back from the UI enter handleRequest and are resolved
 * by reflection against the dispatcher, using method names built from a prefix, the capitalized
 * category and a suffix; dispatchEvent then calls the listener method named by the event type.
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
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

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
 * A subclass must supply typeString, and it can override uploadStateUI to pass its creation
 * arguments to createStateUI and replay its properties. Instances are Serializable, and readObject
 * puts a deserialized proxy that already has an id back into the current session's registry.
 */
abstract public class ULCProxy implements IProxy, ICallable, Serializable {
    /**
     * Exposes the proxy's protected event hooks as public methods, so that reflective lookups by
     * name in processInvokeULC, createEventObject, invokeProcessMethod and findListenerClass can
     * find them. Each method calls back into the overridable method of the enclosing proxy, so
     * subclass overrides still take effect.
     */
    protected class ULCProxyDispatcher implements IDispatcher {
        public final void handleEvent(String eventCategory, String eventType, Object[] eventParams) {
            ULCProxy.this.handleEvent(eventCategory, eventType, eventParams);
        }

        public final ActionEvent createActionEvent(String eventType, int modifiers) {
            return ULCProxy.this.createActionEvent(eventType, modifiers);
        }

        public final void processActionEvent(String eventType, String action, ActionEvent event) {
            ULCProxy.this.processActionEvent(eventType, action, event);
        }

        public final Class getActionListenerClass() {
            return ULCProxy.this.getActionListenerClass();
        }

        public final SelectionChangedEvent createSelectionChangedEvent() {
            return ULCProxy.this.createSelectionChangedEvent();
        }

        public final void processSelectionChangedEvent(String eventType, String action, SelectionChangedEvent event) {
            ULCProxy.this.processSelectionChangedEvent(eventType, action, event);
        }

        public final Class getSelectionChangedListenerClass() {
            return ULCProxy.this.getSelectionChangedListenerClass();
        }

        public final FocusEvent createFocusEvent() {
            return ULCProxy.this.createFocusEvent();
        }

        public final void processFocusEvent(String eventType, String action, FocusEvent event) {
            ULCProxy.this.processFocusEvent(eventType, action, event);
        }

        public final Class getFocusListenerClass() {
            return ULCProxy.this.getFocusListenerClass();
        }

        public final ValueChangedEvent createValueChangedEvent() {
            return ULCProxy.this.createValueChangedEvent();
        }

        public final void processValueChangedEvent(String eventType, String action, ValueChangedEvent event) {
            ULCProxy.this.processValueChangedEvent(eventType, action, event);
        }

        public final Class getValueChangedListenerClass() {
            return ULCProxy.this.getValueChangedListenerClass();
        }

        public final WindowEvent createWindowEvent() {
            return ULCProxy.this.createWindowEvent();
        }

        public final void processWindowEvent(String eventType, String action, WindowEvent event) {
            ULCProxy.this.processWindowEvent(eventType, action, event);
        }

        public final Class getWindowListenerClass() {
            return ULCProxy.this.getWindowListenerClass();
        }

        public final WindowEvent createWindowFocusEvent() {
            return ULCProxy.this.createWindowFocusEvent();
        }

        public final void processWindowFocusEvent(String eventType, String action, WindowEvent event) {
            ULCProxy.this.processWindowFocusEvent(eventType, action, event);
        }

        public final Class getWindowFocusListenerClass() {
            return ULCProxy.this.getWindowFocusListenerClass();
        }

        public final KeyEvent createKeyEvent(char keyChar, int keyCode) {
            return ULCProxy.this.createKeyEvent(keyChar, keyCode);
        }

        public final void processKeyEvent(String eventType, String action, KeyEvent event) {
            ULCProxy.this.processKeyEvent(eventType, action, event);
        }

        public final Class getKeyListenerClass() {
            return ULCProxy.this.getKeyListenerClass();
        }

        public final AdjustmentEvent createAdjustmentEvent() {
            return ULCProxy.this.createAdjustmentEvent();
        }

        public final void processAdjustmentEvent(String eventType, String action, AdjustmentEvent event) {
            ULCProxy.this.processAdjustmentEvent(eventType, action, event);
        }

        public final Class getAdjustmentListenerClass() {
            return ULCProxy.this.getAdjustmentListenerClass();
        }

        /**
         * Forwards to createModelUpdateEvent2, which returns null, so handleEvent creates no event
         * for this category and calls no process method.
         */
        public final EventObject createModelUpdateEvent() {
            return ULCProxy.this.createModelUpdateEvent2();
        }
        
        /**
         * Unlike the other forwarders, the popup-menu methods are not final, so a dispatcher
         * subclass returned by createDispatcher may override them.
         */
        public void processPopupMenuEvent(String eventType, String action, PopupMenuEvent event) {
        	ULCProxy.this.processPopupMenuEvent(eventType, action, event);
        }

        public PopupMenuEvent createPopupMenuEvent() {
        	return ULCProxy.this.createPopupMenuEvent();
        }

        public Class getPopupMenuListenerClass() {
        	return ULCProxy.this.getPopupMenuListenerClass();
        }
    }
        

    /**
     * Placeholder listener that is registered for a category so that the UI
     * sends events of that category. Events are never dispatched to it.
     */
    static private class DummyEventListener implements EventListener,
        Serializable {
        public DummyEventListener() {
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Members
    ////////////////////////////////////////////////////////////////////////////////

    // xor-encoded string table
    private static String[] encodedStrings =
    {
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    /**
     * Holds the Class whose name starts dummyListenerKey. It has no initializer, so it is still
     * null while the static initializers run, and the expression below loads it.
     */
    static Class proxyClass;

    /**
     * Key of the shared dummy listener in ApplicationContext, built once when the class
     * initializes from a loaded class name plus a suffix. If loadClass fails it throws
     * NoClassDefFoundError, and class initialization fails with it.
     */
    private static final String dummyListenerKey = (proxyClass != null ? proxyClass
            : (proxyClass = loadClass(decodeString(toXorChars("")))))
        .getName()
        + decodeString(toXorChars(""));

    private static final Logger logger = Logger
        .getLogger(decodeString(toXorChars("")));

    /** id of a proxy that has not been registered yet */
    private static final int noId = -1;

    /** object id given by the session on the first call to getId() */
    private int oid = noId;

    /** whether this proxy was uploaded */
    private boolean uploaded = false;
    
    /**
     * Maps a category name to an Integer delivery mode. It stays null until the first
     * setEventDeliveryMode, and uploadStateUI replays it so that modes set before upload still
     * reach the UI.
     */
    private Map eventDeliveryModes = null;

    /**
     * A zero-length array that stands for "no arguments". Because it has no elements, sharing it
     * between all proxies and calls cannot leak any state.
     */
    private static final Object[] emptyArgs = new Object[0];

    /**
     * Creation arguments for the UI object, set through createStateUI while the description is
     * collected. They are written under their own key and then set to null.
     */
    private Object[] creationState = emptyArgs;

    /**
     * Buffered UI calls, each stored as an Object[] pair of command and params. invokeUI fills it
     * only while collectingUIState is true, and writeStateDescription hands the list to the
     * description and then drops it.
     */
    private List pendingUICalls = null;

    /**
     * currently collecting state information
     * and invokeUI calls are stored
     */
    private boolean collectingUIState = false;

    /**
     * properties whose state was set while not collecting state
     */
    private BitSet stateFlags;

    /**
     * Two-level cache from property name to a map from prefix to the prefixed method name. Both
     * levels are synchronized maps because the static cache is shared by all proxies. Get-then-put
     * is not atomic, so two threads may build the same string, and the results are equal.
     */
    private static Map methodNameCache = Collections.synchronizedMap(new HashMap());

    /**
     * Two-level cache from client property name to a map from property name to the joined key,
     * filled by getClientPropertyKey.
     */
    private static Map clientPropertyKeyCache = Collections.synchronizedMap(new HashMap());

    ////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////

    protected ULCProxy() {
        // Repeats the field initializers. Field initializers run before this body whatever their
        // position in the class, so listeners, declared further down, is already null here.
        listeners = null;
        eventDeliveryModes = null;
        creationState = emptyArgs;
        pendingUICalls = null;
        collectingUIState = false;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Subclass utilities
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the dummy event listener shared in the application context,
     * creating it on first use.
     */
    protected EventListener getDummyEventListener() {
        // A single instance is shared through ApplicationContext. DummyEventListener keeps
        // identity equality, and sharing it is what lets disableOptionalEvent remove exactly the
        // object that enableOptionalEvent added.
        EventListener listener = (EventListener) ApplicationContext.getAttribute(dummyListenerKey);
        if (listener == null) {
            listener = new DummyEventListener();
            ApplicationContext.setAttribute(dummyListenerKey, listener);
        }
        return listener;
    }

    protected void distributeToListeners(UlcEvent event) {
        // Turns the event's numeric category into its name, because listeners are keyed by name.
        // Any non-dummy listener in that category must implement IEventListener, or the cast below
        // throws ClassCastException.
        EventListener[] listenerArray = getListeners(UlcEventCategories.getEventCategoryName(event.getCategory()));
        for (int i = 0; i < listenerArray.length; i++) {
            if (!(listenerArray[i] instanceof DummyEventListener)) {
                IEventListener listener = (IEventListener) listenerArray[i];
                dispatchToListener(listener, event);
            }
        }
    }

    private static void dispatchToListener(IEventListener listener, UlcEvent event) {
        // Logs at FINEST before and after delivery. A null listener is logged but not dispatched
        // to.
        logger.log(Level.FINEST, encodedStrings[36], new Object[] { listener,
            event });
        if (listener != null) {
            event.dispatch(listener);
        }
        logger.log(Level.FINEST, encodedStrings[37]);
    }

    protected EventListener[] getListeners(int category) {
        return getListeners(UlcEventCategories.getEventCategoryName(category));
    }

    /**
     * @param category
     *      the event category name
     * @return
     *      an array with the listeners for the given category, of zero length if no listeners are present.
     */
    protected final EventListener[] getListeners(String category) {
        // Returns a fresh array, so a listener that adds or removes listeners during dispatch does
        // not disturb the loop that is running over this copy.
        Vector listenerList = this.listeners == null ? null : (Vector)this.listeners.get(category);
        if (listenerList == null) {
            return new EventListener[0];
        }
        return (EventListener[]) listenerList.toArray(new EventListener[listenerList.size()]);
    }
    
    protected EventListener[] getListeners(int category, Class listenerClass) {
        return getListeners(UlcEventCategories.getEventCategoryName(category), listenerClass);
    }

    /**
     * @param category
     *      the event category name
     * @return
     *      an array of the given listener class with the listeners for the given category
     */
    protected final EventListener[] getListeners(String category, Class listenerClass) {
        // The array is created with listenerClass as its component type. A registered listener
        // that is not an instance of that class makes toArray throw ArrayStoreException.
        Vector listenerList = this.listeners == null ? null : (Vector)this.listeners.get(category);
        if (listenerList == null) {
            return (EventListener[]) Array.newInstance(listenerClass, 0);
        }
        return (EventListener[]) listenerList.toArray((EventListener[]) Array.newInstance(listenerClass, listenerList.size()));
    }

    // collects the listeners of all categories that are instances of the given class
    public final EventListener[] getListeners(Class listenerClass) {
        // Scans every category and keeps only the instances of listenerClass. A listener
        // registered under two categories appears twice, and the order follows HashMap iteration,
        // which is unspecified.
        EventListener[] listenerArray;
        if (listeners != null) {
            Vector tempVector = new Vector();
            for (Iterator iter = listeners.values().iterator(); iter.hasNext();) {
                Vector listenerList = (Vector) iter.next();
                for (Iterator iterator = listenerList.iterator(); iterator.hasNext();) {
                    Object object = iterator.next();
                    if (listenerClass.isInstance(object)) {
                        tempVector.add(object);
                    }
                }
            }
            listenerArray = (EventListener[]) tempVector.toArray((EventListener[]) Array.newInstance(listenerClass, tempVector.size()));
        } else {
            listenerArray = (EventListener[]) Array.newInstance(listenerClass, 0);
        }
        return listenerArray;
    }

    protected void enableOptionalEvent(int category) {
        enableOptionalEvent(UlcEventCategories.getEventCategoryName(category));
    }

    /**
     * Adds the dummy listener for the specified category, so that events of
     * that category are sent even without a real listener.
     * @param category
     *      the event category name
     */
    protected final void enableOptionalEvent(String category) {
        // If the category had no listener yet, addListener announces it to the UI. Enabling twice
        // adds the shared dummy twice, and each disable removes one occurrence, so the category
        // stays active until the calls balance.
        addListener(category, getDummyEventListener());
    }

    protected void disableOptionalEvent(int category) {
        disableOptionalEvent(UlcEventCategories.getEventCategoryName(category));
    }

    /**
     * Removes the dummy listener for the specified category (see
     * {@link #enableOptionalEvent(String)}).
     * 
     * @param category
     *            the event category name
     */
    protected final void disableOptionalEvent(String category) {
        removeListener(category, getDummyEventListener());
    }

    protected final void markUncollectable() {
        // Delegates to the current session's bookkeeping for this proxy. handleMarkCollectable
        // reverses it when the UI sends a collectable request.
        getSession().markUncollectable(this);
    }
    
    protected void handleMarkCollectable() {
        getSession().markCollectable(this);
    }
    
    
    /**
     * Maps a category name to a Vector of listeners. It is null while there are none, because
     * removeListener drops the map when its last category goes.
     */
    private Map listeners = null;

    /**
     * Makes sure that the session's registry maps this proxy's id to this
     * proxy. Does nothing if the proxy has no id yet.
     */
    private void verifyRegistered() {
        // A proxy with no id has never been registered, so there is nothing to compare. Otherwise
        // the current session's registry must return this very object for the id; for example, a
        // proxy registered in another session fails and throws IllegalStateException.
        if (oid == noId) {
            return;
        }
        ICallable registered = getSession().getRegistry().find(oid);
        if (registered != this) {
            throw new com.solvozo.base.shared.internal.IllegalStateException(
                getClass().getName() + encodedStrings[46] + oid + encodedStrings[47]);
        }
    }

    /**
     * Checks that this proxy belongs to the current session (see {@link #verifyRegistered()}).
     */
    public void assertCorrectSession() {
        verifyRegistered();
    }

    /** proxies that live as long as this proxy, e.g. an animation's property setter on its component */
    private List dependentProxies = null;

    /**
     * The list only grows and is never read here. Holding the references keeps the dependent
     * proxies reachable for as long as this proxy is.
     */
    public void addDependentProxyForMemoryMgmt(ULCProxy dependentProxy) {
        if (dependentProxy == null) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(getClass().getName());
        }
        if (dependentProxies == null) {
            dependentProxies = new ArrayList();
        }
        dependentProxies.add(dependentProxy);
    }

    public final int getId() {
        // The id is taken lazily. The first call draws the next free id from whatever session is
        // current and registers the proxy there, so it stays bound to that session.
        if (oid == noId) {
            oid = getSession().getNextFreeOid();
            getSession().getRegistry().register(this);
        }
        return oid;
    }

    /**
     * Returns a reference to this proxy. If the proxy is not uploaded yet,
     * its state description is added to the session first.
     */
    public Anything getRef() {
        // uploaded is set before saveState runs. If the state refers, through IProxy values, back
        // to this proxy, the nested getRef returns a plain ref instead of describing the proxy
        // again, which stops endless recursion. Any proxies referenced during saveState add their
        // descriptions first, so they come before this one in the session.
        if (!isUploaded()) {
            uploaded = true;
            Anything factory = new Anything();
            saveState(factory);
            getSession().addProxyDescription(factory);
        }
        return new Anything(Oid.getOid(getId()));
    }

    private void readObject(ObjectInputStream in) throws IOException,
        ClassNotFoundException {
        // defaultReadObject restores oid and uploaded. The static caches are not part of the
        // serialized state and keep their values in this JVM.
        in.defaultReadObject();
        // if we have an id, register the object so it can be found again
        if (oid != noId) {
            getSession().getRegistry().register(this);
        }
    }

    private void writeStateDescription(Anything description) {
        // While the flag is set, invokeUI buffers calls instead of sending them, and
        // invokeUIForProperty does not mark properties as set. uploadStateUI must run before the
        // writes below because it fills creationState and pendingUICalls.
        collectingUIState = true;
        uploadStateUI();
        collectingUIState = false;
        if (pendingUICalls != null) {
            description.put(encodedStrings[42], (Object) pendingUICalls);
        }
        description.put(encodedStrings[4], typeString());
        description.put(encodedStrings[40], Oid.getOid(getId()));
        description.put(encodedStrings[41], creationState);
        // reset temporary states
        creationState = null;
        pendingUICalls = null;
    }

    /**
     * Handles a request received from the UI: a method call with an
     * argument array, an event or a collectable mark.
     */
    public void handleRequest(String command, Anything parameter) {
        // An Object[] parameter means a method call, whatever the command is. An event request
        // reads its category and type as ints with -1 as the default, plus a parameter entry. A
        // collectable request calls handleMarkCollectable, and anything else is only logged as a
        // warning.
        if (parameter.toObject() instanceof Object[]) {
            processInvokeULC(command, (Object[]) parameter.toObject());
        } else if (command.equals(encodedStrings[5])) {
            handleEvent(parameter.get(encodedStrings[4], -1), parameter.get(encodedStrings[6], -1), parameter.get(encodedStrings[1]));
        } else if (command.equals(encodedStrings[3])) {
            handleMarkCollectable();        
        } else {
            logger.log(Level.WARNING, encodedStrings[2] + command + "" + parameter
                + "");
        }
    }

    protected void handleEvent(int eventCategory, int eventType, Anything eventParams) {
        // The base version handles no numeric events. Category 0 is ignored silently, and any
        // other category is logged as a warning.
        if (eventCategory != 0) {
            logger.log(Level.WARNING, encodedStrings[14] + eventCategory + encodedStrings[15] + eventType
                + "" + eventParams + "");
        }
    }

    protected void internalAddListener(int category, EventListener listener) {
        addListener(UlcEventCategories.getEventCategoryName(category), listener);
    }

    /**
     * Registers the listener for the given category. The first listener of a
     * category is announced to the UI.
     * 
     * @param category
     *            the event category name
     */
    protected final void addListener(String category, EventListener listener) {
        // A null listener is ignored. The first listener of a category creates its Vector and
        // sends an add-state call carrying the category name, so the UI starts reporting those
        // events. Later listeners, duplicates included, are only appended.
        if (listener != null) {
            Vector listenerList = listeners == null ? null : (Vector)listeners.get(category);
            if (listenerList == null) {
                if (listeners == null) {
                    listeners = new HashMap(1);
                }
                listenerList = new Vector();
                listeners.put(category, listenerList);
                addStateUI(encodedStrings[10], category);
            }
            listenerList.addElement(listener);
        }
    }

    protected static ULCSession getSession() {
        // Looks the session up afresh on every call, so every proxy method works on whichever
        // session is current at that moment.
        return ULCSession.currentSession();
    }

    /**
     * Converts a keyStroke to a Anything.
     */
    protected static Anything internalConvertFromKeyStroke(KeyStroke keyStroke) {
        // The conversions wrap the value in a new Anything. The reverse conversion casts, so an
        // Anything that holds no KeyStroke makes it throw ClassCastException.
        return new Anything(keyStroke);
    }

    /**
     * Converts a Anything to a keyStroke.
     */
    protected static KeyStroke internalConvertToKeyStroke(Anything anything) {
        return (KeyStroke) anything.toObject();
    }
    
    /**
     * Converts a color to a Anything.
     */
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

    protected void internalRemoveListener(int category, EventListener listener) {
        removeListener(UlcEventCategories.getEventCategoryName(category), listener);
    }

    /**
     * Unregisters <code>listener</code> for the given <code>category</code>.
     * When the last listener of a category is removed, the UI is told so.
     * 
     * @param category
     *            the event category name
     * @param listener
     *            the listener to remove
     */
    protected final void removeListener(String category, EventListener listener) {
        // Vector.removeElement removes only the first equal occurrence, so a listener added twice
        // needs two removals. When a category becomes empty it is removed and the UI is told. An
        // empty map is set back to null, so uploadStateUI skips it.
        if (listeners == null) {
            return;
        }
        Vector listenerList = (Vector) listeners.get(category);
        if (listenerList != null) {
            listenerList.removeElement(listener);
            if (listenerList.isEmpty()) {
                listeners.remove(category);
                removeStateUI(encodedStrings[10], category);
            }
        }
        if (listeners.isEmpty()) {
            listeners = null;
        }
    }

    public final boolean isUploaded() {
        return uploaded;
    }

    protected void saveState(Anything state) {
        // Overridable hook. The base version writes the full description that getRef adds to the
        // session.
        writeStateDescription(state);
    }
    

    protected void sendUI(String command) {
        sendUI(command, emptyArgs);
    }

    protected void sendUI(String command, Object parameter) {
        // Before upload the command is dropped; the UI learns that state from the description
        // written at upload time instead. A parameter that is already an Anything is sent as it
        // is, and any other value is wrapped.
        if (!isUploaded()) {
            return;
        }
        verifyRegistered();
        Anything encodedParameter = parameter instanceof Anything ? (Anything) parameter
            : new Anything(parameter);
        getSession().send(getId(), command, encodedParameter);
    }

    /**
     * Written into the description under its own key, so the UI side knows which kind of object to
     * build.
     */
    protected abstract String typeString();

    public final void upload() {
        // getRef adds this proxy's description to the session first; create then receives the ref.
        // An uploaded proxy is left alone.
        if (!isUploaded()) {
            getSession().create(getRef());
        }
    }

    /**
     * Resets the 'uploaded' property. After a reset a proxy must be uploaded again
     * before it can receive UI commands or send event notifications.
     */
    public final void resetUploaded() {
    	// Keeps the id and the registry entry. The next getRef writes a complete new description,
    	// and until then sendUI and invokeUI drop their calls.
    	uploaded = false;
    }
    
    public int getEventDeliveryMode(int category) {
        return getEventDeliveryMode(UlcEventCategories.getEventCategoryName(category));
    }

    public final int getEventDeliveryMode(String category) {
        // A category with no stored mode gets getDefaultEventDeliveryMode, which is
        // SYNCHRONOUS_MODE unless a subclass overrides it.
        if (eventDeliveryModes != null && eventDeliveryModes.containsKey(category)) {
            return ((Integer)eventDeliveryModes.get(category)).intValue();
        }
        return getDefaultEventDeliveryMode();
    }
 
    protected int getDefaultEventDeliveryMode() {
        return ClientContext.SYNCHRONOUS_MODE;
    }
 
    public void setEventDeliveryMode(int category, int deliveryMode) {
        setEventDeliveryMode(UlcEventCategories.getEventCategoryName(category), deliveryMode);
    }
 
    public void setEventDeliveryMode(String category, int deliveryMode) {
        // The mode is stored and announced as a (category, value) pair on every call, even when it
        // has not changed. Before upload the announcement is dropped, but uploadStateUI replays
        // the stored map.
        if (eventDeliveryModes == null) {
            eventDeliveryModes = new HashMap(1);
        }
        Integer value =  new Integer(deliveryMode);
        eventDeliveryModes.put(category, value);
        addStateUI(encodedStrings[32], category, value);
   }

    ////
    // Factory/Decode utilities
    ////

    /**
     * Turns an Object into an Anything: an Anything is returned as is,
     * any other value is wrapped in a new Anything.
     * 
     * @param value
     *            some value to be encoded
     * @return
     *         an Anything, or <code>null</code> for a <code>null</code> value
     */
    public static Anything internalConvertFromObject(Object value) {
        // null stays null. An Anything is returned as it is and any other value is wrapped, so no
        // value is wrapped twice.
        return value != null ? toAnything(value) : null;
    }

    private static Anything toAnything(Object value) {
        return value instanceof Anything ? (Anything) value : new Anything(value);
    }

    /**
     * Converts a received Anything to an Object using
     * {@link Common#convertFromAnything(Anything)}, falling back to the
     * Anything's string value.
     * 
     * @param anything
     *            some received value
     * @return
     *         the converted Object
     */
    public static Object internalConvertToObject(Anything anything) {
        // If Common finds no object, the Anything's string value is returned instead, with null as
        // the default, so the result can still be null.
        Object object = Common.convertFromAnything(anything);
        return object != null ? object : anything.asString(null);
    }

    ////
    // Property update utilities
    ////

    protected char update(String stateName, char oldValue, char newValue) {
        // Sends the new value only when it differs, and sendUI itself drops it before upload. The
        // new value is returned so a caller can write the result straight back into its field. For
        // example, update(name, 3, 3) sends nothing and returns 3, while update(name, 3, 4) sends
        // 4.
        if (oldValue != newValue) {
            sendUI(stateName, new Anything(newValue));
        }
        return newValue;
    }

    protected byte update(String stateName, byte oldValue, byte newValue) {
        if (oldValue != newValue) {
            sendUI(stateName, new Anything(newValue));
        }
        return newValue;
    }
    
    protected short update(String stateName, short oldValue, short newValue) {
        if (oldValue != newValue) {
            sendUI(stateName, new Anything(newValue));
        }
        return newValue;
    }
    
    protected int update(String stateName, int oldValue, int newValue) {
        if (oldValue != newValue) {
            sendUI(stateName, new Anything(newValue));
        }
        return newValue;
    }
    
    protected long update(String stateName, long oldValue, long newValue) {
        if (oldValue != newValue) {
            sendUI(stateName, new Anything(newValue));
        }
        return newValue;
    }

    /**
     * Compares with !=, so NaN always differs from itself and is sent every time, while 0.0 and
     * -0.0 compare equal and are not sent.
     */
    protected double update(String stateName, double oldValue, double newValue) {
        if (oldValue != newValue) {
            sendUI(stateName, new Anything(newValue));
        }
        return newValue;
    }

    protected float update(String stateName, float oldValue, float newValue) {
        if (oldValue != newValue) {
            sendUI(stateName, new Anything(newValue));
        }
        return newValue;
    }

    protected boolean update(String stateName, boolean oldValue, boolean newValue) {
        if (oldValue != newValue) {
            sendUI(stateName, new Anything(newValue));
        }
        return newValue;
    }

    protected Dimension update(String stateName, Dimension oldValue, Dimension newValue) {
        // Object-typed overloads route to update(String, Object, Object), which compares with the
        // null-safe equals, and cast the result back to the caller's type.
        return (Dimension) update(stateName, (Object) oldValue, (Object) newValue);
    }

    protected Font update(String stateName, Font oldValue, Font newValue) {
        return (Font) update(stateName, (Object) oldValue, (Object) newValue);
    }
    
    protected Insets update(String stateName, Insets oldValue, Insets newValue) {
        return (Insets) update(stateName, (Object) oldValue, (Object) newValue);
    }
    
    protected KeyStroke update(String stateName, KeyStroke oldValue, KeyStroke newValue) {
        return (KeyStroke) update(stateName, (Object) oldValue, (Object) newValue);
    }
    
    protected Color update(String stateName, Color oldValue, Color newValue) {
        return (Color) update(stateName, (Object) oldValue, (Object) newValue);
    }

    protected String update(String stateName, String oldValue, String newValue) {
        return (String) update(stateName, (Object) oldValue, (Object) newValue);
    }

    protected IProxy update(String stateName, IProxy oldValue, IProxy newValue) {
        return (IProxy) update(stateName, (Object) oldValue, (Object) newValue);
    }

    protected Object update(String stateName, Object oldValue, Object newValue) {
        if (!equals(oldValue, newValue)) {
            // A null new value after a non-null old one is sent, and sendUI wraps it in a new
            // Anything.
            sendUI(stateName, newValue);
        }
        return newValue;
    }

    ////
    // Creation state handling
    ////
    protected void saveState(
        Anything description,
        String stateName,
        int oldState,
        int newState) {
        // Writes the first value only when it differs from the second, so the second acts as the
        // value to leave out of the description. For example, saveState(d, name, 5, 0) puts 5, and
        // saveState(d, name, 0, 0) puts nothing.
        if (oldState != newState) {
            description.put(stateName, oldState);
        }
    }

    protected void saveState(
        Anything description,
        String stateName,
        double oldState,
        double newState) {
        if (oldState != newState) {
            description.put(stateName, oldState);
        }
    }

    protected void saveState(
        Anything description,
        String stateName,
        boolean oldState,
        boolean newState) {
        if (oldState != newState) {
            description.put(stateName, oldState);
        }
    }

    /**
     * Writes the current IProxy bean to the anything description with the property stateName.
     */
    protected void saveState(Anything description, String stateName, IProxy oldState) {
        // Compares against null, so a non-null proxy is always written and a null one never is.
        saveState(description, stateName, oldState, null);
    }

    /**
     * If oldState is not equal to newState, the parameter oldState will be send 
     * to the anything description with the property stateName otherwise this method does
     * nothing.
     */
    protected void saveState(
        Anything description,
        String stateName,
        Object oldState,
        Object newState) {
        if (!equals(oldState, newState)) {
            // An IProxy is stored as its ref. If it has not been uploaded, getRef uploads it now
            // and adds its description to the session ahead of this one.
            description.put(stateName, oldState instanceof IProxy
                ? ((IProxy) oldState).getRef()
                    : oldState);
        }
    }

    /**
     * Description: tests if two nullable objects are equal.
     * 
     * @return true if both objects are null or equals
     */
    protected final boolean equals(Object o1, Object o2) {
        // True when both values are null; otherwise the result comes from o1.equals(o2).
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    protected final boolean equals(Object[] a1, Object[] a2) {
        // Arrays of different length are unequal. Otherwise elements are compared pairwise with
        // the null-safe equals and the first mismatch returns false.
        if (a1.length != a2.length) {
            return false;
        }
        for (int i = 0; i < a1.length; i++) {
            if (!equals(a1[i], a2[i])) {
                return false;
            }
        }
        return true;
    }

    protected final boolean setStateUI(String stateName, boolean oldState, boolean newState) {
        // Sends when the value changes, and also while upload state is being collected if this
        // property was set earlier. Example: the property went to 5 and back to 0 while uploaded,
        // so it is flagged; after resetUploaded, the replay setStateUI(name, 0, 0) is queued even
        // though both values are equal.
        if (shouldSendState(stateName) || oldState != newState) {
            updateStateUI(stateName, newState ? Boolean.TRUE : Boolean.FALSE);
        }
        return newState;
    }

    protected final boolean setStateUI(String name, boolean value) {
        // The overloads without an old value always invoke the update. Outside collection the call
        // is dropped unless the proxy is uploaded, but the property is still flagged as set.
        updateStateUI(name, value ? Boolean.TRUE : Boolean.FALSE);
        return value;
    }

    protected final char setStateUI(String name, char oldValue, char newValue) {
        if (shouldSendState(name) || oldValue != newValue) {
            updateStateUI(name, new Character(newValue));
        }
        return newValue;
    }

    protected final char setStateUI(String name, char value) {
        updateStateUI(name, new Character(value));
        return value;
    }

    protected final byte setStateUI(String name, byte oldValue, byte newValue) {
        if (shouldSendState(name) || oldValue != newValue) {
            updateStateUI(name, new Byte(newValue));
        }
        return newValue;
    }

    protected final byte setStateUI(String name, byte value) {
        updateStateUI(name, new Byte(value));
        return value;
    }

    protected final short setStateUI(String name, short oldValue, short newValue) {
        if (shouldSendState(name) || oldValue != newValue) {
            updateStateUI(name, new Short(newValue));
        }
        return newValue;
    }

    protected final short setStateUI(String name, short value) {
        updateStateUI(name, new Short(value));
        return value;
    }

    /**
     * The value is boxed into a one-element argument array. For example, setStateUI(name, 1, 2)
     * sends 2 and returns 2; setStateUI(name, 2, 2) returns 2 and sends only during collection if
     * the property is flagged.
     */
    protected final int setStateUI(String name, int oldValue, int newValue) {
        if (shouldSendState(name) || oldValue != newValue) {
            updateStateUI(name, new Integer(newValue));
        }
        return newValue;
    }

    protected final int setStateUI(String name, int value) {
        updateStateUI(name, new Integer(value));
        return value;
    }

    protected final double setStateUI(String name, double oldValue, double newValue) {
        if (shouldSendState(name) || oldValue != newValue) {
            updateStateUI(name, new Double(newValue));
        }
        return newValue;
    }

    protected final double setStateUI(String name, double value) {
        updateStateUI(name, new Double(value));
        return value;
    }

    protected final float setStateUI(String name, float oldValue, float newValue) {
        if (shouldSendState(name) || oldValue != newValue) {
            updateStateUI(name, new Float(newValue));
        }
        return newValue;
    }

    protected final float setStateUI(String name, float value) {
        updateStateUI(name, new Float(value));
        return value;
    }

    protected final long setStateUI(String name, long oldValue, long newValue) {
        if (shouldSendState(name) || oldValue != newValue) {
        	updateStateUI(name, new Long(newValue));
        }
        return newValue;
    }
    
    protected final long setStateUI(String name, long value) {
    	updateStateUI(name, new Long(value));
        return value;
    }

    protected final String setStateUI(String name, String oldValue, String newValue) {
        return (String) setStateUI(name, (Object) oldValue, (Object) newValue);
    }

    protected final String setStateUI(String name, String value) {
        return (String) setStateUI(name, (Object) value);
    }

    protected final Object setStateUI(String name, Object oldValue, Object newValue) {
        // Same rule as the primitive overloads, but compared with the null-safe equals, so a
        // change from null to null is not sent unless forced by shouldSendState.
        if (shouldSendState(name) || !equals(oldValue, newValue)) {
            updateStateUI(name, newValue);
        }
        return newValue;
    }

    protected final Object setStateUI(String name, Object value) {
        updateStateUI(name, value);
        return value;
    }

    protected final Object[] setCompositeStateUI(String name, Object[] value) {
        updateCompositeStateUI(name, value);
        return value;
    }
    
    protected final Object[] setCompositeStateUI(String name, Object[] oldValue, Object[] newValue) {
        // Compares whole arrays element by element and sends every element of newValue as a
        // separate argument of one call.
        if (shouldSendState(name) || !equals(oldValue, newValue)) {
            updateCompositeStateUI(name, newValue);
        }
        return newValue;
    }
    
    protected void addStateUI(String name, Object newValue) {
        // Wraps the value in a one-element array and sends it as an add-state call on the
        // property.
        addCompositeStateUI(name, new Object[] { newValue });
    }
    
    protected final void addStateUI(String name, Object object1, Object object2) {
        // Sends a two-argument add-state call; delivery modes use it to pair a category with its
        // mode.
        addCompositeStateUI(name, new Object[] { object1, object2 });
    }

    protected final void addCompositeStateUI(String name, Object[] newValues) {
        addCompositeStateInternal(name, newValues);
    }
    
 
    protected final void removeStateUI(String name, Object newValue) {
        removeCompositeStateUI(name, new Object[] { newValue });
    }

    protected final void removeCompositeStateUI(String name, Object[] newValues) {
        removeCompositeStateInternal(name, newValues);
    }

    protected final void addStatesUI(String name, Collection newValues) {
        // Sends one add-state call per element. uploadStateUI uses it to replay every listener
        // category.
        for (Iterator iterator = newValues.iterator(); iterator.hasNext();) {
            Object o = iterator.next();
            addStateUI(name, o);
        }
    }

    protected final void addStatesUI(String name, Map newValues) {
        // Sends one (key, value) add-state call per entry. uploadStateUI uses it to replay every
        // delivery mode.
        for (Iterator entryIterator = newValues.entrySet().iterator(); entryIterator.hasNext();) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            addStateUI(name, entry.getKey(), entry.getValue());
        }
    }


    ////////////////////////////////////////////////////////////////////////////////
    // UI Interface
    ////////////////////////////////////////////////////////////////////////////////

    private void updateStateUI(String name, Object value) {
        updateCompositeStateUI(name, new Object[] { value });
    }
    
    private void updateCompositeStateUI(String name, Object[] values) {
        // Update, add and remove calls differ only in the prefix taken from encodedStrings; the UI
        // method name is that prefix followed by the capitalized property name.
        invokeUIForProperty(encodedStrings[13], name, values);
    }
    
    private void addCompositeStateInternal(String name, Object[] values) {
        invokeUIForProperty(encodedStrings[31], name, values);
    }

    private void removeCompositeStateInternal(String name, Object[] values) {
        invokeUIForProperty(encodedStrings[22], name, values);
    }
    
    private void invokeUIForProperty(String method, String name, Object[] values) {
        // Flags the property only outside collection, so replays made during upload do not mark
        // properties themselves. Properties are flagged even when the proxy is not uploaded and
        // the call is then dropped.
        if (!collectingUIState) {
            markStateSet(name);
        }        
        invokeUI(getPrefixedMethodName(method, name), values);        
    }

    /**
     * Joins the prefix and the name with its first letter upper-cased. For example, prefix "set"
     * and name "text" give "setText". An empty name makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    private static String getPrefixedMethodName(String prefix, String name) {
        Map nameCache = (Map) methodNameCache.get(name);
        if (nameCache == null) {
            nameCache = Collections.synchronizedMap(new HashMap(3));
            methodNameCache.put(name, nameCache);
        } 
        String result = (String) nameCache.get(prefix);
        if (result == null) {
            result = prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            nameCache.put(prefix, result);
        }
        return result;
        
    }

    /**
     * Keyed first by client property name and then by property name, so each pair is joined only
     * once and later calls return the same string instance.
     */
    protected static String getClientPropertyKey(String propertyName, String clientPropertyName) {
        // cached so that repeated lookups do not build new strings
        Map nameCache = (Map) clientPropertyKeyCache.get(clientPropertyName);
        if (nameCache == null) {
            nameCache = Collections.synchronizedMap(new HashMap(16));
            clientPropertyKeyCache.put(clientPropertyName, nameCache);
        } 
        String result = (String) nameCache.get(propertyName);
        if (result == null) {
            result = propertyName + "" + clientPropertyName;
            nameCache.put(propertyName, result);
        }
        return result;
    }

    
    public void invokeUI(String command, Object params[]) {
        // The registry check runs first and does nothing for a proxy without an id. The call is
        // then buffered during collection, sent when the proxy is uploaded, and dropped otherwise.
        // Buffered pairs keep the caller's params array itself.
        verifyRegistered();
        if (collectingUIState) {
            if (pendingUICalls == null) {
                pendingUICalls = new ArrayList();
            }
            pendingUICalls.add(new Object[] { command, params });
        } else if (isUploaded()) {
            getSession().send(getId(), command, new Anything(params));
        }
    }
    
    protected final void invokeUI(String command) {
        invokeUI(command, emptyArgs);
    }

    protected void uploadStateUI() {
        // The base version has no creation arguments. It then replays every listener category and
        // every delivery-mode pair as add-state calls, which are buffered because
        // writeStateDescription has set collectingUIState.
        createStateUI(emptyArgs);
        if (listeners != null) {
            addStatesUI(encodedStrings[10], listeners.keySet());
        }
        if (eventDeliveryModes != null) {
            addStatesUI(encodedStrings[32], eventDeliveryModes);
        }
    }
    
    protected final void createStateUI(Object[] arguments) {
        // null is rejected, while an empty array is allowed. The last call before the description
        // is written decides the creation arguments.
        if (arguments == null) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(encodedStrings[0]);
        }
        this.creationState = arguments;
    }


    ////////////////////////////////////////////////////////////////////////////////
    // Event firing
    ////////////////////////////////////////////////////////////////////////////////

    protected void fireActionPerformed(ActionEvent event) {
        // Each fire method passes the category name and the listener method name from
        // encodedStrings to dispatchEvent, which calls that method on every non-dummy listener of
        // the category.
        dispatchEvent(encodedStrings[20], encodedStrings[21], event);
    }

    protected void fireSelectionChanged(SelectionChangedEvent event) {
        dispatchEvent(encodedStrings[35],
            encodedStrings[35],
            event);
    }

    protected void fireFocusLost(FocusEvent event) {
        // Focus lost and focus gained share one category and differ only in the listener method
        // that is called.
        dispatchEvent(encodedStrings[9], encodedStrings[8], event);
    }

    protected void fireFocusGained(FocusEvent event) {
        dispatchEvent(encodedStrings[9], encodedStrings[28], event);
    }

    protected void fireValueChanged(ValueChangedEvent event) {
        dispatchEvent(encodedStrings[39],
            encodedStrings[39],
            event);
    }

    protected void fireWindowClosing(WindowEvent event) {
        dispatchEvent(encodedStrings[44],
            encodedStrings[45],
            event);
    }

    protected void fireKeyTyped(KeyEvent event) {
        dispatchEvent(encodedStrings[27], encodedStrings[26], event);
    }

    protected void fireAdjustmentValueChanged(AdjustmentEvent event) {
        dispatchEvent(encodedStrings[30],
            encodedStrings[29],
            event);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // State management
    ////////////////////////////////////////////////////////////////////////////////

    private void markStateSet(String property) {
        // The BitSet is created on the first mark. The session maps the pair (class, property) to
        // a bit, so each proxy instance keeps its own flags.
        if (stateFlags == null) {
            stateFlags = new BitSet();
        }
        stateFlags.set(getSession().toBitIndex(getClass(), property));
    }
    
    private boolean isStateSet(String property) {
        if (stateFlags == null) {
         	return false;
        }
        // A negative index means the session knows no bit for this property, and the property then
        // counts as not set.
        int index = getSession().getPropertyIndex(this, property);
        if (index >= 0) {
       	 	return stateFlags.get(index);
        } 
        return false;
    }

	// true while collecting state for a property that was already set before
	private boolean shouldSendState(String stateName) {
		return collectingUIState && isStateSet(stateName);
	}

    
    /**
     * Override this method if you want to create and
     * use a specific subclass of IDispatcher.
     */
    protected IDispatcher createDispatcher() {
        // A new dispatcher is created on every lookup. Methods are looked up on its runtime class,
        // so a subclass dispatcher returned here makes its extra public methods reachable by name.
        return new ULCProxyDispatcher();
    }

    public void processInvokeULC(String methodName, Object[] parameters) {
        // Tries the dispatcher's class first and falls back to the proxy's own class. Whichever
        // class has the method is the object it is invoked on, and if neither has it the exception
        // built by ReflectionUtilities is thrown.
        Object eventProcessor = createDispatcher();
        Method method = ReflectionUtilities.findMethod(eventProcessor.getClass(), methodName, parameters);
        if (method == null) {
            // fall back to a method of the proxy itself
            eventProcessor = this;
            method = ReflectionUtilities.findMethod(eventProcessor.getClass(), methodName, parameters);
        }
        
        if (method != null) {
            ReflectionUtilities.invokeMethod(this, method, eventProcessor, parameters);
        } else {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, getClass(),
                    methodName, parameters);
        }
    }


    private String getEventCreatorName(String eventCategory) {
        // Prefix and category give the capitalized method stem, and a suffix from encodedStrings
        // completes the name of the dispatcher's event creator.
        return getPrefixedMethodName(encodedStrings[19], eventCategory) + encodedStrings[17];
    }

    private EventObject createEventObject(String eventCategory, Object[] parameters) {
        String methodName = getEventCreatorName(eventCategory);
        IDispatcher eventProcessor = createDispatcher();
        // The event parameters from the UI are the creator's arguments, so they must match its
        // signature; createKeyEvent, for example, needs a char and an int.
        Method method = ReflectionUtilities.findMethod(eventProcessor.getClass(), methodName, parameters);
        if (method == null) {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, eventProcessor.getClass(),
                    methodName, parameters);
        }
        return (EventObject) ReflectionUtilities.invokeMethod(this, method, eventProcessor, parameters);
    }

    private String getProcessMethodName(String eventCategory) {
        return getPrefixedMethodName(encodedStrings[18], eventCategory) + encodedStrings[17];
    }
    
    private void invokeProcessMethod(String eventCategory, String eventType, EventObject event) {
        String methodName = getProcessMethodName(eventCategory);
        IDispatcher eventProcessor = createDispatcher();
        // Every process method takes (category, type, event), and the type is later used as the
        // listener method name.
        Object[] args = new Object[] {eventCategory, eventType, event};
        Method method = ReflectionUtilities.findMethod(eventProcessor.getClass(), methodName, args);
        if (method == null) {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, eventProcessor.getClass(),
                    methodName, args);
        }
        ReflectionUtilities.invokeMethod(this, method, eventProcessor, args);
    }

    private String getListenerClassMethodName(String eventCategory) {
        return getPrefixedMethodName(encodedStrings[34], eventCategory) + encodedStrings[33];
    }
    
    /**
     * Finds the listener class for the given event category through the
     * dispatcher.
     */
    private Class findListenerClass(String eventCategory) {
        String methodName = getListenerClassMethodName(eventCategory);
        IDispatcher eventProcessor = createDispatcher();
        // The listener-class getters take no arguments, so the lookup uses the empty argument
        // array.
        Method method = ReflectionUtilities.findMethod(eventProcessor.getClass(), methodName, emptyArgs);
        if (method == null) {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, eventProcessor.getClass(),
                    methodName, emptyArgs);
        }
        return (Class) ReflectionUtilities.invokeMethod(this, method, eventProcessor, emptyArgs);
    }

    /**
     * Sends an event to all current listeners of the category, skipping
     * the dummy listener.
     */
    protected final void dispatchEvent(String eventCategory, String eventType, EventObject event) {
        Class listenerClass = findListenerClass(eventCategory);
        Object[] args = new Object[] { event };
        // The listener method is resolved once, from the listener class, by the event-type name
        // with the event as its only argument. If it is missing, the exception is thrown before
        // any listener is called.
        Method method = ReflectionUtilities.findMethod(listenerClass, eventType, args);
        if (method == null) {
            throw ReflectionUtilities.createExceptionForMethodNotFound(this, listenerClass, eventType, args);
        } 
        EventListener[] listenerArray = getListeners(eventCategory);
        for (int i = 0; i < listenerArray.length; i++) {
            EventListener listener = listenerArray[i];
            if (!(listener instanceof DummyEventListener)) {
                ReflectionUtilities.invokeMethod(this, method, listenerArray[i], args);
            }
        }
    }

    /**
     * Creates the event object for the category and passes it to the
     * category's process method.
     */
    protected final void handleEvent(String eventCategory, String eventType, Object[] eventParams) {
        // An event creator that returns null, such as the model-update one, stops processing here
        // without an error.
        EventObject event = createEventObject(eventCategory, eventParams);
        if (event != null) { // skip null events
            invokeProcessMethod(eventCategory, eventType, event);
        }
    }
    
    /**
     * Creates and returns an ActionEvent object.
     */
    protected ActionEvent createActionEvent(String actionCommand, int modifiers) {
        return new ActionEvent(this, actionCommand, modifiers);
    }
    
    protected void processActionEvent(String eventCategory, String eventType, ActionEvent event) {
        dispatchEvent(eventCategory, eventType, event);
    }
    
    protected Class getActionListenerClass() {
        // Loads the listener class once and keeps it in a static field shared by all proxies. A
        // missing class makes loadClass throw NoClassDefFoundError. The other listener-class
        // getters below follow the same pattern.
        Class $result = null;
        if ((actionListenerClass) == null) {
            actionListenerClass = loadClass(encodedStrings[11]);
            $result = actionListenerClass;
        } else {
            $result = actionListenerClass;
        }
        return $result;
    }
    
    protected SelectionChangedEvent createSelectionChangedEvent() {
        return new SelectionChangedEvent(this);
    }
    
    protected void processSelectionChangedEvent(String eventCategory, String eventType, SelectionChangedEvent event) {
        dispatchEvent(eventCategory, eventType, event);
    }
    
    protected Class getSelectionChangedListenerClass() {
        Class $result = null;
        if ((selectionChangedListenerClass) == null) {
            selectionChangedListenerClass = loadClass(encodedStrings[24]);
            $result = selectionChangedListenerClass;
        } else {
            $result = selectionChangedListenerClass;
        }
        return $result;
    }
    
    protected FocusEvent createFocusEvent() {
        return new FocusEvent(this);
    }
    
    protected void processFocusEvent(String eventCategory, String eventType, FocusEvent event) {
        dispatchEvent(eventCategory, eventType, event);
    }
    
    protected Class getFocusListenerClass() {
        Class $result = null;
        if ((focusListenerClass) == null) {
            focusListenerClass = loadClass(encodedStrings[25]);
            $result = focusListenerClass;
        } else {
            $result = focusListenerClass;
        }
        return $result;
    }
    
    protected ValueChangedEvent createValueChangedEvent() {
        return new ValueChangedEvent(this);
    }
    
    protected void processValueChangedEvent(String eventCategory, String eventType, ValueChangedEvent event) {
        dispatchEvent(eventCategory, eventType, event);
    }
    
    protected Class getValueChangedListenerClass() {
        Class $result = null;
        if ((valueChangedListenerClass) == null) {
            valueChangedListenerClass = loadClass(encodedStrings[12]);
            $result = valueChangedListenerClass;
        } else {
            $result = valueChangedListenerClass;
        }
        return $result;
    }
    
    protected WindowEvent createWindowEvent() {
        return new WindowEvent(this);
    }
    
    protected void processWindowEvent(String eventCategory, String eventType, WindowEvent event) {
        dispatchEvent(eventCategory, eventType, event);
    }
    
    protected Class getWindowListenerClass() {
        Class $result = null;
        if ((windowListenerClass) == null) {
            // Window and window-focus events both build a WindowEvent but resolve different
            // listener classes, so their listeners are kept apart.
            windowListenerClass = loadClass(encodedStrings[38]);
            $result = windowListenerClass;
        } else {
            $result = windowListenerClass;
        }
        return $result;
    }

    protected WindowEvent createWindowFocusEvent() {
        return new WindowEvent(this);
    }
    
    protected void processWindowFocusEvent(String eventCategory, String eventType, WindowEvent event) {
        dispatchEvent(eventCategory, eventType, event);
    }
    
    protected Class getWindowFocusListenerClass() {
        Class $result = null;
        if ((windowFocusListenerClass) == null) {
            windowFocusListenerClass = loadClass(encodedStrings[7]);
            $result = windowFocusListenerClass;
        } else {
            $result = windowFocusListenerClass;
        }
        return $result;
    }
    
    protected KeyEvent createKeyEvent(char keyChar, int keyCode) {
        KeyEvent $result = null;
        // The key char and key code arrive as the two event parameters sent by the UI.
        $result = new KeyEvent(this, keyChar, keyCode);
        return $result;
    }
    
    protected void processKeyEvent(String eventCategory, String eventType, KeyEvent event) {
        dispatchEvent(eventCategory, eventType, event);
    }
    
    private EventObject createModelUpdateEvent2() {
        // Always null, so model-update requests create no event and call no process method.
        EventObject $result = null;
        return $result;
    }
    
    protected Class getKeyListenerClass() {
        Class $result = null;
        if ((keyListenerClass) == null) {
            keyListenerClass = loadClass(encodedStrings[23]);
            $result = keyListenerClass;
        } else {
            $result = keyListenerClass;
        }
        return $result;
    }
    
    protected AdjustmentEvent createAdjustmentEvent() {
        return new AdjustmentEvent(this);
    }
    
    protected void processAdjustmentEvent(String eventCategory, String eventType, AdjustmentEvent event) {
        dispatchEvent(eventCategory, eventType, event);
    }
    
    protected Class getAdjustmentListenerClass() {
        Class $result = null;
        if ((adjustmentListenerClass) == null) {
            adjustmentListenerClass = loadClass(encodedStrings[16]);
            $result = adjustmentListenerClass;
        } else {
            $result = adjustmentListenerClass;
        }
        return $result;
    }
    
    protected PopupMenuEvent createPopupMenuEvent() {
    	return new PopupMenuEvent(this);
    }
    
    protected void processPopupMenuEvent(String eventCategory, String eventType, PopupMenuEvent event) {
    	dispatchEvent(eventCategory, eventType, event);
    }
    
    protected Class getPopupMenuListenerClass() {
    	Class $result = null;
    	if ((popupMenuListenerClass) == null) {
    		popupMenuListenerClass = loadClass(encodedStrings[43]);
    		$result = popupMenuListenerClass;
    	} else {
    		$result = popupMenuListenerClass;
    	}
    	return $result;
    }
    
    /**
     * Lazily filled caches for the getters above. They are static, so one load serves every proxy
     * in the JVM.
     */
    static Class actionListenerClass;
    static Class selectionChangedListenerClass;
    static Class focusListenerClass;
    static Class valueChangedListenerClass;
    static Class windowListenerClass;
    static Class windowFocusListenerClass;
    static Class keyListenerClass;
    static Class adjustmentListenerClass;
    static Class popupMenuListenerClass;
    
    static Class loadClass(String className) {
        try {
            // Class.forName uses this class's loader. A ClassNotFoundException is rethrown as
            // NoClassDefFoundError with the original exception as its cause.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            final Error exception = new NoClassDefFoundError();
            exception.initCause(e);
            throw exception;
        }
    }

    public static int debugLevel;
    public static int checkMode;
    public static int guard;
    
    private static char[] toXorChars(String str) {
        // toCharArray returns a new array, so decodeString can change it in place. Only a
        // one-character string is XORed with 0x26 first; other lengths are returned unchanged.
        char[] s = str.toCharArray();
        if (s.length == 1) {
            s[0] = (char)(s[0] ^ 0x26);
        }
        return s;
    }

    private static String decodeString(char[] ca) {
        for (int i = 0, l = (ca.length) ; i < l ; i++ ) {
            // Each character is XORed with one of five values picked by its index modulo 5, so the
            // pattern repeats every five characters. The result is interned, so equal results
            // share one instance.
            ca[i] ^= i % 5 == 3 ? 12 : i % 5 == 0 ? 61 : i % 5 == 2 ? 97 : i % 5 == 1 ? 42 : 38;
        }
        return new String(ca).intern();
    }

}
