package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;
import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.IDefaults;
import com.solvozo.base.shared.UlcEventCategories;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.ReflectionUtilities;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class UIProxy implements IDefaults, ICallable {
	private static final int UNSET_ID = -1;

	private UISession session;
	private int objectId;
	private List<String> optionalEventTypes;
	private Map<String, Integer> eventDeliveryModes;
	private Object basicObject;
    private boolean initializingState;
	
	public static int controlFlag;
	public static boolean flowFlag;
	public static boolean alternateFlow;
	public static int alternateFlowCount;
	public static boolean h;
	public static int instanceCount;
	public static boolean switchFlag;
	public static int guardFlag;
	public static int flowMode;

	private static final String[] STRINGS;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each character with a key that repeats every five characters.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 52;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public UIProxy() {
		session = null;
		objectId = UNSET_ID;
		optionalEventTypes = null;
		eventDeliveryModes = null;
		basicObject = null;
		initializingState = false;
	}

	@Override
	public int getId() {
		return objectId;
	}

	@Override
	@Deprecated
	public void handleRequest(String method, Anything parameters) {
		Object args = parameters.toObject();
		if (args instanceof Object[]) {
			invokeUIWithProxies(method, (Object[]) args);
		} else {
			throw new IllegalStateException(STRINGS[13] + method + STRINGS[14] + parameters + 
				STRINGS[12] + this + "");
		}
	}

    protected boolean isRegistered() {
        return getSession().getRegistry().isRegistered(getId());
    }

	@Deprecated
	public void restoreState(Anything state) {
		initializingState = true;
		try {
			replayInvocations(state);
		} finally {
			initializingState = false;
		}
	}

	@Deprecated
	public void sendULC(String sMsgName) {
		sendULC(sMsgName, new Anything());
	}

	public void sendMarkCollectableULC() {
		sendULC(STRINGS[11]);
	}

	@Deprecated
	public void sendULC(String sMsgName, Anything values) {
		session.send(objectId, sMsgName, values);
	}

	@Deprecated
	public void sendBlockingULC(String sMsgName, Anything values) {
		session.sendBlocking(objectId, sMsgName, values);
	}

	@Deprecated
	public void sendULC(String sMsgName, String sName, Anything values) {
		Anything a = new Anything();
		a.put(sName, values);
		sendULC(sMsgName, a);
	}


	public void setSessionAndId(UISession session, int objectId) {
		this.session = session;
		this.objectId = objectId;
	}

	public UISession getSession() {
		return session;
	}

	@Deprecated
	protected boolean isOptionalEventEnabled(int eventCategory) {
		return isOptionalEventEnabled(UlcEventCategories.getEventCategoryName(eventCategory));
	}
	
	protected boolean isOptionalEventEnabled(String eventCategory) {
		return optionalEventTypes != null && optionalEventTypes.contains(eventCategory);
	}

	/**
	 * Enables the given optional event type for this UIProxy.
	 */
	public void addOptionalEventType(String eventType) {
		if (optionalEventTypes == null) {
			optionalEventTypes = new ArrayList<String>();
		}
		optionalEventTypes.add(eventType);
	}

	/**
	 * Disables the given optional event type for this UIProxy.
	 */
	public void removeOptionalEventType(String eventType) {
		if (optionalEventTypes != null) {
			optionalEventTypes.remove(eventType);
		}
	}

	/**
	 * @param eventName the event category name
	 * @param eventDeliveryMode the delivery mode used for events of that category
	 */
	public void addEventDeliveryMode(String eventName, int eventDeliveryMode) {
		if (eventDeliveryModes == null) {
			eventDeliveryModes = new HashMap<String, Integer>();
		}
		eventDeliveryModes.put(eventName, Integer.valueOf(eventDeliveryMode));
	}
	
	protected int getCurrentModifiers() {
		int modifiers = 0;
		AWTEvent event = FilteringEventQueue.getCurrentEvent();
		if (event instanceof InputEvent) {
			modifiers = ((InputEvent) event).getModifiers();
		} else if (event instanceof ActionEvent) {
			modifiers = ((ActionEvent) event).getModifiers();
		}
		return modifiers;
	}

	protected void fireActionPerformedULC(String command, int modifiers) {		
		fireEventULC(STRINGS[27], STRINGS[26], new Object[] { command, modifiers });
	}
	protected void fireSelectionChangedULC() {
		fireEventULC(STRINGS[8], STRINGS[8], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	protected void fireFocusLostULC() {
		fireEventULC(STRINGS[7], STRINGS[29], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	protected void fireFocusGainedULC() {
		fireEventULC(STRINGS[7], STRINGS[6], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	protected void fireValueChangedULC() {
		fireEventULC(STRINGS[31], STRINGS[31], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	protected void fireWindowClosingULC() {
		fireEventULC(STRINGS[0], STRINGS[1], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	protected void fireWindowGainedFocusULC() {
		fireEventULC(STRINGS[17], STRINGS[28], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	protected void fireWindowLostFocusULC() {
		fireEventULC(STRINGS[17], STRINGS[16], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	protected void fireKeyTypedULC(char c, int modifiers) {		
		fireEventULC(STRINGS[21], STRINGS[20], new Object[] { c, modifiers });
	}
	protected void fireAdjustmentValueChangedULC() {		
		fireEventULC(STRINGS[18], STRINGS[19], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	protected void firePopupMenuHasBecomeVisibleULC() {		
		fireEventULC(STRINGS[2], STRINGS[25], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	protected void firePopupMenuHasBecomeInvisibleULC() {		
		fireEventULC(STRINGS[2], STRINGS[24], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	protected void firePopupMenuCanceledULC() {		
		fireEventULC(STRINGS[2], STRINGS[3], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	/**
	 * Fires a property change event for the given property.
	 */
	protected void firePropertyChangeULC(String propertyName, Object oldValue, Object newValue) {
		AssertUtilities.assertNotNull(propertyName, STRINGS[4]);
		fireEventULC(STRINGS[5], STRINGS[5], new Object[] { propertyName, oldValue, newValue });
	}
	
	/**
	 * Fires an event only if its category is enabled. See {@link #addOptionalEventType(String)} and {@link #isOptionalEventEnabled(String)}.
	 */
	protected void fireEventULC(String eventCategory, String event, Object[] arguments) {
		if (isOptionalEventEnabled(eventCategory)) {
			fireMandatoryEventULC(eventCategory, event, arguments);
		}
	}

	/**
	 * Fires an event regardless of whether its category is enabled.
	 */
	protected void fireMandatoryEventULC(String eventCategory, String event, Object[] arguments) {
		invokeULC(getEventDeliveryMode(eventCategory), STRINGS[15], new Object[] { eventCategory, event, arguments });
	}

	/**
	 * @deprecated use {@link #getEventDeliveryMode(String)} instead.
	 */
	@Deprecated
	protected int getEventDeliveryMode(int eventCategory) {
		return getEventDeliveryMode(UlcEventCategories.getEventCategoryName(eventCategory));
	}
	
	/**
	 * @param eventName the event category name
	 */
	protected final int getEventDeliveryMode(String eventName) {
		return eventDeliveryModes != null && eventDeliveryModes.containsKey(eventName) 
			? eventDeliveryModes.get(eventName).intValue() 
			: getDefaultEventDeliveryMode();
	}
	
	protected int getDefaultEventDeliveryMode() {
		return 0; 
	}
	
	protected void fireModelUpdateULC() {
		fireMandatoryEventULC(STRINGS[30], null, ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
	
	public void dispose() {
	}

	public Object getBasicObject() {
		return basicObject;
	}

	/**
	 * @deprecated Use {@link #createBasicObject(Object[] initialParameters)} instead.
	 */
	@Deprecated
	protected Object createBasicObject(Anything initState) {
		Object[] params = (Object[]) UIProxyHelper.replaceRefsByProxies(getSession(), initState.getObject(STRINGS[22]));
		return createBasicObject(params);
	}
	
	protected Object createBasicObject(Object[] initialParameters) {
		return null;
	}

	/**
	 * Creates the basic object and restores the given state.
	 */
	public void init(Anything initState) {
		basicObject = createBasicObject(initState);
		preInitializeState();
		restoreState(initState);
		postInitializeState();
	}						
			
	/**
	 * Subclasses may override to add additional functionality. Called by {@link #init(Anything)} before the state is restored.
	 */
	protected void preInitializeState() {
		
	}

	/**
	 * Subclasses may override to add additional functionality. Called by {@link #init(Anything)} after {@link #restoreState(Anything)}.
	 */
	protected void postInitializeState() {
		
	}
	
    /**
     * @return true if this UIProxy is in the middle of restoring its state (see {@link #restoreState(Anything)}).
     */
    protected final boolean isInitializingState() {
        return initializingState;
    }

	/**
	 * Invokes the given method on the ULC counterpart without arguments.
	 */
	protected final void invokeULC(String methodName) {
		invokeULC(methodName, ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}

	/**
	 * Invokes the given method on the ULC counterpart with delivery mode 1 (sent right away).
	 */
	protected final void invokeULC(String methodName, Object[] value) {
		invokeULC(1, methodName, value);
	}

	// Delivery modes: 1 sends, 2 sends as deferred request, 0 sends blocking.
	public void invokeULC(int eventDeliveryMode, String methodName, Object[] value) {
		Anything anything = toAnything(value);
		if (eventDeliveryMode == 1) {
			getSession().send(getId(), methodName, anything);
		} else if (eventDeliveryMode == 2) {
			getSession().sendDeferredRequest(getId(), methodName, anything);
		} else if (eventDeliveryMode == 0) {
			getSession().sendBlocking(getId(), methodName, anything);
		} else {
			throw new IllegalArgumentException(STRINGS[23]);
		}
	}
    
	private static Anything toAnything(Object param) {
		if (!(param instanceof Anything)) {
			return new Anything(param);
		}
		return (Anything) param;
	}
	
	/**
	 * Sends a setter invocation for the given property and returns the value.
	 */
	protected final boolean updateStateULC(String propertyName, boolean value) {
		sendStateUpdate(propertyName, value ? Boolean.TRUE : Boolean.FALSE);
		return value;
	}
    
	/**
	 * Sends a setter invocation for the given property and returns the value.
	 */
	protected final char updateStateULC(String propertyName, char value) {
		sendStateUpdate(propertyName, new Character(value));
		return value;
	}

	/**
	 * Sends a setter invocation for the given property and returns the value.
	 */
	protected final byte updateStateULC(String propertyName, byte value) {
		sendStateUpdate(propertyName, new Byte(value));
		return value;
	}

	/**
	 * Sends a setter invocation for the given property and returns the value.
	 */
	protected final short updateStateULC(String propertyName, short value) {
		sendStateUpdate(propertyName, new Short(value));
		return value;
	}
    
	/**
	 * Sends a setter invocation for the given property and returns the value.
	 */
	protected final int updateStateULC(String propertyName, int value) {
		sendStateUpdate(propertyName, Integer.valueOf(value));
		return value;
	}
    
	/**
	 * Sends a setter invocation for the given property and returns the value.
	 */
	protected final double updateStateULC(String propertyName, double value) {
		sendStateUpdate(propertyName, Double.valueOf(value));
		return value;
	}
	
	/**
	 * Sends a setter invocation for the given property and returns the value.
	 */
	protected final float updateStateULC(String propertyName, float value) {
		sendStateUpdate(propertyName, Float.valueOf(value));
		return value;
	}
	
	/**
	 * Sends a setter invocation for the given property and returns the value.
	 */
	protected final long updateStateULC(String propertyName, long value) {
		sendStateUpdate(propertyName, Long.valueOf(value));
		return value;
	}

	/**
	 * Sends a setter invocation for the given property and returns the value.
	 */
	protected final String updateStateULC(String propertyName, String value) {
		return (String) updateStateULC(propertyName, (Object) value);
	}

	/**
	 * Sends a setter invocation for the given property and returns the value.
	 */
	protected final Object updateStateULC(String propertyName, Object value) {
		sendStateUpdate(propertyName, value);
		return value;
	}
    
	private void sendStateUpdate(String propertyName, Object value) {
		invokeULC(buildSetterName(STRINGS[10], propertyName), new Object[] { value });
	}

	private String buildSetterName(String prefix, String propertyName) {
		return String.valueOf(prefix) + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
	}

	private void replayInvocations(Anything state) {
		List<?> invocations = (List<?>)state.getObject(STRINGS[9]);
		if (invocations == null) {
			return;
		}
		Iterator<?> iter = invocations.iterator();
		while (iter.hasNext()) {
			Object[] invoc = (Object[]) iter.next();
			invokeUIWithProxies((String) invoc[0], (Object[]) invoc[1]);
		}
	}
	
	private void invokeUIWithProxies(String method, Object[] args) {
		processInvokeUI(method, (Object[]) UIProxyHelper.replaceRefsByProxies(getSession(), args));
	}

	/**
	 * Invokes the named method on this proxy or, if it has none, on its basic object.
	 * Called from {@link #handleRequest(String, Anything)} and {@link #replayInvocations(Anything)}
	 * after references in the arguments have been replaced by proxies.
	 */
	public void processInvokeUI(String methodName, Object[] params) throws IllegalStateException {
		Class<?> cls = getClass();

		Method method = ReflectionUtilities.findMethod(cls, methodName, params);
		Object callSite = this;
		if (method == null && getBasicObject() != null) {
			callSite = getBasicObject();
			for (int i = 0; i < params.length; i++) {
				if (!(params[i] instanceof UIProxy)) {
					continue;
				}
				params[i] = ((UIProxy) params[i]).getBasicObject();
			}
			method = ReflectionUtilities.findMethod(callSite.getClass(), methodName, params);
		}
		if (method != null) {
			try {
				method.invoke(callSite, params);
			} catch (InvocationTargetException e) {
				Throwable targetException = e.getTargetException();
				if (targetException instanceof RuntimeException) {
					throw ((RuntimeException) targetException);
				} else if (targetException instanceof Error) {
					throw ((Error) targetException);
				} else {
					throw ReflectionUtilities.createExceptionForInvocationFailure(this, method, callSite, params, targetException);
				}
			} catch (Exception e) {
				throw ReflectionUtilities.createExceptionForInvocationFailure(this, method, callSite, params, e);
			}
		} else {
			throw ReflectionUtilities.createExceptionForMethodNotFound(this, cls, methodName, params);
		}
	}
}
