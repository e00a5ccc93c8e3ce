/*
 * Adapts a Swing Component, reached through getBasicObject, to the proxy side: setters push
 * layout, color, font, focus, cursor and popup settings onto the component, and many return
 * quietly when it is null or not a JComponent. preInitializeState stores this proxy as a client
 * property on the component, and postInitializeState then attaches listeners that forward typed
 * keys, popup triggers, focus changes and enabled-state changes back through the fire, update and
 * invoke ULC calls. Popup menus come from three fields: an explicit menu, a component popup menu,
 * or one inherited from the nearest ancestor proxy that has one. The names used for events,
 * properties and actions come from string tables built once in static initializers.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.border.UIAbstractBorder;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;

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
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class UIComponent extends UIProxy implements IEnablingTarget,
        FocusListener {

	/**
	 * The request is deferred to the event dispatch thread with invokeLater, so it can be called
	 * from any thread; a component that is null when the task runs makes it a no-op.
	 */
	public void requestFocus() {
	    SwingUtilities.invokeLater(new Runnable(){

	        public void run() {
	            Component component = getBasicComponent();
	            if (component != null)
	                component.requestFocus();
	        }
	        
	    });
	}

	// registers this proxy as a client property of its Swing component
	private void registerOwnerProperty() {
		if (!(getBasicComponent() instanceof JComponent))
			return;
		JComponent comp = (JComponent)getBasicComponent();
		StringBuffer sb = new StringBuffer();
		// The key is the name of the class loaded from lookupStrings[3] followed by
		// lookupStrings[2]; that class is loaded only on the first call and cached in the static
		// ownerClass.
		comp.putClientProperty(sb.append((ownerClass==null ? (ownerClass = loadClass(lookupStrings[3])) : ownerClass).getName()).append(lookupStrings[2]).toString(), this);
	}
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
	 * same message, so callers such as registerOwnerProperty need no try block.
	 */
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	/**
	 * Fires the event named by lookupStrings[0] with no arguments; KeyboardActionListener calls it
	 * right after invoking the keystroke action.
	 */
	protected void fireKeyboardActionPerformedULC() {
		fireEventULC(lookupStrings[0], null, EMPTY_ARGUMENTS);
	}
	/**
	 * Each channel must lie in the inclusive range 0 to 255; for example (255, 0, 128, 256) fails
	 * because alpha exceeds 255.
	 */
	protected boolean areValidRGBColorValues(int red, int green, int blue,
			int alpha) {
		
		return red >= 0 && red <= 255 && green >= 0 && green <= 255 && blue >= 0 && blue <= 255
			&& alpha >= 0 && alpha <= 255;
	}

	/**
	 * Temporary focus changes are ignored, so only permanent gains reach fireFocusGainedULC.
	 */
	public void focusGained(FocusEvent event) {
		if (!event.isTemporary()) {
			fireFocusGainedULC();
		}
	}

	/**
	 * Same filter as focusGained: a temporary loss is not reported.
	 */
	public void focusLost(FocusEvent event) {
		if (!event.isTemporary()) {
			fireFocusLostULC();
		}
	}

	/**
	 * Runs later on the event dispatch thread; invalidate followed by validate makes the parent
	 * lay out its children again before repaint draws them. Without a component or a parent
	 * nothing happens.
	 */
	public void forceParentRepaint() {
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
				Component comp = getBasicComponent();
				Component rootComp = (comp != null) ? comp.getParent() : null;
				if (rootComp == null) {
                    return;
                }
				rootComp.invalidate();
				rootComp.validate();
				rootComp.repaint();
	        }
		});
	}

	public Color getBackgroundColor() {
		Component comp = getBasicComponent();
        return (comp!=null) ? comp.getBackground() : null;
	}

	/**
	 * Every other method in this class reaches the Swing component through this one, so a subclass
	 * that overrides it redirects all of them.
	 */
	public Component getBasicComponent() {
		return getComponent();
	}

	/**
	 * setBorder reaches the component through this method, so overriding it changes which
	 * component receives borders.
	 */
	public JComponent getBasicComponentForBorder() {
		return (JComponent) getBasicComponent();
	}

	public Component getComponent() {
		return (Component) getBasicObject();
	}
	public void setBorder(UIAbstractBorder border) {
		// A null border clears the component's border; otherwise the wrapper's underlying Swing
		// border is installed.
		getBasicComponentForBorder().setBorder(border==null?null:border.getBasicBorder());
	}
	
	/**
	 * The size hint is applied only to a JComponent, but revalidateParent runs either way so the
	 * parent's layout is recomputed.
	 */
	public void setPreferredSize(Dimension preferredSize) {
		if (getBasicComponent() instanceof JComponent) {
			((JComponent) getBasicComponent()).setPreferredSize(preferredSize);
		}
		revalidateParent();
	}

	public void setMinimumSize(Dimension minimumSize) {
		if (getBasicComponent() instanceof JComponent) {
			((JComponent) getBasicComponent()).setMinimumSize(minimumSize);
		}
		revalidateParent();
	}
	
	public void setMaximumSize(Dimension maximumSize) {
		if (getBasicComponent() instanceof JComponent) {
			((JComponent) getBasicComponent()).setMaximumSize(maximumSize);
		}
		revalidateParent();
	}
	/**
	 * Invalidates the component and then validates its parent, so the parent recomputes its layout
	 * at once; a component without a parent stays invalidated only.
	 */
	private void revalidateParent() {
		getBasicComponent().invalidate();
		Component rootComp = getBasicComponent().getParent();
		if (rootComp == null) {
            return;
        }
		rootComp.validate();
	}
	public void setAutoscrolls(final boolean b) {
		if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
		((JComponent)getBasicComponent()).setAutoscrolls(b);
	}
	
    /**
     * The parent check runs now, but the scroll runs later on the event dispatch thread and asks
     * the parent to bring the component's bounds, given in parent coordinates, into view.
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
	 * The parsing itself is delegated to the UiLabelAndMnemonic constructor; subclasses can
	 * override this to parse differently.
	 */
	protected UiLabelAndMnemonic internalParseLabelForMnemonic(String text) {
		return new UiLabelAndMnemonic(text);
	}

	public boolean isEnabled() {
		Component comp = getBasicComponent();
        // A missing component is reported as disabled.
        return (comp!=null) ? comp.isEnabled() : false;
	}

	/**
	 * The default refresh is a plain repaint; both color setters call it after changing a color,
	 * so one override changes the refresh for both.
	 */
	protected void refreshComponentColor(Component component) {
		component.repaint();
	}

	/**
	 * The owner property is registered after the superclass step, so the component from
	 * getBasicObject must exist by then.
	 */
	protected void preInitializeState() {
		super.preInitializeState();
		registerOwnerProperty();
	}

	/**
	 * Listeners are attached after the superclass step: the proxy itself is the focus listener,
	 * and separate helpers handle typed keys, popup triggers and property changes. Each call adds
	 * a fresh set, so a second call would forward every event twice.
	 */
	protected void postInitializeState() {
		super.postInitializeState();
		// initialize forwarders
		getBasicComponent().addKeyListener(new KeyTypedForwarder());
		getBasicComponent().addMouseListener(new PopupTriggerListener(this));
		getBasicComponent().addFocusListener(this);
		getBasicComponent().addPropertyChangeListener(new EnabledDirtyOwner());
	}

	public void setInheritsPopupMenu(boolean value) {
		// Only stores the flag; it is read when a popup trigger arrives and by
		// getComponentPopupMenu.
		inheritsPopupMenu = value;
	}

	private boolean isInheritsPopupMenu() {
		return inheritsPopupMenu;
	}

	public void setOpaque(boolean b) {
		if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }

		((JComponent) getBasicComponent()).setOpaque(b);
		// Repaints at once so the new opacity shows without waiting for another paint.
		getBasicComponent().repaint();
	}


    /**
     * A null next component clears the focus successor.
     */
    public void setNextFocusableComponent(UIComponent nextComponent) {
		if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
		((JComponent) getBasicComponent()).setNextFocusableComponent((nextComponent==null) ? null : nextComponent.getBasicComponent());
	}

    /**
     * Each registration creates a new KeyboardActionListener bound to this keystroke; condition is
     * one of JComponent's WHEN_ constants and decides when the keystroke fires.
     */
    public void addKeyboardAction(KeyStroke keystroke, int condition) {
		if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
		((JComponent) getBasicComponent()).registerKeyboardAction(
			new KeyboardActionListener(keystroke), keystroke, condition);
	}

	/**
	 * Removes the action bound to the keystroke, undoing a registration made by addKeyboardAction.
	 */
	public void removeKeyboardAction(KeyStroke keystroke) {
		if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
		((JComponent) getBasicComponent())
				.unregisterKeyboardAction(keystroke);
	}

    public void addClientProperty(Object key, Object value) {
		if (!(getBasicComponent() instanceof JComponent)) {
            return;
        }
		((JComponent) getBasicComponent()).putClientProperty(key, value);
	}

	/**
	 * The new color is followed by refreshComponentColor so it shows; a null component makes the
	 * call a no-op.
	 */
	public void setBackgroundColor(Color color) {
		Component comp = getBasicComponent();
        if (comp!=null) {
            comp.setBackground(color);
            refreshComponentColor(comp);
        }
    }

	/**
	 * cursor must be a predefined Cursor type such as Cursor.HAND_CURSOR, because
	 * getPredefinedCursor throws IllegalArgumentException for other values.
	 */
	public void setCursor(int cursor) {
		Component comp = getBasicComponent();
        if (comp==null) {
            return;
        }
		comp.setCursor(Cursor.getPredefinedCursor(cursor));
	}

	public void setEnabled(boolean b) {
		Component comp = getBasicComponent();
        if (comp==null) {
            return;
        }
        comp.setEnabled(b);
	}

    /**
     * The old source drops this target before the new one is stored, so this target is registered
     * with at most one source; passing null only detaches, and passing the same source again
     * removes and re-adds it.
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
		return enabler;
	}

	public void setFont(Font font) {
		final Component comp = getBasicComponent();
		if (comp==null)
			return;
		if (font==null) {
			comp.setFont(null);
		} else {
			comp.setFont(font);
		}
		// A new font can change the preferred size, so layout is marked stale before the text is
		// redrawn.
		comp.invalidate();
		comp.repaint();
	}

	public void setForegroundColor(Color color) {
		Component comp = getBasicComponent();
        if (comp==null) {
            return;
        }
		comp.setForeground(color);
        this.refreshComponentColor(comp);
    }


    public void setPopupMenu(UIMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	public void setComponentPopupMenu(UIPopupMenu popupMenu) {
		this.componentPopupMenu = popupMenu;
	}
	
	public void setToolTipText(String toolTipText) {
		Component comp = getBasicComponent();
        if (comp==null || !(comp instanceof JComponent)) {
            return;
        }
		((JComponent) comp).setToolTipText(toolTipText);
	}

	public void setVisible(boolean b) {
		Component comp = getBasicComponent();
        if (comp!=null) {
			comp.setVisible(b);
        }
		// The parent repaint is requested even without a component; forceParentRepaint then finds
		// no parent and does nothing.
		forceParentRepaint();
    }

	/**
	 * Chooses the menu as follows: without inheritance, the component popup menu wins if set, else
	 * the popup of the explicit UIMenu's JMenu; with inheritance, the menu from
	 * getComponentPopupMenu, and nothing is shown if none is found. The menu opens at the event's
	 * coordinates relative to its source component.
	 */
	protected void showPopupMenu(MouseEvent event) {
		JPopupMenu popupMenu = null;

		if (!isInheritsPopupMenu() && this.componentPopupMenu == null) {
			popupMenu = ((JMenu) this.popupMenu.getBasicComponent()).getPopupMenu();
		} else if ((!isInheritsPopupMenu()) && this.componentPopupMenu != null) {
			 popupMenu = (JPopupMenu) this.componentPopupMenu.getBasicComponent();
		} else if (isInheritsPopupMenu()) {
			// componentPopupMenu should be found by getComponentPopupMenu; none found shows nothing
			UIPopupMenu inheritedPopupMenu = getComponentPopupMenu();
			if (inheritedPopupMenu == null) {
				return;
			}
			popupMenu = (JPopupMenu) inheritedPopupMenu.getBasicComponent();
		}
		Component component = event.getComponent();
		popupMenu.show(component, event.getX(), event.getY());
	}

	public UIPopupMenu getComponentPopupMenu() {
		// The parent search runs only when inheriting and neither menu field is set. It walks up
		// the Swing parents, maps each JComponent parent back to its proxy through the session
		// registry, and returns the first popup menu found that has a Swing component. Because the
		// parent's getComponentPopupMenu is called, that parent may itself inherit from further
		// up. For a UIRootPane the walk stops after the first parent; otherwise the method returns
		// this proxy's own field, which may be null.
		if (isInheritsPopupMenu() && popupMenu == null && this.componentPopupMenu == null) {
			// should try to find componentPopupMenu from parents
			Container parent = getBasicComponent().getParent();
			while (parent != null) {
				if (parent instanceof JComponent) {
					UIProxy uiProxy = (UIProxy) getSession().getRegistry().findByBasicObject(parent);
					if (uiProxy instanceof UIComponent) {
						UIComponent uiComponent = (UIComponent) uiProxy;
						if (uiComponent.getComponentPopupMenu() != null && uiComponent.getComponentPopupMenu().getBasicComponent() != null) {
							return uiComponent.getComponentPopupMenu();
						}
					}
				}
				if (this instanceof UIRootPane) {
					break;
				}
				parent = parent.getParent();
			}
		}
		return componentPopupMenu;
	}
	
	public UIMenu getPopupMenu() {
		return this.popupMenu;
	}

	protected boolean isLazyLoadingDisabled() {
        if (!(getBasicComponent() instanceof JComponent))
            return false;
		// Lazy loading counts as disabled only when the client property under lookupStrings[1]
		// equals Boolean.TRUE; a missing property or a non-JComponent leaves it enabled.
		Object value = ((JComponent) getBasicComponent()).getClientProperty(lookupStrings[1]);
		if (value == null)
			return false;
		return value.equals(Boolean.TRUE);
	}
	
	/**
	 * Holds its owner explicitly as a static nested class and listens to both press and release,
	 * since the popup trigger may be reported on either one.
	 */
	private static class PopupTriggerListener extends MouseAdapter {
		
		private final UIComponent owner;
		
		private PopupTriggerListener(UIComponent owner) {
			this.owner = owner;
		}

		public void mousePressed(MouseEvent event) {
			maybeShowPopup(event);
		}

		public void mouseReleased(MouseEvent event) {
			maybeShowPopup(event);
		}

		/**
		 * Shows nothing when the event is not a popup trigger, has no source component, or the
		 * owner neither has a menu field set nor inherits one.
		 */
		private void maybeShowPopup(MouseEvent event) {
			if (!event.isPopupTrigger()) {
                return;
            }
			Component component = event.getComponent();
			if (component == null) {
                return;
            }
			if (owner.componentPopupMenu != null || (owner.popupMenu != null || owner.isInheritsPopupMenu())) {
				owner.showPopupMenu(event);
			}
		}
		
	}
	
	/**
	 * Only keyTyped is forwarded; the event object is captured and its key char and modifiers are
	 * read later, when the ULC call runs on the event dispatch thread.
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
	
	/**
	 * Batches enabled-state changes: a matching property change only registers this owner as dirty
	 * with the session, and flushDirtyData sends the enabled value read at flush time, not the
	 * value carried by the event.
	 */
	private class EnabledDirtyOwner implements IDirtyDataOwner, PropertyChangeListener {

	    private static final String enabledPropertyName;
	    static {
	        char ki;
	        char[] value = "".toCharArray();
	        // Each character is XORed with a key chosen by its index modulo 5, so index 6 uses the
	        // case-1 key, and the result is interned as the property name.
	        for (int i = 0; value.length > i; ++i) {
	          ki = value[i];
	          switch (i % 5) {
	            case 0:
	              ki ^= 28;
	              break;
	            case 1:
	              ki ^= 96;
	              break;
	            case 2:
	              ki ^= 39;
	              break;
	            case 3:
	              ki ^= 88;
	              break;
	            default:
	            ki ^= 83;
	            break;
	          }
	          value[i] = ki;
	        }
	        enabledPropertyName = new String(value).intern();
	    }

	    public void flushDirtyData() {
	        updateStateULC(enabledPropertyName, getBasicComponent().isEnabled());
	    }

        public void propertyChange(PropertyChangeEvent evt) {
            // Property changes with any other name are ignored.
            if (evt.getPropertyName().equals(enabledPropertyName)) {
                getSession().addDirtyDataOwner(this);
            }
        }
	    
	}

	/**
	 * On each action it first invokes the method named actionName with the keystroke as its only
	 * argument, then fires the keyboard-action event.
	 */
	private class KeyboardActionListener implements ActionListener {
        private KeyStroke keystroke;

        /**
         * Built once in the static block below, with the same index-keyed XOR scheme as
         * enabledPropertyName but different keys.
         */
        private static String actionName;
        static {
            char ki;
            char[] value = "".toCharArray();
            for (int i = 0; value.length > i; ++i) {
              ki = value[i];
              switch (i % 5) {
                case 0:
                  ki ^= 49;
                  break;
                case 1:
                  ki ^= 63;
                  break;
                case 2:
                  ki ^= 29;
                  break;
                case 3:
                  ki ^= 17;
                  break;
                default:
                ki ^= 65;
                break;
              }
              value[i] = ki;
            }
            actionName = new String(value).intern();
        }

		public KeyboardActionListener(KeyStroke keystroke) {
			super();
			this.keystroke = keystroke;
		}

		public void actionPerformed(ActionEvent event) {
			invokeULC(actionName, new Object[] { keystroke });
			fireKeyboardActionPerformedULC();
		}
	}

	/**
	 * Current enabling source; setEnabler keeps it in step with that source's list of targets.
	 */
	private IEnablingSource enabler = null;
	/**
	 * Explicit menu whose JMenu popup is shown when no component popup menu is set and inheritance
	 * is off.
	 */
	private UIMenu popupMenu = null;
	/**
	 * Takes priority over popupMenu, and it is what descendants find through
	 * getComponentPopupMenu.
	 */
	private UIPopupMenu componentPopupMenu = null;
	/**
	 * When true, showPopupMenu uses getComponentPopupMenu, which still returns componentPopupMenu
	 * when that field is set.
	 */
	private boolean inheritsPopupMenu = false;

	/**
	 * Shared cache for the class that registerOwnerProperty loads on first use.
	 */
	static Class ownerClass;

    public static boolean sanityChecksOff;

    /**
     * Four interned names, by use: [0] the keyboard-action event, [1] the lazy-loading
     * client-property key, [2] the suffix of the owner property key, [3] the owner class name.
     */
    private static String[] lookupStrings;
    static {
        String [] table = new String[4];
        int index;
        char ki;
        index = 0;
        char[] value;
        value = "".toCharArray();
        // Each of the four entries is built by the same loop, which XORs every character with one
        // of five keys chosen by its index modulo 5, so index 5 reuses the index-0 key.
        for (int i = 0; value.length > i; ++i) {
          ki = value[i];
          switch (i % 5) {
            case 0:
              ki ^= 'w';
              break;
            case 1:
              ki ^= 17;
              break;
            case 2:
              ki ^= 48;
              break;
            case 3:
              ki ^= 'Y';
              break;
            default:
            ki ^= 'k';
            break;
          }
          value[i] = ki;
        }
        // The post-increment fills slots 0 to 3 in order, and callers rely on those positions.
        table[index++] = new String(value).intern();
        value = "".toCharArray();
        for (int i = 0; value.length > i; ++i) {
          ki = value[i];
          switch (i % 5) {
            case 0:
              ki ^= 'w';
              break;
            case 1:
              ki ^= 17;
              break;
            case 2:
              ki ^= 48;
              break;
            case 3:
              ki ^= 'Y';
              break;
            default:
            ki ^= 'k';
            break;
          }
          value[i] = ki;
        }
        table[index++] = new String(value).intern();
        value = "".toCharArray();
        for (int i = 0; value.length > i; ++i) {
          ki = value[i];
          switch (i % 5) {
            case 0:
              ki ^= 'w';
              break;
            case 1:
              ki ^= 17;
              break;
            case 2:
              ki ^= 48;
              break;
            case 3:
              ki ^= 'Y';
              break;
            default:
            ki ^= 'k';
            break;
          }
          value[i] = ki;
        }
        table[index++] = new String(value).intern();
        value = "".toCharArray();
        for (int i = 0; value.length > i; ++i) {
          ki = value[i];
          switch (i % 5) {
            case 0:
              ki ^= 'w';
              break;
            case 1:
              ki ^= 17;
              break;
            case 2:
              ki ^= 48;
              break;
            case 3:
              ki ^= 'Y';
              break;
            default:
            ki ^= 'k';
            break;
          }
          value[i] = ki;
        }
        table[index++] = new String(value).intern();
        lookupStrings = table;
    }

}
