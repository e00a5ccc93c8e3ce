package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.event.IFocusListener;
import com.solvozo.base.application.event.IKeyListener;
import com.solvozo.base.application.util.Color;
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
import java.util.Map;

/**
 * The ULCComponent is the abstract base class for all visible components. It defines common
 * attributes like visibility, alignment, etc.
 */
public abstract class ULCComponent extends ULCProxy {

    private final static Logger logger = Logger.getLogger(unscramble(toChars("")));

    /**
     * A constant for {@link #registerKeyboardAction(IActionListener, KeyStroke, int)}. Indicates
     * that the action should be invoked only when this component is focused.
     */
    public static final int WHEN_FOCUSED = 0;

    /**
     * A constant for {@link #registerKeyboardAction(IActionListener, KeyStroke, int)}. Indicates
     * that the action should be invoked when any descendant of this component is focused.
     */
    public static final int WHEN_ANCESTOR_OF_FOCUSED_COMPONENT = 1;

    /**
     * A constant for {@link #registerKeyboardAction(IActionListener, KeyStroke, int)}. Indicates
     * that the action should be invoked when any descendant of this component is focused, but only
     * when the focus is in this component's window.
     */
    public static final int WHEN_IN_FOCUSED_WINDOW = 2;

    /**
     * A constant for {@link #getConditionForKeyStroke(KeyStroke)}. Returned when no condition is
     * defined.
     */
    public static final int UNDEFINED_CONDITION = -1;

    /**
     * An alignment constant indicating the top for getAlignmentY or the left for getAlignmentX.
     */
    public static final float TOP_ALIGNMENT = 0.0f;

    /**
     * An alignment constant indicating the center, either measured horizontally or vertically.
     */
    public static final float CENTER_ALIGNMENT = 0.5f;

    /**
     * An alignment constant indicating the bottom for getAlignmentY or the right for getAlignmentX.
     */
    public static final float BOTTOM_ALIGNMENT = 1.0f;

    /**
     * An alignment constant indicating the left for getAlignmentX or the top for getAlignmentY.
     */
    public static final float LEFT_ALIGNMENT = 0.0f;

    /**
     * An alignment constant indicating the right for getAlignmentX or the bottom for getAlignmentY.
     */
    public static final float RIGHT_ALIGNMENT = 1.0f;

    private Font font = ClientContext.getFont(getClientPropertyKey(getPropertyPrefix(), keys[5]));

    private Color background = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), keys[4]));

    private Color foreground = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), keys[3]));

    private ULCAbstractBorder border = ClientContext.getBorder(getClientPropertyKey(getPropertyPrefix(),
        keys[1]));

    private boolean opaque = ClientContext.getOpaque(getClientPropertyKey(getPropertyPrefix(), keys[2]));

    private ULCMenu popupMenu = null;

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

    static Class focusListenerClass;

    static Class keyListenerClass;

    static Class keyboardActionListenerClass;

    /**
     * ULCComponent constructor.
     */
    public ULCComponent() {

    }

    /** {@inheritDoc} */
    public String getName() {
        return name;
    }

    /** {@inheritDoc} */
    public void setName(String name) {
        internalSetName(name);
    }

    protected final void internalSetName(String name) {
        this.name = setStateUI(keys[19], this.name, name);
    }

    /**
     * Gets the parent of this component
     * 
     * @return the parent container of this component
     */
    public ULCContainer getParent() {
        return parent;
    }

    /**
     * Returns the <code>ULCRootPane</code> that contains this component, or null
     */
    public ULCRootPane getRootPane() {
        return UlcUtilities.getRootPane(this);
    }

    /**
     * Sets the parent container. This method is called automatically, you normally do not have to
     * call this function.
     */
    protected void setParent(ULCContainer container) {
        parent = container;
    }

    /**
     * Returns the topmost ancestor of this component.
     * 
     */
    public ULCComponent getTopLevelAncestor() {
        return UlcUtilities.getRoot(this);
    }

    /**
     * Adds a focus listener.
     * 
     * @param listener -
     *            the focus listener.
     */
    public void addFocusListener(final IFocusListener listener) {
        addListener(keys[24], listener);
    }

    /**
     * Gets the background color of this component. If the component has not been assigned a color,
     * it will try to retrieve the color from the component's parent.
     * 
     * @return the background color
     */
    public Color getBackground() {
        return background != null ? background : parent == null ? null : parent.getBackground();
    }

    /**
     * Gets the cursor.
     * 
     * @return the cursor.
     */
    public int getCursor() {
        return cursor;
    }

    /**
     * Get the Enabler of this component
     */
    public IEnabler getEnabler() {
        return enabler;
    }

    /**
     * Gets the focus listeners.
     * 
     * @return the focus listeners.
     */
    public IFocusListener[] getFocusListeners() {
        return (IFocusListener[])getListeners(keys[24],
            focusListenerClass != null ? focusListenerClass
                : (focusListenerClass = loadClass(keys[23])));
    }

    /**
     * Gets the font of the component. If the component does not have a font, the parent's font is
     * returned.
     * 
     * @return the font
     */
    public Font getFont() {
        return font != null ? font : parent == null ? null : parent.getFont();
    }

    /**
     * Gets the foreground color of this component. If the component has not been assigned a color,
     * it will try to retrieve the color from the component's parent.
     * 
     * @return the foreground color
     */
    public Color getForeground() {
        return foreground != null ? foreground : parent == null ? null : parent.getForeground();
    }

    /**
     * Gets the url used for the help system.
     */
    public String getHelpUrlString() {
        return helpUrlString;
    }

    /**
     * Gets the target used for the help system.
     */
    public String getHelpTarget() {
        return helpTarget;
    }

    /**
     * Gets the key listeners of this component.
     */
    public IKeyListener[] getKeyListeners() {
        return (IKeyListener[])getListeners(keys[17],
            keyListenerClass != null ? keyListenerClass
                : (keyListenerClass = loadClass(keys[33])));
    }

    /**
     * Returns the tooltip text of this component.
     */
    public String getToolTipText() {
        return toolTipText;
    }

    /**
     * Invoked when a keyboard action occurs.
     * 
     */
    protected void processKeyboardActionEvent(String proxyId,
                                              String dispatcherMethodName,
                                              ActionEvent actionEvent) {
        final KeyBinding binding = findBinding(lastKeyStroke);
        binding.getAction()
            .actionPerformed(new ActionEvent(this, binding.getCommand()));
    }

    /**
     * Creates a new action event to process the keyboard action. This method exists so that
     * subclasses can provide their own custom event.
     * 
     * @return the new ActionEvent.
     */
    protected ActionEvent createKeyboardActionEvent() {
        return new ActionEvent(this, null);
    }

    /**
     * This method may be called when you want to ensure that this component should be scrolled
     * visible.
     */
    public void scrollToVisible() {
        UlcUtilities.invokeLater(new Runnable() {
            private static String uiMethod = unscrambleScrollMethod("".toCharArray());

            public void run() {
                invokeUI(uiMethod);
            }
        });
    }

    /**
     * Checks to see if this component is enabled.
     * 
     * @return true if this component is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Gets the visible property.
     * 
     * @return true if component is visible.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Registers a keyboard action.
     * 
     * @param listener - the action listener.
     * @param stroke - the keystroke trigger.
     * @param condition - the keystroke condition.
     */
    public void registerKeyboardAction(IActionListener listener, KeyStroke stroke, int condition) {
        registerKeyboardAction(listener, null, stroke, condition);
    }

    /**
     * Registers a keyboard action.
     * 
     * @param listener - the action listener.
     * @param actionCommand - the action command.
     * @param stroke - the keystroke trigger.
     * @param condition - the keystroke condition.
     */
    public void registerKeyboardAction(IActionListener listener, String actionCommand,
                                       KeyStroke stroke, int condition) {
        if (keyboardActions == null) {
            keyboardActions = new HashMap(1);
            enableOptionalEvent(keys[8]);
        }
        KeyBinding binding = new KeyBinding(listener, actionCommand, stroke, condition);
        keyboardActions.put(stroke, binding);
        addStateUI(keys[8], stroke, conditionValue(binding));
    }

    /**
     * Enables removing a registered keyboard action.
     * 
     * @param stroke - the keystroke trigger.
     */
    public void unregisterKeyboardAction(KeyStroke stroke) {
        if (keyboardActions == null) {
            return;
        }
        keyboardActions.remove(stroke);
        removeStateUI(keys[8], stroke);
        if (keyboardActions.isEmpty()) {
            keyboardActions = null;
            disableOptionalEvent(keys[8]);
        }
    }

    /**
     * Enables resetting all keyboard actions. This removes all previously registered keyboard
     * actions.
     */
    public void resetKeyboardActions() {
        KeyStroke[] keys = getRegisteredKeyStrokes();
        for (int i = 0; i < keys.length; i++) {
            unregisterKeyboardAction(keys[i]);
        }
    }

    /**
     * Returns an array of all registered Keystrokes.
     * 
     * @return the Keystrokes.
     */
    public KeyStroke[] getRegisteredKeyStrokes() {
        if (keyboardActions == null) {
            return new KeyStroke[0];
        }
        return (KeyStroke[])keyboardActions.keySet().toArray(new KeyStroke[keyboardActions.size()]);
    }

    /**
     * Get a client property associated with this component.
     * 
     * @param key -
     *            the key of client property
     */
    public final Object getClientProperty(Object key) {
        return clientProperties == null ? null : clientProperties.get(key);
    }

    /**
     * Add more values to the map of client properties associated with this component.
     * 
     * @param key -
     *            the key of client property
     * @param value -
     *            the value of client property
     */
    public final void putClientProperty(Object key, Object value) {
        if (clientProperties == null) {
            clientProperties = new HashMap(1);
        }
        clientProperties.put(key, value);
        addStateUI(keys[31], key, value);
    }

    /**
     * Enables retrieval of the condition of a KEyStroke.
     * 
     * @param stroke
     * @return The condition, or UNDEFINED_CONDITION.
     */
    public int getConditionForKeyStroke(KeyStroke stroke) {
        KeyBinding b = findBinding(stroke);
        return b == null ? UNDEFINED_CONDITION : b.getCondition();
    }

    /**
     * Enables retrieval of the action listener which is associated with a keystroke.
     * 
     * @param stroke -
     *            the keystroke.
     * @return the listener, or null.
     */
    public IActionListener getActionForKeyStroke(KeyStroke stroke) {
        KeyBinding binding = findBinding(stroke);
        return (binding == null ? null : binding.getAction());
    }

    /**
     * Removes a focus listener.
     * 
     * @param listener - the focus listener.
     */
    public void removeFocusListener(IFocusListener listener) {
        removeListener(keys[24], listener);
    }

    /**
     * Request focus for this component. The focus is not required to follow, so the operation is
     * best effort.
     * 
     */
    public void requestFocus() {
        invokeUI(keys[35]);
    }

    /**
     * Requests the focus of this component. The focus is not required to follow, so the operation is
     * best effort.
     */
    public void requestFocusInWindow() {
        invokeUI(keys[18]);
    }

    /**
     * Sets the background color of this component.
     * 
     * @param color -
     *            the color to set.
     */
    public void setBackground(Color color) {
        this.background = (Color)setStateUI(keys[4], this.background, color);
    }

    /**
     * Sets the cursor of this component.
     * 
     * @param cursor -
     *            the cursor to set; accepts integers from
     *            {@link com.solvozo.base.application.util.Cursor}
     */
    public void setCursor(int cursor) {
        this.cursor = setStateUI(keys[28], this.cursor, cursor);
    }

    /**
     * Sets the enabled state of this component.
     * 
     * @param enabled -
     *            true by default.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = setStateUI(keys[10], enabled);
    }

    /** Set the component Enabler */
    public void setEnabler(IEnabler enabler) {
        this.enabler = (IEnabler)setStateUI(keys[26], this.enabler, enabler);
    }

    /**
     * Sets the font.
     * 
     * @param font -
     *            the font.
     */
    public void setFont(Font font) {
        this.font = (Font)setStateUI(keys[5], this.font, font);
    }

    /**
     * Sets the forground color.
     * 
     * @param color - the color.
     */
    public void setForeground(Color color) {
        this.foreground = (Color)setStateUI(keys[3], this.foreground, color);
    }

    /**
     * Set the help url string and the target.
     * 
     * @param urlString -
     *            the help url.
     * @param target -
     *            the help target.
     */
    public void setHelpDocument(String urlString, String target) {
        setHelpUrlString(urlString);
        setHelpTarget(target);

    }

    /**
     * Sets the help url.
     * 
     * @see #setHelpDocument(String,String)
     */
    public void setHelpDocument(String urlString) {
        setHelpUrlString(urlString);
    }

    /**
     * Sets the help target.
     * 
     * @param target -
     *            the help target.
     */
    public void setHelpTarget(String target) {
        helpTarget = target;
    }

    /**
     * Sets the help url String. When set the <b>F1</b> key will trigger the browser to open the
     * url.
     * 
     * @param urlString -
     *            the url.
     */
    public void setHelpUrlString(String urlString) {
        helpUrlString = urlString;
        // 112 is the key code of F1
        if (helpUrlString != null) {
            registerKeyboardAction(new HelpActionListener(),
                KeyStroke.getKeyStroke(112, 0), ULCComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        } else {
            unregisterKeyboardAction(KeyStroke.getKeyStroke(112, 0, true));
        }
    }

    /**
     * Set the popupmenu of this component.
     */
    public void setPopupMenu(ULCMenu menu) {
        popupMenu = (ULCMenu)setStateUI(keys[30], this.popupMenu, menu);
    }

    /**
     * Get the popmenu of this component.
     */
    public ULCMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Sets the component popup menu.
     * 
     * @param menu -
     *            the popup menu
     */
    public void setComponentPopupMenu(ULCPopupMenu menu) {
        componentPopupMenu = (ULCPopupMenu)setStateUI(keys[16], this.componentPopupMenu, menu);
    }

    /**
     * Retrieves the component popup menu. This may delegate to the parent container if
     * inheritsPopupMenu is set to true.
     * 
     */
    public ULCPopupMenu getComponentPopupMenu() {
        if (getInheritsPopupMenu()) {
            ULCPopupMenu menu = null;
            ULCContainer parent = getParent();
            while (parent != null && menu == null) {
                menu = parent.getComponentPopupMenu() != null ? parent.getComponentPopupMenu()
                    : null;
                parent = parent.getParent();
            }

            return menu;
        }

        return componentPopupMenu;
    }

    /**
     * Sets the component popup menu flag.
     * 
     * @param inherits -
     *            defaults to false.
     */
    public void setInheritsPopupMenu(boolean inherits) {
        inheritsPopupMenu = setStateUI(keys[9], this.inheritsPopupMenu, inherits);

    }

    /**
     * Gets the component popup menu flag.
     * 
     * @return the flag.
     */
    public boolean getInheritsPopupMenu() {
        return inheritsPopupMenu;
    }

    /**
     * Gets the focusable property.
     * 
     * @return true if this component is focusable.
     */
    public boolean isFocusable() {
        return this.focusable;
    }

    /**
     * Sets the focusable property.
     * 
     * @param focusable - true by default.
     */
    public void setFocusable(boolean focusable) {
        internalSetFocusable(focusable);

    }

    protected final void internalSetFocusable(boolean focusable) {
        this.focusable = setStateUI(keys[11], this.focusable, focusable);
    }

    /**
     * Sets the tooltip text for this component.
     * 
     * @param text - the text to use.
     */
    public void setToolTipText(String text) {
        if (text == null) {
            toolTipText = setStateUI(keys[13], this.toolTipText, text);
        } else {
            if (text.indexOf('\n') != -1) {
                logger.log(Level.WARNING, keys[12]
                    + LogUtilities.escapeLineBreaks(text) + keys[14]
                    + getClass().getName() + keys[15]);
            }
            toolTipText = setStateUI(keys[13], this.toolTipText, text);
        }
    }

    /**
     * Sets the visible property.
     * 
     * @param visible - true by default.
     */
    public void setVisible(boolean visible) {
        internalSetVisible(visible);
    }

    protected final void internalSetVisible(boolean visible) {
        this.visible = setStateUI(keys[7], this.visible, visible);
    }

    /**
     * Sets the prefered Size.
     * 
     * @param dimension - the prefered Size.
     */
    public void setPreferredSize(Dimension dimension) {
        preferredSize = (Dimension)setStateUI(keys[25], this.preferredSize, dimension);
    }

    /**
     * Retrieves the prefered size of this component.
     * 
     * @return the dimension.
     */
    public Dimension getPreferredSize() {
        return preferredSize;
    }

    /**
     * Sets the maximum size.
     * 
     * @param dimension - the maximum size.
     */
    public void setMaximumSize(Dimension dimension) {
        maximumSize = (Dimension)setStateUI(keys[22], this.maximumSize, dimension);
    }

    /**
     * Retrieves the maximum size of this component.
     * 
     * @return the dimension.
     */
    public Dimension getMaximumSize() {
        return maximumSize;
    }

    /**
     * Sets the minimum Size.
     * 
     * @param dimension - the minimum size.
     */
    public void setMinimumSize(Dimension dimension) {
        minimumSize = (Dimension)setStateUI(keys[32], this.minimumSize, dimension);
    }

    /**
     * Retrieves the minimum size of this component.
     * 
     * @return the dimension.
     */
    public Dimension getMinimumSize() {
        return minimumSize;
    }

    /**
     * Gets the next focusable component when the TAB key is pressed.
     * 
     * @return the next focusable component.
     */
    public ULCComponent getNextFocusableComponent() {
        return nextFocusableComponent;
    }

    /**
     * Sets the next focusable component when the TAB key is pressed.
     * 
     * @param component -
     *            the next focusable component.
     */
    public void setNextFocusableComponent(ULCComponent component) {
        nextFocusableComponent = (ULCComponent)setStateUI(keys[0], this.nextFocusableComponent, component);
    }

    /**
     * Gets the autoscrolls property.
     * 
     * @return the autoscrolls property.
     */
    public boolean getAutoscrolls() {
        return autoscrolls;
    }

    /**
     * Sets the autoscrolls property.
     * 
     * @param autoscrolls - false by default.
     */
    public void setAutoscrolls(boolean autoscrolls) {
        this.autoscrolls = setStateUI(keys[21], this.autoscrolls, autoscrolls);
    }

    /**
     * Adds a key listener.
     * 
     * @param keyListener - the key listener.
     */
    public void addKeyListener(IKeyListener keyListener) {
        addListener(keys[17], keyListener);
    }

    /**
     * Removes a key listener.
     * 
     * @param keyListener - the key listener.
     */
    public void removeKeyListener(IKeyListener keyListener) {
        removeListener(keys[17], keyListener);
    }

    /**
     * If this component is displayed in the client, then revalidate it.
     */
    public void revalidate() {
        invokeUI(keys[20]);
    }

    /**
     * Enables repaint of a component.
     */
    public void repaint() {
        invokeUI(keys[6]);
    }

    /**
     * Gets the border.
     * 
     * @return the border.
     */
    public ULCAbstractBorder getBorder() {
        return this.border;
    }

    /**
     * Sets the border.
     * 
     * @param border - the border.
     */
    public void setBorder(ULCAbstractBorder border) {
        this.border = (ULCAbstractBorder)setStateUI(keys[1], this.border, border);
    }

    /**
     * Sets the opaque property of this component.
     * 
     * @param opaque - the opaque property.
     */
    public void setOpaque(boolean opaque) {
        this.opaque = setStateUI(keys[2], this.opaque, opaque);
    }

    /**
     * Checks to see if this component is opaque.
     * 
     * @return true if the component is opaque.
     */
    public boolean isOpaque() {
        return opaque;
    }

    /**
     * Gets the horizontal alignment. See {@link #setAlignmentX(float)} for more information.
     * 
     * @return the alignment.
     */
    public float getAlignmentX() {
        return alignmentX;
    }

    /**
     * Sets the horizontal alignment of this component. The value should be expressed as a
     * percentage between 0 and 1.
     * 
     * @param alignmentX - the alignment.
     */
    public void setAlignmentX(float alignmentX) {
        internalSetAlignmentX(alignmentX);
    }

    protected final void internalSetAlignmentX(float alignmentX) {
        this.alignmentX = setStateUI(keys[27], this.alignmentX, clamp(alignmentX, 0, 1));
    }

    /**
     * Gets the vertical alignment of this component.
     * 
     * @return the alignment.
     */
    public float getAlignmentY() {
        return alignmentY;
    }

    /**
     * Sets the vertical alignment of this component. The value should be expressed as a percentage
     * between 0 and 1.
     * 
     * @param alignmentY - the alignment.
     */
    public void setAlignmentY(float alignmentY) {
        internalSetAlignmentY(alignmentY);
    }

    protected final void internalSetAlignmentY(float alignmentY) {
        this.alignmentY = setStateUI(keys[29], this.alignmentY, clamp(alignmentY, 0, 1));
    }

    /**
     * Restore the state of this component on the UI side. Each value is only sent if it differs
     * from its default.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();

        setStateUI(keys[10], true, enabled);
        setStateUI(keys[7], true, visible);

        setStateUI(keys[13], null, toolTipText);
        setStateUI(keys[28], 0, cursor);

        setStateUI(keys[3],
            ClientContext.getColor(ULCProxy.getClientPropertyKey(getPropertyPrefix(), keys[3])),
            foreground);
        setStateUI(keys[4],
            ClientContext.getColor(ULCProxy.getClientPropertyKey(getPropertyPrefix(), keys[4])),
            background);
        setStateUI(keys[5],
            ClientContext.getFont(ULCProxy.getClientPropertyKey(getPropertyPrefix(), keys[5])),
            font);

        setStateUI(keys[30], null, popupMenu);
        setStateUI(keys[16], null, componentPopupMenu);
        setStateUI(keys[9], false, inheritsPopupMenu);
        setStateUI(keys[11], true, focusable);

        setStateUI(keys[26], null, enabler);
        setStateUI(keys[25], null, preferredSize);
        setStateUI(keys[32], null, minimumSize);
        setStateUI(keys[22], null, maximumSize);
        setStateUI(keys[0], null, nextFocusableComponent);
        if (keyboardActions != null) {
            addStatesUI(keys[8], copyBindings(keyboardActions));
        }
        if (clientProperties != null) {
            addStatesUI(keys[31], clientProperties);
        }
        setStateUI(keys[19], null, name);
        setStateUI(keys[21], false, autoscrolls);
        setStateUI(keys[1],
            ClientContext.getBorder(ULCProxy.getClientPropertyKey(getPropertyPrefix(), keys[1])),
            border);
        setStateUI(
            keys[2],
            ClientContext.getOpaque(ULCProxy.getClientPropertyKey(getPropertyPrefix(), keys[2])),
            opaque);
        setStateUI(keys[27], CENTER_ALIGNMENT, alignmentX);
        setStateUI(keys[29], CENTER_ALIGNMENT, alignmentY);
    }

    protected void localSetVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Hook method that is called when this component is added to a container.
     */
    protected void addNotify() {
    }

    /**
     * Hook method that is called when this component is removed from a container.
     */
    protected void removeNotify() {
    }

    /** Hook method that is called when the enabled state of this component changes. */
    protected void updateEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private KeyBinding findBinding(KeyStroke stroke) {
        return keyboardActions == null ? null : (KeyBinding)keyboardActions.get(stroke);
    }

    private Map copyBindings(Map map) {
        Map newMap = new HashMap(map.size());
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            newMap.put(entry.getKey(), conditionValue((KeyBinding)entry.getValue()));
        }
        return newMap;
    }

    private Integer conditionValue(KeyBinding binding) {
        return new Integer(binding.getCondition());
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    protected Class getKeyboardActionListenerClass() {
        return keyboardActionListenerClass != null ? keyboardActionListenerClass
            : (keyboardActionListenerClass = loadClass(keys[34]));
    }

    /*
     * @see ULCProxy#createDispatcher()
     */
    protected IDispatcher createDispatcher() {
        return new ULCComponentDispatcher();
    }

    protected class ULCComponentDispatcher extends ULCProxy.ULCProxyDispatcher {

        protected ULCComponentDispatcher() {
            super();
        }

        public final void lastKeyStroke(KeyStroke stroke) {
            ULCComponent.this.lastKeyStroke = stroke;
        }

        public final ActionEvent createKeyboardActionEvent() {
            return ULCComponent.this.createKeyboardActionEvent();
        }

        public final void processKeyboardActionEvent(String proxyId, String dispatcherMethodName,
                                                     ActionEvent actionEvent) {
            ULCComponent.this.processKeyboardActionEvent(proxyId, dispatcherMethodName, actionEvent);
        }

        public final Class getKeyboardActionListenerClass() {
            return ULCComponent.this.getKeyboardActionListenerClass();
        }

        public final void updateEnabled(boolean enabled) {
            ULCComponent.this.updateEnabled(enabled);
        }

    }

    private static class KeyBinding implements Serializable {

        IActionListener action;

        String command;

        KeyStroke keyStroke;

        int condition;

        public KeyBinding(IActionListener action, String command, KeyStroke stroke, int condition) {
            super();
            this.action = action;
            this.command = command;
            this.keyStroke = stroke;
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
            return texts[0] + action + "" + command + texts[1] + keyStroke + ""
                + condition + "";
        }

        private static String[] texts = new String[] {
                unscrambleText("".toCharArray()),
                unscrambleText("".toCharArray())
        };

        private static String unscrambleText(char[] x) {
            for (int p = 0; p < x.length; p++) {
                x[p] ^= p % 5 == 0 ? 64 : p % 5 == 1 ? 1 : p % 5 == 2 ? 81 : p % 5 == 3 ? 50 : 121;
            }
            return new String(x).intern();
        }

    }

    private class HelpActionListener implements IActionListener, Serializable {

        public HelpActionListener() {
        }

        public void actionPerformed(ActionEvent event) {
            if (helpUrlString == null) {
                return;
            }
            ClientContext.showDocument(helpUrlString, helpTarget);
        }

    }

    static Class loadClass(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String unscrambleScrollMethod(char[] x) {
        for (int p = 0; p < x.length; p++) {
            x[p] ^= p % 5 == 0 ? 53 : p % 5 == 1 ? 79 : p % 5 == 2 ? 127 : p % 5 == 3 ? 99 : 21;
        }
        return new String(x).intern();
    }

    private static String unscramble(char[] x) {
        for (int p = 0; p < x.length; p++) {
            x[p] ^= p % 5 == 0 ? 78 : p % 5 == 1 ? 8 : p % 5 == 2 ? 124 : p % 5 == 3 ? 21 : 88;
        }
        return new String(x).intern();
    }

    private static char[] toChars(String x) {
        char[] result = x.toCharArray();
        if (result.length < 2)
            result[0] ^= 'X';
        return result;
    }

    private static String[] keys = new String[] { unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")) };
}
