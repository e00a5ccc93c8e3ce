/*
 * Connects a Swing component (the basic object) to its proxy peer, sending focus, typed-key,
 * keyboard-action and popup-trigger events to the peer through the fire/invoke calls, and applying
 * the setters here to the wrapped component. preInitializeState installs the listeners that feed
 * those events, so it must run before any events are expected. Visual decorations (translucency,
 * paints, rounded corners) are each a child layer UI. The first addLayer call on a JComponent
 * creates one shared JXLayer whose MultiLayerUI collects every later layer. Containers should add
 * getBasicComponentForContainer rather than the bare component, so the layer takes the component's
 * place once wrapping is allowed.
 */
package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;
import com.solvozo.base.client.border.UIAbstractBorder;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.shared.event.AbstractNamedPropertyChangeListener;
import com.solvozo.base.shared.event.PropertyChangeListenerMediator;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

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
 * Registers itself as the component's FocusListener in preInitializeState, so focusGained and
 * focusLost receive the Swing focus events directly.
 */
public abstract class UIComponent extends UIProxy implements IEnablingTarget, FocusListener {

    private static final Logger LOGGER = Logger.getLogger(UIComponent.class);

    /**
     * Each key is cycled by character position modulo its length of 5; for example, the character
     * at index 7 uses key[7 % 5] = key[2], which is 33 for this key.
     */
    private static final int[] STRINGS_KEY = { 29, 30, 33, 47, 6 };
    private static final int[] DIRTY_DATA_KEY = { 48, 4, 9, 114, 127 };
    private static final int[] KEYBOARD_ACTION_KEY = { 69, 48, 74, 5, 73 };

    /**
     * Uses by index: 0 is the property watched for size propagation in addLayer, 1 the warning
     * logged for non-JComponent layers, 2 the assertion message, 3 the client-property key suffix,
     * 4 the event fired for keyboard actions, and 5 the client property read by
     * isLazyLoadingDisabled.
     */
    private static final String[] STRINGS = {
            decode("", STRINGS_KEY),
            decode("", STRINGS_KEY),
            decode("", STRINGS_KEY),
            decode("", STRINGS_KEY),
            decode("", STRINGS_KEY),
            decode("", STRINGS_KEY)
    };

    /**
     * Kept so setEnabler can detach this target from the previous source before attaching to a new
     * one.
     */
    private IEnablingSource enabler = null;
    private UIPopupMenu componentPopupMenu = null;
    private boolean inheritsPopupMenu = false;
    /**
     * Null until addLayer first succeeds on a JComponent; after that, every further layer is added
     * to this same layer's MultiLayerUI instead of creating a new wrapper.
     */
    private JXLayer<JComponent> jxLayer = null;
    /**
     * Each of these three layer UIs is created lazily by its setter; while one is null, its getter
     * reports the default (alpha 1.0, no paints, radius 0).
     */
    private BorderChildLayerUI translucencyLayerUI = null;
    private ShadowChildLayerUI paintsLayerUI = null;
    private RoundedCornersLayerUI roundedCornersLayerUI = null;

    // Restores an embedded string by XOR-ing each character with the cycling key.
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ key[index % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * A new instance is created for each addKeyboardAction call and keeps the stroke it was
     * registered for, so the peer learns which key stroke fired.
     */
    private class KeyboardActionListener implements ActionListener {
        private final String methodName = decode("", KEYBOARD_ACTION_KEY);
        private KeyStroke stroke;

        public KeyboardActionListener(KeyStroke stroke) {
            this.stroke = stroke;
        }

        @Override public void actionPerformed(ActionEvent e) {
            // The invoke carrying the stroke is sent before the generic keyboard-action event is
            // fired.
            invokeULC(methodName, new Object[] { stroke });
            fireKeyboardActionPerformedULC();
        }
    }

    protected void fireKeyboardActionPerformedULC() {
        fireEventULC(STRINGS[4], null, ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    /**
     * Each channel must lie in 0..255 inclusive; for example (0, 128, 255, 256) yields false
     * because alpha is 256.
     */
    protected static boolean areValidRGBColorValues(int red, int green, int blue, int alpha) {
        return red >= 0 && red <= 255 && green >= 0 && green <= 255 && blue >= 0 && blue <= 255 && alpha >= 0 && alpha <= 255;
    }

    @Override public void focusGained(FocusEvent e) {
        // Temporary focus changes, such as the window losing focus, are not forwarded; only
        // permanent transfers reach the peer.
        if (!e.isTemporary()) {
            fireFocusGainedULC();
        }
    }

    @Override public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            fireFocusLostULC();
        }
    }

    /**
     * Added in preInitializeState as a listener for all property changes, and reacts only to its
     * own property name. A matching change registers it as a dirty-data owner with the session.
     * When the session later flushes, it sends the component's current enabled state with
     * updateStateULC.
     */
    private class DirtyDataListener implements IDirtyDataOwner, PropertyChangeListener {
        private final String propertyName = decode("", DIRTY_DATA_KEY);

        @Override public void flushDirtyData() {
            updateStateULC(propertyName, getBasicComponent().isEnabled());
        }

        @Override public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals(propertyName)) {
                getSession().addDirtyDataOwner(this);
            }
        }
    }

    private class KeyHandler implements KeyListener {
        @Override public void keyTyped(final KeyEvent e) {
            // Firing is deferred with invokeLater, so it runs after the current key event has been
            // fully dispatched; the final event is captured to read the character and modifiers
            // then.
            SwingUtilities.invokeLater(new Runnable() {
                @Override public void run() {
                    fireKeyTypedULC(e.getKeyChar(), e.getModifiers());
                }
            });
        }

        @Override public void keyPressed(KeyEvent e) {
        }

        @Override public void keyReleased(KeyEvent e) {
        }
    }

    private class MousePopupHandler extends MouseAdapter {
        /**
         * Both press and release are checked because Swing reports the popup trigger on press on
         * some platforms and on release on others.
         */
        @Override public void mousePressed(MouseEvent e) {
            handlePopupTrigger(e);
        }

        @Override public void mouseReleased(MouseEvent e) {
            handlePopupTrigger(e);
        }

        private void handlePopupTrigger(final MouseEvent e) {
            if (!e.isPopupTrigger()) {
                return;
            }
            // The popup is shown relative to the event's component, so an event without one cannot
            // be positioned.
            if (e.getComponent() == null) {
                return;
            }
            showPopupMenu(e);
        }
    }

    /**
     * This method forces the parent of this component to redraw itself. Use this method if
     * you modify this component's style but that modification still needs a redraw of the
     * this UI component's parent. Also, the redraw needs to be done asynchronously using
     * SwingUtilities.invokeLater.
     */
    public void forceParentRepaint() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                Component component = getBasicComponent();
                Component parent = component;
                // With a null basic component, parent stays null and the runnable returns without
                // doing anything.
                if (component != null) {
                    parent = component.getParent();
                }
                if (parent == null) {
                    return;
                }
                // The layout is recomputed before the repaint, so the repaint draws the new
                // layout.
                parent.invalidate();
                parent.validate();
                parent.repaint();
            }
        });
    }

    public Component getBasicComponent() {
        return (Component) getBasicObject();
    }

    /**
     * @return the JComponent that is appropriate for modifying its border.
     */
    public JComponent getBasicComponentForBorder() {
        return (JComponent) getBasicComponent();
    }

    /**
     * @return the {@link Component} that should be added to the container. This method exists,
     * because components that add decoration layers are not a JComponent any longer and thereby
     * cannot be added to the container.
     */
    public final Component getBasicComponentForContainer() {
        // When wrapping is not allowed, the layer may exist but the component itself stays in the
        // container.
        if (isJXLayerWrappingAllowed() && jxLayer != null) {
            return jxLayer;
        }
        return getBasicComponent();
    }

    @SuppressWarnings("unchecked")
    protected final <V extends JComponent> MultiLayerUI<V> getMultiLayerUI() {
        // Null before any layer has been added. The unchecked cast assumes the UI installed from
        // createMultiLayer is a MultiLayerUI, the same assumption addLayer asserts.
        if (jxLayer == null) {
            return null;
        }
        return (MultiLayerUI<V>) jxLayer.getUI();
    }

    /**
     * Always returns the given layer UI so setters can store it, even when the component is not a
     * JComponent and the layer is therefore never attached. The branch is chosen by whether a
     * layer exists and whether the component is already inside a container.
     */
    protected <V extends AbstractChildLayerUI<JComponent>> V addLayer(V childLayerUI) {
        Component basicComponent = getBasicComponent();
        if (!(basicComponent instanceof JComponent)) {
            LOGGER.log(Level.WARNING, STRINGS[1], new Object[] { basicComponent.getClass() });
            return childLayerUI;
        }
        // The parent is read before any wrapping, because the branch taken depends on whether the
        // component has already been added to a container.
        Container parent = basicComponent.getParent();
        if (jxLayer != null) {
            // we already have a jxlayer which already has a multilayer as ui
            assert jxLayer.getUI() instanceof MultiLayerUI : STRINGS[2];
            ((MultiLayerUI) jxLayer.getUI()).addChild(childLayerUI);
            // the decoration is already in place so we can return
            return childLayerUI;
        } else if (parent == null) {
            // we have no jxlayer and the component has no parent
            jxLayer = createJXLayer();
            // With no container yet, the layer simply takes the component as its view; a container
            // that later asks getBasicComponentForContainer receives the layer.
            LayerUI<JComponent> newUI = createMultiLayer(childLayerUI);
            jxLayer.setUI(newUI);
            if (isJXLayerWrappingAllowed()) {
                jxLayer.setView((JComponent) basicComponent);
                jxLayer.setVisible(basicComponent.isVisible());
            } else {
                // When wrapping is not allowed, the view is not set; subclasses are told through
                // this hook that the multi-layer UI can now be used.
                notifyMultiLayerUIAvailable();
            }
            // propagate size changes from the inner component
            basicComponent.addPropertyChangeListener(STRINGS[0], new PropertyChangeListener() {
                // Copies all three sizes onto the layer whenever the property named STRINGS[0]
                // changes; in this branch, sizes are not copied at creation time.
                @Override public void propertyChange(PropertyChangeEvent evt) {
                    copySizes(basicComponent, jxLayer);
                }
            });
            // The mediator dispatches the component's property changes to the three named size
            // listeners, keeping the layer's preferred, maximum and minimum sizes in step with the
            // component.
            PropertyChangeListenerMediator mediator = new PropertyChangeListenerMediator();
            mediator.addNamedPropertyChangeListeners(createSizeListeners(jxLayer));
            basicComponent.addPropertyChangeListener(mediator);
            return childLayerUI;
        } else {
            // we have no jxlayer and the component has a parent
            jxLayer = createJXLayer();
            LayerUI<JComponent> newUI = createMultiLayer(childLayerUI);
            jxLayer.setUI(newUI);
            if (isJXLayerWrappingAllowed()) {
                // The owning UI component is found through the session registry, and only a
                // UIContainer can swap this component for the layer inside its container.
                UIComponent parentComponent = findParentComponent();
                if (parentComponent instanceof UIContainer) {
                    ((UIContainer) parentComponent).decorateAndReplaceBasicComponent(this, jxLayer);
                }
            } else {
                notifyMultiLayerUIAvailable();
            }
            // In this branch the sizes are copied immediately, since the component already has a
            // layout in its container.
            copySizes(basicComponent, jxLayer);
            PropertyChangeListenerMediator mediator = new PropertyChangeListenerMediator();
            mediator.addNamedPropertyChangeListeners(createSizeListeners(jxLayer));
            basicComponent.addPropertyChangeListener(mediator);
            // The old parent is revalidated and repainted so its layout picks up the replacement
            // layer.
            if (parent instanceof JComponent) {
                ((JComponent) parent).revalidate();
            }
            parent.repaint();
            return childLayerUI;
        }
    }

    protected JXLayer<JComponent> createJXLayer() {
        return new JXLayer<JComponent>();
    }

    private static void copySizes(Component src, Component dest) {
        dest.setMaximumSize(src.getMaximumSize());
        dest.setMinimumSize(src.getMinimumSize());
        dest.setPreferredSize(src.getPreferredSize());
    }

    /**
     * Builds one listener per size kind, each writing to the given layer component.
     */
    private static AbstractNamedPropertyChangeListener[] createSizeListeners(Component jxLayer2) {
        return new AbstractNamedPropertyChangeListener[] {
                new PreferredSizeListener(jxLayer2),
                new MaximumSizeListener(jxLayer2),
                new MinimumSizeListener(jxLayer2)
        };
    }

    protected <V extends AbstractChildLayerUI<JComponent>> LayerUI<JComponent> createMultiLayer(final V childLayerUI) {
        return new MultiLayerUI<V>(childLayerUI);
    }

    /**
     * Subclasses return false to keep their component directly in the container; addLayer then
     * calls notifyMultiLayerUIAvailable instead of setting the layer's view.
     */
    protected boolean isJXLayerWrappingAllowed() {
        // the default implementation always wraps the view component if it is a JComponent
        return getBasicComponent() instanceof JComponent;
    }

    protected void notifyMultiLayerUIAvailable() {
        // subclasses can override this behavior
    }

    public float getTranslucency() {
        if (translucencyLayerUI == null) {
            return 1.0f;
        }
        return translucencyLayerUI.getAlpha();
    }

    /**
     * The first call creates the layer through the overridable factory and adds it; later calls
     * only update the alpha on the stored layer.
     */
    public void setTranslucency(float translucency) {
        if (translucencyLayerUI == null) {
            translucencyLayerUI = addLayer(createTranslucencyLayerUI());
        }
        translucencyLayerUI.setAlpha(translucency);
    }

    /**
     * Creates the layer UI that applies the translucency.
     */
    protected BorderChildLayerUI<JComponent> createTranslucencyLayerUI() {
        return new BorderChildLayerUI<JComponent>();
    }

    /**
     * Returns a fresh empty array on each call while no paints layer exists.
     */
    public ComponentPaint[] getPaints() {
        if (paintsLayerUI == null) {
            return new ComponentPaint[0];
        }
        return paintsLayerUI.getPaints();
    }

    /**
     * Like setTranslucency, the layer is added only once and then reused for every later value.
     */
    public void setPaints(ComponentPaint[] value) {
        if (paintsLayerUI == null) {
            paintsLayerUI = addLayer(createPaintsLayerUI());
        }
        paintsLayerUI.setPaints(value);
    }

    protected ShadowChildLayerUI<JComponent> createPaintsLayerUI() {
        return new ShadowChildLayerUI<JComponent>();
    }

    public float getCornerRadius() {
        return roundedCornersLayerUI == null ? 0 : roundedCornersLayerUI.getCornerRadius();
    }

    public void setCornerRadius(int cornerRadius) {
        if (roundedCornersLayerUI == null) {
            roundedCornersLayerUI = addLayer(createRoundedCornersLayerUI());
        }
        roundedCornersLayerUI.setCornerRadius(cornerRadius);
    }

    protected RoundedCornersLayerUI<JComponent> createRoundedCornersLayerUI() {
        return new RoundedCornersLayerUI<JComponent>();
    }

    public void setBorder(UIAbstractBorder border) {
        // A null border clears the component's border.
        getBasicComponentForBorder().setBorder(border == null ? null : border.getBasicBorder());
    }

    public void setPreferredSize(Dimension preferredSize) {
        getBasicComponent().setPreferredSize(preferredSize);
        revalidateBasicComponent();
    }

    public void setMinimumSize(final Dimension minSize) {
        getBasicComponent().setMinimumSize(minSize);
        revalidateBasicComponent();
    }

    public void setMaximumSize(Dimension maxSize) {
        getBasicComponent().setMaximumSize(maxSize);
        revalidateBasicComponent();
    }

    /**
     * Invalidating the component alone would not relayout it; validating the parent does. Without
     * a parent, the layout waits until the component is added to a container.
     */
    private void revalidateBasicComponent() {
        getBasicComponent().invalidate();
        Component parent = getBasicComponent().getParent();
        if (parent == null) {
            return;
        }
        parent.validate();
    }

    public void setAutoscrolls(boolean newValue) {
        Component basicComponent = getBasicComponent();
        if (!(basicComponent instanceof JComponent)) {
            return;
        }
        ((JComponent) getBasicComponent()).setAutoscrolls(newValue);
    }

    public void scrollToVisible() {
        // The bounds are in the parent's coordinates, which is why the rectangle is scrolled on
        // the parent; the parent is read again when the deferred runnable runs.
        if (!(getBasicComponent().getParent() instanceof JComponent)) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ((JComponent) getBasicComponent().getParent()).scrollRectToVisible(getBasicComponent().getBounds());
            }
        });
    }

    protected UiLabelAndMnemonic internalParseLabelForMnemonic(String labelStr) {
        return new UiLabelAndMnemonic(labelStr);
    }

    /**
     * Reports false when there is no basic component yet.
     */
    public boolean isEnabled() {
        Component component = getBasicComponent();
        return component == null ? false : component.isEnabled();
    }

    protected void refreshComponentColor(Component component) {
        component.repaint();
    }

    /**
     * super runs first. The proxy is stored under the class name plus STRINGS[3] so it can be
     * found from the Swing component, but only for JComponents. The key, mouse, focus and property
     * listeners are installed for any Component.
     */
    @Override protected void preInitializeState() {
        super.preInitializeState();
        Component basicComponent = getBasicComponent();
        if (basicComponent instanceof JComponent) {
            ((JComponent) getBasicComponent()).putClientProperty(UIComponent.class.getName() + STRINGS[3], this);
        }
        getBasicComponent().addKeyListener(new KeyHandler());
        getBasicComponent().addMouseListener(new MousePopupHandler());
        getBasicComponent().addFocusListener(this);
        getBasicComponent().addPropertyChangeListener(new DirtyDataListener());
    }

    public void setInheritsPopupMenu(boolean newValue) {
        inheritsPopupMenu = newValue;
    }

    public boolean getInheritsPopupMenu() {
        return inheritsPopupMenu;
    }

    public void setOpaque(boolean isOpaque) {
        Component basicComponent = getBasicComponent();
        if (!(basicComponent instanceof JComponent)) {
            return;
        }
        final JComponent component = (JComponent) getBasicComponent();
        // Clears any opacity MultiLayerUI saved for this component before the new value is
        // applied.
        MultiLayerUI.removeSavedOpacity(component);
        component.setOpaque(isOpaque);
        forceParentRepaint();
    }

    public void setNextFocusableComponent(UIComponent next) {
        Component basicComponent = getBasicComponent();
        if (!(basicComponent instanceof JComponent)) {
            return;
        }
        ((JComponent) getBasicComponent()).setNextFocusableComponent(next == null ? null :
                next.getBasicComponent());
    }

    /**
     * condition is one of JComponent's WHEN_* constants. Registering the same stroke again
     * replaces the earlier binding with a fresh listener.
     */
    public void addKeyboardAction(KeyStroke keyStroke, int condition) {
        Component basicComponent = getBasicComponent();
        if (!(basicComponent instanceof JComponent)) {
            return;
        }
        ((JComponent) getBasicComponent()).registerKeyboardAction(new KeyboardActionListener(keyStroke), keyStroke, condition);
    }

    public void removeKeyboardAction(KeyStroke keyStroke) {
        Component basicComponent = getBasicComponent();
        if (!(basicComponent instanceof JComponent)) {
            return;
        }
        ((JComponent) getBasicComponent()).unregisterKeyboardAction(keyStroke);
    }

    public void addClientProperty(Object key, Object value) {
        Component basicComponent = getBasicComponent();
        if (!(basicComponent instanceof JComponent)) {
            return;
        }
        ((JComponent) getBasicComponent()).putClientProperty(key, value);
    }

    public void setBackgroundColor(Color color) {
        Component component = getBasicComponent();
        if (component == null) {
            return;
        }
        component.setBackground(color);
        refreshComponentColor(component);
    }

    /**
     * cursor must be a Cursor predefined type constant; Cursor.getPredefinedCursor throws
     * IllegalArgumentException for values outside that range.
     */
    public void setCursor(int cursor) {
        Component component = getBasicComponent();
        if (component == null) {
            return;
        }
        component.setCursor(Cursor.getPredefinedCursor(cursor));
    }

    public void setEnabled(boolean enabled) {
        Component component = getBasicComponent();
        if (component == null) {
            return;
        }
        component.setEnabled(enabled);
    }

    /**
     * The previous source always releases this target first. Passing null only detaches; passing
     * the same source again removes and then re-adds it.
     */
    public void setEnabler(IEnablingSource enabler) {
        if (this.enabler != null) {
            this.enabler.removeTarget(this);
            this.enabler = null;
        }
        this.enabler = enabler;
        if (this.enabler == null) {
            return;
        }
        this.enabler.addTarget(this);
    }

    public IEnablingSource getEnabler() {
        return this.enabler;
    }

    public void setFont(Font font) {
        final Component component = getBasicComponent();
        if (component == null) {
            return;
        }

        if (font == null) {
            component.setFont(null);
        } else {
            component.setFont(font);
        }

        component.invalidate();
        component.repaint();
    }

    public void setForegroundColor(Color color) {
        Component component = getBasicComponent();
        if (component == null) {
            return;
        }
        component.setForeground(color);
        refreshComponentColor(component);
    }

    public void setComponentPopupMenu(UIPopupMenu popupMenu) {
        componentPopupMenu = popupMenu;
    }

    public void setToolTipText(String text) {
        Component component = getBasicComponent();
        if (component == null) {
            return;
        }
        if (!(component instanceof JComponent)) {
            return;
        }
        ((JComponent) getBasicComponent()).setToolTipText(text);
    }

    /**
     * Both the layer and the component are updated, because either one may be the object actually
     * held by the container.
     */
    public void setVisible(boolean visible) {
        if (jxLayer != null) {
            jxLayer.setVisible(visible);
        }
        Component component = getBasicComponent();
        if (component != null) {
            component.setVisible(visible);
        }
        forceParentRepaint();
    }

    /**
     * The menu is chosen through an overridable hook, and the preparation hook runs synchronously.
     * Only the show call is deferred, with coordinates relative to the event's component.
     */
    protected void showPopupMenu(final MouseEvent event) {
        final UIPopupMenu componentPopupMenu = getComponentPopupMenu(event);
        if (componentPopupMenu == null) {
            return;
        }

        prepareComponentForPopupMenu(componentPopupMenu, event);

        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                componentPopupMenu.getBasicPopupMenu().show(event.getComponent(), event.getX(), event.getY());
            }
        });
    }

    protected UIPopupMenu getComponentPopupMenu(MouseEvent event) {
        return getComponentPopupMenu();
    }

    protected void prepareComponentForPopupMenu(UIPopupMenu popupMenu, MouseEvent event) {
    }

    /**
     * A menu set on this component wins. Otherwise, if inheriting is on, the request goes to the
     * nearest registered ancestor, which may itself inherit from further up; the result is null if
     * nothing is found.
     */
    public UIPopupMenu getComponentPopupMenu() {
        UIPopupMenu menu = this.componentPopupMenu;
        if (menu == null) {
            if (this.getInheritsPopupMenu()) {
                UIComponent parent = findParentComponent();
                if (parent != null) {
                    menu = parent.getComponentPopupMenu();
                }
            }
        }
        return menu;
    }
    
    /**
     * Walks the AWT parent chain and stops at the first ancestor the session registry maps to a
     * proxy. Unregistered containers in between are skipped, and the result is null when no
     * ancestor is registered.
     */
    private UIComponent findParentComponent() {
        UIComponent uiParent = null;
        Component basicComponent = getBasicComponent();
        Component parent = basicComponent == null ? null : basicComponent.getParent();
        while (uiParent == null && parent != null) {
            uiParent = (UIComponent) getSession().getRegistry().findByBasicObject(parent);
            parent = parent.getParent();
        }
        return uiParent;
    }

    /**
     * True only for a JComponent whose client property STRINGS[5] equals Boolean.TRUE; a missing
     * property, any other value or a non-JComponent gives false.
     */
    protected boolean isLazyLoadingDisabled() {
        boolean result;
        if (getBasicComponent() instanceof JComponent) {
            Object property = ((JComponent) getBasicComponent()).getClientProperty(STRINGS[5]);
            if (property == null) {
                result = false;
            } else {
                result = property.equals(Boolean.TRUE);
            }
        } else {
            result = false;
        }
        return result;
    }
}
