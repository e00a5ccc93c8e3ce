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
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.LogUtilities;
import com.valnevo.common.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * To support state upload code has to be inserted in {@linkplain #uploadStateUI}
 * 
 */
public abstract class ULCComponent extends ULCProxy {

    private static final Logger logger2 = Logger.getLogger(unmaskToString(toMaskedChars("")));

    /**
     * Registers keyboard action for [cond] {@link #WHEN_FOCUSED}
     * 
     * @see #registerKeyboardAction(IActionListener,KeyStroke,int)
     */
    public static final int WHEN_FOCUSED = 0;

    /**
     * Registers keyboard action for [cond] {@link #WHEN_ANCESTOR_OF_FOCUSED_COMPONENT}
     * @see #registerKeyboardAction(IActionListener,KeyStroke,int)
     */
    public static final int WHEN_ANCESTOR_OF_FOCUSED_COMPONENT = 1;

    /**
     * Registers keyboard action for [cond] {@link #WHEN_IN_FOCUSED_WINDOW}
     * @see #registerKeyboardAction(IActionListener,KeyStroke,int)
     */
    public static final int WHEN_IN_FOCUSED_WINDOW = 2;

    /**
     * Defines undefined condition
     */
    public static final int UNDEFINED_CONDITION = -1;

    /**
     * An alignmentY value of 0.0, which is top justification.
     *
     */
    public static final float TOP_ALIGNMENT = 0.0f;

    /**
     * An alignmentX and alignmentY value indicating the children should
     * be laid out centered in their container.
     *
     * alignmentY, a value of 0.5 is centered, between top and bottom.
     *
     */
    public static final float CENTER_ALIGNMENT = 0.5f;

    /**
     * An alignmentY value indicating the children should
     * be laid out positioned on their bottom border.
     *
     */
    public final static float BOTTOM_ALIGNMENT = 1.0f;

    /**
     *
     * For alignmentX, a value of 0.0 is left justification, and 1.0 is right justification.
     *
     */
    public static final float LEFT_ALIGNMENT = 0.0f;
    /**
     * For alignmentX, a value of 1.0 is right justification.
     * @see #LEFT_ALIGNMENT
     */
    public static final float RIGHT_ALIGNMENT = 1.0f;

    public static int db;

    public ULCComponent() {
    }

    /**
     * Returns the name of this component.
     * 
     * @return name of this component
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this component.
     * 
     * @param name name of this component
     */
    public void setName(String name) {
        internalSetName(name);
    }

    protected final void internalSetName(String name) {
        this.name = setStateUI(strings[24], this.name, name);
    }

    /**
     * Get the component's parent.
     *
     * @return the component's parent component.
     */
    public ULCContainer getParent() {
        return parent;
    }

    /**
     * Get the {@link ULCRootPane} of the specified component, if any.
     *
     * @return A {@link ULCRootPane} or null if no such component exists.
     */
    public ULCRootPane getRootPane() {
        return UlcUtilities.getRootPane(this);
    }

    protected void setParent(ULCContainer parent) {
        this.parent = parent;
    }

    /**
     * Add a listener for keyboard focus events.
     */
    public void addFocusListener(IFocusListener f) {
        addListener(strings[2], f);
    }

    /**
     * Gets the background color.
     *
     * @return the color of the background
     */
    public Color getBackground() {
        return background != null ? background : parent == null ? null : parent.getBackground();
    }

    /**
     * Gets the cursor set in the component.
     */
    public int getCursor() {
        return cursor;
    }

    /**
     * Gets the current enabler of this component
     */
    public IEnabler getEnabler() {
        return enabler;
    }

    /**
     * Gets the current set of focus listeners on this component.
     */
    public IFocusListener[] getFocusListeners() {
        return (IFocusListener[])getListeners(strings[2], focusListenerClass != null ? focusListenerClass : (focusListenerClass = loadClass(strings[8])));
    }

    /**
     * Gets the font of this component.
     * @see #setFont
     */
    public Font getFont() {
        return font != null ? font : parent == null ? null : parent.getFont();
    }

    /**
     * Gets the foreground color of this component.
     * @see #setForeground
     */
    public Color getForeground() {
        return foreground != null ? foreground : parent == null ? null : parent.getForeground();
    }

    /**
     * Gets the URL of the Help file.
     *
     * @return the URL as string or null
     */
    public String getHelpUrlString() {
        return helpUrlString;
    }

    /**
     * Gets the target of the Help file.
     *
     * @return the name of the target
     */
    public String getHelpTarget() {
        return helpTarget;
    }

    /**
     * Gets the current set of key listeners on this component.
     */
    public IKeyListener[] getKeyListeners() {
        return (IKeyListener[])getListeners(strings[16], keyListenerClass != null ? keyListenerClass : (keyListenerClass = loadClass(strings[15])));
    }

    /**
     * Gets the object's tooltip text.
     *
     * @see #setToolTipText
     * @return  the <code>ULCComponent</code>'s tooltip text, or <code>null</code>
     * if no text has been set
     *
     */
    public String getToolTipText() {
        return toolTipText;
    }

    /**
     * Returns the top-level ancestor of this component.
     * 
     * @see #getRootPane()
     */
    public ULCComponent getTopLevelAncestor() {
        return UlcUtilities.getRoot(this);
    }

    /**
     * Performs the action of a keyboard action.
     */
    protected void processKeyboardActionEvent(String cmd, String clientId, ActionEvent e) {
        KeyboardActionEntry entry = findKeyboardAction(this.lastKeyStroke);
        IActionListener action = entry.getAction();
        action.actionPerformed(new ActionEvent(this, entry.getCommand()));
    }

    protected ActionEvent createKeyboardActionEvent() {
        return new ActionEvent(this, null);
    }

    /**
     * Makes the component visible if it is not visible.
     */
    public void scrollToVisible() {
        UlcUtilities.invokeLater(new ScrollToVisibleTask());
    }

    /**
     * Determines whether this component is enabled.
     *
     */
    public boolean isEnabled() {
        return enabledState;
    }

    /**
     * Determines whether this component is visible.
     *
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Bind <code>keyStroke</code> to an action. If the keystroke already has
     * an action bound to it, the new action replaces the old one.
     *
     * @param anAction the action listener to notify when the keystroke occurs
     * @param aKeyStroke the keystroke, as a {@link com.solvozo.base.application.util.KeyStroke} object
     * @param aCondition one of the following values:
     * <ul><li><code>WHEN_FOCUSED</code></li>
     * <li><code>WHEN_ANCESTOR_OF_FOCUSED_COMPONENT</code></li>
     * <li>WHEN_IN_FOCUSED_WINDOW</li>
     * </ul>
     *
     * @see KeyStroke
     * @see         #unregisterKeyboardAction
     * @see         #getRegisteredKeyStrokes
     * @see         #getConditionForKeyStroke
     * @see         #getActionForKeyStroke
     */
    public void registerKeyboardAction(IActionListener anAction, KeyStroke aKeyStroke, int aCondition) {
        registerKeyboardAction(anAction, null, aKeyStroke, aCondition);
    }

    /**
     * Bind <code>keyStroke</code> to a command. If the keystroke already has
     * a command registered with it, the new command replaces the old one.
     *
     * @param anAction the action listener to notify when the keystroke occurs
     * @param aCommand the command that gets passed to the listener
     * @param aKeyStroke the keystroke, as a {@link com.solvozo.base.application.util.KeyStroke} object
     * @param aCondition one of the following values:
     * <ul><li><code>WHEN_FOCUSED</code></li>
     * <li><code>WHEN_ANCESTOR_OF_FOCUSED_COMPONENT</code></li>
     * <li>WHEN_IN_FOCUSED_WINDOW</li>
     * </ul>
     *
     * @see     KeyStroke
     * @see     #unregisterKeyboardAction
     * @see     #getRegisteredKeyStrokes
     * @see     #getConditionForKeyStroke
     * @see     #getActionForKeyStroke
     */
    public void registerKeyboardAction(IActionListener anAction, String aCommand, KeyStroke aKeyStroke, int aCondition) {
        if (keyboardActions == null) {
            keyboardActions = new HashMap<KeyStroke, KeyboardActionEntry>(1);
            addListener(strings[5], getDummyEventListener());
        }
        KeyboardActionEntry entry = new KeyboardActionEntry(anAction, aCommand, aKeyStroke, aCondition);
        keyboardActions.put(aKeyStroke, entry);
        addStateUI(strings[5], aKeyStroke, conditionOf(entry));
    }

    /**
     * Removes a keyboard action.
     *
     * @param  aKeyStroke  the <code>KeyStroke</code> to unregister
     * @see            #registerKeyboardAction
     * @see            #resetKeyboardActions
     * @see            #getRegisteredKeyStrokes
     * @see            #getConditionForKeyStroke
     * @see            #getActionForKeyStroke
     */
    public void unregisterKeyboardAction(KeyStroke aKeyStroke) {
        if (keyboardActions == null) {
            return;
        }
        keyboardActions.remove(aKeyStroke);
        removeStateUI(strings[5], aKeyStroke);
        if (keyboardActions.isEmpty()) {
            keyboardActions = null;
            this.removeListener(strings[5], getDummyEventListener());
        }
    }

    /**
     * Unregisters all registered keyboard actions of this component.
     *
     * @see #unregisterKeyboardAction
     * @see #getRegisteredKeyStrokes
     * @see #getConditionForKeyStroke
     * @see #getActionForKeyStroke
     */
    public void resetKeyboardActions() {
        KeyStroke[] keys = getRegisteredKeyStrokes();
        for (int i = 0; i < keys.length; i++) {
            unregisterKeyboardAction(keys[i]);
        }
    }

    /**
     * Returns the <code>KeyStrokes</code> that will initiate
     * registered actions.
     *
     * @return an array of <code>KeyStroke</code> objects
     * @see #registerKeyboardAction
     * @see #unregisterKeyboardAction
     * @see #resetKeyboardActions
     * @see #getConditionForKeyStroke
     * @see #getActionForKeyStroke
     */
    public KeyStroke[] getRegisteredKeyStrokes() {
        return keyboardActions == null ? new KeyStroke[0] : (KeyStroke[])keyboardActions.keySet().toArray(new KeyStroke[keyboardActions.size()]);
    }

    /**
     * Get one of this object's properties
     *
     * @see #putClientProperty
     */
    public final Object getClientProperty(Object key) {
        return clientProperties == null ? null : clientProperties.get(key);
    }

    /**
     * Sets one of this object's properties.
     *
     * @see #getClientProperty
     */
    public final void putClientProperty(Object key, Object value) {
        if (clientProperties == null) {
            clientProperties = new LinkedHashMap<Object, Object>(1);
        }
        clientProperties.put(key, value);
        addStateUI(strings[26], key, value);
    }

    /**
     * Gets the conditionFor the given {@link KeyStroke} or -1 if there is
     * no action registered for that {@link KeyStroke}.
     *
     * @see #registerKeyboardAction(IActionListener,KeyStroke,int)
     */
    public int getConditionForKeyStroke(KeyStroke keyStroke) {
        KeyboardActionEntry entry = findKeyboardAction(keyStroke);
        return entry == null ? UNDEFINED_CONDITION : entry.getCondition();
    }

    /**
     * Returns the action that is notified when the given keystroke occurs
     * or null if there is no action registered for that keystroke.
     *
     * @see #registerKeyboardAction(IActionListener,KeyStroke,int)
     */
    public IActionListener getActionForKeyStroke(KeyStroke keyStroke) {
        KeyboardActionEntry entry = findKeyboardAction(keyStroke);
        return entry == null ? null : entry.getAction();
    }

    /**
     * Remove a listener for keyboard focus events.
     *
     */
    public void removeFocusListener(IFocusListener f) {
        removeListener(strings[2], f);
    }

    /**
     * Request the keyboard focus for this component.
     * @see #requestFocusInWindow()
     * @see #isRequestFocusEnabled
     * @see #setFocusable(boolean)
     */
    public void requestFocus() {
        invokeUI(strings[36]);
    }

    /**
     * Request the keyboard focus for this component within its window.
     *
     * @see #requestFocus()
     */
    public void requestFocusInWindow() {
        invokeUI(strings[10]);
    }

    /**
     * Sets the background color of this component.
     *
     * @param c the new background Color
     */
    public void setBackground(Color c) {
        background = (Color)setStateUI(strings[21], c);
    }

    /**
     * Allows user to set a cursor for a specific component
     * @param cursorId the id of the cursor
     *
     */
    public void setCursor(int cursorId) {
        cursor = setStateUI(strings[27], cursor, cursorId);
    }

    /**
     * @param enabled true if this component should be enabled, false otherwise.
     */
    public void setEnabled(boolean enabled) {
        enabledState = setStateUI(strings[28], enabled);
    }

    /**
     * @param enabler the IEnabler used to check this component
     */
    public void setEnabler(IEnabler enabler) {
        this.enabler = (IEnabler)setStateUI(strings[33], this.enabler, enabler);
    }

    /**
     * Sets the font of this component.
     * @see #getFont
     */
    public void setFont(Font f) {
        this.font = (Font)setStateUI(strings[7], this.font, f);
    }

    /**
     * Sets the foreground color of this component.
     * @see #getForeground
     */
    public void setForeground(Color c) {
        foreground = (Color)setStateUI(strings[3], foreground, c);
    }

    /**
     * Adds a link to the Help Document within the Help File.
     *
     * @param helpUrl URL of the Help document
     * @param target Name of the target within the window
     */
    public void setHelpDocument(String helpUrl, String target) {
        setHelpUrlString(helpUrl);
        setHelpTarget(target);
    }

    /**
     * Adds a link to the Help File to a component.
     *
     * @param helpUrl URL of the Help document
     */
    public void setHelpDocument(String helpUrl) {
        setHelpUrlString(helpUrl);
    }

    /**
     * Set the target of the Help file.
     *
     * @param aTarget the target within the Help file
     */
    public void setHelpTarget(String aTarget) {
        helpTarget = aTarget;
    }

    /**
     * Set the URL of the Help file.
     *
     * @param anUrlString the URL of the Help file
     */
    public void setHelpUrlString(String anUrlString) {
        helpUrlString = anUrlString;
        // 112 is the key code of F1
        if (helpUrlString != null) {
            registerKeyboardAction(new HelpActionListener(), KeyStroke.getKeyStroke(112, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        } else {
            unregisterKeyboardAction(KeyStroke.getKeyStroke(112, 0, true));
        }
    }

    /**
     * Sets the popup menu of this component.
     *
     * @see #getComponentPopupMenu()
     */
    public void setComponentPopupMenu(ULCPopupMenu popup) {
        componentPopupMenu = (ULCPopupMenu)setStateUI(strings[9], componentPopupMenu, popup);
    }

    /**
     * Returns the popup menu of this component. If none is set and the popup
     * menu is inherited, the parent's popup menu is returned.
     *
     * @see #setComponentPopupMenu(ULCPopupMenu)
     */
    public ULCPopupMenu getComponentPopupMenu() {
        if (componentPopupMenu == null) {
            if (getInheritsPopupMenu()) {
                return getParent().getComponentPopupMenu();
            } else {
                return null;
            }
        } else {
            return componentPopupMenu;
        }
    }

    /**
     * @param value true if the <code>ULCPopupMenu</code> should be inherited
     *              from the parent
     * @see #setComponentPopupMenu
     */
    public void setInheritsPopupMenu(boolean value) {
        internalSetInheritsPopupMenu(value);
    }

    protected final void internalSetInheritsPopupMenu(boolean value) {
        inheritsPopupMenu = setStateUI(strings[1], inheritsPopupMenu, value);
    }

    /**
     * Returns true if the <code>ULCPopupMenu</code> should be inherited from the
     * parent.
     *
     * @see #setInheritsPopupMenu
     */
    public boolean getInheritsPopupMenu() {
        return inheritsPopupMenu;
    }

    /**
     * @param focusable true if this component should be focusable, false otherwise.
     */
    public void setFocusable(boolean focusable) {
        internalSetFocusable(focusable);
    }

    protected final void internalSetFocusable(boolean focusable) {
        this.focusable = setStateUI(strings[19], this.focusable, focusable);
    }

    /**
     * The component's focusable property indicates whether or not the component
     * can receive focus.
     *
     * @return boolean true if this component may receive focus
     */
    public boolean isFocusable() {
        return focusable;
    }

    /**
     * Sets the tooltip text.
     *
     * @param text  the text you want to set
     */
    public void setToolTipText(String text) {
        if (text == null) {
            this.toolTipText = setStateUI(strings[29], toolTipText, text);
            return;
        }
        if (text.indexOf('\n') != -1) {
            logger2
                    .log(
                         Level.WARNING,
                         strings[39] + LogUtilities.escapeLineBreaks(text) + strings[38]
                                 + getClass().getName() + strings[37]);
        }
        this.toolTipText = setStateUI(strings[29], toolTipText, text);
    }

    /**
     * @param visible true if this component should be visible, false otherwise.
     */
    public void setVisible(boolean visible) {
        internalSetVisible(visible);
    }

    protected final void internalSetVisible(boolean visible) {
        this.visible = setStateUI(strings[25], this.visible, visible);
    }

    /**
     * Sets the preferred size of this component.
     *
     * @param aSize The new preferred size, or null
     * @see #getPreferredSize
     */
    public void setPreferredSize(Dimension aSize) {
        preferredSize = (Dimension)setStateUI(strings[17], preferredSize, aSize);
    }

    /**
     * Returns the preferred size set on this component, or <code>null</code>.
     *
     * @see #setPreferredSize
     */
    public Dimension getPreferredSize() {
        return preferredSize;
    }

    /**
     * Sets the maximum size of this component to a constant
     * value.  Subsequent calls to <code>getMaximumSize</code> will
     * return this value.
     *
     * @param maximumSize a <code>Dimension</code> containing the
     *          desired maximum allowable size, or <code>null</code>
     * @see #getMaximumSize
     */
    public void setMaximumSize(Dimension maximumSize) {
        this.maximumSize = (Dimension)setStateUI(strings[32], this.maximumSize, maximumSize);
    }

    /**
     * Returns the maximum size of this component.
     *
     * @see #setMinimumSize
     * @see #setPreferredSize
     * @see #setMaximumSize
     */
    public Dimension getMaximumSize() {
        return maximumSize;
    }

    /**
     * Sets the minimum size of this component to a constant
     * value.  Subsequent calls to <code>getMinimumSize</code> will
     * return this value.
     *
     * @param minimumSize the new minimum size of this component
     * @see #getMinimumSize
     * @see #setPreferredSize
     * @see #setMaximumSize
     */
    public void setMinimumSize(Dimension minimumSize) {
        this.minimumSize = (Dimension)setStateUI(strings[34], this.minimumSize, minimumSize);
    }

    /**
     * Returns the minimum size of this component.
     *
     * @see #setMinimumSize
     * @see #setPreferredSize
     * @see #setMaximumSize
     */
    public Dimension getMinimumSize() {
        return minimumSize;
    }

    public ULCComponent getNextFocusableComponent() {
        return nextFocusableComponent;
    }

    /**
     * Sets the next <code>ULCComponent</code> to receive the focus.
     */
    public void setNextFocusableComponent(ULCComponent nextFocusableComponent) {
        this.nextFocusableComponent = (ULCComponent)setStateUI(strings[20], this.nextFocusableComponent, nextFocusableComponent);
    }

    /**
     * @return the autoscrolls flag
     */
    public boolean getAutoscrolls() {
        return autoscrolls;
    }

    /**
     * Sets the autoscrolls flag.
     *
     * @param autoscroll the new value
     */
    public void setAutoscrolls(boolean autoscroll) {
        this.autoscrolls = setStateUI(strings[0], this.autoscrolls, autoscroll);
    }

    /**
     * Adds the specified key listener to receive key events from this component.
     * @param l a key listener.
     */
    public void addKeyListener(IKeyListener l) {
        addListener(strings[16], l);
    }

    /**
     * Removes the specified key listener so that it no longer receives key events from this component.
     *
     */
    public void removeKeyListener(IKeyListener l) {
        removeListener(strings[16], l);
    }

    public void revalidate() {
        invokeUI(strings[40]);
    }

    public void repaint() {
        invokeUI(strings[11]);
    }

    public ULCAbstractBorder getBorder() {
        return border;
    }

    public void setBorder(ULCAbstractBorder border) {
        this.border = (ULCAbstractBorder)setStateUI(strings[31], this.border, border);
    }

    /**
     * Sets object as "opaque" or "non-opaque" object. The terminology is giving in the sense that the pixels in the object are
     * completely opaque or not. By setting this value to true, we guarantee that the object will paint all the pixels in it's
     * rectangular region. In the opposite case, if set to false, the object is not guaranteed to paint all the pixels and may
     * thus have some parts of the object with semi transparent or transparent color.
     *
     */
    public void setOpaque(boolean isOpaque) {
        this.opaque = setStateUI(strings[6], this.opaque, isOpaque);
    }

    /**
     * isOpaque returns whether object completely fills its box of with a not transparent color or not.
     *
     * @return true if the object is olpaque, false otherwise
     */
    public boolean isOpaque() {
        return opaque;
    }

    /**
     * @see #setAlignmentX(float)
     */
    public float getAlignmentX() {
        return alignmentX;
    }

    /**
     * Sets the alignmentX property. Identifies how this component
     * should be aligned towards other components along the
     * X axis. If not set explicitly, it will be assumed to have an
     * alignment of CENTER_ALIGNMENT (0.5f).
     * <P>
     *
     * @param alignmentX  the alignment (a value between 0 and 1)
     *
     * @see #getAlignmentX
     */
    public void setAlignmentX(float alignmentX) {
        internalSetAlignmentX(alignmentX);
    }

    /**
     * Returns the alignment along the y axis.  This specifies how
     * the component would like to be aligned relative to other
     * components.  The value should be a number between 0 and 1
     * where 0 represents alignment along the origin, 1 is aligned
     * the furthest away from the origin, 0.5 is centered, etc.
     *
     * @see #setAlignmentY
     */
    public float getAlignmentY() {
        return alignmentY;
    }

    /**
     * Sets the alignmentY property. Identifies how this component
     * should be aligned towards other components along the
     * Y axis. If not set explicitly, it will be assumed to have an
     * alignment of CENTER_ALIGNMENT (0.5f).
     * <P>
     *
     * @param alignmentY  the alignment (a value between 0 and 1)
     *
     * @see #getAlignmentY
     */
    public void setAlignmentY(float alignmentY) {
        internalSetAlignmentY(alignmentY);
    }

    /**
     * @param requestFocusEnabled true if this component should be requestFocusEnable, false otherwise.
     */
    public void setRequestFocusEnabled(boolean requestFocusEnabled) {
        this.requestFocusEnabled = setStateUI(strings[18], this.requestFocusEnabled, requestFocusEnabled);
    }

    /**
     * Return true if this component should be allowed to receive focus.
     *
     * @return true if this component should be allowed to receive focus.
     */
    public boolean isRequestFocusEnabled() {
        return requestFocusEnabled;
    }

    /**
     * @param focusCycleRoot true if this component should be focusCycleRoot, false otherwise.
     */
    public void setFocusCycleRoot(boolean focusCycleRoot) {
        this.focusCycleRoot = setStateUI(strings[22], this.focusCycleRoot, focusCycleRoot);
    }

    /**
     * @return true if this component is focusCycleRoot, false otherwise.
     */
    public boolean isFocusCycleRoot() {
        return focusCycleRoot;
    }

    public void transferFocus() {
        invokeUI(strings[12]);
    }

    public void transferFocusBackward() {
        invokeUI(strings[41]);
    }

    public void transferFocusUpCycle() {
        invokeUI(strings[13]);
    }

    public void transferFocusDownCycle() {
        invokeUI(strings[4]);
    }

    /**
     * Set the language-sensitive orientation that is to be used to order the
     * elements or text within this component.
     * <p>
     * At construction time, a component's orientation is set to
     * <code>ComponentOrientation.UNKNOWN</code>.
     *
     * @see ComponentOrientation
     */
    public void setComponentOrientation(ComponentOrientation o) {
        this.componentOrientation = (ComponentOrientation)setStateUI(strings[14], componentOrientation, o);
    }

    /**
     * Retrieve the language-sensitive orientation that is to be used to order
     * the elements or text within this component.
     *
     * @see ComponentOrientation
     */
    public ComponentOrientation getComponentOrientation() {
        return componentOrientation;
    }

    /**
     * Set the ComponentOrientation property of this component.
     * Throws a <code>NullPointerException</code> if the orientation is null.
     *
     * @see ComponentOrientation
     * @see #setComponentOrientation
     * @see #getComponentOrientation
     */
    public void applyComponentOrientation(ComponentOrientation o) {
        if (o == null) {
            throw new NullPointerException();
        }
        setComponentOrientation(o);
    }

    /**
     * Returns true if this Component is currently displayable.
     * @see UlcUtilities#getWindowAncestor
     *
     */
    public boolean isDisplayable() {
        ULCWindow enclosingWindow = UlcUtilities.getWindowAncestor(this);
        return enclosingWindow != null && enclosingWindow.isDisplayable();
    }

    /**
     * Sets alignmentX, clamped to the range from 0 to 1.
     * @see #setAlignmentX(float)
     */
    protected final void internalSetAlignmentX(float alignmentX) {
        this.alignmentX = setStateUI(strings[23], this.alignmentX, clamp(alignmentX, 0.0f, 1.0f));
    }

    /**
     * Sets alignmentY, clamped to the range from 0 to 1.
     * @see #setAlignmentY(float)
     */
    protected final void internalSetAlignmentY(float alignmentY) {
        this.alignmentY = setStateUI(strings[30], this.alignmentY, clamp(alignmentY, 0.0f, 1.0f));
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(strings[28], true, enabledState);
        setStateUI(strings[25], true, visible);
        setStateUI(strings[29], null, toolTipText);
        setStateUI(strings[27], 0, cursor);
        setStateUI(strings[3], ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), strings[3])), foreground);
        setStateUI(strings[21], ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), strings[21])), background);
        setStateUI(strings[7], ClientContext.getFont(getClientPropertyKey(getPropertyPrefix(), strings[7])), font);
        setStateUI(strings[9], null, componentPopupMenu);
        setStateUI(strings[1], false, inheritsPopupMenu);
        setStateUI(strings[19], true, focusable);
        setStateUI(strings[33], null, enabler);
        setStateUI(strings[17], null, preferredSize);
        setStateUI(strings[34], null, minimumSize);
        setStateUI(strings[32], null, maximumSize);
        setStateUI(strings[20], null, nextFocusableComponent);
        setStateUI(strings[18], true, requestFocusEnabled);
        setStateUI(strings[22], false, focusCycleRoot);
        setStateUI(strings[14], ComponentOrientation.UNKNOWN, componentOrientation);
        if (keyboardActions != null) {
            addStatesUI(strings[5], convertToConditions(keyboardActions));
        }
        if (clientProperties != null) {
            addStatesUI(strings[26], clientProperties);
        }
        setStateUI(strings[24], null, name);
        setStateUI(strings[0], false, autoscrolls);
        setStateUI(strings[31], ClientContext.getBorder(getClientPropertyKey(getPropertyPrefix(), strings[31])), border);
        setStateUI(strings[6], ClientContext.getOpaque(getClientPropertyKey(getPropertyPrefix(), strings[6])), opaque);
        setStateUI(strings[23], CENTER_ALIGNMENT, alignmentX);
        setStateUI(strings[30], CENTER_ALIGNMENT, alignmentY);
    }

    /**
     * Sets the "visible" flag locally, without sending it to the client.
     *
     * @param visible false to hide the object
     */
    protected void localSetVisible(boolean visible) {
        this.visible = visible;
    }

    protected void addNotify() {
    }

    protected void removeNotify() {
    }

    /**
     * Sets the enabled flag locally, without sending it to the client.
     * 
     * @param enabled true to enable.
     */
    protected void updateEnabled(boolean enabled) {
        this.enabledState = enabled;
    }

    protected abstract String getPropertyPrefix();

    protected IDispatcher createDispatcher() {
        return new ULCComponentDispatcher();
    }

    private KeyboardActionEntry findKeyboardAction(KeyStroke keyStroke) {
        return (KeyboardActionEntry)(keyboardActions == null ? null : keyboardActions.get(keyStroke));
    }

    private Map convertToConditions(Map m) {
        Map ret = new HashMap(m.size());
        for (Iterator iter = m.entrySet().iterator(); iter.hasNext();) {
            Map.Entry element = (Map.Entry)iter.next();
            ret.put(element.getKey(), conditionOf((KeyboardActionEntry)element.getValue()));
        }
        return ret;
    }

    private Integer conditionOf(KeyboardActionEntry entry) {
        return new Integer(entry.getCondition());
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Returns the listener class used for keyboard actions.
     */
    protected Class getKeyboardActionListenerClass() {
        return keyboardActionListenerClass != null ? keyboardActionListenerClass : (keyboardActionListenerClass = loadClass(strings[35]));
    }

    protected class ULCComponentDispatcher extends ULCProxyDispatcher {

        public final void lastKeyStroke(KeyStroke keyStroke) {
            ULCComponent.this.lastKeyStroke = keyStroke;
        }

        public final ActionEvent createKeyboardActionEvent() {
            return ULCComponent.this.createKeyboardActionEvent();
        }

        public final void processKeyboardActionEvent(String cmd, String clientId, ActionEvent e) {
            ULCComponent.this.processKeyboardActionEvent(cmd, clientId, e);
        }

        public final Class getKeyboardActionListenerClass() {
            return ULCComponent.this.getKeyboardActionListenerClass();
        }

        public final void updateEnabled(boolean enabled) {
            ULCComponent.this.updateEnabled(enabled);
        }
    }

    private static class KeyboardActionEntry implements Serializable {

        IActionListener listener;
        String command;
        KeyStroke keyStroke;
        int condition;
        private static String[] texts = { unmask(""), unmask("") };

        public KeyboardActionEntry(IActionListener listener, String actionCommand, KeyStroke keyStroke, int condition) {
            this.listener = listener;
            this.command = actionCommand;
            this.keyStroke = keyStroke;
            this.condition = condition;
        }

        // Decodes an obfuscated string.
        private static String unmask(String string) {
            char[] chars = string.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 19;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        public IActionListener getAction() {
            return listener;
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
            return (new StringBuffer()).append(texts[1]).append(listener).append("").append(
                                                                                            command)
                    .append(texts[0]).append(keyStroke).append("").append(condition).append("").toString();
        }
    }

    private Map keyboardActions = null;
    private Map clientProperties = null;

    private class HelpActionListener implements IActionListener, Serializable {

        public HelpActionListener() {
        }

        public void actionPerformed(ActionEvent e) {
            if (helpUrlString == null) {
                return;
            }
            ClientContext.showDocument(helpUrlString, helpTarget);
        }
    }

    private String helpUrlString = null;
    private String helpTarget = null;

    private Dimension preferredSize = null;

    private Dimension minimumSize = null;

    private Dimension maximumSize = null;

    private String toolTipText = null;
    private boolean inheritsPopupMenu = false;
    private boolean focusable = true;
    private IEnabler enabler = null;

    private final static String[] strings =
        {
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
                unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")) };

    private class ScrollToVisibleTask implements Runnable, Serializable {

        private static String uiMethod;

        static {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 103;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 12;
                        break;
                    default:
                        key = 90;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            uiMethod = new String(chars).intern();
        }

        public void run() {
            ULCComponent.this.invokeUI(uiMethod);
        }
    }

    private ULCPopupMenu componentPopupMenu = null;

    private ULCComponent nextFocusableComponent = null;
    private float alignmentX = CENTER_ALIGNMENT;
    private float alignmentY = CENTER_ALIGNMENT;
    private KeyStroke lastKeyStroke;

    private boolean requestFocusEnabled = true;
    private boolean focusCycleRoot = false;
    private ComponentOrientation componentOrientation = ComponentOrientation.UNKNOWN;
    private boolean autoscrolls = false;

    private boolean opaque = ClientContext.getOpaque(getClientPropertyKey(getPropertyPrefix(), strings[6]));
    private boolean visible = true;
    private boolean enabledState = true;
    private int cursor = 0;

    private ULCContainer parent = null;

    private Color background = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), strings[21]));
    private Color foreground = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), strings[3]));
    private Font font = ClientContext.getFont(getClientPropertyKey(getPropertyPrefix(), strings[7]));

    private ULCAbstractBorder border = ClientContext.getBorder(getClientPropertyKey(getPropertyPrefix(), strings[31]));

    private String name = null;

    static Class focusListenerClass;

    static Class keyListenerClass;

    static Class keyboardActionListenerClass;

    /*######################## Unmasking ###################################*/
    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // Decodes an obfuscated string.
    private static String unmaskToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    /*-##################### Unmasking ###################################*/

    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError ncdfe = new NoClassDefFoundError();
            ncdfe.initCause(e);
            throw ncdfe;
        }
    }
}
