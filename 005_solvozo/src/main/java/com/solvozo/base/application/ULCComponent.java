package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.event.IFocusListener;
import com.solvozo.base.application.event.IKeyListener;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.ComponentOrientation;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.KeyStroke;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.LogUtilities;
import com.solvozo.base.shared.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fundamental abstract base for all ULC component classes.
 * <em>ULCComponent</em> is the abstract root class for the ULC component hierarchy.
 */

abstract public class ULCComponent extends ULCProxy {



	private static final Logger logger2 = Logger.getLogger($decode(toXorChars("")));
	/**
	 * 0	
	 * @see #registerKeyboardAction	
	 */
	public static final int WHEN_FOCUSED = 0;
	/**
	 * 1	
	 * @see #registerKeyboardAction	 
	 */
	public static final int WHEN_ANCESTOR_OF_FOCUSED_COMPONENT = 1;
	/**
	 * 2	
	 * @see #registerKeyboardAction	 
	 */
	public static final int WHEN_IN_FOCUSED_WINDOW = 2;
	/**
	 * -1	
	 * @see #getConditionForKeyStroke	 
	 * @see #getActionForKeyStroke
	 */
	public static final int UNDEFINED_CONDITION = -1;
	/** 0.0f */
	public static final float TOP_ALIGNMENT = 0.0f;
	/** 0.5f */
	public static final float CENTER_ALIGNMENT = 0.5f;
	/** 1.0f */
	public static final float BOTTOM_ALIGNMENT = 1.0f;
	/** 0.0f */
	public static final float LEFT_ALIGNMENT = 0.0f;
	/** 1.0f */
	public static final float RIGHT_ALIGNMENT = 1.0f;

	// UI property, listener and method names shared with the client
	private static String[] uiPropertyKeys = {
			$decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")),
			$decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")),
			$decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")),
			$decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")),
			$decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")),
			$decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")),
			$decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars("")), $decode(toXorChars(""))};

	private Font font = ClientContext.getFont(getClientPropertyKey(getPropertyPrefix(), uiPropertyKeys[2]));
	private Color background = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), uiPropertyKeys[0]));
	private Color foreground = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), uiPropertyKeys[24]));
	private ULCAbstractBorder border = ClientContext.getBorder(getClientPropertyKey(getPropertyPrefix(), uiPropertyKeys[9]));
	private boolean opaque = ClientContext.getOpaque(getClientPropertyKey(getPropertyPrefix(), uiPropertyKeys[7]));
	private String toolTipText = null;
	private IEnabler enabler = null;
	private String helpUrlString = null;
	private String helpTarget = null;
	private Dimension preferredSize = null;
	private Dimension minimumSize = null;
	private Dimension maximumSize = null;
	private ULCPopupMenu componentPopupMenu = null;
	private ULCComponent nextFocusableComponent = null;
	private ULCContainer parent = null;
	private String name = null;
	private int cursor = 0;
	private boolean enabled = true;
	private boolean visible = true;
	private boolean autoscrolls = false;
	private boolean inheritsPopupMenu = false;
	private boolean focusable = true;
	private Map keyboardActions = null;
	private Map clientProperties = null;
	private float alignmentX = CENTER_ALIGNMENT;
	private float alignmentY = CENTER_ALIGNMENT;
	private KeyStroke lastKeyStroke;
	private boolean requestFocusEnabled = true;
	private boolean focusCycleRoot = false;
	private ComponentOrientation componentOrientation = ComponentOrientation.UNKNOWN;

	static Class focusListenerClass2;
	static Class keyListenerClass2;
	static Class keyboardActionListenerClass;
	public static int sharedFlag;

	/**
	 * Constructs a <code>ULCComponent</code> with the default <code>Font</code> and <code>Color</code>.
	 */
	public ULCComponent() {
	}

	/**
	 * Returns the name of the component.
	 * @return the name of the component, <code>null</code> if no name is set
	 * @see #setName
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name for this component. 
	 * @param value a String containing this component's name
	 * @see #getName
	 */
	public void setName(String value) {
		internalSetName(value);
	}

	protected final void internalSetName(String value) {
		name = setStateUI(uiPropertyKeys[23], name, value);
	}

	/**
	 * Returns the parent of this component.
	 * @return the parent of this component
	 */
	public ULCContainer getParent() {
		return parent;
	}

	/**
	 * Tries to find the root pane component for this component.
	 * @return the root pane component for this component or <code>null</code>.
	 */
	public ULCRootPane getRootPane() {
		return UlcUtilities.getRootPane(this);
	}

	/**
	 * Sets the parent property for this component.
	 * @param container the parent container
	 * @see #getParent
	 */
	protected void setParent(ULCContainer container) {
		parent = container;
	}

	/**
	 * Tries to find the toplevel component for this component.
	 * @return the toplevel component
	 */
	public ULCComponent getTopLevelAncestor() {
		return UlcUtilities.getRoot(this);
	}

	/**
	 * Registers the specified focus listener to this component.
	 * @param listener a receiver to notify by focus event
	 * @see #removeFocusListener
	 */
	public void addFocusListener(IFocusListener listener) {
		addListener(uiPropertyKeys[14], listener);
	}

	/**
	 * Gets the backgroundColor of this component.
	 * If it has not been explicitely set, the background color of the parent is returned.
	 * @return the default background color of this component.
	 * @see #setBackground
	 */
	public Color getBackground() {
		if (background != null)
			return background;
		ULCContainer p = parent;
		if (p == null)
			return null;
		return p.getBackground();
	}

	/**
	 * Gets the cursor for this component.
	 * @return the type of the cursor for this component
	 * @see #setCursor
	 */
	public int getCursor() {
		return cursor;
	}

	/**
	 * Gets this component's enabler.
	 * @return enabler of this component or <code>null</code>
	 * @see #setEnabler
	 */
	public IEnabler getEnabler(){
		return enabler;
	}


	/**
	 * Returns an array of all the focus listeners registered on this component.
	 * @return all of the component's <code>IFocusListener</code>s
	 * @see #addFocusListener
	 */
	public IFocusListener[] getFocusListeners() {
		return (IFocusListener[]) getListeners(uiPropertyKeys[14], focusListenerClass2 != null ? focusListenerClass2 : ( focusListenerClass2 = loadClass2(uiPropertyKeys[13])));
	}

	/**
	 * Gets the font of this component.
	 * If it has not been explicitely set, the font of the parent is returned.
	 * @return this component's font, or <code>null</code> if no font is set
	 * @see #setFont
	 */
	public Font getFont() {
		if (font != null)
			return font;
		ULCContainer p = parent;
		if (p == null)
			return null;
		return p.getFont();
	}

	/**
	 * Gets the foreground of this component.
	 * If it has not been explicitely set, the foreground color of the parent is returned.
	 * @return this component's foreground
	 * @see #setForeground
	 */
	public Color getForeground() {
		if (foreground != null)
			return foreground;
		ULCContainer p = parent;
		if (p == null)
			return null;
		return p.getForeground();
	}

	/**
	 * Gets the URL of the help document.
	 * @return This method returns either the urlString to the help document or null if no document is set
	 * @see #setHelpUrlString
	 */
	public String getHelpUrlString() {
		return helpUrlString;
	}

	/**
	 * Gets the target of the help document.
	 * @return This method returns either the target of the help document or null if no target is set
	 * @see #setHelpTarget
	 */
	public String getHelpTarget() {
		return helpTarget;
	}

	/**
	 * Returns an array of all the key listeners registered on this component.
	 * @return all of the component's <code>IKeyListener</code>s
	 * @see #addKeyListener
	 * @see #removeKeyListener
	 */
	public IKeyListener[] getKeyListeners() {
		return (IKeyListener[]) getListeners(uiPropertyKeys[15], keyListenerClass2 != null ? keyListenerClass2 : (keyListenerClass2 = loadClass2(uiPropertyKeys[16])));
	}

	/**
	 * Gets this component's tooltip text.
	 * @return this component's toolTipText
	 * @see #setToolTipText
	 */
	public String getToolTipText() {
		return toolTipText;
	}

	protected void processKeyboardActionEvent(String type, String id, ActionEvent actionEvent) {
		// the action registered for the keystroke last reported by the client
		KeyboardActionRegistration kar = findKeyboardAction(lastKeyStroke);
		kar.getAction().actionPerformed(new ActionEvent(this, kar.getCommand()));
	}

	protected ActionEvent createKeyboardActionEvent() {
		return new ActionEvent(this, null);
	}

	/**
	 * Scrolls this component into the visible area.
	 * The request is sent to the client later, via <code>UlcUtilities.invokeLater</code>.
	 */
	public void scrollToVisible() {
		UlcUtilities.invokeLater(new ScrollToVisibleTask());
	}

	private class ScrollToVisibleTask implements Runnable, Serializable {
		private static final String uiMethodName = decode("");

		public ScrollToVisibleTask() {
		}

		public void run() {
			invokeUI(uiMethodName);
		}

		// decodes a string stored XOR-encoded in the class file
		private static String decode(String s) {
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 65;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}

	/**
	 * Returns true if this component is enabled.
	 * @see #setEnabled
	 * @return <code>true</code> if this component is enabled, <code>false</code> otherwise
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Determines whether this component should be visible when its parent is visible.
	 * @return <code>true</code> if the component is visible, <code>false</code> otherwise
	 * @see #setVisible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Registers a keyboard action with this component.
	 * Calls <code>registerKeyboardAction(IActionListener, null, KeyStroke, int).</code>
	 * @param listener the action to be invoked when the particular keystroke is
	 *                 pressed
	 * @param keyStroke the user input keystroke object associated with this action
	 * @param condition the condition as one of
	 *                    WHEN_FOCUSED, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
	 *                    WHEN_IN_FOCUSED_WINDOW
	 * @see #unregisterKeyboardAction
	 */
	public void registerKeyboardAction(IActionListener listener, KeyStroke keyStroke, int condition) {
		registerKeyboardAction(listener, null, keyStroke, condition);
	}


	/**
	 * Registers a new keyboard action with this component.
	 * @param listener the action to be invoked when the particular keystroke is
	 *                 pressed
	 * @param command a string that identifies the command for this action
	 * @param keyStroke the user input keystroke object associated with this action
	 * @param condition the condition as one of
	 *                    WHEN_FOCUSED, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
	 *                    WHEN_IN_FOCUSED_WINDOW
	 * @see #unregisterKeyboardAction
	 */
	public void registerKeyboardAction(IActionListener listener, String command, KeyStroke keyStroke, int condition) {
		if(keyboardActions == null) {
			keyboardActions = new HashMap(1);
			// a dummy listener makes the client send keyboard action events
			addListener(uiPropertyKeys[17], getDummyEventListener());
		}		
		KeyboardActionRegistration key = new KeyboardActionRegistration(listener, command, keyStroke, condition);
		keyboardActions.put(keyStroke, key);
		// the client only receives the keystroke and its condition
		addStateUI(uiPropertyKeys[17], keyStroke, toConditionInteger(key));
	}

	/**
	 * Unregisters a keyboard action.
	 * @param keyStroke the user input keystroke object associated with this action
	 * @see #registerKeyboardAction
	 */
	public void unregisterKeyboardAction(KeyStroke keyStroke) {
		if (keyboardActions == null)
			return;
		keyboardActions.remove(keyStroke);
		removeStateUI(uiPropertyKeys[17], keyStroke);
		// If no keyboard actions exist, remove the dummy listener. 
		if (keyboardActions.isEmpty()) {
			keyboardActions = null;
			removeListener(uiPropertyKeys[17], getDummyEventListener());
		}
	}

	/**
	 * Unregisters keyboard actions.
	 */
	public void resetKeyboardActions() {
		KeyStroke[] strokes = getRegisteredKeyStrokes();
		for (int i = 0; i < strokes.length; i++) {
			unregisterKeyboardAction(strokes[i]);
		}
	}

	/**
	 * Returns the valid keystrokes for this component.
	 * This method never returns null.
	 * If no keystrokes are registered, an 0-length array is returned.
	 * @return the valid keystrokes for this component
	 */
	public KeyStroke[] getRegisteredKeyStrokes() {
		if (keyboardActions == null)
			return new KeyStroke[0];
		return (KeyStroke[]) keyboardActions.keySet().toArray(new KeyStroke[keyboardActions.size()]);
	}

	/**
	 * Returns the value of the property with the specified key.
	 * Only properties added with putClientProperty() will return a non-null value.
	 * @param key the being queried
	 * @return the value of this property or null
	 * @see #putClientProperty
	 */
	public final Object getClientProperty(Object key) {
		if (clientProperties == null)
			return null;
		return clientProperties.get(key);
	}


	/**
	 * Adds an arbitrary key/value Object pair to the client properties list.
	 * @param key the new client property key
	 * @param value the new client property value
	 * @see #getClientProperty
	 */
	public final void putClientProperty(Object key, Object value) {
		if (clientProperties == null)
			clientProperties = new LinkedHashMap(1);
		clientProperties.put(key, value);
		addStateUI(uiPropertyKeys[26], key, value);
	}

	/**
	 * Returns the condition that determines whether a registered action occurs in response to the specified keystroke.
	 * @param keyStroke the keystroke for which to return the condition
	 * @return the condition value as one of
	 *                    WHEN_FOCUSED, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
	 *                    WHEN_IN_FOCUSED_WINDOW or UNDEFINED_CONDITION
	 * @see #registerKeyboardAction
	 */
	public int getConditionForKeyStroke(KeyStroke keyStroke) {
		KeyboardActionRegistration kar = findKeyboardAction(keyStroke);
		if (kar == null)
			return UNDEFINED_CONDITION;
		return kar.getCondition();
	}

	/**
	 * Returns the action associated with the specified keystroke.
	 * @param keyStroke the keystroke for which to return the action
	 * @return the action for this keystroke
	 * @see #getConditionForKeyStroke
	 */
	public IActionListener getActionForKeyStroke(KeyStroke keyStroke) {
		KeyboardActionRegistration kar = findKeyboardAction(keyStroke);
		if (kar == null)
			return null;
		return kar.getAction();
	}

	/**
	 * Removes the specified focus listener.
	 * @param listener a receiver that no more notifies by focus event
	 * @see #addFocusListener
	 */
	public void removeFocusListener(IFocusListener listener) {
		removeListener(uiPropertyKeys[14], listener);
	}

	/**
	 * Requests that this component gets the input focus.
	 */
	public void requestFocus() {
		invokeUI(uiPropertyKeys[34]);
	}

	/**
	 * Requests that this Component gets the input focus if it is associated with a window that is already "active".
	 */
	public void requestFocusInWindow() {
		invokeUI(uiPropertyKeys[41]);
	}

	/**
	 * Sets the background color of this component.
	 * @param value the desired background Color
	 * @see #getBackground
	 * @see #setOpaque
	 */
	public void setBackground(Color value) {
		background = (Color) setStateUI(uiPropertyKeys[0], value);
	}

	/**
	 * Sets the cursor for this component.
	 * @param value the desired cursor type to be set
	 */
	public void setCursor(int value) {
		cursor = setStateUI(uiPropertyKeys[18], cursor, value);
	}

	/**
	 * Enables or disables this component, depending on the value of the parameter.
	 * @param value if true, this component is enabled; otherwise this component is disabled
	 * @see #isEnabled
	 */
	public void setEnabled(boolean value) {
		enabled = setStateUI(uiPropertyKeys[10], value);
	}

	/**
	 * Sets an enabler for this component.
	 * @param value an enabler used for this component
	 * @see #getEnabler
	 */
	public void setEnabler(IEnabler value){
		enabler = (IEnabler) setStateUI(uiPropertyKeys[22], enabler, value);
	}

	/**
	 * Sets the font of this component.
	 * @param font a new font for this component
	 * @see #getFont
	 */
	public void setFont(Font font) {
		this.font = (Font) setStateUI(uiPropertyKeys[2], this.font, font);
	}

	/**
	 * Sets the foreground color of this component.
	 * @param value the desired foreground Color
	 * @see #getForeground
	 */
	public void setForeground(Color value) {
		foreground = (Color) setStateUI(uiPropertyKeys[24], foreground, value);
	}

	/**
	 * Sets the URL of the help document and the target within that document.
	 * @param urlString String descring the url to the help document.
	 * @param target the destination name of the target inside the requested document.
	 * @see #getHelpUrlString
	 * @see #getHelpTarget
	 * @see #setHelpUrlString
	 * @see #setHelpTarget
	 */
	public void setHelpDocument(String urlString,String target){
		setHelpUrlString(urlString);
		setHelpTarget(target);
	}

	/**
	 * Sets the URL of the help document. 
	 * @param urlString String descring the url to the help document.
	 * @see #getHelpUrlString
	 * @see #getHelpTarget
	 * @see #setHelpUrlString
	 */
	public void setHelpDocument(String urlString){
		setHelpUrlString(urlString);
	}

	/**
	 * Sets the target inside the help document. 
	 * @param target the destination name of the target inside the requested document.
	 * @see #getHelpUrlString
	 * @see #getHelpTarget
	 * @see #setHelpUrlString
	 */
	public void setHelpTarget(String target){
		helpTarget = target;
	}

	/**
	 * Sets the URL of this component's help document. 
	 * While a URL is set, F1 is registered as keyboard action that shows the help document.
	 * @param urlString String descring the url to the help document.
	 * @see #getHelpUrlString
	 */
	public void setHelpUrlString(String urlString){
		helpUrlString = urlString;
		if(helpUrlString != null)
			registerKeyboardAction(new HelpActionListener(), KeyStroke.getKeyStroke(112, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		else
			unregisterKeyboardAction(KeyStroke.getKeyStroke(112, 0, true));
	}

	private class HelpActionListener implements IActionListener, Serializable {
		public HelpActionListener() {
		}
		public void actionPerformed(ActionEvent e) {
			if (helpUrlString == null)
				return;
			ClientContext.showDocument(helpUrlString, helpTarget);
		}
	}

	/**
	 * Sets the popup menu for this component.
	 * @param value a ULCPopupMenu object
	 */
	public void setComponentPopupMenu(ULCPopupMenu value){
		componentPopupMenu = (ULCPopupMenu) setStateUI(uiPropertyKeys[4], componentPopupMenu, value);
	}

	/**
	 * Returns the value set by <code>setComponentPopupMenu</code>.
	 * If the current component popups menu is null and inheritsPopupMenu
	 * is <code>true</code>, then this method will delegate this call to its parent.
	 * @return The ULCPopupMenu for this component.
	 * @see #setComponentPopupMenu
	 * @see #setInheritsPopupMenu
	 */
	public ULCPopupMenu getComponentPopupMenu() {
		ULCPopupMenu popupMenu = componentPopupMenu;
		if (popupMenu == null && getInheritsPopupMenu() && this.getParent() != null) {
			popupMenu = this.getParent().getComponentPopupMenu();
		}
		return popupMenu;
	}  

	/**
	 * Sets the <code>inheritsPopupMenu</code> property.
	 * If <code>true</code> and <code>setComponentPopupMenu</code>
	 * was not called, then a call to <code>getComponentPopupMenu</code> will be delegated to the
	 * parent.
	 * @param value a boolean
	 * @see #getInheritsPopupMenu
	 * @see #setComponentPopupMenu
	 * @see #getComponentPopupMenu
	 */
	public void setInheritsPopupMenu(boolean value) {
		internalSetInheritsPopupMenu(value);
	}

	protected final void internalSetInheritsPopupMenu(boolean value) {
		inheritsPopupMenu = setStateUI(uiPropertyKeys[12], inheritsPopupMenu, value);
	}

	/**
	 * Returns <code>true</code> if <code>getComponentPopupMenu</code> is going to
	 * inherit from this object's parent when <code>componentPopupMenu</code>
	 * is <code>null</code>.
	 * @return <code>true</code> if <code>getComponentPopupMenu</code> is going to
	 * inherit from this object's parent when <code>componentPopupMenu</code>
	 * is <code>null</code>, <code>false</code> otherwise
	 * @see #setInheritsPopupMenu
	 * @see #getComponentPopupMenu
	 */
	public boolean getInheritsPopupMenu() {
          return inheritsPopupMenu;
	}

	/**
      * Returns <code>true</code> if this component is focusable.
      * @return <code>true</code> if this component is focusable, <code>false</code> otherwise
	 * @see #setFocusable
      */
	public boolean isFocusable(){
		return focusable;
	}

	/**
      * Sets the "focusable" state of this component.
	 * @param value indicates whether this component should be focusable
      * @see #isFocusable
	 * @see #requestFocus
      */
	public void setFocusable(boolean value){
		internalSetFocusable(value);
	}

	protected final void internalSetFocusable(boolean value) {
		focusable = setStateUI(uiPropertyKeys[5], focusable, value);
	}

	/**
	 * Sets the tooltip text for this component.
	 * A text containing line breaks is logged as a warning.
	 * @param value the new tooltip text as string object
	 * @see #getToolTipText
	 */
	public void setToolTipText(String value) {
		if (value != null && value.indexOf('\n') != -1) {
			logger2.log(Level.WARNING, uiPropertyKeys[28] + LogUtilities.escapeLineBreaks(value) + uiPropertyKeys[30] + getClass().getName() + uiPropertyKeys[31]);
		}
		toolTipText = setStateUI(uiPropertyKeys[29], toolTipText, value);
	}

	/**
	 * Makes this component visible or invisible.
	 * @param value should this component be visible
	 * @see #isVisible
	 */
	public void setVisible(boolean value) {
		internalSetVisible(value);
	}

	protected final void internalSetVisible(boolean value) {
		visible = setStateUI(uiPropertyKeys[21], visible, value);
	}

	/**
	 * Sets this component's preferred size.
	 * @param dimension the preferred size to use for this component
	 * @see #getPreferredSize
	 */
	public void setPreferredSize(Dimension dimension) {
		preferredSize = (Dimension) setStateUI(uiPropertyKeys[20], preferredSize, dimension);
	}

	/**
	 * Gets this component's preferred size.
	 * @return this component's preferredSize or <code>null</code> if not set.
	 * @see #setPreferredSize
	 */
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	/**
	 * Sets this component's maximum size.
	 * @param dimension the maximum size to use for this component
	 * @see #getMaximumSize
	 */
	public void setMaximumSize(Dimension dimension) {
		maximumSize = (Dimension) setStateUI(uiPropertyKeys[25], maximumSize, dimension);
	}

	/**
	 * Returns this component's maximumSize.
	 * @return this component's maximumSize
	 * @see #setMaximumSize
	 */
	public Dimension getMaximumSize() {
		return maximumSize;
	}

	/**
	 * Sets this component's minimum size.
	 * @param dimension the minimum size to use for this component
	 * @see #getMinimumSize
	 */
	public void setMinimumSize(Dimension dimension) {
		minimumSize = (Dimension) setStateUI(uiPropertyKeys[27], minimumSize, dimension);
	}

	/**
	 * Returns this component's minimum size.
	 * @return this component's minimum size
	 * @see #setMinimumSize
	 */
	public Dimension getMinimumSize() {
		return minimumSize;
	}

	/**
	 * Returns the component to traverse to next.
	 * @return The component to traverse to next.
	 * @see #setNextFocusableComponent 
	 */
	public ULCComponent getNextFocusableComponent(){
		return nextFocusableComponent;
	}


	/**
	 * Sets the component to traverse to next.
	 * @param value The component to traverse to next.
	 */
	public void setNextFocusableComponent(ULCComponent value) {
		nextFocusableComponent = (ULCComponent) setStateUI(uiPropertyKeys[35], nextFocusableComponent, value);
	}

	/**
	 * Returns the autoscrolls property.
	 * @see #setAutoscrolls
	 */
	public boolean getAutoscrolls() {
		return autoscrolls;
	}

	/**
	 * Sets the autoscrolls property.
	 * @see #getAutoscrolls
	 */
	public void setAutoscrolls(boolean value) {
		autoscrolls = setStateUI(uiPropertyKeys[8], autoscrolls, value);
	}

	/**
	 * Registers the specified key listener to this component.
	 * @param listener a receiver to notify by key event
	 * @see #removeKeyListener
	 */
	public void addKeyListener(IKeyListener listener) {
		addListener(uiPropertyKeys[15], listener);
	}

	/**
	 * Removes the specified key listener.
	 * @param listener a receiver that no more notifies by key event
	 * @see #addKeyListener
	 */
	public void removeKeyListener(IKeyListener listener) {
		removeListener(uiPropertyKeys[15], listener);
	}

	/**
	 * Validates this component's hierarchy.
	 */
	public void revalidate() {
		invokeUI(uiPropertyKeys[1]);
	}

	/**
	 * Causes this component to be repainted.
	 */
	public void repaint() {
		invokeUI(uiPropertyKeys[32]);
	}

	/**
	 * Gets the border for this component.
	 * @return the border or <code>null</code>
	 * @see #setBorder
	 */
	public ULCAbstractBorder getBorder() {
		return border;
	}

	/**
	 * Sets the border for this component.
	 * @param value the border to be painted by this component.
	 * @see #getBorder
	 */
	public void setBorder(ULCAbstractBorder value) {
		border = (ULCAbstractBorder) setStateUI(uiPropertyKeys[9], border, value);
	}

	/**
	 * If true the component paints every pixel within its bounds.
	 * Otherwise, the component may not paint some or all of its pixels, allowing the underlying pixels to show through.
	 * @param value the opaque state of this component; <code>true</code> if the component is opaque, <code>false</code> otherwise
	 * @see #isOpaque
	 */
	public void setOpaque(boolean value) {
		opaque = setStateUI(uiPropertyKeys[7], opaque, value);
	}

	/**
	 * Returns true if this component is completely opaque.
	 * @return <code>true</code> if this component is completely opaque, <code>false</code> otherwise
	 * @see #setOpaque
	 */
	public boolean isOpaque() {
		return opaque;
	}

	/**
	 * Returns the alignment along the x axis. 
	 * This specifies how the component would like to be aligned relative to other
	 * components. The value should be a number between 0 and 1
	 * where 0 represents alignment along the origin, 1 is aligned
	 * the furthest away from the origin, 0.5 is centered, etc.
	 * @return the x axis alignment of this component
	 * @see #setAlignmentX
	 */
	public float getAlignmentX() {
		return alignmentX;
	}

	/**
	 * Sets the alignment along the x axis. This specifies how the component would like to be aligned relative to other components.
	 * The value should be a number between 0 and 1
	 * where 0 represents alignment along the origin,
	 * 1 is aligned the furthest away from the origin,
	 * 0.5 is centered, etc. Values lower than 0 and higher than 1
	 * are converted internally to 0 and 1 respectively.
	 * Default value is 0.5.
	 * @param value the new x axis alignment to use for this component
	 * @see #getAlignmentX
	 */
	public void setAlignmentX(float value) {
		internalSetAlignmentX(value);
	}

	protected final void internalSetAlignmentX(float value) {
		alignmentX = setStateUI(uiPropertyKeys[36], alignmentX, clamp(value, LEFT_ALIGNMENT, RIGHT_ALIGNMENT));
	}

	/**
	 * Gets the alignment along the y axis. This specifies how the component would like to be aligned relative to other components.
	 * The value should be a number between 0 and 1
	 * where 0 represents alignment along the origin,
	 * 1 is aligned the furthest away from the origin,
	 * 0.5 is centered, etc.
	 * @return the y axis alignment of this component
	 * @see #setAlignmentY
	 */
	public float getAlignmentY() {
		return alignmentY;
	}

	/**
	 * Sets the alignment along the y axis. this specifies how the component would like to be aligned relative to other components.
	 * The value should be a number between 0 and 1
	 * where 0 represents alignment along the origin,
	 * 1 is aligned the furthest away from the origin,
	 * 0.5 is centered, etc.
	 * @param value the new y axis alignment to use for this component
	 * @see #getAlignmentY
	 */
	public void setAlignmentY(float value) {
		internalSetAlignmentY(value);
	}

	/**
	 * Indicates whether this component can get the input focus.
	 * @param value a boolean indicating whether this component can get the focus
	 * @see #isRequestFocusEnabled 
	 */
	public void setRequestFocusEnabled(boolean value) {
		requestFocusEnabled = setStateUI(uiPropertyKeys[3], requestFocusEnabled, value);
	}

	/**
	 * Returns true if this component should focusable.
	 * @return true if this component should be focusable, false otherwise
	 * @see #setRequestFocusEnabled(boolean)
	 */
	public boolean isRequestFocusEnabled() {
		return requestFocusEnabled;
	}

	/**
	 * Sets whether this component is a cycle root for managing focus traversal.
	 * @param value value a boolean indicating if this component is a cycle root for managing focus traversal.
	 * @see #isFocusCycleRoot 
	 */
	public void setFocusCycleRoot(boolean value) {
		focusCycleRoot = setStateUI(uiPropertyKeys[11], focusCycleRoot, value);
	}

	/**
	 * Returns true if this component is a cycle root for managing focus traversal.
	 * @return <code>true</code> if this component is a cycle root for managing focus
     *        traversal, <code>false</code> otherwise<br>
     * @see #setFocusCycleRoot
     * @see #getNextFocusableComponent
     * @see #setNextFocusableComponent
	 */
	public boolean isFocusCycleRoot() {
		return focusCycleRoot;
	}

	/**
	 * Transfers the focus to the next component, as though this component were the focus owner.
	 */
	public void transferFocus() {
		invokeUI(uiPropertyKeys[19]);
	}

	/**
	 * Transfers the focus to the previous component, as though this component were the focus owner.
	 */
	public void transferFocusBackward() {
		invokeUI(uiPropertyKeys[38]);
	}

	/**
	 * Transfers the focus to the nearest focus traversal cycle root.
	 */
	public void transferFocusUpCycle() {
		invokeUI(uiPropertyKeys[39]);
	}

	/**
	 * Transfers the focus down one focus traversal cycle.
	 */
	public void transferFocusDownCycle() {
		invokeUI(uiPropertyKeys[33]);
	}

	/**
	 * Sets the orientation for this component.
	 * @param value the ComponentOrientation value for this component. 
	 * @see ComponentOrientation
	 */
	public void setComponentOrientation(ComponentOrientation value) {
		componentOrientation = (ComponentOrientation) setStateUI(uiPropertyKeys[37], componentOrientation, value);
	}

	/**
	 * Getter.
	 * @return This component's ComponentOrientation value.
	 * @see ComponentOrientation
	 * @see #setComponentOrientation
	 * @see #applyComponentOrientation
	 */
	public ComponentOrientation getComponentOrientation() {
		return componentOrientation;
	}

	/**
	 * Applies an orientation to this component by calling setComponentOrientation.
	 * @param orientation the ComponentOrientation value for this component.
	 * If orientation is null a NullPointerException is thrown.
	 * @see ComponentOrientation
	 * @see #setComponentOrientation
	 * @see #getComponentOrientation 
	 */
	public void applyComponentOrientation(ComponentOrientation orientation) {
		if (orientation == null)
		   throw new NullPointerException();
		setComponentOrientation(orientation);
	}

	/**
	 * Returns whether this Component can be displayed on a screen.
	 * @return true if the window ancestor is available and displayable, false otherwise.
	 */
	public boolean isDisplayable() {
		ULCWindow parentWindow = UlcUtilities.getWindowAncestor(this);
		if (parentWindow == null)
			return false;
		return parentWindow.isDisplayable();
	}

	/**
	 * Sets the alignment along the y-axis.
	 * Values lower than {@link #TOP_ALIGNMENT} and higher than {@link #BOTTOM_ALIGNMENT} are converted internally to {@link #TOP_ALIGNMENT} and {@link #BOTTOM_ALIGNMENT} respectively.
	 * @param value the new y-axis alignment to use for this component
	 */
	protected final void internalSetAlignmentY(float value) {
		alignmentY = setStateUI(uiPropertyKeys[6], alignmentY, clamp(value, TOP_ALIGNMENT, BOTTOM_ALIGNMENT));
	}

	protected void uploadStateUI() {
		super.uploadStateUI();

		setStateUI(uiPropertyKeys[10], true, enabled);
		setStateUI(uiPropertyKeys[21], true, visible);
		setStateUI(uiPropertyKeys[29], null, toolTipText);
		setStateUI(uiPropertyKeys[18], 0, cursor);
		setStateUI(uiPropertyKeys[24], ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), uiPropertyKeys[24])), foreground);
		setStateUI(uiPropertyKeys[0], ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), uiPropertyKeys[0])), background);
		setStateUI(uiPropertyKeys[2], ClientContext.getFont(getClientPropertyKey(getPropertyPrefix(), uiPropertyKeys[2])), font);
		setStateUI(uiPropertyKeys[4], null, componentPopupMenu);
		setStateUI(uiPropertyKeys[12], false, inheritsPopupMenu);
		setStateUI(uiPropertyKeys[5], true, focusable);
		setStateUI(uiPropertyKeys[22], null, enabler);
		setStateUI(uiPropertyKeys[20], null, preferredSize);
		setStateUI(uiPropertyKeys[27], null, minimumSize);
		setStateUI(uiPropertyKeys[25], null, maximumSize);
		setStateUI(uiPropertyKeys[35], null, nextFocusableComponent);
		setStateUI(uiPropertyKeys[3], true, requestFocusEnabled);
		setStateUI(uiPropertyKeys[11], false, focusCycleRoot);
		setStateUI(uiPropertyKeys[37], ComponentOrientation.UNKNOWN, componentOrientation);

		if (keyboardActions != null) {
			Map storedKeyboardActions = copyKeyboardActions(keyboardActions);
			addStatesUI(uiPropertyKeys[17], storedKeyboardActions);
		}
		if (clientProperties != null) {
			addStatesUI(uiPropertyKeys[26], clientProperties);
		}

		setStateUI(uiPropertyKeys[23], null, name);
		setStateUI(uiPropertyKeys[8], false, autoscrolls);
		setStateUI(uiPropertyKeys[9], ClientContext.getBorder(getClientPropertyKey(getPropertyPrefix(), uiPropertyKeys[9])), border);
		setStateUI(uiPropertyKeys[7], ClientContext.getOpaque(getClientPropertyKey(getPropertyPrefix(), uiPropertyKeys[7])), opaque);
		setStateUI(uiPropertyKeys[36], CENTER_ALIGNMENT, alignmentX);
		setStateUI(uiPropertyKeys[6], CENTER_ALIGNMENT, alignmentY);
		if (debugLevel != 0) {
			sharedFlag++;
		}
	}

	/**
	 * Sets the visible state locally, without updating the client.
	 * @param value the local visible state (true or false)
	 */
	protected void localSetVisible(boolean value) {
		visible = value;
	}

	protected void addNotify() {
	}

	protected void removeNotify() {
	}

	// sets the enabled state locally, without updating the client
	protected void updateEnabled(boolean value) {
		enabled = value;
	}

	private KeyboardActionRegistration findKeyboardAction(KeyStroke keyStroke) {
		if (keyboardActions == null)
			return null;
		return (KeyboardActionRegistration) keyboardActions.get(keyStroke);
	}

	private Map copyKeyboardActions(Map map) {
		Map keyboardActions = new HashMap(map.size());
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			KeyboardActionRegistration value = (KeyboardActionRegistration) entry.getValue();
			keyboardActions.put(entry.getKey(), toConditionInteger(value));
		}
		return keyboardActions;
	}

	private Integer toConditionInteger(KeyboardActionRegistration keyboardActionRegistration) {
		return new Integer(keyboardActionRegistration.getCondition());
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	/* Listener class of keyboard action events, loaded on first use */
	protected Class getKeyboardActionListenerClass() {
		if (keyboardActionListenerClass == null)
			keyboardActionListenerClass = loadClass2(uiPropertyKeys[40]);
		return keyboardActionListenerClass;
	}
	protected IDispatcher createDispatcher() {
		return new ULCComponentDispatcher();
	}
	protected abstract String getPropertyPrefix();

	protected class ULCComponentDispatcher extends ULCProxy.ULCProxyDispatcher {

		protected ULCComponentDispatcher() {
			super();
		}		
		/**
		 * Stores the last keystroke reported by the client.
		 * It is used by method processKeyboardActionEvent(String, String, ActionEvent).
		 * @param lastKeyStroke the last keystroke catched in the client
		 */
		final public void lastKeyStroke(KeyStroke lastKeyStroke) {
			ULCComponent.this.lastKeyStroke = lastKeyStroke;
		}
		final public ActionEvent createKeyboardActionEvent() {
			return ULCComponent.this.createKeyboardActionEvent();
		}
		final public void processKeyboardActionEvent(String eventType,  String id, ActionEvent actionEvent) {
			ULCComponent.this.processKeyboardActionEvent(eventType, id, actionEvent);
		}
		final public Class getKeyboardActionListenerClass() {
			return ULCComponent.this.getKeyboardActionListenerClass();
		}
		final public void updateEnabled(boolean enabled) {
			ULCComponent.this.updateEnabled(enabled);
		}
	}


	private static class KeyboardActionRegistration implements Serializable {
		IActionListener action;
		String command;
		KeyStroke keyStroke;
		int condition;
		private static String[] toStringParts;

		static {
			String[] parts = new String[2];
			parts[0] = decode("");
			parts[1] = decode("");
			toStringParts = parts;
		}

		public KeyboardActionRegistration(IActionListener action, String command, KeyStroke keyStroke, int condition) {
			this.action = action;
			this.command = command;
			this.keyStroke = keyStroke;
			this.condition = condition;
		}
		public IActionListener getAction() {
			return action;
		}
		public String getCommand() {
			return command;
		}
		public KeyStroke getKeyStroke() {
			return keyStroke;
		}
		public int getCondition() {
			return condition;
		}

		public String toString() {
			return toStringParts[1] + action + "" + command + toStringParts[0] + keyStroke + "" + condition + "";
		}

		// decodes a string stored XOR-encoded in the class file
		private static String decode(String s) {
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 98;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}

	private static char[] toXorChars(String s) {
		char[] chs = s.toCharArray();
		if ( chs.length < 2) chs[0] ^= 15;
		return chs;
	}

	// decodes a string stored XOR-encoded in the class file
	private static String $decode(char[] s) {
		for (int i = 0, ls = s.length; i < ls; ++i) {
			int key;
			switch (i % 5) {
			case 0:
				key = 0x13;
				break;
			case 1:
				key = 0x32;
				break;
			case 2:
				key = 0x3d;
				break;
			case 3:
				key = 0x2f;
				break;
			default:
				key = 0xf;
				break;
			}
			s[i] = (char) (s[i] ^ key);
		}
		return new String(s).intern();
	}

	static Class loadClass2(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException ex2) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex2);
		}
	}

}
