/*
 * Shows a server list in a Swing list whose rows are filled in on demand. Before each paint,
 * BasicList works out the visible row range, checks the model adapter's values and the renderer
 * cache, and asks the server for whatever is stale. Rows still waiting are drawn with the pending
 * renderer through RendererDispatcher. Renderer components from the server are stored in
 * rendererCache, four columns per row, and RendererCacheUpdater shifts or invalidates those rows
 * when the server list changes, so cached renderers stay with their rows. Until setModel is
 * called, every range counts as loaded and nothing is requested.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListDataEvent;

/**
 * Client-side representation of a list. The values come lazily from the server through the list model adapter,
 * the cell renderers (when the server list has one) as four renderer components per row: selected with focus,
 * selected, with focus, plain. What is missing for the visible rows is requested when the list is painted.
 */
public class UIList extends UIComponent {

    /**
     * Number of renderer columns cached per row; setCellRendererComponents reads exactly this many
     * components for each row.
     */
    private static final int RENDERERS_PER_ROW = 4;

    /**
     * Passed to the cache so that a row counts as stale when any of its four renderer states is
     * missing.
     */
    private static final int[] ALL_RENDERER_COLUMNS = { 0, 1, 2, 3 };

    private UIListModelAdapter model;

    /**
     * Renderer components keyed by row and by column 0 to 3, in the order selected with focus,
     * selected, focus only, plain.
     */
    private final RowCache rendererCache = new RowCache();

    /**
     * Kept in a field so that setModel can remove the same instance from the previous model.
     */
    private final IServerListModelListener rendererCacheUpdater = new RendererCacheUpdater();

    private boolean cellRendererPresent;

    private ListCellRenderer defaultRenderer;

    @Override
    protected Object createBasicObject(Object[] args) {
        BasicList list = new BasicList();
        // Saved before setCellRenderer replaces it, because RendererDispatcher falls back to it
        // for rows whose value is up to date but which have no valid server renderer.
        defaultRenderer = list.getCellRenderer();
        list.setCellRenderer(new RendererDispatcher());
        return list;
    }

    public BasicList getBasicList() {
        return (BasicList) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // One handler serves mouse clicks and the Enter key while the list has focus.
        ActionHandler actionHandler = new ActionHandler();
        getBasicList().addMouseListener(actionHandler);
        getBasicList().registerKeyboardAction(actionHandler, null, ComponentActionMouseListener.enterKeyStroke,
                JComponent.WHEN_FOCUSED);
    }

    public void setModel(UIListModelAdapter model) {
        // Detaches the updater from the old model; otherwise that model's row changes would still
        // insert, remove or invalidate rows of this renderer cache.
        if (this.model != null) {
            this.model.removeServerListModelListener(rendererCacheUpdater);
        }
        this.model = model;
        model.addServerListModelListener(rendererCacheUpdater);
        getBasicList().setModel(model);
    }

    public UIListModelAdapter getModel() {
        return model;
    }

    public void setSelectionModel(UIListSelectionModel selectionModel) {
        getBasicList().setSelectionModel(selectionModel);
    }

    public void setCellRendererPresence(boolean present) {
        // The repaint switches rows between server renderers and the default renderer at once;
        // when the flag turns on, that paint also requests the missing renderers.
        cellRendererPresent = present;
        getBasicList().repaint();
    }

    /**
     * Sets the renderer components of the rows from startEnd[0] to startEnd[1], four for each row.
     */
    public void setCellRendererComponents(int[] startEnd, List components) {
        // components is read row by row, four entries each: for startEnd {5, 6} it holds eight
        // entries, 0 to 3 for row 5 and 4 to 7 for row 6.
        int index = 0;
        for (int row = startEnd[0]; row <= startEnd[1]; row++) {
            for (int column = 0; column < RENDERERS_PER_ROW; column++) {
                rendererCache.setValueAt(components.get(index++), row, column);
            }
        }
        getBasicList().repaint();
    }

    void requestCellRendererComponents(int[] startEnd) {
        invokeULC(KEY_REQUEST_CELL_RENDERER_COMPONENTS, new Object[] { startEnd });
    }

    public class BasicList extends JList {

        private static final long serialVersionUID = 1L;

        /**
         * @return whether the values (and renderers) of the rows from startIndex to endIndex are on the client
         */
        public boolean isLoaded(int startIndex, int endIndex) {
            if (model == null) {
                return true;
            }
            // Clamps to the last row, so only existing rows are checked: with 10 rows and a range
            // of 8 to 20, rows 8 and 9 are checked. If startIndex lies past the end, the loop does
            // not run and the range counts as loaded.
            int end = Math.min(endIndex, model.getSize() - 1);
            for (int row = startIndex; row <= end; row++) {
                if (!model.isValueUpToDate(row)) {
                    return false;
                }
            }
            return !cellRendererPresent || end < startIndex
                    || rendererCache.getInvalidRowRange(startIndex, end, ALL_RENDERER_COLUMNS).length == 0;
        }

        /**
         * Requests from the server what is missing of the rows from startIndex to endIndex.
         */
        public void load(int startIndex, int endIndex) {
            if (model == null) {
                return;
            }
            int end = Math.min(endIndex, model.getSize() - 1);
            if (end < startIndex) {
                return;
            }
            // Builds one span from the first to the last stale value, so stale rows 3 and 7 lead
            // to a single request for 3 to 7, with the rows in between included.
            int first = -1;
            int last = -1;
            for (int row = startIndex; row <= end; row++) {
                if (!model.isValueUpToDate(row)) {
                    if (first < 0) {
                        first = row;
                    }
                    last = row;
                }
            }
            if (first >= 0) {
                model.requestData(new int[] { first, last });
            }
            if (cellRendererPresent) {
                // The result is handled as either empty or a start-end pair; only a pair is sent
                // to the server.
                int[] invalid = rendererCache.getInvalidRowRange(startIndex, end, ALL_RENDERER_COLUMNS);
                if (invalid.length == 2) {
                    requestCellRendererComponents(invalid);
                }
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            // locationToIndex gives -1 for an empty list, and the check below skips that case. The
            // last row is taken at the bottom-left pixel of the visible rectangle. Missing data is
            // requested before painting, and rows that are still stale are painted by the pending
            // renderer.
            Rectangle visible = getVisibleRect();
            int first = locationToIndex(visible.getLocation());
            int last = locationToIndex(new java.awt.Point(visible.x, visible.y + visible.height - 1));
            if (first >= 0 && last >= first && !isLoaded(first, last)) {
                load(first, last);
            }
            super.paintComponent(g);
        }
    }

    private class RendererDispatcher implements ListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // A stale value takes precedence: such a row shows the pending renderer, whatever the
            // renderer cache holds for it.
            if (model != null && index >= 0 && !model.isValueUpToDate(index)) {
                return PendingCellRendererComponent.getInstance().getListCellRenderer()
                        .getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
            if (cellRendererPresent && index >= 0) {
                // Maps the state to the cache column: selected with focus gives 0, selected 1,
                // focus only 2 and neither 3.
                int column = (isSelected ? 0 : 2) + (cellHasFocus ? 0 : 1);
                if (rendererCache.isValueAtValid(index, column)) {
                    IRendererComponent renderer = (IRendererComponent) rendererCache.getValueAt(index, column);
                    return renderer.getListCellRenderer().getListCellRendererComponent(list, value, index, isSelected,
                            cellHasFocus);
                }
            }
            return defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Keeps the renderer rows in step with the rows of the server list.
     */
    private class RendererCacheUpdater implements IServerListModelListener {

        public void serverListChanged(ListDataEvent e) {
            // Inserted and removed intervals shift the cached renderer rows so they stay with
            // their list rows. Any other change invalidates all four columns of the range, so the
            // next paint requests them again.
            switch (e.getType()) {
            case ListDataEvent.INTERVAL_ADDED:
                rendererCache.insertRows(e.getIndex0(), e.getIndex1());
                break;
            case ListDataEvent.INTERVAL_REMOVED:
                rendererCache.removeRows(e.getIndex0(), e.getIndex1());
                break;
            default:
                for (int column = 0; column < RENDERERS_PER_ROW; column++) {
                    rendererCache.invalidate(e.getIndex0(), e.getIndex1(), column);
                }
                break;
            }
        }
    }

    private class ActionHandler extends ComponentActionMouseListener<UIList> {

        ActionHandler() {
            super(UIList.this);
        }

        @Override
        boolean shouldFire(ActionEvent e) {
            // With no row selected, a click or Enter fires no action.
            return getBasicList().getSelectedIndex() >= 0;
        }
    }

    // the names of the methods the server-side dispatcher offers
    private static final String KEY_REQUEST_CELL_RENDERER_COMPONENTS = "requestCellRendererComponents"; // the method of the server-side dispatcher
}
