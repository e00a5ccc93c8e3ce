/*
 * Wraps a Swing tabbed pane as a lazily loaded container whose tabs are configured from Anything
 * constraint records, and reports the user's tab selection back through the session. A selection
 * change marks this object as dirty unless the session is already handling a request;
 * flushDirtyData later sends the selected index. Adding a child inserts a bare tab and then
 * setConstraints fills in its layout, colours, icons, enabled state, title, tooltip and mnemonics.
 * Two maps pair each tab component with an external enabling source and the target registered on
 * it, so that the link can be undone when the constraints change or the tab is removed.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UITabbedPane extends UILazyLoadingContainer implements IDirtyDataOwner {
	/**
	 * Listens for selection changes on the inner tabbed pane. postInitializeState registers it, so
	 * it only sees changes made after initial state is applied.
	 */
	private class SelectionChangeListener implements ChangeListener {
		@Override
        public void stateChanged(ChangeEvent evt) {

			// Changes made while the session is handling a request are skipped, so selections
			// applied from incoming state are not reported back as user edits.
			@SuppressWarnings("boxing")
			boolean postSend = getSession().isHandlingRequest();
			if (postSend) {
				return;
			}
			// Registering as a dirty data owner defers the report; the selected index is read
			// later, in flushDirtyData.
			getSession().addDirtyDataOwner(UITabbedPane.this);
			UITabbedPane.this.fireSelectionChangedULC();
		}
	}

	/**
	 * Revalidates the parent container on the first resize so that the tabs
	 * are laid out again.
	 */
	public class BasicTabbedPane extends JTabbedPane implements ComponentListener {

		/**
		 * Stays true until the first resize event, which is the only one that triggers the parent
		 * revalidation.
		 */
		protected boolean fFirstResize;

		public BasicTabbedPane() {
			super();
			fFirstResize = true;
			addComponentListener(this);
		}

		@Override
        public void componentHidden(ComponentEvent e) {
			// not handled
		}

		@Override
        public void componentMoved(ComponentEvent e) {
			// not handled
		}

		/**
		 * Only the first resize invalidates and validates the parent, so the tabs are laid out
		 * once at their real size. Later resizes are ignored to avoid repeated parent layouts. The
		 * pane must have a parent by then.
		 */
		@Override
        public void componentResized(ComponentEvent e) {
			if (!fFirstResize) {
			return;
			}
			fFirstResize = false;
			Component parent = getParent();
			parent.invalidate();
			parent.validate();
			}

		@Override
        public void componentShown(ComponentEvent e) {
			// not handled
		}

		/**
		 * Applies the cursor to every direct child as well, so the tab contents show the same
		 * cursor as the pane.
		 */
		@Override
        public void setCursor(Cursor cursor) {
			super.setCursor(cursor);
			java.awt.Component[] tabcomps = getComponents();
			for (int i = 0; i < tabcomps.length; i++) {
				tabcomps[i].setCursor(cursor);
			}
		}

		/**
		 * Searches the tab components for a visible component at the given
		 * point; falls back to this pane if none is found.
		 */
		@Override
        public Component findComponentAt(int x, int y) {
			// The point is in this pane's coordinates and each child search translates it by the
			// child's position. For example, a child at x = 10 is searched at x = 15 for a point
			// at x = 25. The first visible hit is returned; a point inside the pane with no hit
			// returns the pane itself, and a point outside returns null.
			if (this.contains(x, y)) {
				int count = this.getComponentCount();

				for (int i = 0; i < count; i++) {
					Component component = getComponentAt(i);
					Component foundComponent = component;
					if (component != null) {
						if (component instanceof Container) {
							// A container that is not visible is not searched, so foundComponent
							// stays the container itself and the visibility check below skips it.
							if (component.isVisible()) {
								foundComponent = ((Container) component).findComponentAt(x
										- component.getX(), y - component.getY());
								if (foundComponent == null) {
									continue;
								}
							}
						} else {
							foundComponent = component.getComponentAt(x - component.getX(), y
									- component.getY());
							if (foundComponent == null) {
								continue;
							}
						}
						if (foundComponent.isVisible()) {
							return foundComponent;
						}
					}
				}

				return this;
			}
			return null;
		}
	}

	/**
	 * Maps a tab's basic component to the enabling source that controls it. Each entry has a
	 * matching entry, under the same key, in enablingTargets.
	 */
	private Map enablingSources = new HashMap();
	/**
	 * Maps a tab's basic component to the target registered on its source, so that exact target
	 * can be removed from that source later.
	 */
	private Map enablingTargets = new HashMap();

	public UITabbedPane() {
	}

	@Override
    protected void postInitializeState() {
		super.postInitializeState();
		getBasicTabbedPane().addChangeListener(new SelectionChangeListener());
	}

	public void setTabPlacement(int pos) {
		getBasicTabbedPane().setTabPlacement(pos);
		getBasicTabbedPane().validate();
	}

	/**
	 * Sets the enabled flag of the tab at index i directly, without going through the constraint
	 * maps.
	 */
	public void addEnabledAt(int i, boolean b) {
		getBasicTabbedPane().setEnabledAt(i, b);
	}

	@Override
    public void flushDirtyData() {
		// Sends the currently selected index, which is -1 when no tab is selected, under the first
		// key in strings.
		updateStateULC(strings[0], getBasicTabbedPane().getModel().getSelectedIndex());
	}

	@Override
    protected void addComponent(UIComponent comp, Object constraints, int index) {
		// Children without a basic component are ignored and get no tab.
		Component component = comp.getBasicComponent();
		if (component == null) {
			return;
		}
		// Inserts the tab with no title, icon or tooltip; setConstraints then reads all of them
		// from the constraint record.
		getBasicTabbedPane().insertTab(null, null, component, null, index);
		setConstraints(component, constraints);
	}

	private Icon toBasicIcon(UIIcon icon) {
		return (icon == null ? null : (Icon) icon.getBasicIcon());
	}

	@Override
    protected void removeComponent(UIComponent component) {
		if (component != null) {
			int selectedIndex = getBasicTabbedPane().getSelectedIndex();
			// When the last tab is the selected one, the selection moves one step left so it stays
			// in range after removal. For example, with 3 tabs and index 2 selected, index 1 is
			// selected afterwards; removing the only tab leaves -1.
			if (selectedIndex == getBasicTabbedPane().getTabCount() - 1) {
				selectedIndex--;
			}
			// Unhooking the enabling target first keeps the source from later toggling a tab that
			// is no longer in the pane.
			IEnablingSource enablingSource = (IEnablingSource) enablingSources.remove(component.getBasicComponent());
			if (enablingSource != null) {
				enablingSource.removeTarget((IEnablingTarget) enablingTargets.remove(component.getBasicComponent()));
			}
			getBasicTabbedPane().remove(component.getBasicComponent());
			getBasicTabbedPane().setSelectedIndex(selectedIndex);
			forceParentRepaint();
		}
	}

	/**
	 * Maps a constraint number to a typed value read from the record under a key in strings, with
	 * a default where the record may lack it. Enabled defaults to true, title to the empty string,
	 * tooltip to null, mnemonic to 0 and displayed mnemonic index to -1. Numbers without a case,
	 * such as 7, return null.
	 */
	private Object getConstraintValue(final int constraint_index, Anything d) {
		switch (constraint_index) {
		case 0:
			return d.get(strings[11], strings[1]);
		case 1:
			return (Color) d.getObject(strings[5]);
		case 5:
			return (Color) d.getObject(strings[2]);
		case 3:
			return new Boolean(d.get(strings[4]).asBoolean(true));
		case 6:
			return (UIIcon) d.getObject(strings[3]);
		case 2:
			return (UIIcon) d.getObject(strings[8]);
		case 4:
			return (IEnablingSource) d.getObject(strings[7]);
		case 8:
			return d.get(strings[10], "");
		case 9:
			return d.get(strings[12], null);
		case 10:
			return new Integer(d.get(strings[9]).asInt(0));
		case 11:
			return new Integer(d.get(strings[6]).asInt(-1));
		}
		return null;
	}

	@Override
    protected Object convertConstraints(Anything constraints) {
		return (constraints == null ? null : constraints);
	}

	@Override
	@SuppressWarnings("boxing")
	protected void setConstraints(Component comp, Object constraintsObject) {
		// The constraint object must be an Anything record, and comp must be a JPanel because its
		// layout is replaced below.
		Anything d = (Anything) constraintsObject;

		String cardLayout = (String) getConstraintValue(0, d);
		if (cardLayout != null) {
			((JPanel) comp).setLayout(new AlignmentLayoutManager(0, cardLayout));
		} else {
			((JPanel) comp).setLayout(new AlignmentLayoutManager(0, strings[1]));
		}

		Color unselectedBackground = (Color) getConstraintValue(1, d);

		// The tab must already be inserted, so that indexOfComponent finds it; addComponent
		// inserts it before calling this method.
		int tabIndex = getBasicTabbedPane().indexOfComponent(comp);
		if (unselectedBackground != null) {
			// Colours are compared by identity, so an equal but distinct Color object is still
			// applied.
			if (unselectedBackground != getBasicTabbedPane().getBackgroundAt(tabIndex)) {
				getBasicTabbedPane().setBackgroundAt(tabIndex, unselectedBackground);
			}
			getBasicTabbedPane().setDisabledIconAt(tabIndex,
					toBasicIcon((UIIcon) getConstraintValue(2, d)));
		} else {
			getBasicTabbedPane().setDisabledIconAt(tabIndex,
					toBasicIcon((UIIcon) getConstraintValue(2, d)));
		}

		Boolean enabled = (Boolean) getConstraintValue(3, d);
		if (enabled != null && enabled.booleanValue() != getBasicTabbedPane().isEnabledAt(tabIndex)) {
			getBasicTabbedPane().setEnabledAt(tabIndex, enabled.booleanValue());
		}

		// Any earlier source link for this component is dropped before a new one is made, so
		// calling this again never leaves two sources driving the same tab.
		IEnablingSource disableSource = (IEnablingSource) enablingSources.get(comp);
		IEnablingTarget disableTarget = (IEnablingTarget) enablingTargets.get(comp);
		if (disableSource != null) {
			enablingSources.remove(comp);
			enablingTargets.remove(comp);
			disableSource.removeTarget(disableTarget);
		}

		IEnablingSource enablingSource = (IEnablingSource) getConstraintValue(4, d);
		if (enablingSource != null) {
			// The target looks up the tab index each time it is called, so it stays correct after
			// other tabs are inserted or removed.
			disableTarget = new IEnablingTarget() {
				@Override
				public void setEnabled(boolean enabled) {
					getBasicTabbedPane().setEnabledAt(getBasicTabbedPane().indexOfComponent(comp), enabled);
				}
			};
			enablingSources.put(comp, enablingSource);
			enablingTargets.put(comp, disableTarget);
			enablingSource.addTarget(disableTarget);
		}

		Color foreground = (Color) getConstraintValue(5, d);
		if (foreground != null && foreground != getBasicTabbedPane().getForegroundAt(tabIndex)) {
			getBasicTabbedPane().setForegroundAt(tabIndex, foreground);
		}

		Icon icon = toBasicIcon((UIIcon) getConstraintValue(6, d));
		// A missing icon constraint gives null, which clears an icon set earlier.
		if (icon != getBasicTabbedPane().getIconAt(tabIndex)) {
			getBasicTabbedPane().setIconAt(tabIndex, icon);
		}

		// Title, tooltip and both mnemonic values are set on every call, so a record that omits
		// them resets the tab to the defaults above.
		getBasicTabbedPane().setTitleAt(tabIndex,
				(String) getConstraintValue(8, d));

		getBasicTabbedPane().setToolTipTextAt(tabIndex,
				(String) getConstraintValue(9, d));

		getBasicTabbedPane().setMnemonicAt(tabIndex,
				(Integer) getConstraintValue(10, d));

		getBasicTabbedPane().setDisplayedMnemonicIndexAt(tabIndex,
				(Integer) getConstraintValue(11, d));

		forceParentRepaint();
	}

	@Override
    protected Object createBasicObject(Object[] args) {
		// Called through the lazy-loading base class; getBasicTabbedPane relies on the basic
		// object always being this type.
		return new BasicTabbedPane();
	}

	public BasicTabbedPane getBasicTabbedPane() {
		return (BasicTabbedPane) getBasicObject();
	}

    /**
     * Keys read from constraint records and the state key used by flushDirtyData, indexed by
     * position and filled once by the static initializer.
     */
    private static String[] strings;

    static {
        // Each key is built from a character array where every character is XORed with a value
        // picked by its position modulo 5, then interned.
        String[] s = new String[13];
        char[] a;

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[0] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[1] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[2] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[3] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[4] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[5] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[6] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[7] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[8] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[9] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[10] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[11] = new String(a).intern();

        a = "".toCharArray();
        for (int i=0, n=a.length; i<n; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: c ^= 12; break;
                case 1: c ^= 23; break;
                case 2: c ^= 65; break;
                case 3: c ^= 119; break;
                default: c ^= 22; break;
            }
            a[i] = c;
        }
        s[12] = new String(a).intern();

        // The array is published only after all 13 entries are filled.
        strings = s;
    }
}
