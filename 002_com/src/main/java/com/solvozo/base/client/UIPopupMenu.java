/*
 * Connects a Swing popup menu to its proxy. preInitializeState attaches one PopupMenuHandler as
 * the popup, container and hierarchy listener, so all three event streams share that handler. The
 * handler reports cancel, show and hide through the ULC fire methods unless the change happens
 * inside updatePopup, and it blocks input on the root pane while the menu is showing. It also
 * registers itself as a dirty data owner, so that a later flushDirtyData sends the current
 * visibility and the nearest registered invoker as state. The nested UISeparator applies the same
 * create-and-cast pattern to a popup-menu separator.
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

/**
 * Corresponds to JPopupMenu.
 */
public class UIPopupMenu extends UIContainer {

    /**
     * Shadows the top-level UISeparator so that separators inside a popup use JPopupMenu.Separator
     * as their Swing object.
     */
    public static class UISeparator extends com.solvozo.base.client.UISeparator {

        public class BasicPopupMenuSeparator extends JPopupMenu.Separator {
            public BasicPopupMenuSeparator() {
            }
        }

        public BasicPopupMenuSeparator getBasicPopupMenuSeparator() {
            return (BasicPopupMenuSeparator) getBasicObject();
        }

        @Override
        protected Object createBasicObject(Object[] constructorArguments) {
            return new BasicPopupMenuSeparator();
        }
    }

    /**
     * Inherits the popup bookkeeping, including updatePopup and isInUpdatePopup, and adds listener
     * and dirty-data duties for this menu.
     */
    private class PopupMenuHandler extends AbstractPopupHandler implements ContainerListener,
            HierarchyListener, IDirtyDataOwner {

        /**
         * Two state names: index 1 is sent with the invoker callable and index 0 with the
         * visibility flag in flushDirtyData.
         */
        private static final String[] stateKeys;

        static {
            // Each key is built at class load by XOR-ing every character with a key that repeats
            // every five positions (3, 6, 99, 29, 90), then interned.
            String[] dec = new String[2];
            char[] charArray = "".toCharArray();
            for (int i = 0; i < charArray.length; i = i + 1) {
                char c = charArray[i];
                int xorKey = 0;
                switch (i % 5) {
                case 0:
                    xorKey = 3;
                    break;
                case 1:
                    xorKey = 6;
                    break;
                case 2:
                    xorKey = 99;
                    break;
                case 3:
                    xorKey = 29;
                    break;
                case 4:
                    xorKey = 90;
                    break;
                }
                charArray[i] = (char) (c ^ (char) xorKey);
            }
            dec[0] = new String(charArray).intern();
            char[] charArray2 = ("".toCharArray());
            for (int j = 0; j < charArray2.length; j = j + 1) {
                char c = charArray2[j];
                int xorKey = 0;
                switch (j % 5) {
                case 0:
                    xorKey = 3;
                    break;
                case 1:
                    xorKey = 6;
                    break;
                case 2:
                    xorKey = 99;
                    break;
                case 3:
                    xorKey = 29;
                    break;
                case 4:
                    xorKey = 90;
                    break;
                }
                charArray2[j] = (char) (c ^ (char) xorKey);
            }
            dec[1] = new String(charArray2).intern();
            stateKeys = dec;
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent event) {
            // Cancellation is always reported, with no isInUpdatePopup check, unlike the
            // visibility callbacks below.
            firePopupMenuCanceledULC();
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
            boolean flowFlag = UIProxy.flowFlag;
            // With UIProxy.flowFlag false, a hide caused by updatePopup itself is not reported.
            if (flowFlag || !isInUpdatePopup()) {
                firePopupMenuHasBecomeInvisibleULC();
            }
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
            // Registering before the check means the state is still flushed later, even when the
            // show event itself is suppressed.
            getSession().addDirtyDataOwner(this);
            boolean flowFlag = UIProxy.flowFlag;
            if (flowFlag || !isInUpdatePopup()) {
                firePopupMenuHasBecomeVisibleULC();
            }
        }

        @Override
        public void componentAdded(ContainerEvent e) {
            // Adding or removing a menu child re-evaluates the popup through the inherited
            // updatePopup.
            updatePopup();
        }

        @Override
        public void componentRemoved(ContainerEvent e) {
            updatePopup();
        }

        @Override
        protected boolean isPopupVisible() {
            // Adapts the inherited handler logic to this JPopupMenu's visibility.
            return getBasicPopupMenu().isVisible();
        }

        @Override
        protected void setPopupVisible(boolean visible) {
            getBasicPopupMenu().setVisible(visible);
        }

        @Override
        public void hierarchyChanged(HierarchyEvent e) {
            // Blocks input on the root pane while the popup is showing
            boolean flowFlag = UIProxy.flowFlag;
            // Only HIERARCHY_CHANGED events that carry the SHOWING_CHANGED bit are acted on; other
            // hierarchy events are ignored.
            if (flowFlag || e.getID() == HierarchyEvent.HIERARCHY_CHANGED
                    && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                // The root pane can be null when the menu is not in a window; it is passed on as
                // found.
                JRootPane rootPane = SwingUtilities.getRootPane(getBasicPopupMenu());
                if (!flowFlag) {
                    if (getBasicPopupMenu().isShowing()) {
                        InputBlocker.addRootPaneToBlock(getSession(), rootPane);
                    } else {
                        InputBlocker.removeRootPaneToBlock(getSession(), rootPane);
                    }
                } else {
                    InputBlocker.removeRootPaneToBlock(getSession(), rootPane);
                }
                // Queues a flush so that the new visibility reaches the server side.
                getSession().addDirtyDataOwner(this);
            }
        }

        @Override
        public void flushDirtyData() {
            // Sends the invoker first and the visibility second, both through updateStateULC.
            updateStateULC(stateKeys[1], getInvokerCallable());
            updateStateULC(stateKeys[0], getBasicPopupMenu().isVisible());
        }

        private ICallable getInvokerCallable() {
            boolean flowFlag = UIProxy.flowFlag;
            // A null invoker skips the loop, and the lookup below then runs on null.
            Component invoker = getBasicPopupMenu().getInvoker();
            // Walks up the invoker's parents until one is registered
            while (flowFlag | invoker != null) {
                ICallable invokerCallable = getSession().getRegistry().findByBasicObject(invoker);
                if (flowFlag) {
                    return invokerCallable;
                }
                if (invokerCallable != null) {
                    break;
                }
                // For example, an unregistered button inside a registered panel fails the lookup,
                // so the panel is tried next and its callable is returned. If no ancestor is
                // registered, the loop ends with invoker null.
                invoker = invoker.getParent();
            }
            // Repeats the lookup on the component where the walk stopped, so the result is that
            // component's callable, or the lookup result for null.
            ICallable invokerCallable = getSession().getRegistry().findByBasicObject(invoker);
            return invokerCallable;
        }
    }

    public class BasicPopupMenu extends JPopupMenu {
        public BasicPopupMenu() {
        }
    }

    @Override
    protected Object createBasicObject(Object[] constructorArguments) {
        return new BasicPopupMenu();
    }

    @Override
    protected void preInitializeState() {
        // The basic object must already exist here, because the listeners are attached directly to
        // it.
        super.preInitializeState();
        PopupMenuHandler handler = new PopupMenuHandler();
        getBasicPopupMenu().addPopupMenuListener(handler);
        getBasicPopupMenu().addContainerListener(handler);
        getBasicPopupMenu().addHierarchyListener(handler);
    }

    /**
     * Declared as JPopupMenu although createBasicObject always produces a BasicPopupMenu.
     */
    public JPopupMenu getBasicPopupMenu() {
        return (JPopupMenu) getBasicObject();
    }
}
