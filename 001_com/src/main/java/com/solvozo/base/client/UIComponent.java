package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.border.UIAbstractBorder;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.shared.event.AbstractNamedPropertyChangeListener;
import com.solvozo.base.shared.event.PropertyChangeListenerMediator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.LayerUI;

/**
 * 
 * UIComponent is a base class for components of the UI framework.
 */
public abstract class UIComponent extends UIProxy implements IEnablingTarget, FocusListener {

    private static final String LAZY_LOADING_DISABLED = unscramble("", 38, 32, 30, 121, 18);
    private static final String KEYBOARD_ACTION_EVENT = unscramble("", 38, 32, 30, 121, 18);
    private static final String PARENT_CHANGE_PROPERTY = unscramble("", 38, 32, 30, 121, 18);
    private static final String MULTI_LAYER_ASSERTION_MESSAGE = unscramble("", 38, 32, 30, 121, 18);
    private static final String DECORATION_WARNING = unscramble("", 38, 32, 30, 121, 18);
    private static final String CLIENT_PROPERTY_KEY_SUFFIX = unscramble("", 38, 32, 30, 121, 18);
    private static final String LAYER_PARENT_ASSERTION_MESSAGE = unscramble("", 23, 38, 13, 71, 61);
    private static final String ENABLED_STATE_PROPERTY = unscramble("", 9, 27, 47, 109, 113);
    private static final String KEYBOARD_ACTION_METHOD = unscramble("", 105, 105, 28, 41, 29);

    private static final Logger logger = Logger.getLogger(UIComponent.class);

    public static boolean sanityChecksOff;
    public static int guard;

    private IEnablingSource enabler;
    private UIPopupMenu componentPopupMenu;
    private boolean inheritsPopupMenu;

    private JXLayer<JComponent> layer;
    private TranslucencyLayerUI translucencyLayer;
    private PaintsLayerUI paintsLayer;
    private RoundedCornersLayerUI roundedCornersLayer;

    /**
     * Reverses the XOR scrambling of a string constant, cycling through the five key values.
     */
    private static String unscramble(String scrambled, int... key) {
        char[] chars = scrambled.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ key[index % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * Notifies UI end that keyboard action has been performed on this component.
     */
    protected void fireKeyboardActionPerformedULC() {
        fireEventULC(KEYBOARD_ACTION_EVENT, null, ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected static boolean areValidRGBColorValues(int red, int green, int blue, int alpha) {
        return red >= 0 && red <= 255 && green >= 0 && green <= 255 && blue >= 0 && blue <= 255 && alpha >= 0 && alpha <= 255;
    }

    /** 
     * focusGained implementation. Calls fireFocusGainedULC()
     */
    public void focusGained(FocusEvent e) {
        if (!e.isTemporary()) {
            fireFocusGainedULC();
        }
    }

    /** 
     * focusLost implementation. Calls fireFocusLostULC()
     */
    public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            fireFocusLostULC();
        }
    }

    public void forceParentRepaint() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                Component component = getBasicComponent();
                component = component != null ? component.getParent() : component;
                if (component == null) {
                    return;
                }
                component.invalidate();
                component.validate();
                component.repaint();
            }
        });
    }

    public Component getBasicComponent() {
        return (Component) getBasicObject();
    }

    public JComponent getBasicComponentForBorder() {
        return (JComponent) getBasicComponent();
    }

    public final Component getBasicComponentForContainer() {
        return isJXLayerWrappingAllowed() ? (layer != null ? layer : getBasicComponent()) : getBasicComponent();
    }

    @SuppressWarnings("unchecked")
    protected final <V extends JComponent> MultiLayerUI<V> getMultiLayerUI() {
        return layer == null ? null : (MultiLayerUI<V>) layer.getUI();
    }

    @SuppressWarnings({"unchecked"})
    protected <V extends AbstractChildLayerUI<JComponent>> V addLayer(V childLayer) {
        Component basicComponent = getBasicComponent();
        if (!(basicComponent instanceof JComponent)) {
            logger.log(Level.WARNING, DECORATION_WARNING, new Object[] { basicComponent.getClass() });
            return childLayer;
        }
        JComponent jComponent = (JComponent) basicComponent;
        Container parent = jComponent.getParent();

        if (layer != null) {
            assert layer.getUI() instanceof MultiLayerUI : MULTI_LAYER_ASSERTION_MESSAGE;
            ((MultiLayerUI<JComponent>) layer.getUI()).addChild((AbstractChildLayerUI<JComponent>) childLayer);
            return childLayer;
        } else if (parent == null) {
            layer = createJXLayer();
            layer.setUI(createMultiLayer(childLayer));
            if (isJXLayerWrappingAllowed()) {
                layer.setView(jComponent);
                layer.setVisible(jComponent.isVisible());
            } else {
                notifyMultiLayerUIAvailable();
            }
            jComponent.addPropertyChangeListener(PARENT_CHANGE_PROPERTY, new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    Object newValue = evt.getNewValue();
                    if (newValue != null) {
                        assert newValue == layer : LAYER_PARENT_ASSERTION_MESSAGE;
                        copySizeConstraints(jComponent, layer);
                    }
                }
            });
            PropertyChangeListenerMediator mediator = new PropertyChangeListenerMediator();
            mediator.addNamedPropertyChangeListeners(createNamedListeners(layer));
            jComponent.addPropertyChangeListener(mediator);
            return childLayer;
        } else {
            layer = createJXLayer();
            layer.setUI(createMultiLayer(childLayer));
            if (isJXLayerWrappingAllowed()) {
                UIComponent parentUi = (UIComponent) getSession().getRegistry().findByBasicObject(parent);
                if (parentUi instanceof UIContainer) {
                    ((UIContainer) parentUi).decorateAndReplaceBasicComponent(this, layer);
                }
                copySizeConstraints(jComponent, layer);
            } else {
                notifyMultiLayerUIAvailable();
                copySizeConstraints(jComponent, layer);
            }
            PropertyChangeListenerMediator mediator = new PropertyChangeListenerMediator();
            mediator.addNamedPropertyChangeListeners(createNamedListeners(layer));
            jComponent.addPropertyChangeListener(mediator);
            if (parent instanceof JComponent) {
                ((JComponent) parent).revalidate();
            }
            parent.repaint();
            return childLayer;
        }
    }

    protected JXLayer<JComponent> createJXLayer() {
        return new JXLayer<JComponent>();
    }

    private static void copySizeConstraints(final Component source, Component target) {
        if (!source.isMaximumSizeSet()) {
            if (!source.getMaximumSize().equals(target.getMaximumSize())) {
                target.setMaximumSize(source.getMaximumSize());
            }
        } else {
            target.setMaximumSize(source.getMaximumSize());
        }
        if (!source.isMinimumSizeSet()) {
            if (!source.getMinimumSize().equals(target.getMinimumSize())) {
                target.setMinimumSize(source.getMinimumSize());
            }
        } else {
            target.setMinimumSize(source.getMinimumSize());
        }
        if (!source.isPreferredSizeSet()) {
            if (!source.getPreferredSize().equals(target.getPreferredSize())) {
                target.setPreferredSize(source.getPreferredSize());
            }
        } else {
            target.setPreferredSize(source.getPreferredSize());
        }
    }

    private static AbstractNamedPropertyChangeListener[] createNamedListeners(Component source) {
        return new AbstractNamedPropertyChangeListener[] { new PreferredSizeSynchronizer(source), new MaximumSizeSynchronizer(source),
                new MinimumSizeSynchronizer(source) };
    }

    protected <V extends AbstractChildLayerUI<JComponent>> LayerUI<JComponent> createMultiLayer(V childLayer) {
        return new MultiLayerUI<JComponent>(childLayer);
    }

    protected boolean isJXLayerWrappingAllowed() {
        return getBasicComponent() instanceof JComponent;
    }

    protected void notifyMultiLayerUIAvailable() {
        // override if required
    }

    public float getTranslucency() {
        return translucencyLayer == null ? 1 : translucencyLayer.getAlpha();
    }

    public void setTranslucency(float alpha) {
        if (translucencyLayer == null) {
            translucencyLayer = addLayer(createTranslucencyLayerUI());
        }
        translucencyLayer.setAlpha(alpha);
    }

    protected TranslucencyLayerUI<JComponent> createTranslucencyLayerUI() {
        return new TranslucencyLayerUI<JComponent>();
    }

    public ComponentPaint[] getPaints() {
        return paintsLayer == null ? new ComponentPaint[0] : paintsLayer.getPaints();
    }

    public void setPaints(ComponentPaint[] paints) {
        if (paintsLayer == null) {
            paintsLayer = addLayer(createPaintsLayerUI());
        }
        paintsLayer.setPaints(paints);
    }

    protected PaintsLayerUI<JComponent> createPaintsLayerUI() {
        return new PaintsLayerUI<JComponent>();
    }

    public float getCornerRadius() {
        return roundedCornersLayer == null ? 0 : roundedCornersLayer.getCornerRadius();
    }

    public void setCornerRadius(int radius) {
        if (roundedCornersLayer == null) {
            roundedCornersLayer = addLayer(createRoundedCornersLayerUI());
        }
        roundedCornersLayer.setCornerRadius(radius);
    }

    protected RoundedCornersLayerUI<JComponent> createRoundedCornersLayerUI() {
        return new RoundedCornersLayerUI<JComponent>();
    }

    /**
     * Updates the current border.
     * 
     * @param border UIAbstractBorder
     */
    public void setBorder(UIAbstractBorder border) {
        getBasicComponentForBorder().setBorder(border == null ? null : border.getBasicBorder());
    }

    /**
     * Sets the preferred size
     * 
     * @param preferredSize Dimension
     */
    public void setPreferredSize(Dimension preferredSize) {
        getBasicComponent().setPreferredSize(preferredSize);
        revalidateBasicComponent();
    }

    /**
     * Sets the minimum size
     * 
     * @param minimumSize Dimension
     */
    public void setMinimumSize(Dimension minimumSize) {
        getBasicComponent().setMinimumSize(minimumSize);
        revalidateBasicComponent();
    }

    /**
     * Sets the maximum size
     * 
     * @param maximumSize Dimension
     */
    public void setMaximumSize(Dimension maximumSize) {
        getBasicComponent().setMaximumSize(maximumSize);
        revalidateBasicComponent();
    }

    private void revalidateBasicComponent() {
        getBasicComponent().invalidate();
        Component parent = getBasicComponent().getParent();
        if (parent == null) {
            return;
        }
        parent.validate();
    }

    /**
     * Sets flag indicating that the component accepts autoscroll events.
     * 
     * @param newValue boolean
     */
    public void setAutoscrolls(boolean newValue) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        getBasicComponentForBorder().setAutoscrolls(newValue);
    }

    /**
     * Scrolls the parent so that this component becomes visible.
     */
    public void scrollToVisible() {
        if (getBasicComponent().getParent() instanceof JComponent) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    ((JComponent) getBasicComponent().getParent()).scrollRectToVisible(getBasicComponent().getBounds());
                }
            });
        }
    }

    /**
     * Parses the specified label for a mnemonic.
     */
    protected UiLabelAndMnemonic internalParseLabelForMnemonic(String label) {
        return new UiLabelAndMnemonic(label);
    }

    /**
     * Returns true if the basic component is enabled, false if there is no basic component.
     */
    public boolean isEnabled() {
        Component component = getBasicComponent();
        return component == null ? false : component.isEnabled();
    }

    /**
     * Forces refreshing of component color.
     */
    protected void refreshComponentColor(Component component) {
        component.repaint();
    }

    /**
     * Registers this proxy as client property of the basic component and attaches the listeners to it.
     */
    protected void preInitializeState() {
        super.preInitializeState();
        Component component = getBasicComponent();
        if (component instanceof JComponent) {
            getBasicComponentForBorder().putClientProperty(UIComponent.class.getName() + CLIENT_PROPERTY_KEY_SUFFIX, this);
        }
        getBasicComponent().addKeyListener(new KeyTypedForwarder());
        getBasicComponent().addMouseListener(new PopupTriggerListener());
        getBasicComponent().addFocusListener(this);
        getBasicComponent().addPropertyChangeListener(new EnabledStateListener());
    }

    /**
     * Enables its component popupmenu to inherit its parents component popupmenu
     * 
     * @param value Flag for inheritance.
     */
    public void setInheritsPopupMenu(boolean value) {
        inheritsPopupMenu = value;
    }

    /**
     * 
     * @return Flag represents the inheritance of the component popupmenu.
     */
    public boolean getInheritsPopupMenu() {
        return inheritsPopupMenu;
    }

    /**
     * Defines if the component must be opaque or not. If a component is not opaque (transparent) the background will not be painted, and so the container's background
     * will be shown.
     * 
     * @param isOpaque The opaque state of the component
     */
    public void setOpaque(boolean isOpaque) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        JComponent basicComponent = getBasicComponentForBorder();
        MultiLayerUI.clearOpaqueState(basicComponent);
        basicComponent.setOpaque(isOpaque);
        forceParentRepaint();
    }

    /**
     * Convenience method to wire the focus for a sequence of focus components. It allows you to specify the sequence of focus traversal.
     * 
     * @param nextFocusableComponent The component that should be focused next.
     */
    public void setNextFocusableComponent(UIComponent nextFocusableComponent) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        getBasicComponentForBorder().setNextFocusableComponent(nextFocusableComponent == null ? null : nextFocusableComponent.getBasicComponent());
    }

    /**
     * Utility class used to fire action events when a key stroke is performed.
     */
    private class KeyStrokeActionListener implements ActionListener {

        private KeyStroke stroke;

        public KeyStrokeActionListener(KeyStroke stroke) {
            this.stroke = stroke;
        }

        public void actionPerformed(ActionEvent e) {
            invokeULC(KEYBOARD_ACTION_METHOD, new Object[] { stroke });
            fireKeyboardActionPerformedULC();
        }
    };


    /**
     * Bind key strokes
     * 
     * @param keyStroke Specific KeyStroke.
     * @param condition One of the condition constants defined in {@link JComponent}.
     */
    public void addKeyboardAction(KeyStroke keyStroke, int condition) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        getBasicComponentForBorder().registerKeyboardAction(new KeyStrokeActionListener(keyStroke), keyStroke, condition);
    }

    /**
     * Removes a binding for keyStroke.
     * 
     * @param keyStroke KeyStroke
     */
    public void removeKeyboardAction(KeyStroke keyStroke) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        getBasicComponentForBorder().unregisterKeyboardAction(keyStroke);
    }

    /**
     * Adds a client property.
     * 
     * @param key The client property's key
     * @param value The client property's value
     */
    public void addClientProperty(Object key, Object value) {
        if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
        getBasicComponentForBorder().putClientProperty(key, value);
    }

    /**
     * Sets the background color
     * 
     * @param color Color
     */
    public void setBackgroundColor(Color color) {
        Component component = getBasicComponent();
        if (component == null) {
            return;
        }

        component.setBackground(color);
        refreshComponentColor(component);
    }

    /**
     * Sets the cursor.
     * 
     * @param newValue The cursor hint. One of the following constants defined in {@link java.awt.Cursor}: DEFAULT_CURSOR, CROSSHAIR_CURSOR, TEXT_CURSOR, WAIT_CURSOR,
     * SW_RESIZE_CURSOR, SE_RESIZE_CURSOR, NW_RESIZE_CURSOR, NE_RESIZE_CURSOR, N_RESIZE_CURSOR, S_RESIZE_CURSOR, W_RESIZE_CURSOR, E_RESIZE_CURSOR, HAND_CURSOR or MOVE_CURSOR.
     */
    public void setCursor(int newValue) {
        Component component = getBasicComponent();
        if (component == null) {
            return;
        }

        component.setCursor(Cursor.getPredefinedCursor(newValue));
    }

    public void setEnabled(boolean newValue) {
        Component component = getBasicComponent();
        if (component == null) {
            return;
        }
        component.setEnabled(newValue);
    }

    /**
     * Sets the IEnablingSource that enables or disables this component.
     * 
     * @param enabler The IEnablingSource
     */
    public void setEnabler(IEnablingSource enabler) {
        if (this.enabler != null) {
            this.enabler.removeTarget(this);
            this.enabler = null;
        }
        this.enabler = enabler;
        if (enabler == null) {
            return;
        }
        enabler.addTarget(this);
    }

    /**
     * Returns the IEnablingSource that enables or disables this component.
     */
    public IEnablingSource getEnabler() {
        return enabler;
    }

    public void setFont(Font font) {
        Component comp = getBasicComponent();
        if (comp != null) {
            if (font == null) {
                comp.setFont(null);
            } else {
                comp.setFont(font);
            }
            comp.invalidate();
            comp.repaint();
        }
    }

    public void setForegroundColor(Color color) {
        Component component = getBasicComponent();
        if (component == null) {
            return;
        }
        component.setForeground(color);
        refreshComponentColor(component);
    }

    /**
     * Sets the PopupMenu for this component.
     * 
     * @param newValue UIPopupMenu
     */
    public void setComponentPopupMenu(UIPopupMenu newValue) {
        componentPopupMenu = newValue;
    }

    /**
     * Sets the text to be used as tooltip for this component.
     * 
     * @param newValue
     */
    public void setToolTipText(final String newValue) {
        Component component = getBasicComponent();
        if (component == null) {
            return;
        }
        if (!(component instanceof JComponent)) {
            return;
        }
        ((JComponent) component).setToolTipText(newValue);
    }

    /**
     * Sets this component's visibility.
     * 
     * @param newValue The visibility
     */
    public void setVisible(boolean newValue) {
        if (layer != null) {
            layer.setVisible(newValue);
        }
        Component component = getBasicComponent();
        if (component != null) {
            component.setVisible(newValue);
        }
        forceParentRepaint();
    }

    /**
     * Indicates whether the specified MouseEvent can be a possible queuing event for this component.
     * 
     * @param e MouseEvent
     */
    public boolean supportsMouseEventQueuing(MouseEvent e) {
        return e.getClickCount() > 1;
    }

    /**
     * Indicates whether the specified KeyEvent can be a possible queuing event for this component.
     * 
     * @param e KeyEvent
     */
    public boolean supportsKeyEventQueuing(KeyEvent e) {
        return false;
    }

    /**
     * Shows the popup menu, if it has been registered.
     * 
     * @param e
     */
    protected void showPopupMenu(MouseEvent e) {
        final UIPopupMenu componentPopupMenu = getComponentPopupMenu(e);
        if (componentPopupMenu == null) {
            return;
        }
        prepareComponentForPopupMenu(componentPopupMenu, e);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                componentPopupMenu.getBasicPopupMenu().show(e.getComponent(), e.getX(), e.getY());
            }
        });
    }

    /**
     * Returns the {@link UIPopupMenu} connected with this component for the event.
     * 
     * @param e MouseEvent
     */
    protected UIPopupMenu getComponentPopupMenu(MouseEvent e) {
        return getComponentPopupMenu();
    }

    /**
     * Perform final preparation on the popup menu before displaying <br>
     * This is the default implementation, which does nothing.
     * 
     * @param componentPopupMenu Menu to prepare
     * @param e The MouseEvent, which triggered the popup.
     */
    protected void prepareComponentForPopupMenu(UIPopupMenu componentPopupMenu, MouseEvent e) {
    }

    /**
     * Returns the associated {@link UIPopupMenu}. Might return null.
     * 
     * @return the associated {@link UIPopupMenu}.
     */
    public UIPopupMenu getComponentPopupMenu() {
        UIPopupMenu popupMenu = componentPopupMenu;
        if (popupMenu == null && getInheritsPopupMenu()) {
            UIComponent uiPopupMenuCompAncestor = findParentUIComponent();
            if (uiPopupMenuCompAncestor != null) {
                popupMenu = uiPopupMenuCompAncestor.getComponentPopupMenu();
            }
        }
        return popupMenu;
    }

    /**
     * Try to find first parent AWT component, which is associated with a ULC {@link UIComponent}.
     * 
     * @return UIComponent of first parent {@link Component} or null if none found.
     */
    private UIComponent findParentUIComponent() {
        UIComponent uiAncestor = null;
        Component parent = getBasicComponent() == null ? null : getBasicComponent().getParent();
        while (uiAncestor == null && parent != null) {
            uiAncestor = (UIComponent) getSession().getRegistry().findByBasicObject(parent);
            parent = parent.getParent();
        }
        return uiAncestor;
    }

    /**
     * Returns true if the basic component carries the lazy loading client property set to {@link Boolean#TRUE}.
     */
    protected boolean isLazyLoadingDisabled() {
        if (!(getBasicComponent() instanceof JComponent)) {
            return false;
        }
        Object value = getBasicComponentForBorder().getClientProperty(LAZY_LOADING_DISABLED);
        return value != null && value.equals(Boolean.TRUE);
    }

    /**
     * Listens for mouse events to possibly show the popupmenu for this component.
     */
    private class PopupTriggerListener extends MouseAdapter {

        public void mousePressed(MouseEvent e) {
            showPopupIfTrigger(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopupIfTrigger(e);
        }

        private void showPopupIfTrigger(MouseEvent e) {
            if (!e.isPopupTrigger()) {
                return;
            }

            final Component c = e.getComponent();
            if (c == null) {
                return;
            }
            UIComponent.this.showPopupMenu(e);
        }
    }

    /**
     * Forwards key typed events of the basic component through fireKeyTypedULC.
     */
    private class KeyTypedForwarder implements KeyListener {

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(final KeyEvent e) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    fireKeyTypedULC(e.getKeyChar(), e.getModifiers());
                }
            });
        }
    }

    private class EnabledStateListener implements IDirtyDataOwner, PropertyChangeListener {

        public void flushDirtyData() {
            updateStateULC(ENABLED_STATE_PROPERTY, getBasicComponent().isEnabled());
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals(ENABLED_STATE_PROPERTY)) {
                getSession().addDirtyDataOwner(this);
            }
        }
    }

}
