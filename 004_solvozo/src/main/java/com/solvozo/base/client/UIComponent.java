/*
 * Wraps an AWT or Swing component (the basic object held by the proxy base class) so that property
 * setters are forwarded to it and user events are reported back through the inherited ULC invoke
 * and fire methods. Most setters tolerate a null basic component, and the Swing-only ones do
 * nothing unless it is a JComponent. preInitializeState attaches the key, mouse, focus and
 * property listeners and stores this wrapper as a client property on the component. Popup menus
 * come from the wrapper itself or, when inheritance is switched on, from the nearest registered
 * parent wrapper. An optional enabling source can be linked as the driver of this target.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.border.UIAbstractBorder;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;

import java.awt.Color;
import java.awt.Component;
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

public abstract class UIComponent extends UIProxy implements IEnablingTarget, FocusListener {

	/**
	 * Source this component is registered with as a target; kept so setEnabler can unregister it
	 * before linking another.
	 */
	private IEnablingSource enabler = null;
	/**
	 * Popup set directly on this wrapper; when null and inheritsPopupMenu is true,
	 * getComponentPopupMenu asks the parent wrappers instead.
	 */
	private UIPopupMenu popupMenu = null;
	private boolean inheritsPopupMenu = false;

	/**
	 * Filled once by the static initializer; index 0 names the keyboard action event, 1 and 2
	 * build the owner client property key, and 3 is the lazy loading client property key.
	 */
	private static String[] strings;

	static {
		String[] decoded = new String[4];
		int[] keys = new int[] { 64, 106, 127, 60, 72 };
		decoded[0] = decode("", keys);
		decoded[1] = decode("", keys);
		decoded[2] = decode("", keys);
		decoded[3] = decode("", keys);
		strings = decoded;
	}

	/**
	 * XORs each character with the key at its position modulo five.
	 */
	private static String decode(String encoded, int[] keys) {
		// The key index cycles every five characters, so the character at index 7 uses keys[2].
		// The result is interned, so equal decoded strings share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keys[i % 5]);
		}
		return new String(chars).intern();
	}

	/**
	 * Reports the enabled state lazily: a property change only registers this object with the
	 * session as dirty, and flushDirtyData later reads isEnabled from the component, so the value
	 * sent is the state at flush time, not the value carried by the event.
	 */
	private class EnabledStateListener implements IDirtyDataOwner, PropertyChangeListener {

		private final String enabledProperty = decode("", new int[] { 5, 49, 66, 19, 33 });

		public EnabledStateListener() {
		}

		public void flushDirtyData() {
			updateStateULC(enabledProperty, getBasicComponent().isEnabled());
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals(enabledProperty)) {
				getSession().addDirtyDataOwner(this);
			}

		}

	}

	/**
	 * One instance is created per registered stroke, so the action can tell which stroke fired it.
	 * It first invokes the ULC method with that stroke and then fires the keyboard action event of
	 * the wrapper.
	 */
	private class KeyboardActionListener implements ActionListener {

		private KeyStroke stroke;
		private final String actionMethod = decode("", new int[] { 11, 32, 79, 20, 81 });

		public KeyboardActionListener(KeyStroke stroke) {
			this.stroke = stroke;
		}

		public void actionPerformed(ActionEvent e) {
			invokeULC(actionMethod, new Object[] { stroke });
			UIComponent.this.fireKeyboardActionPerformedULC();
		}
	}

	private class KeyTypeListener implements KeyListener {

		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
		}

		public void keyTyped(final KeyEvent e) {
			// Deferring to a later event dispatch lets Swing finish handling the key first, so the
			// report runs against component state that already reflects the typed character.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					fireKeyTypedULC(e.getKeyChar(), e.getModifiers());
				}
			});
		}
	}

	/**
	 * Both press and release are checked because, depending on the platform, the popup trigger
	 * flag is set on one or the other.
	 */
	private class PopupMouseAdapter extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			showPopupIfTriggered(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			showPopupIfTriggered(e);
		}

		private void showPopupIfTriggered(MouseEvent e) {
			if (!e.isPopupTrigger()) {
				return;
			}
			// If event e is disconnected from its event source
			// than nothing will happen.
			if (e.getComponent() == null) {
				return;
			}
			showPopupMenu(e);
		}
	}

	protected void fireKeyboardActionPerformedULC() {
		// Carries no source object and no arguments; only the event name tells the receiver what
		// happened.
		fireEventULC(strings[0], null, EMPTY_ARGUMENTS);
	}

	/**
	 * Returns true if all color values are valid (between 0 and 255).
	 * 
	 * @param red
	 *            red 8 bit value
	 * @param green
	 *            green 8 bit value
	 * @param blue
	 *            blue 8 bit value
	 * @param alpha
	 *            alpha 8 bit value
	 * @return true if all color values are valid (between 0 and 255).
	 * 
	 */
	protected boolean areValidRGBColorValues(int red, int green, int blue, int alpha) {
		// Each of the four values must lie in 0..255 inclusive; for example 255, 0, 128, 256 gives
		// false because alpha exceeds 255.
		return red >= 0 && red <= 255 && green >= 0 && green <= 255 && blue >= 0 && blue <= 255 && alpha >= 0 && alpha <= 255;
	}

	public void focusGained(FocusEvent e) {
		// Temporary focus changes, such as focus moving to another window or a popup, are not
		// reported; only permanent gains and losses reach the ULC side.
		if (!e.isTemporary()) {
			fireFocusGainedULC();
		}
	}

	public void focusLost(FocusEvent e) {
		if (!e.isTemporary()) {
			fireFocusLostULC();
		}
	}

	public void forceParentRepaint() {
		// Runs later on the event dispatch thread and reads the component at that time.
		// Invalidating, validating and repainting the parent makes it lay out and redraw its
		// children again.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component component = getBasicComponent();
				// If the component is null, the parent becomes null too and the runnable returns
				// without doing anything.
				Object componentParent = component != null ? component.getParent() : component;
				if (componentParent == null) {
					return;
				}
				((Component) componentParent).invalidate();
				((Component) componentParent).validate();
				((Component) componentParent).repaint();
			}
		});
	}

	public Color getBackgroundColor() {
		Component basicComponent = getBasicComponent();
		if (basicComponent == null) {
			return null;
		}
		return basicComponent.getBackground();
	}

	public Component getBasicComponent() {
		return getComponent();
	}

	/**
	 * For internal use only!
	 * 
	 * <code>setBorder</code> is invoked on JComponent objects.
	 * 
	 * @return JComponent
	 */
	public JComponent getBasicComponentForBorder() {
		// Callers rely on the basic component being a JComponent; any other Component makes this
		// cast throw ClassCastException.
		return (JComponent) getBasicComponent();
	}

	public Component getComponent() {
		return (Component) getBasicObject();
	}

	/**
	 * Sets the border of this component, or removes it if <code>border</code>
	 * is null.
	 * 
	 */
	public void setBorder(UIAbstractBorder border) {
		getBasicComponentForBorder().setBorder(border == null ? null : border.getBasicBorder());
	}

	public void setPreferredSize(Dimension preferredSize) {
		// Only a JComponent stores size hints, but the component is revalidated in every case so
		// that its layout is recomputed.
		if (getBasicComponent() instanceof JComponent) {
			((JComponent) getBasicComponent()).setPreferredSize(preferredSize);
		}
		revalidateComponent();
	}

	public void setMinimumSize(Dimension minimumSize) {
		if (getBasicComponent() instanceof JComponent) {
			((JComponent) getBasicComponent()).setMinimumSize(minimumSize);
		}
		revalidateComponent();
	}

	public void setMaximumSize(Dimension maximumSize) {
		if (getBasicComponent() instanceof JComponent) {
			((JComponent) getBasicComponent()).setMaximumSize(maximumSize);
		}
		revalidateComponent();
	}

	private void revalidateComponent() {
		// Invalidating the component and then validating its parent makes the parent lay out again
		// with the new size hints; without a parent the component is only marked invalid.
		getBasicComponent().invalidate();
		final Component componentParent = getBasicComponent().getParent();
		if (componentParent == null) {
			return;
		}
		componentParent.validate();
	}

	public void setAutoscrolls(boolean autoscrolls) {
		if (!(getBasicComponent() instanceof JComponent)) {
			return;
		}
		((JComponent) getBasicComponent()).setAutoscrolls(autoscrolls);
	}
	
	public void scrollToVisible() {
		if (getBasicComponent().getParent() instanceof JComponent) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					((JComponent)getBasicComponent().getParent()).scrollRectToVisible(getBasicComponent().getBounds());
				}
			});
		}
	}

	protected UiLabelAndMnemonic internalParseLabelForMnemonic(String labelWithMnemonic) {
		return new UiLabelAndMnemonic(labelWithMnemonic);
	}

	public boolean isEnabled() {
		Component basicComponent = getBasicComponent();
		if (basicComponent == null) {
			return false;
		}
		return basicComponent.isEnabled();
	}

	/**
	 * Is called when we set the ULC color of the component (background or foreground). Sub-classes
	 * may override this method to ensure that new colors become visible immediately.
	 * 
	 * @param component
	 *            the component whose color was changed
	 */
	protected void refreshComponentColor(Component component) {
		// Default refresh only repaints; subclasses can override it when a plain repaint does not
		// show the new color.
		component.repaint();
	}

	public void requestFocus() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The component is read when the runnable runs, so it can be null by then, and
				// this check stops the runnable early.
				Component component = getBasicComponent();
				if (component == null) {
					return;
				}
				component.requestFocus();
			}
		});
	}

	/**
	 * Called on initialization of state. This default
	 * implementation calls registerOwnerProperty().
	 */
	protected void preInitializeState() {
		// The superclass initializes first; then the owner property is stored and the listeners
		// are attached, and each call adds a new set of listeners.
		super.preInitializeState();
		registerOwnerProperty();
		getBasicComponent().addKeyListener(new KeyTypeListener());
		getBasicComponent().addMouseListener(new PopupMouseAdapter());
		getBasicComponent().addFocusListener(this);
		getBasicComponent().addPropertyChangeListener(new EnabledStateListener());
	}

	public void setInheritsPopupMenu(boolean value) {
		this.inheritsPopupMenu = value;
	}

	public boolean getInheritsPopupMenu() {
		return inheritsPopupMenu;
	}

	/**
	 * Sets the opaque of this component. The opaque is a <code>boolean</code>
	 * value that indicates whether this component paints every pixel within its
	 * bounds.
	 * 
	 */
	public void setOpaque(boolean opaque) {
		if (!(getBasicComponent() instanceof JComponent)) {
			return;
		}
		((JComponent) getBasicComponent()).setOpaque(opaque);
		getBasicComponent().repaint();
	}

	/**
	 * Sets the <code>UIComponent</code> that is to follow this UIComponent in a
	 * traversal order.
	 * 
	 */
	public void setNextFocusableComponent(UIComponent nextFocusableUIComponent) {
		if (!(getBasicComponent() instanceof JComponent)) {
			return;
		}
		((JComponent) getBasicComponent()).setNextFocusableComponent(nextFocusableUIComponent == null ? null
				: nextFocusableUIComponent.getBasicComponent());
	}

	public void addKeyboardAction(KeyStroke kStroke, int condition) {
		if (!(getBasicComponent() instanceof JComponent)) {
			return;
		}
		((JComponent) getBasicComponent()).registerKeyboardAction(new KeyboardActionListener(kStroke), kStroke,
				condition);
	}

	public void removeKeyboardAction(KeyStroke kStroke) {
		if (!(getBasicComponent() instanceof JComponent)) {
			return;
		}
		((JComponent) getBasicComponent()).unregisterKeyboardAction(kStroke);
	}

	public void addClientProperty(final Object key, final Object value) {
		if (!(getBasicComponent() instanceof JComponent)) {
			return;
		}
		((JComponent) getBasicComponent()).putClientProperty(key, value);
	}

	public void setBackgroundColor(Color backgroundColor) {
		Component basicComponent = getBasicComponent();
		if (basicComponent == null) {
			return;
		}
		basicComponent.setBackground(backgroundColor);
		refreshComponentColor(basicComponent);
	}

	public void setCursor(int iconId) {
		Component basicComponent = getBasicComponent();
		if (basicComponent == null) {
			return;
		}
		basicComponent.setCursor(Cursor.getPredefinedCursor(iconId));
	}

	public void setEnabled(boolean enabled) {
		Component basicComponent = getBasicComponent();
		if (basicComponent == null) {
			return;
		}
		basicComponent.setEnabled(enabled);
	}

	public void setEnabler(IEnablingSource enabler) {
		// Unregistering from the previous source first keeps this target linked to at most one
		// source through this field. Passing null only detaches, and passing the same source
		// removes it and then adds it again.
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
			// The component is invalidated because a new font can change its preferred size, so
			// the next validation lays it out again.
			comp.invalidate();
			comp.repaint();
		}
	}

	public void setForegroundColor(Color foregroundColor) {
		Component basicComponent = getBasicComponent();
		if (basicComponent == null) {
			return;
		}
		basicComponent.setForeground(foregroundColor);
		refreshComponentColor(basicComponent);
	}

	public void setComponentPopupMenu(UIPopupMenu popup) {
		this.popupMenu = popup;
	}

	public void setToolTipText(String text) {
		Component basicComponent = getBasicComponent();
		if (basicComponent == null) {
			return;
		}
		if (!(basicComponent instanceof JComponent)) {
			return;
		}

		((JComponent) basicComponent).setToolTipText(text);
	}

	public void setVisible(boolean visible) {
		Component basicComponent = getBasicComponent();
		if (basicComponent != null) {
			basicComponent.setVisible(visible);
		}
		// Runs even when the component is null; forceParentRepaint then finds no parent and does
		// nothing.
		forceParentRepaint();
	}

	protected void showPopupMenu(final MouseEvent event) {
		// Subclasses can choose the popup per event and adjust state before it shows. Showing is
		// deferred, and the menu opens at the event point relative to the event's source
		// component.
		final UIPopupMenu componentPopupMenu = getComponentPopupMenu(event);
		if (componentPopupMenu == null) {
			return;
		}
		prepareComponentForPopupMenu(componentPopupMenu, event);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				componentPopupMenu.getBasicPopupMenu().show(event.getComponent(), event.getX(), event.getY());
			}
		});
	}

	/**
	 * Finds and returns component PopupMenu relevant to the supplied mouse event.
	 */
	protected UIPopupMenu getComponentPopupMenu(MouseEvent event) {
		return getComponentPopupMenu();
	}

	/**
	 * Performs event-specific component state updates prior to showing the popup menu associated with the component.
	 */
	protected void prepareComponentForPopupMenu(UIPopupMenu popupMenu, MouseEvent event) {
		// no op
	}

	/**
	 * If PopupMenu is attached to this UIComponent return it. If this UIComponent does not have a PopupMenu, but
	 * inheritsPopupMenu is true, search the logical parent's hierarchy until a non-null PopupMenu is found.
	 * 
	 * @return PopupMenu if this UIComponent has one to offer. Otherwise return null
	 */
	public UIPopupMenu getComponentPopupMenu() {
		// The parent's own getComponentPopupMenu may inherit in turn, so the search climbs until a
		// popup is found or a parent has none and does not inherit.
		UIPopupMenu popup = this.popupMenu;
		if ((popup == null) && this.getInheritsPopupMenu()) {
			UIComponent parentComponent = findParentComponent(getBasicComponent());
			if (parentComponent != null) {
				popup = parentComponent.getComponentPopupMenu();
			}
		}
		return popup;
	}

	/**
	 * Walks the AWT parent chain and skips plain containers that have no wrapper in the session
	 * registry, returning the nearest registered one; every registered match must be a UIComponent
	 * or the cast fails.
	 */
	private UIComponent findParentComponent(Component c) {
		Component parent = (c != null) ? c.getParent() : null;
		while (parent != null) {
			UIComponent component = (UIComponent) getSession().getRegistry().findByBasicObject(parent);
			if (component != null) {
				return component;
			}
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * Stores this wrapper on its JComponent under a key made of the owner class name followed by a
	 * suffix, so code holding only the Swing component can look up its wrapper. ownerClass is
	 * loaded on first use and then shared by every instance.
	 */
	private void registerOwnerProperty() {
		Component basicComponent = getBasicComponent();
		if (!(basicComponent instanceof JComponent)) {
			return;
		}
		StringBuffer propertyName = new StringBuffer();
		if (ownerClass == null) {
			ownerClass = loadClass(strings[2]);
		}
		propertyName.append(ownerClass.getName());
		propertyName.append(strings[1]);
		((JComponent) getBasicComponent()).putClientProperty(propertyName.toString(), this);
	}

	/**
	 * Returns whether lazy loading is disabled through a client property of
	 * the basic component.
	 * 
	 */
	protected boolean isLazyLoadingDisabled() {
		if (getBasicComponent() instanceof JComponent) {
			Object disabled = ((JComponent) getBasicComponent()).getClientProperty(strings[3]);

			// Only Boolean.TRUE disables lazy loading; a missing property or any other value
			// leaves it enabled.
			return disabled != null && disabled.equals(Boolean.TRUE);
		} else {
			return false;
		}
	}

	static Class loadClass(String className) {
		try {
			// The checked ClassNotFoundException is turned into a NoClassDefFoundError that keeps
			// it as the cause, so callers need no try block.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}

	}

	static Class ownerClass;

}
