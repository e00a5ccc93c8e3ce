/*
 * Wraps a JPopupMenu and reports its state to the session through one PopupHandler. Visibility
 * changes fire events unless they happen during a popup update, and adding or removing children
 * triggers updatePopup. When the menu becomes visible or its showing state changes, the handler
 * queues itself as a dirty data owner. On flush it sends the invoker's proxy and the current
 * visibility. While the menu is showing, its root pane is added to the session's InputBlocker, and
 * it is removed again when the menu hides.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.ICallable;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

public class UIPopupMenu extends UIContainer {
	
	public class PopupHandler extends AbstractPopupHandler implements ContainerListener, HierarchyListener, IDirtyDataOwner {
	    
	    /**
	     * Two keys, built in the static block below, used as the first argument of updateStateULC
	     * in flushDirtyData: index 1 goes with the invoker proxy and index 0 with the visibility.
	     */
	    private static final String[] STRINGS;

	    // XOR-decoded string table
	    static {
	        String[] strings = new String[2];
	        for (int index = 0; index < strings.length; index++) {
	            char[] chars = "".toCharArray();
	            for (int i = 0; i < chars.length; i++) {
	                int mask;
	                switch (i % 5) {
	                    case 0:
	                        mask = 122;
	                        break;
	                    case 1:
	                        mask = 13;
	                        break;
	                    case 2:
	                        mask = 49;
	                        break;
	                    case 3:
	                        mask = 82;
	                        break;
	                    default:
	                        mask = 85;
	                        break;
	                }
	                chars[i] = (char) (chars[i] ^ mask);
	            }
	            strings[index] = new String(chars).intern();
	        }
	        STRINGS = strings;
	    }

		@Override
		public void popupMenuCanceled(PopupMenuEvent evt) {
			firePopupMenuCanceledULC();
		}
	
		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
			if (isInUpdatePopup())  {
				return;
			}
			firePopupMenuHasBecomeInvisibleULC();
		}
	
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
			// The handler registers before the update check, so the state is flushed even when the
			// visibility change comes from updatePopup.
			getSession().addDirtyDataOwner(this);

			if (isInUpdatePopup())  {
				return;
			}
			firePopupMenuHasBecomeVisibleULC();
		}
	
		@Override
		public void componentAdded(ContainerEvent e) {
			updatePopup();
		}
	
		@Override
		public void componentRemoved(ContainerEvent e) {
			updatePopup();
		}
	
		@Override
		protected boolean isPopupVisible() {
			return getBasicPopupMenu().isVisible();
		}
	
		@Override
		protected void setPopupVisible(boolean visible) {
			// Only showing is handled here. A false request returns without hiding the menu.
			if (!visible) {
				return;
			}
			// Packing first sizes the menu to its current items before it appears.
			getBasicPopupMenu().pack();
			getBasicPopupMenu().setVisible(visible);
		}
	
		@Override
		public void hierarchyChanged(HierarchyEvent e) {
			// Reacts only to hierarchy events whose SHOWING_CHANGED flag is set. Other hierarchy
			// changes, such as a new parent alone, are ignored.
			if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
	
				JRootPane rootPane = SwingUtilities.getRootPane(getBasicPopupMenu());
				if (getBasicPopupMenu().isShowing()) {
					InputBlocker.addRootPaneToBlock(getSession(), rootPane);
				}
				else {
					InputBlocker.removeRootPaneToBlock(getSession(), rootPane);
				}
				getSession().addDirtyDataOwner(this);
			}
		}
		
		@Override
		public void flushDirtyData() {
	    	updateStateULC(STRINGS[1], findInvokerProxy());

	    	updateStateULC(STRINGS[0], getBasicPopupMenu().isVisible());
		}
		
		private ICallable findInvokerProxy() {
			Component invoker = getBasicPopupMenu().getInvoker();
			// Walks up from the invoker through its parents and returns the first component that
			// has a registered proxy. An unregistered child invoker therefore resolves to its
			// nearest registered ancestor.
			while (invoker != null) {
				UIProxy invokerProxy = getSession().getRegistry().findByBasicObject(invoker);
				if (invokerProxy != null) {
					return invokerProxy;
				}
				invoker = invoker.getParent();
			}

			// Reached only when neither the invoker nor any ancestor has a proxy, so invoker is
			// null here.
			return getSession().getRegistry().findByBasicObject(invoker);
		}
	    
	}
	public static class UISeparator extends com.solvozo.base.client.UISeparator {

		@Override
		protected Object createBasicObject(Object[] constructorArguments) {
			return new BasicPopupMenuSeparator();
		}

		public BasicPopupMenuSeparator getBasicPopupMenuSeparator() {
			return (BasicPopupMenuSeparator) getBasicObject();
		}

		public class BasicPopupMenuSeparator extends JPopupMenu.Separator {

			private static final long serialVersionUID = 1L;
		}
	}

	@Override
	protected Object createBasicObject(Object[] constructorArguments) {
		return new BasicPopupMenu();
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		// One handler instance serves as the popup, container and hierarchy listener, so all three
		// share its update handling and its dirty-data registration.
		PopupHandler popupHandler = createPopupHandler();
		getBasicPopupMenu().addPopupMenuListener(popupHandler);
		getBasicPopupMenu().addContainerListener(popupHandler);
		getBasicPopupMenu().addHierarchyListener(popupHandler);
	}

	protected PopupHandler createPopupHandler() {
		return new PopupHandler();
	}

	public JPopupMenu getBasicPopupMenu() {
		return (JPopupMenu) getBasicObject();
	}

	public class BasicPopupMenu extends JPopupMenu {

		private static final long serialVersionUID = 1L;

	}
}
