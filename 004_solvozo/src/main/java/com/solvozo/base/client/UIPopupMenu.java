/*
 * Client wrapper around a Swing JPopupMenu that keeps the session informed about it. One handler,
 * registered in preInitializeState, reports the popup becoming visible, invisible or cancelled,
 * reruns updatePopup whenever a child is added or removed, and adds or removes the popup's root
 * pane from InputBlocker as its showing state changes. Whenever the popup becomes visible or its
 * showing state changes, the handler queues itself as dirty-data owner and later sends the
 * invoker's id and the visibility as state.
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

    /**
     * Separator variant whose widget is a JPopupMenu.Separator.
     */
    public static class UISeparator extends com.solvozo.base.client.UISeparator {
        protected Object createBasicObject(Object[] params) {
            return new BasicPopupMenuSeparator();
        }

        public BasicPopupMenuSeparator getBasicPopupMenuSeparator() {
            return (BasicPopupMenuSeparator)getBasicObject();
        }

        public class BasicPopupMenuSeparator extends JPopupMenu.Separator {
        }
    }

    private class PopupMenuHandler extends AbstractPopupHandler implements ContainerListener, HierarchyListener, IDirtyDataOwner {
        
        private static final String STATE_PROPERTY_POPUP_VISIBLE;
        private static final String STATE_PROPERTY_INVOKER;

        // The state property names are stored XOR-encoded
        static {
            char[] chars = "".toCharArray();
            // Each character is XORed with one of five keys picked by its position modulo 5.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 82;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            STATE_PROPERTY_POPUP_VISIBLE = new String(chars).intern();

            chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 82;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            STATE_PROPERTY_INVOKER = new String(chars).intern();
        }

        public void popupMenuCanceled(PopupMenuEvent event) {
            firePopupMenuCanceledULC();
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
            // Visibility changes caused by updatePopup itself are not reported.
            if (!isInUpdatePopup()) {
                firePopupMenuHasBecomeInvisibleULC();
            }
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
            // Queued before the check, so the state is flushed even when the event came from
            // updatePopup.
            UIPopupMenu.this.getSession().addDirtyDataOwner(this);
            if (!isInUpdatePopup()) {
                firePopupMenuHasBecomeVisibleULC();
            }
        }
        
        public void componentAdded(ContainerEvent e) {
            updatePopup();
        }

        public void componentRemoved(ContainerEvent e) {
            updatePopup();
        }

        protected boolean isPopupVisible() {
            return getBasicPopupMenu().isVisible();
        }

        protected void setPopupVisible(boolean b) {
            getBasicPopupMenu().setVisible(b);
        }

        public void hierarchyChanged(HierarchyEvent e) {
            // Reacts only when the popup's showing state flipped; other hierarchy changes are
            // ignored.
            if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                JRootPane rp = SwingUtilities.getRootPane(getBasicPopupMenu());
                // block input to the popup's root pane only while the popup is showing
                if (getBasicPopupMenu().isShowing()) {
                    InputBlocker.addRootPaneToBlock(getSession(), rp);
                } else {
                    InputBlocker.removeRootPaneToBlock(getSession(), rp);
                }
                getSession().addDirtyDataOwner(this);
            }
        }
        
        public void flushDirtyData() {
            // The invoker id may be null when no component in the invoker's parent chain is
            // registered.
            updateStateULC(STATE_PROPERTY_INVOKER, getInvokerId());
            updateStateULC(STATE_PROPERTY_POPUP_VISIBLE, getBasicPopupMenu().isVisible());
        }

        /**
         * Walks up from the invoker through its parents and returns the id of the first one the
         * registry knows; for example, an unregistered label inside a registered panel yields the
         * panel's id. The current component is looked up before the null check, so a null invoker
         * is looked up once and then yields null.
         */
        private Integer getInvokerId() {
            Component invoker = getBasicPopupMenu().getInvoker();
            do {
                ICallable uiComp = UIPopupMenu.this.getSession().getRegistry().findByBasicObject(invoker);
                if (uiComp != null) {
                    return new Integer(uiComp.getId());
                }
                if (invoker == null) {
                    break;
                }
                invoker = invoker.getParent();
            } while(true);
            return null;
        }
    }

    public class BasicPopupMenu extends JPopupMenu {
    }

    protected Object createBasicObject(Object[] params) {
        return new BasicPopupMenu();
    }

    protected void preInitializeState() {
        super.preInitializeState();

        // One handler instance serves as popup, container and hierarchy listener.
        PopupMenuHandler handler = new PopupMenuHandler();
        getBasicPopupMenu().addPopupMenuListener(handler);
        getBasicPopupMenu().addContainerListener(handler);
        getBasicPopupMenu().addHierarchyListener(handler);
    }

    /**
     * Returns JPopupMenu rather than BasicPopupMenu, so subclasses may supply another popup, as
     * UIMenu's popup class does with the menu's own popup.
     */
    public JPopupMenu getBasicPopupMenu() {
        return (JPopupMenu)getBasicObject();
    }
}
