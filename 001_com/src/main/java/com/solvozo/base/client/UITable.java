/*
 * Provides the client side of a server-driven table: a JTable subclass that lazily fetches cell
 * data, renderers, editors and header renderers for the visible area, plus header renderers that
 * draw a sort icon. When BasicTable paints, it registers with the session as a pending-requests
 * owner. addPendingRequests widens the visible rectangle by one screen of rows and one column on
 * each side, then passes that range to fetchRange. fetchRange checks the model adapter and three
 * component caches, sends one request per kind of stale entry, and cells show pending renderers or
 * editors until fresh values arrive. The outer class stores the sort column and order from
 * setRowSorterValue, and SortIconHeaderRenderer reads them to pick the icon.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DnDUtilities;
import com.solvozo.base.shared.SortOrder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.jdesktop.jxlayer.JXLayer;

public class UITable extends UIAbstractTable {
    /**
     * Swing table that substitutes pending renderers and editors for cells whose data or
     * server-side components are not yet in the client caches, and can request the missing pieces
     * for a range of cells.
     */
    public class BasicTable extends JTable implements IPendingRequestsOwner, Autoscroll {
        private IRendererComponent pendingRenderer = new PendingCellRendererComponent();
        private IEditorComponent pendingEditor;
        private Icon ascendingIcon;
        private Icon descendingIcon;
        /**
         * Component of the edit in progress, kept so it can be taken off the user interaction
         * monitor when editing ends; null while no cell is being edited.
         */
        private Component editorComponent = null;
        private IRendererComponent pendingHeaderRenderer = new PendingCellRendererComponent();

        public BasicTable() {
            pendingEditor = new PendingCellEditorComponent();
            loadIcons();
        }

        /**
         * Looks up both sort icons in the look-and-feel defaults by keys from the string table. If
         * either one is absent, both are loaded from class resources, so the pair always comes
         * from the same source.
         */
        private void loadIcons() {
            ascendingIcon = UIManager.getIcon(stringTable[5]);
            descendingIcon = UIManager.getIcon(stringTable[4]);
            if (ascendingIcon == null || descendingIcon == null) {
                ascendingIcon = new ImageIcon(BasicTable.class.getResource(stringTable[3]));
                descendingIcon = new ImageIcon(BasicTable.class.getResource(stringTable[6]));
            }
        }

        public Icon getAscendingIcon() {
            return ascendingIcon;
        }

        /**
         * Only stores the icon; the header is not repainted here, so the change shows on the next
         * header paint.
         */
        public void setAscendingIcon(Icon icon) {
            ascendingIcon = icon;
        }

        public Icon getDescendingIcon() {
            return descendingIcon;
        }

        public void setDescendingIcon(Icon icon) {
            descendingIcon = icon;
        }

        /**
         * Seven strings built once in the static block below, used as look-and-feel keys, resource
         * paths and the first argument of invokeULC in fetchRange.
         */
        private static final String[] stringTable;

        @Override
        public Component prepareEditor(TableCellEditor editor, int row, int column) {
            // Registers the editor component with the user interaction monitor for the length of
            // the edit; editingCanceled and editingStopped undo this.
            editorComponent = super.prepareEditor(editor, row, column);
            fUserInteractionMonitor.addMonitoredComponent(editorComponent);
            return editorComponent;
        }

        @Override
        public void editingCanceled(ChangeEvent e) {
            // The superclass call removes the editor first; the component is then taken off the
            // monitor and the reference cleared, so no finished editor stays monitored.
            super.editingCanceled(e);
            fUserInteractionMonitor.removeMonitoredComponent(editorComponent);
            editorComponent = null;
        }

        @Override
        public void editingStopped(ChangeEvent e) {
            super.editingStopped(e);
            fUserInteractionMonitor.removeMonitoredComponent(editorComponent);
            editorComponent = null;
        }

        @Override
        protected void processMouseEvent(MouseEvent e) {
            // Drops the event when the drag gesture recognizer reports it as blocked, so the table
            // does not change selection or start editing during a drag; recognizers of any other
            // type never block.
            if (fDragGestureRecognizer instanceof DefaultDragGestureRecognizer
                    && ((DefaultDragGestureRecognizer) fDragGestureRecognizer).isBlockingMouseEvent(e)) {
                return;
            }
            super.processMouseEvent(e);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent e) {
            // Same filter for motion and drag events, which would otherwise extend the selection
            // while a drag gesture is being recognised.
            if (fDragGestureRecognizer instanceof DefaultDragGestureRecognizer
                    && ((DefaultDragGestureRecognizer) fDragGestureRecognizer).isBlockingMouseEvent(e)) {
                return;
            }
            super.processMouseMotionEvent(e);
        }

        @Override
        protected void configureEnclosingScrollPane() {
            // Replaces JTable's own header installation into an enclosing scroll pane with the
            // helper's sync for the outer table. JTable calls this from addNotify, which
            // setTableHeader triggers by re-adding the table.
            ScrollPaneHeaderHelper.syncColumnHeader(UITable.this);
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            // With fill enabled inside a viewport, the table stretches only while the viewport is
            // taller than its rows. For example, a 400 px viewport and a 300 px preferred height
            // give true. Once the rows exceed the viewport, this returns false and scrolling takes
            // over.
            if (fFillsViewportHeight) {
                if (getParent() instanceof JViewport) {
                    return ((JViewport) getParent()).getHeight() > getPreferredSize().height;
                }
            }
            return false;
        }

        @Override
        public void paint(Graphics g) {
            // Every paint registers the table with the session as a pending-requests owner before
            // drawing.
            getSession().addPendingRequestsOwner(this);
            super.paint(g);
        }

        /**
         * Requests whatever is missing for the visible cells plus a margin; does nothing while the
         * table has no parent or is not registered.
         */
        public void addPendingRequests() {
            if (getParent() == null) {
                return;
            }
            if (!isRegistered()) {
                return;
            }
            Rectangle visibleRect = getVisibleRect();
            Point topLeft = new Point(visibleRect.x, visibleRect.y);
            Point bottomRight = new Point(visibleRect.x + visibleRect.width - 1, visibleRect.y + visibleRect.height - 1);

            // Number of whole rows that fit the visible height, used as the prefetch margin above
            // and below. For example, a 200 px view with 20 px rows gives 10, so visible rows 30
            // to 39 widen to 20 to 49, clamped to the table.
            int rowCount = visibleRect.height / getRowHeight();
            int startRow = rowRangeStart(topLeft, rowCount);
            int endRow = rowRangeEnd(bottomRight, rowCount);

            // Columns get a fixed margin of one on each side.
            int columnCount = 1;
            int startColumn = columnRangeStart(topLeft, columnCount);
            int endColumn = columnRangeEnd(bottomRight, columnCount);

            load(startRow, endRow, startColumn, endColumn);
        }

        /**
         * Reports whether everything for the range is present, without sending any request.
         */
        public boolean isLoaded(int startRow, int endRow, int startColumn, int endColumn) {
            return fetchRange(false, startRow, endRow, startColumn, endColumn);
        }

        /**
         * Sends requests for whatever is missing in the range; the loaded flag from fetchRange is
         * discarded.
         */
        public void load(int startRow, int endRow, int startColumn, int endColumn) {
            fetchRange(true, startRow, endRow, startColumn, endColumn);
        }

        @Override
        public void setDefaultRenderer(Class columnClass, TableCellRenderer renderer) {
            super.setDefaultRenderer(columnClass, renderer);
            // Repaints so cells already on screen pick up the new default renderer at once.
            repaint();
        }

        /**
         * Checks four things for a view range, in order: model values, server-side cell renderers,
         * server-side header renderers and server-side cell editors. Each check asks its cache for
         * the invalid rows and columns. If any are found, the range counts as not loaded and, when
         * request is true, a request for just those rows and columns is sent.
         */
        private boolean fetchRange(boolean request, int startRow, int endRow, int startColumn, int endColumn) {
            // Caches are invalidated first, so stale entries count as missing instead of being
            // reported as loaded.
            invalidateCellEditorCacheIfRequired();
            invalidateCellRendererCacheIfRequired();
            invalidateHeaderRendererCacheIfRequired();

            // Model data is keyed by model column index, so view columns are converted; for
            // example, view columns 1 to 3 after a column move may map to model columns 4, 0 and
            // 2.
            int[] testCache = new int[endColumn - startColumn + 1];
            int testCount = 0;
            for (int column = startColumn; column <= endColumn; column++) {
                testCache[testCount++] = convertColumnIndexToModel(column);
            }

            boolean loaded = true;

            int[] invalidRows = fTableModelAdapter.getInvalidRowRange(startRow, endRow, testCache);
            int[] columns = fTableModelAdapter.getInvalidColumns(startRow, endRow, testCache);
            if (invalidRows.length > 0) {
                loaded = false;
                if (request) {
                    fTableModelAdapter.requestData(invalidRows, columns);
                }
            }

            // Renderer caches are keyed by column oid and hold only columns whose renderer is
            // server side. Row 0 is passed because JTable picks the renderer per column, not per
            // row.
            testCache = new int[endColumn - startColumn + 1];
            testCount = 0;
            for (int column = startColumn; column <= endColumn; column++) {
                if (superCellRenderer(0, column) == SERVER_SIDE_RENDERER) {
                    testCache[testCount++] = getColumnOid(column);
                }
            }
            // Shrinks the array to the number of matching columns, so the cache sees only
            // server-side columns; with none, an empty array is passed.
            int[] trimmed = new int[testCount];
            System.arraycopy(testCache, 0, trimmed, 0, testCount);
            testCache = trimmed;
            invalidRows = fCellRendererComponentCache.getInvalidRowRange(startRow, endRow, testCache);
            columns = fCellRendererComponentCache.getInvalidColumns(startRow, endRow, testCache);
            if (invalidRows.length > 0) {
                loaded = false;
                if (request) {
                    invokeULC(stringTable[0], new Object[] { invalidRows, columns });
                }
            }

            testCache = new int[endColumn - startColumn + 1];
            testCount = 0;
            for (int column = startColumn; column <= endColumn; column++) {
                if (resolveHeaderRenderer(column) == SERVER_SIDE_RENDERER) {
                    testCache[testCount++] = getColumnOid(column);
                }
            }
            trimmed = new int[testCount];
            System.arraycopy(testCache, 0, trimmed, 0, testCount);
            testCache = trimmed;
            // Header renderers exist once per column, so the row arguments are -1 and only invalid
            // columns are checked.
            columns = fHeaderRendererComponentCache.getInvalidColumns(-1, -1 /*
                                                                              * ignored
                                                                              * for
                                                                              * header
                                                                              * rendering
                                                                              */, testCache);
            if (columns.length > 0) {
                loaded = false;
                if (request) {
                    invokeULC(stringTable[2], new Object[] { columns });
                }
            }

            // Editors follow the same pattern as renderers, keyed by column oid for columns whose
            // editor is server side.
            testCache = new int[endColumn - startColumn + 1];
            testCount = 0;
            for (int column = startColumn; column <= endColumn; column++) {
                if (superCellEditor(0, column) == SERVER_SIDE_EDITOR) {
                    testCache[testCount++] = getColumnOid(column);
                }
            }
            trimmed = new int[testCount];
            System.arraycopy(testCache, 0, trimmed, 0, testCount);
            testCache = trimmed;
            invalidRows = fCellEditorComponentCache.getInvalidRowRange(startRow, endRow, testCache);
            columns = fCellEditorComponentCache.getInvalidColumns(startRow, endRow, testCache);
            if (invalidRows.length > 0) {
                loaded = false;
                if (request) {
                    invokeULC(stringTable[1], new Object[] { invalidRows, columns });
                }
            }
            // True only if none of the four checks found anything invalid.
            return loaded;
        }

        /**
         * Both autoscroll methods delegate to the shared drag-and-drop helper, passing this table.
         */
        public void autoscroll(Point pt) {
            DnDUtilities.autoscroll(pt, this);
        }

        public Insets getAutoscrollInsets() {
            return DnDUtilities.getAutoscrollInsets(this);
        }

        /**
         * Last view column of the range: the column under the bottom-right corner plus the margin
         * (the second argument), clamped to the last column. A point beyond the last column, or
         * lazy loading being off, gives the last column.
         */
        private int columnRangeEnd(Point bottomRight, int rowCount) {
            int column;
            if (isLazyLoadingDisabled()) {
                return getColumnCount() - 1;
            }
            column = columnAtPoint(bottomRight);
            return (column != -1) ? Math.min(getColumnCount() - 1, column + rowCount) : getColumnCount() - 1;
        }

        /**
         * First view column: the column under the top-left corner minus the margin, never below 0.
         * A miss (-1) also gives 0, as does lazy loading being off.
         */
        private int columnRangeStart(Point topLeft, int rowCount) {
            int column;
            if (isLazyLoadingDisabled()) {
                return 0;
            }
            column = columnAtPoint(topLeft);
            return Math.max(0, column - rowCount);
        }

        /**
         * Last row of the range, clamped to the table. For example, bottom row 39, margin 10 and
         * 45 rows give min(44, 49) = 44. A point below the last row, or lazy loading being off,
         * gives the last row.
         */
        private int rowRangeEnd(Point bottomRight, int rowCount) {
            int row;
            if (isLazyLoadingDisabled()) {
                return getRowCount() - 1;
            }
            row = rowAtPoint(bottomRight);
            return (row != -1) ? Math.min(getRowCount() - 1, row + rowCount) : getRowCount() - 1;
        }

        /**
         * First row: the row under the top-left corner minus the margin, floored at 0; for
         * example, row 5 with margin 10 gives 0.
         */
        private int rowRangeStart(Point topLeft, int rowCount) {
            int row;
            if (isLazyLoadingDisabled()) {
                return 0;
            }
            row = rowAtPoint(topLeft);
            return Math.max(0, row - rowCount);
        }

        /**
         * Resolves the renderer in two stages. A server-side marker is replaced by the cached
         * component's renderer, or by the pending one. Then any cell whose model value is out of
         * date gets the pending renderer, whatever was resolved.
         */
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            // Runs before resolving, so a renderer from an invalidated cache entry is not handed
            // out.
            invalidateCellRendererCacheIfRequired();
            TableCellRenderer renderer = super.getCellRenderer(row, column);
            if (renderer == SERVER_SIDE_RENDERER) {
                renderer = resolveCellRenderer(row, column);
            }
            if (!fTableModelAdapter.isValueUpToDate(row, convertColumnIndexToModel(column))) {
                return pendingRenderer.getTableCellRenderer();
            }
            return renderer;
        }

        /**
         * Returns the cached server-side renderer for the cell, or the pending renderer while the
         * cache entry is invalid.
         */
        TableCellRenderer resolveCellRenderer(int row, int column) {
            if (fCellRendererComponentCache.isValueAtValid(row, getColumnOid(column))) {
                return ((IRendererComponent) fCellRendererComponentCache.getValueAt(row, getColumnOid(column)))
                        .getTableCellRenderer();
            } else {
                return pendingRenderer.getTableCellRenderer();
            }
        }

        /**
         * Gives fetchRange the renderer JTable itself would choose, before any server-side
         * resolution.
         */
        private TableCellRenderer superCellRenderer(int row, int column) {
            return super.getCellRenderer(row, column);
        }

        /**
         * Mirrors getCellRenderer: server-side editors come from the editor cache or fall back to
         * the pending editor, and an out-of-date model value always yields the pending editor.
         */
        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            invalidateCellEditorCacheIfRequired();
            TableCellEditor editor = super.getCellEditor(row, column);
            if (editor == SERVER_SIDE_EDITOR) {
                editor = fCellEditorComponentCache.isValueAtValid(row, getColumnOid(column))
                        ? ((IEditorComponent) fCellEditorComponentCache.getValueAt(row, getColumnOid(column)))
                                .getTableCellEditor()
                        : pendingEditor.getTableCellEditor();
            }
            if (!fTableModelAdapter.isValueUpToDate(row, convertColumnIndexToModel(column))) {
                return pendingEditor.getTableCellEditor();
            }
            return editor;
        }

        /**
         * Gives fetchRange the editor JTable itself would choose, before any server-side
         * resolution.
         */
        private TableCellEditor superCellEditor(int row, int column) {
            return super.getCellEditor(row, column);
        }

        /**
         * Header counterpart of getCellRenderer: uses the column's own header renderer or the
         * header's default, with the server-side marker resolved through the header cache at row
         * -1. Unlike cells, no model freshness check applies.
         */
        public TableCellRenderer getHeaderRenderer(int column) {
            invalidateHeaderRendererCacheIfRequired();
            TableCellRenderer renderer = resolveHeaderRenderer(column);
            if (renderer == SERVER_SIDE_RENDERER) {
                renderer = fHeaderRendererComponentCache.isValueAtValid(-1, getColumnOid(column))
                        ? ((IRendererComponent) fHeaderRendererComponentCache.getValueAt(-1,
                                getColumnOid(column))).getTableCellRenderer()
                        : pendingHeaderRenderer.getTableCellRenderer();
            }
            return renderer;
        }

        private TableCellRenderer resolveHeaderRenderer(int column) {
            // A column's own header renderer takes precedence; otherwise the header's default is
            // used, and with no header the result is null.
            TableCellRenderer renderer = getUITableColumn(column).getHeaderRenderer();
            if (renderer == null) {
                renderer = fTableHeader == null ? null : fTableHeader.getDefaultRenderer();
            }
            return renderer;
        }

        static {
            // Builds the seven table entries from literals by XOR-ing each character with a key
            // that cycles every five positions, then interns the results.
            String[] strings = new String[7];
            char[] chars;
            int i0;
            int i1;
            char[] chars1;
            int i2;
            int i3;
            char[] chars2;
            int i4;
            int i5;
            char[] chars3;
            int i6;
            int i7;
            char[] chars4;
            int i8;
            int i9;
            char[] chars5;
            int i10;
            int i11;
            char[] chars6;
            int i12;
            int i13;
            char[] chars7;
            int i14;
            int i15;
            chars = "".toCharArray();
            i0 = 0;
            i1 = chars.length;
            chars1 = chars;
            for (i2 = 0; i1 > i2; i2++) {
                i3 = i2 % 5;
                i1 = i1;
                switch (i3) {
                case 0:
                    i0 = 1;
                    break;
                case 1:
                    i0 = 18;
                    break;
                case 2:
                    i0 = 95;
                    break;
                case 3:
                    i0 = 9;
                    break;
                default:
                    i0 = 60;
                    break;
                }
                ;
                chars1[i2] = (char) (chars1[i2] ^ i0);
            }
            ;
            strings[0] = new String(chars1).intern();
            chars2 = "".toCharArray();
            i0 = 0;
            i1 = chars2.length;
            chars3 = chars2;
            for (i2 = 0; i1 > i2; i2++) {
                i3 = i2 % 5;
                i1 = i1;
                switch (i3) {
                case 0:
                    i0 = 1;
                    break;
                case 1:
                    i0 = 18;
                    break;
                case 2:
                    i0 = 95;
                    break;
                case 3:
                    i0 = 9;
                    break;
                default:
                    i0 = 60;
                    break;
                }
                ;
                chars3[i2] = (char) (chars3[i2] ^ i0);
            }
            ;
            strings[1] = new String(chars3).intern();
            chars4 = "".toCharArray();
            i0 = 0;
            i1 = chars4.length;
            chars5 = chars4;
            for (i2 = 0; i1 > i2; i2++) {
                i3 = i2 % 5;
                i1 = i1;
                switch (i3) {
                case 0:
                    i0 = 1;
                    break;
                case 1:
                    i0 = 18;
                    break;
                case 2:
                    i0 = 95;
                    break;
                case 3:
                    i0 = 9;
                    break;
                default:
                    i0 = 60;
                    break;
                }
                ;
                chars5[i2] = (char) (chars5[i2] ^ i0);
            }
            ;
            strings[2] = new String(chars5).intern();
            chars6 = "".toCharArray();
            i0 = 0;
            i1 = chars6.length;
            chars7 = chars6;
            for (i2 = 0; i1 > i2; i2++) {
                i3 = i2 % 5;
                i1 = i1;
                switch (i3) {
                case 0:
                    i0 = 1;
                    break;
                case 1:
                    i0 = 18;
                    break;
                case 2:
                    i0 = 95;
                    break;
                case 3:
                    i0 = 9;
                    break;
                default:
                    i0 = 60;
                    break;
                }
                ;
                chars7[i2] = (char) (chars7[i2] ^ i0);
            }
            ;
            strings[3] = new String(chars7).intern();
            chars = "".toCharArray();
            i0 = 0;
            i1 = chars.length;
            chars1 = chars;
            for (i2 = 0; i1 > i2; i2++) {
                i3 = i2 % 5;
                i1 = i1;
                switch (i3) {
                case 0:
                    i0 = 1;
                    break;
                case 1:
                    i0 = 18;
                    break;
                case 2:
                    i0 = 95;
                    break;
                case 3:
                    i0 = 9;
                    break;
                default:
                    i0 = 60;
                    break;
                }
                ;
                chars1[i2] = (char) (chars1[i2] ^ i0);
            }
            ;
            strings[4] = new String(chars1).intern();
            chars2 = "".toCharArray();
            i0 = 0;
            i1 = chars2.length;
            chars3 = chars2;
            for (i2 = 0; i1 > i2; i2++) {
                i3 = i2 % 5;
                i1 = i1;
                switch (i3) {
                case 0:
                    i0 = 1;
                    break;
                case 1:
                    i0 = 18;
                    break;
                case 2:
                    i0 = 95;
                    break;
                case 3:
                    i0 = 9;
                    break;
                default:
                    i0 = 60;
                    break;
                }
                ;
                chars3[i2] = (char) (chars3[i2] ^ i0);
            }
            ;
            strings[5] = new String(chars3).intern();
            chars4 = "".toCharArray();
            i0 = 0;
            i1 = chars4.length;
            chars5 = chars4;
            for (i2 = 0; i1 > i2; i2++) {
                i3 = i2 % 5;
                i1 = i1;
                switch (i3) {
                case 0:
                    i0 = 1;
                    break;
                case 1:
                    i0 = 18;
                    break;
                case 2:
                    i0 = 95;
                    break;
                case 3:
                    i0 = 9;
                    break;
                default:
                    i0 = 60;
                    break;
                }
                ;
                chars5[i2] = (char) (chars5[i2] ^ i0);
            }
            ;
            strings[6] = new String(chars5).intern();
            // Assigned last, so the field is set only once all seven entries exist.
            stringTable = strings;
            ;
        }
    }

    /**
     * Column the server reports as sorted, treated as a model index; SortIconHeaderRenderer
     * converts it to a view index.
     */
    protected int fSortColumn;
    /**
     * Direction of that sort; any value other than ascending or descending draws no icon.
     */
    protected SortOrder fSortOrder;

    /**
     * The values are ignored; each call creates a new BasicTable.
     */
    @Override
    protected Object createBasicObject(Object[] values) {
        return new BasicTable();
    }

    public BasicTable getBasicTable() {
        return (BasicTable) getBasicObject();
    }

    /**
     * Receives the sort state as [column index as Integer, SortOrder]. The header is repainted so
     * the icon moves at once; without a header, the state is only stored.
     */
    public void setRowSorterValue(Object[] values) {
        fSortColumn = ((Integer) values[0]).intValue();
        fSortOrder = (SortOrder) values[1];
        if (fTableHeader == null) {
            return;
        }
        fTableHeader.getBasicComponent().repaint();
    }

    @Override
    public void setColumnModel(UITableColumnModel columnModel) {
        // Every current column gets a sort-icon header renderer, and the listener covers columns
        // added later; both happen before the superclass call.
        getTable().setColumnModel(columnModel.getBasicTableColumnModel());
        for (int i = 0; i < getTable().getColumnModel().getColumnCount(); i++) {
            getTable().getColumnModel().getColumn(i).setHeaderRenderer(new SortIconHeaderRenderer());
        }
        getTable().getColumnModel().addColumnModelListener(new HeaderRendererInstaller());
        super.setColumnModel(columnModel);
    }

    public void setTableHeader(UITableHeader tableHeader) {
        // Moves user interaction monitoring from the old header component to the new one; either
        // may be null.
        if (fTableHeader != null) {
            fUserInteractionMonitor.removeMonitoredComponent(fTableHeader.getBasicComponent());
        }
        fTableHeader = tableHeader;
        if (fTableHeader != null) {
            fUserInteractionMonitor.addMonitoredComponent(fTableHeader.getBasicComponent());
        }
        getTable().setTableHeader(fTableHeader == null ? null : (JTableHeader) fTableHeader.getBasicComponent());

        // Removing and re-adding the table makes JTable run addNotify again, which reconfigures
        // the enclosing scroll pane with the new header. This is skipped when there is no parent,
        // or when the table sits directly in a JXLayer.
        Container parent = getTable().getParent();

        if (parent == null) {
            return;
        }
        if (parent instanceof JXLayer) {
            return;
        }

        parent.remove(getTable());
        parent.add(getTable());
    }

    /**
     * Header renderer installed on each column: it draws through BasicTable's header renderer and,
     * for local renderers that produce a JLabel, adds the sort icon.
     */
    class SortIconHeaderRenderer implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            // A null table stays null through the cast, and the outer table's BasicTable is used
            // instead.
            BasicTable basicTable = (BasicTable) table;
            if (basicTable == null) {
                basicTable = getBasicTable();
            }
            Component container = basicTable.getHeaderRenderer(column).getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);

            // Server-side header components are left as delivered; only local JLabel results get
            // an icon.
            if (basicTable.resolveHeaderRenderer(column) != SERVER_SIDE_RENDERER) {
                if (container instanceof JLabel) {
                    JLabel label = (JLabel) container;
                    // The label can be reused across columns, so every column other than the
                    // sorted one clears its icon. The sort column is compared in view order; for
                    // example, model column 2 moved to view position 0 gets the icon at column 0.
                    if (column != basicTable.convertColumnIndexToView(fSortColumn)) {
                        label.setIcon(null);
                    } else {
                        // Places the text before the icon, so the sort arrow sits after the
                        // caption.
                        label.setHorizontalTextPosition(SwingConstants.LEADING);
                        if (SortOrder.ASCENDING == fSortOrder) {
                            label.setIcon(basicTable.getAscendingIcon());
                        } else if (SortOrder.DESCENDING == fSortOrder) {
                            label.setIcon(basicTable.getDescendingIcon());
                        } else {
                            label.setIcon(null);
                        }
                    }
                }
            }
            return container;
        }
    }

    /**
     * Gives each column added to the model later the sort-icon header renderer; the other events
     * need nothing.
     */
    class HeaderRendererInstaller implements TableColumnModelListener {
        public void columnAdded(TableColumnModelEvent e) {
            // Takes the last column as the one just added.
            columnModel().getColumn(columnModel().getColumnCount() - 1)
                    .setHeaderRenderer(new SortIconHeaderRenderer());
        }

        public void columnMarginChanged(ChangeEvent e) {
        }

        public void columnMoved(TableColumnModelEvent e) {
        }

        public void columnRemoved(TableColumnModelEvent e) {
        }

        public void columnSelectionChanged(ListSelectionEvent e) {
        }

        /**
         * Reads the table's column model on every call, so a model set later is the one used.
         */
        private TableColumnModel columnModel() {
            return getTable().getColumnModel();
        }

    }
}
