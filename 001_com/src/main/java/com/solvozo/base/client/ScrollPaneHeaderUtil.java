/*
 * Restores the column header and border of a scroll pane whose viewport shows a given component.
 * fixScrollPaneHeader walks up from the component's Swing component, stepping over one JLayer
 * wrapper, to a JViewport and then a JScrollPane, returning early when the chain does not match.
 * If no header view is set, it looks up the scroll pane's UI counterpart in the session registry
 * and installs the component stored under a key, then swaps a missing or look-and-feel border for
 * the UIManager one.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLayer;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

class ScrollPaneHeaderUtil {

    private static final String[] messages = new String[3];

    static {
        for (int k = 0; k < messages.length; k++) {
            messages[k] = decode("");
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private ScrollPaneHeaderUtil() {}


    /**
     * A component not yet added to a container has a null parent; the instanceof checks below fail
     * on null, so the method just returns.
     */
    static void fixScrollPaneHeader(UIComponent uiComponent) {
        final Component basicComponent = uiComponent.getBasicComponent();
        Container basicComponentParent = basicComponent.getParent();
        Component viewComponent = basicComponent;

        // the component may be wrapped in a JLayer inside the viewport
        if (basicComponentParent instanceof JLayer) {
            viewComponent = basicComponentParent;
            basicComponentParent = basicComponentParent.getParent();
        }

        if (!(basicComponentParent instanceof JViewport)) {
            return;
        }
        final Container possibleScrollPane = basicComponentParent.getParent();
        if (!(possibleScrollPane instanceof JScrollPane)) {
            return;
        }

        final JScrollPane scrollPane = (JScrollPane) possibleScrollPane;
        final JViewport viewport = scrollPane.getViewport();
        // The parent chain alone does not prove the component is the viewport's current view, so
        // this confirms the view is the component itself or its wrapping JLayer.
        if (viewport == null || viewport.getView() != viewComponent) {
            return;
        }

        final JViewport columnHeaderView = scrollPane.getColumnHeader();
        // Only fills in a missing header; an existing header view is left as it is.
        if (columnHeaderView == null || columnHeaderView.getView() == null) {
            // The cast assumes the registry maps this scroll pane to a UIScrollPane; the assertion
            // runs only with assertions enabled, and otherwise a null result throws
            // NullPointerException on the next line.
            final UIScrollPane myUIScrollPane = (UIScrollPane) uiComponent.getSession().getRegistry().findByBasicObject(scrollPane);
            assert myUIScrollPane != null : messages[2];
            final UIComponent uiColumnHeaderView = myUIScrollPane.getComponentForKey(messages[1]);
            if (uiColumnHeaderView != null)
                scrollPane.setColumnHeaderView(uiColumnHeaderView.getBasicComponentForContainer());
        }

        Border border = scrollPane.getBorder();
        // UIResource marks borders installed by the look and feel, so only those and a null border
        // are replaced and a border set by application code is kept.
        if (border == null || border instanceof UIResource) {
            border  = UIManager.getBorder(messages[0]);
            if (border != null) {
                scrollPane.setBorder(border);
            }
        }
    }

}
