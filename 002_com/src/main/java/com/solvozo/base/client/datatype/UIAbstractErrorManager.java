package com.solvozo.base.client.datatype;

import com.solvozo.base.client.IDirtyDataOwner;
import com.solvozo.base.client.Registry;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.ErrorObject;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public abstract class UIAbstractErrorManager  extends UIProxy implements IDirtyDataOwner {

	protected Object createBasicObject(Object[] args) {
		return this;
	}

	private final Map<JComponent, IErrorVisualizer> visualizers = new HashMap<JComponent, IErrorVisualizer>(25);
	private Map<String, String> messageByErrorCode;

	public UIAbstractErrorManager() {
	}

	public void showError(ErrorObject aErrorObject) {
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Component focussedComp = focusManager.getPermanentFocusOwner();
		if (focussedComp instanceof JTextComponent) {
			showError((JComponent) focussedComp, aErrorObject);
		}
	}

	/**
	 * Creates and places or removes an {@link IErrorVisualizer} for the component.
	 * 
	 * @param aComponent
	 *            the component for which the visualizer shall be created/cleared/changed.
	 * @param aErrorObject
	 *            the new error object that determines the visual state of the component.
	 *            <ul>
	 *             <li>If both the current visualizer and the aErrorObject are non null: The current visualizers {@link IErrorVisualizer#errorSet(ErrorObject)} is called.</li>
	 *             <li>If the aErrorObject is <code>null</code> but there is currently a visualizer: the visualizer is cleared and removed.</li>
	 *             <li>If the aErrorObject is non null and there is no visualizer: a visualizer is created and placed on the given component.
	 *             </ul>
	 */
	public void showError(JComponent aComponent, ErrorObject aErrorObject) {
		IErrorVisualizer lVisualizer = visualizers.get(aComponent);
		// simplest case: no change either because no change or create is necessary
		if(lVisualizer == null && aErrorObject == null) {
			return;
		}
		if (lVisualizer == null) {
			lVisualizer = createVisualizer(aComponent);
			visualizers.put(aComponent, lVisualizer);
		}
		if (aErrorObject != null) {
			lVisualizer.errorSet(aErrorObject);
		} else {
			lVisualizer.errorCleared();
			visualizers.remove(aComponent);
		}
		
		getSession().addDirtyDataOwner(this);
	}
	/**
	 * Creates a new visualizer for the given component.
	 * @param aComponent
	 * @deprecated please use {@link #createVisualizer(JComponent)} if you want to override.
	 * @return a new visualizer for the given component. The visualizer is set for the component, the component needs to be only notified via {@link IErrorVisualizer#errorSet(ErrorObject)}. If the visualizer should be given back
	 * call {@link IErrorVisualizer#errorCleared()} afterwards.
	 */
	@Deprecated
	protected IErrorVisualizer createVisualizer(JComponent aComponent, ErrorObject aErrorObject) {
		return null;
	}
	
	/**
	 * Creates a new visualizer for the given component. See documentation {@link IErrorVisualizer} for more information.
	 * @param aComponent
	 * @return a new visualizer for the given component. The visualizer is set for the component, the component needs to be only notified via {@link IErrorVisualizer#errorSet(ErrorObject)}. If the visualizer should be given back
	 * call {@link IErrorVisualizer#errorCleared()} afterwards.
	 */
	protected IErrorVisualizer createVisualizer(JComponent aComponent) {
		return createVisualizer(aComponent, null);
	}

	public String getLocalizedMessage(ErrorObject aErrorObject) {
		String lMessage = messageByErrorCode.get(aErrorObject.getCode());
		if (lMessage == null) {
			lMessage = aErrorObject.getCode();
		}
		return MessageFormat.format(lMessage, aErrorObject.getParameter());
	}

	public Map<String, String> getMessageByErrorCode() {
		return messageByErrorCode;
	}

	public void setMessageByErrorCode(Map<String, String> messageByErrorCode) {
		this.messageByErrorCode = messageByErrorCode;
	}
	
	private final static String ulcMethodName;

	// the method name is stored XOR-encoded with a five-character rotating key
	static {
		char[] lChars = "".toCharArray();
		for (int i = 0; i < lChars.length; i++) {
			int lKey;
			switch (i % 5) {
				case 0:
					lKey = 76;
					break;
				case 1:
					lKey = 106;
					break;
				case 2:
					lKey = 49;
					break;
				case 3:
					lKey = 10;
					break;
				default:
					lKey = 34;
					break;
			}
			lChars[i] = (char) (lChars[i] ^ lKey);
		}
		ulcMethodName = new String(lChars).intern();
	}

	@Override
	public void flushDirtyData() {
		Map<UIComponent, ErrorObject> lErrorsByComponent = new HashMap<UIComponent, ErrorObject>(2*visualizers.size());
		Registry lRegistry = getSession().getRegistry();
		for(Iterator<Map.Entry<JComponent, IErrorVisualizer>> it = visualizers.entrySet().iterator(); it.hasNext();) {
			Map.Entry<JComponent, IErrorVisualizer> lEntry = it.next();
			UIComponent lUiComp = (UIComponent) lRegistry.findByBasicObject(lEntry.getKey());
			if(lUiComp == null) {
				continue;
			}
			lErrorsByComponent.put(lUiComp, lEntry.getValue().getVisualizedError());
		}
		invokeULC(ulcMethodName, new Object[]{lErrorsByComponent});
	}
}
