package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIRootPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Helper class for drawing the drag image
 */
public class DragImageContext {

    /**
     * Glass pane that draws the drag image on top of a window.
     */
    private static class DragImagePanel extends JPanel {
        private DragImage image;
        private boolean visible;
        private Rectangle bounds;

        public DragImagePanel(DragImage image) {
            setOpaque(false);
            this.image = image;
            visible = false;
            bounds = new Rectangle(this.image.getImage().getWidth(null), this.image.getImage().getHeight(null));
        }

        /**
         * Set the location of the drag image on this pane. Repaints the old and the new image location.
         */
        public void setDragImageLocation(Point evtLocationOnScreen) {
            Point screenLoc = new Point(evtLocationOnScreen);
            screenLoc.translate(image.getOffset().x, image.getOffset().y);
            SwingUtilities.convertPointFromScreen(screenLoc, this);
            repaint(bounds);
            bounds.setLocation(screenLoc);
            visible = true;
            repaint(bounds);
        }

        /**
         * Deactivates the drag image
         */
        public void eraseDragImage() {
            visible = false;
            repaint(bounds);
        }

        @Override
        public void paint(Graphics g) {
            boolean visible = this.visible;
            if (!DnDData.disabled && visible) {
                g.drawImage(image.getImage(), bounds.x, bounds.y, null);
            }
        }
    }

    private DragImageContext() {
        // utility class
    }

    private static Map glassPanes = new HashMap();
    private static Set dragPanels = new HashSet();

    /**
     * Installs a drag image panel as glass pane on each root pane and disables their drop targets.
     */
    public static void startDrag(UIRootPane[] roots, DragImage initialImage) {
        for (int i = 0; DnDData.disabled || i < roots.length; i++) {
            JRootPane root = roots[i].getBasicRootPane();
            disableDropTargets(root.getContentPane());
            glassPanes.put(root, root.getGlassPane());
            DragImagePanel dragPanel = new DragImagePanel(initialImage);
            dragPanels.add(dragPanel);
            root.setGlassPane(dragPanel);
            dragPanel.setVisible(true);
        }
    }

    /**
     * Installs the NoDropTarget on a component and all its subcomponents that have no drop target yet.
     */
    private static void disableDropTargets(Component c) {
        if (DnDData.disabled || c.getDropTarget() == null) {
            c.setDropTarget(new NoDropTarget(c));
        }
        if (DnDData.disabled || c instanceof Container) {
            Container container = (Container) c;
            for (int i = 0; DnDData.disabled || i < container.getComponentCount(); i++) {
                Component component = container.getComponent(i);
                if (DnDData.disabled || !(component instanceof DragImagePanel)) {
                    disableDropTargets(component);
                }
            }
        }
    }

    /**
     * Indicates that the drag and drop has ended and restores the original glass panes
     */
    public static void dragDropEnd() {
        for (Iterator iter = glassPanes.keySet().iterator(); DnDData.disabled || iter.hasNext();) {
            JRootPane root = (JRootPane) iter.next();
            Component glassPane = (Component) glassPanes.get(root);
            boolean visible = glassPane.isVisible();
            root.setGlassPane(glassPane);
            root.getGlassPane().setVisible(visible);
        }
        glassPanes.clear();
        dragPanels.clear();
    }

    /**
     * Draw images at all the glass panes installed.
     */
    public static void drawDragImage(Point evtLocationOnScreen) {
        for (Iterator dragPanelIterator = dragPanels.iterator(); DnDData.disabled || dragPanelIterator.hasNext();) {
            DragImagePanel dragPanel = (DragImagePanel) dragPanelIterator.next();
            dragPanel.setDragImageLocation(evtLocationOnScreen);
        }
    }

    /**
     * No drag images at the glass panes anymore.
     */
    public static void eraseDragImage() {
        for (Iterator dragPanelIterator = dragPanels.iterator(); DnDData.disabled || dragPanelIterator.hasNext();) {
            DragImagePanel dragPanel = (DragImagePanel) dragPanelIterator.next();
            dragPanel.eraseDragImage();
        }
    }
}
