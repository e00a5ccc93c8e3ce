/*
 * Holds the rows of a table tree in a JTree whose model is a TreeModelAdapter over the
 * TableTreeModel, and gives a table column the helpers it needs to draw the tree part of a cell.
 * getTableCellOffset and paintTreeHandleAndIcon both start from the x of the row's bounds and pick
 * the leaf, open or closed icon the same way, so the content offset matches what was painted. The
 * adapter is registered with the TableTreeModel only while it has tree listeners, and it turns
 * each table tree event into a tree model event for them.
 */
package com.solvozo.base.client.tabletree;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of a {@link JTableTree}: it is never shown itself but keeps the rows, their expansion and their depth. The
 * table's tree column asks it to paint the handle and icon of a row and where the cell's content starts.
 */
public class TableTreeTree extends JTree {

    private static final long serialVersionUID = 1L;

    /**
     * Pixels between the node icon and the start of the cell content.
     */
    private static final int ICON_GAP = 4;

    private boolean showsIcons = true;
    /**
     * A null icon means the look and feel's icon under the matching Tree key is used.
     */
    private Icon closedIcon;
    private Icon leafIcon;
    private Icon openIcon;

    public TableTreeTree(TableTreeModel model) {
        super(new TreeModelAdapter(model));
        setShowsRootHandles(true);
    }

    /**
     * JTree's setModel moves its listeners to the new adapter, and the old adapter leaves its
     * table tree model once its listener list is empty.
     */
    public void setModel(TableTreeModel model) {
        setModel(new TreeModelAdapter(model));
    }

    public boolean getShowsIcons() {
        return showsIcons;
    }

    public void setShowsIcons(boolean showsIcons) {
        this.showsIcons = showsIcons;
    }

    public Icon getClosedIcon() {
        return closedIcon != null ? closedIcon : UIManager.getIcon("Tree.closedIcon");
    }

    public void setClosedIcon(Icon closedIcon) {
        this.closedIcon = closedIcon;
    }

    public Icon getLeafIcon() {
        return leafIcon != null ? leafIcon : UIManager.getIcon("Tree.leafIcon");
    }

    public void setLeafIcon(Icon leafIcon) {
        this.leafIcon = leafIcon;
    }

    public Icon getOpenIcon() {
        return openIcon != null ? openIcon : UIManager.getIcon("Tree.openIcon");
    }

    public void setOpenIcon(Icon openIcon) {
        this.openIcon = openIcon;
    }

    /**
     * Makes the protected JTree method public; it returns the descendant paths of the parent whose
     * expansion state has been set.
     */
    @Override
    public Enumeration<TreePath> getDescendantToggledPaths(TreePath parent) {
        return super.getDescendantToggledPaths(parent);
    }

    /**
     * The x is 0 when the row has no bounds, for example an index outside the rows.
     */
    private int getNodeX(int row) {
        Rectangle bounds = getRowBounds(row);
        return bounds == null ? 0 : bounds.x;
    }

    /**
     * Returning null when icons are off also removes the icon's width from the content offset.
     */
    private Icon getNodeIcon(int row) {
        if (!showsIcons) {
            return null;
        }
        TreePath path = getPathForRow(row);
        if (path != null && getModel().isLeaf(path.getLastPathComponent())) {
            return getLeafIcon();
        }
        return isExpanded(row) ? getOpenIcon() : getClosedIcon();
    }

    /**
     * @return the x position where the content of the tree column's cell starts: after the indent, handle and icon
     */
    public int getTableCellOffset(int row) {
        Icon icon = getNodeIcon(row);
        // For example, a node x of 20 with a 16-pixel icon gives 20 + 16 + 4 = 40; with icons off
        // the offset is 20.
        return getNodeX(row) + (icon == null ? 0 : icon.getIconWidth() + ICON_GAP);
    }

    /**
     * Paints the expand/collapse handle and the icon of the given row into a cell of the given height.
     */
    public void paintTreeHandleAndIcon(Graphics graphics, int row, int height, Component rendererComponent) {
        TreePath path = getPathForRow(row);
        if (path == null) {
            return;
        }
        int x = getNodeX(row);
        boolean leaf = getModel().isLeaf(path.getLastPathComponent());
        // Non-leaves get a handle. A row at the top level gets one only when root handles are on:
        // that is path count 1 with a visible root, or path count 2 with a hidden root. Deeper
        // rows always get one.
        if (!leaf && (getShowsRootHandles() || path.getPathCount() > (isRootVisible() ? 1 : 2))) {
            Icon handle = UIManager.getIcon(isExpanded(row) ? "Tree.expandedIcon" : "Tree.collapsedIcon");
            if (handle != null) {
                // The handle is centred one indent left of the node x, using BasicTreeUI's right
                // child indent or else the handle width. For example, x 40, indent 13 and a
                // 9-pixel handle give a centre of 28 and a left edge of 28 - 4 = 24, centred
                // vertically in the cell height.
                int indent = getUI() instanceof BasicTreeUI ? ((BasicTreeUI) getUI()).getRightChildIndent() : handle.getIconWidth();
                int center = x - indent + 1;
                handle.paintIcon(this, graphics, center - handle.getIconWidth() / 2, (height - handle.getIconHeight()) / 2);
            }
        }
        Icon icon = getNodeIcon(row);
        if (icon != null) {
            // The renderer component, when given, is the component the icon paints for; otherwise
            // it is this tree.
            Component c = rendererComponent != null ? rendererComponent : this;
            icon.paintIcon(c, graphics, x, (height - icon.getIconHeight()) / 2);
        }
    }

    /**
     * Shows a {@link TableTreeModel} as a tree model and hands its events on as tree model events.
     */
    private static class TreeModelAdapter implements TreeModel, TableTreeModelListener {

        private final TableTreeModel model;
        private final List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

        TreeModelAdapter(TableTreeModel model) {
            this.model = model;
        }

        public Object getRoot() {
            return model.getRoot();
        }

        public Object getChild(Object parent, int index) {
            return model.getChild(parent, index);
        }

        public int getChildCount(Object parent) {
            return model.getChildCount(parent);
        }

        public boolean isLeaf(Object node) {
            return model.isLeaf(node);
        }

        public int getIndexOfChild(Object parent, Object child) {
            return model.getIndexOfChild(parent, child);
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
            // An edit from the tree is written to the node's cell in the tree column.
            model.setValueAt(newValue, path.getLastPathComponent(), model.getTreeColumn());
        }

        /**
         * The adapter registers with the table tree model for its first listener and unregisters
         * when the last one leaves, so an adapter without listeners is not registered with the
         * model.
         */
        public void addTreeModelListener(TreeModelListener l) {
            if (listeners.isEmpty()) {
                model.addTableTreeModelListener(this);
            }
            listeners.add(l);
        }

        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(l);
            if (listeners.isEmpty()) {
                model.removeTableTreeModelListener(this);
            }
        }

        private TreeModelEvent convert(TableTreeModelEvent event) {
            // A null node means the event concerns the whole tree, so the path is the root alone.
            TreePath path = event.getNode() != null ? event.getNode() : new TreePath(model.getRoot());
            return new TreeModelEvent(this, path, event.getChildIndices(), event.getChildren());
        }

        public void tableTreeStructureChanged(TableTreeModelEvent event) {
            TreeModelEvent e = convert(event);
            // Iterating over a copy means a listener that adds or removes listeners during
            // notification does not disturb the loop.
            for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) {
                l.treeStructureChanged(e);
            }
        }

        public void tableTreeNodeStructureChanged(TableTreeModelEvent event) {
            // A node's structure change is passed on as a tree structure change at that event's
            // path.
            tableTreeStructureChanged(event);
        }

        public void tableTreeNodesInserted(TableTreeModelEvent event) {
            TreeModelEvent e = convert(event);
            for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) {
                l.treeNodesInserted(e);
            }
        }

        public void tableTreeNodesRemoved(TableTreeModelEvent event) {
            TreeModelEvent e = convert(event);
            for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) {
                l.treeNodesRemoved(e);
            }
        }

        public void tableTreeNodesChanged(TableTreeModelEvent event) {
            TreeModelEvent e = convert(event);
            for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) {
                l.treeNodesChanged(e);
            }
        }
    }
}
