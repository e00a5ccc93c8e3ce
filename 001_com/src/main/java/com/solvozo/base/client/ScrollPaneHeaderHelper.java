/*
 * When a component is the view of a JScrollPane, either directly in the viewport or wrapped in a
 * JXLayer, installs the column header registered with the matching UIScrollPane if the scroll pane
 * shows none, and swaps a look-and-feel border for one from UIManager. Any other placement returns
 * without changes.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

import org.jdesktop.jxlayer.JXLayer;

class ScrollPaneHeaderHelper
{
    private ScrollPaneHeaderHelper()
    {
    }

    static void syncColumnHeader(UIComponent component)
    {
        Component basicComponent = component.getBasicComponent();
        Container parent = basicComponent.getParent();
        // A JXLayer wrapper stands in for the component, so the later view check compares the
        // viewport's view against the layer.
        if (parent instanceof JXLayer)
        {
            basicComponent = parent;
            parent = parent.getParent();
        }
        if (parent instanceof JViewport)
        {
            parent = parent.getParent();
        }
        else
        {
            return;
        }
        if (!(parent instanceof JScrollPane))
        {
            return;
        }

        JScrollPane scrollPane = (JScrollPane)parent;
        JViewport viewport = scrollPane.getViewport();
        if (viewport == null)
        {
            return;
        }

        if (viewport.getView() != basicComponent)
        {
            return;
        }

        JViewport columnHeader = scrollPane.getColumnHeader();
        if (columnHeader == null || columnHeader.getView() == null)
        {
            // Assumes every scroll pane reached here is registered in the session; with assertions
            // disabled a missing entry throws NullPointerException on the lookup below.
            UIScrollPane uiScrollPane = (UIScrollPane)component.getSession().getRegistry().findByBasicObject(scrollPane);

            assert uiScrollPane != null : "";
            UIComponent uiColumnHeader = uiScrollPane.lookupComponent("");

            if (uiColumnHeader != null)
            {
                scrollPane.setColumnHeaderView(uiColumnHeader.getBasicComponentForContainer());
            }
        }

        Border border = scrollPane.getBorder();
        // a border set by the application is kept
        if (border != null && !(border instanceof UIResource))
        {
            return;
        }
        border = UIManager.getBorder("");
        // If UIManager has no border under that key, the current border stays.
        if (border != null)
        {
            scrollPane.setBorder(border);
        }
    }
}
