/*
 * Shows a drag image over one or more root panes by swapping each glass pane for a transparent
 * panel that paints the image at the pointer. startDrag saves each original glass pane, installs a
 * panel and gives content-pane components that lack a drop target a NoDropTarget. drawDragImage
 * and eraseDragImage then move or hide the image on every installed panel, and dragDropEnd
 * restores the saved glass panes. All state lives in static collections shared by every caller,
 * which dragDropEnd clears.
 */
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

public class DragImageContext {

    /**
     * A transparent panel that paints only the drag image, and only after a location has been set;
     * bounds holds the image size and its current top-left in panel coordinates.
     */
    private static class DragImagePanel extends JPanel {
        
        private DragImage dragImage;
        private boolean visible;
        private Rectangle bounds;

        public DragImagePanel(DragImage image) {
            setOpaque(false);
            dragImage = image;
            visible = false;
            bounds = new Rectangle(dragImage.getImage().getWidth(null), dragImage.getImage().getHeight(null));
        }

        public void setDragImageLocation(Point location) {
            Point actualScreenLocation = new Point(location);
            Point offset = dragImage.getOffset();
            actualScreenLocation.translate(offset.x, offset.y);

            // The location arrives in screen coordinates; it is first shifted by the image offset
            // and then converted to this panel's coordinates.
            SwingUtilities.convertPointFromScreen(actualScreenLocation, this);
            
            // Repainting the old bounds before moving them clears the previous image, and the
            // second repaint draws it at the new place.
            repaint(bounds);
            bounds.setLocation(actualScreenLocation);
            visible = true;
            repaint(bounds);
        }

        public void eraseDragImage() {
            visible = false;
            repaint(bounds);
        }

        @Override
        public void paint(Graphics g) {
            // paint is overridden as a whole, so nothing but the image is drawn, and nothing at
            // all while it is hidden.
            if (visible) {
                g.drawImage(dragImage.getImage(), bounds.x, bounds.y, null);
            }
        }
    }

    /**
     * Maps each JRootPane to the glass pane it had before startDrag, so dragDropEnd can put it
     * back.
     */
    private static Map glassPanes = new HashMap();

    private static Set dragPanels = new HashSet();

    private DragImageContext() {
    }

    public static void startDrag(UIRootPane[] rootPane, DragImage image) {
        for (int i = 0; i < rootPane.length; i++) {
            JRootPane jRootPane = rootPane[i].getBasicRootPane();
            blockDropTargets(jRootPane.getContentPane());
            glassPanes.put(jRootPane, jRootPane.getGlassPane());
            DragImagePanel dragPanel = new DragImagePanel(image);
            dragPanels.add(dragPanel);
            jRootPane.setGlassPane(dragPanel);
            // The panel is made visible explicitly so it paints over the content pane, whatever
            // visibility setGlassPane left it with.
            dragPanel.setVisible(true);
        }
    }
    
    /**
     * Recursively gives every component without a drop target a NoDropTarget, skipping
     * DragImagePanel instances and their children; components that already have a drop target keep
     * it.
     */
    private static void blockDropTargets(Component component) {        
        if (component.getDropTarget() == null) {
            component.setDropTarget(new NoDropTarget(component));
        }
        if (component instanceof Container) {    
            Container c = (Container)component;                
            for (int i = 0; i < c.getComponentCount(); i++) {
                Component currentComponent = c.getComponent(i);
                if (!(currentComponent instanceof DragImagePanel)) {
                    blockDropTargets(currentComponent);    
                }    
            }
        }
    }
    
    public static void dragDropEnd() {
        for (Iterator iter = glassPanes.keySet().iterator(); iter.hasNext();) {
            JRootPane jRootPane = (JRootPane) iter.next();
            Component glassPane = (Component) glassPanes.get(jRootPane);

            // The saved pane's visibility is read before setGlassPane, which can change it, and
            // reapplied afterwards so the restored pane is shown or hidden as before.
            boolean oldVisibility = glassPane.isVisible();
            jRootPane.setGlassPane(glassPane);
            jRootPane.getGlassPane().setVisible(oldVisibility);
        }
        // Clearing both collections ends the drag, so later draw or erase calls do nothing.
        glassPanes.clear();
        dragPanels.clear();
    }

    public static void drawDragImage(Point location) {
        for (Iterator iter = dragPanels.iterator(); iter.hasNext();) {
            DragImagePanel dragImagePanel = (DragImagePanel) iter.next();
            // Every panel gets the same screen location, and each converts it to its own
            // coordinates.
            dragImagePanel.setDragImageLocation(location);
        }
    }

    public static void eraseDragImage() {
        for (Iterator iter = dragPanels.iterator(); iter.hasNext();) {
            DragImagePanel dragImagePanel = (DragImagePanel) iter.next();
            dragImagePanel.eraseDragImage();
        }
    }

}
