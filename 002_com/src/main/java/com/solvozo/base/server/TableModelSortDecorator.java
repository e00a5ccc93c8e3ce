/*
 * Wraps a table's model so that rows are read and written in the order of the table's row sorter.
 * Each view row index is mapped to a model index before the call is passed on, and columns pass
 * straight through. As a model listener, it hands each change to the sorter first. If the sorter
 * reports a completed sort during that call, sorterChanged sets a flag, and tableChanged then
 * skips its own per-row events because the sort already fired a full data or structure change. The
 * event being handled stays in pendingEvent only while tableChanged runs, so that the sort handler
 * can shift selected rows for inserted or deleted model rows.
 */
package com.solvozo.base.server;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.application.event.IRowSorterListener;
import com.solvozo.base.application.event.ITableModelListener;
import com.solvozo.base.application.event.RowSorterEvent;
import com.solvozo.base.application.event.TableModelEvent;
import com.solvozo.base.application.table.AbstractTableModel;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;

/*
 * Presents the rows of a table's model in the order given by the table's row
 * sorter. Model changes are forwarded as events in view coordinates; after a
 * sort the whole data is reported as changed and the row and column selection
 * is restored.
 */

public class TableModelSortDecorator extends AbstractTableModel implements ITableModelListener, IRowSorterListener {
    private static final long serialVersionUID = 1L;
    private static final Logger log;

    /**
     * Held weakly and transient, so this model does not keep the table alive; writeObject and
     * readObject serialize the table itself instead.
     */
    private transient WeakReference<ULCTable> tableRef;
    /**
     * The model event that tableChanged is processing, and null outside that call; sorterChanged
     * uses it to tell whether a model change triggered the sort.
     */
    private TableModelEvent pendingEvent;
    /**
     * Set by sorterChanged when a sort happens inside tableChanged; tableChanged resets it before
     * calling the sorter and reads it afterwards.
     */
    private boolean sorting;
    private static final String[] MESSAGES;

    static {
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        MESSAGES = strings;
        log = Logger.getLogger(TableModelSortDecorator.class);
    }

    // Removes the XOR mask from a stored message string.
    private static String decode(String encoded) {
        // The key repeats every five characters, picked by index modulo 5, and the result is
        // interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TableModelSortDecorator(ULCTable table) {
        // The table must be non-null; otherwise the assertion fails with a message taken from
        // MESSAGES.
        AssertUtilities.assertNotNull(table, MESSAGES[0]);
        this.tableRef = new WeakReference<ULCTable>(table);
        this.pendingEvent = null;
        this.sorting = false;
    }

    /**
     * Every delegating method goes through here, so once the table has been collected any call
     * throws StaleReferenceException instead of failing later on a null.
     */
    private ULCTable getTable() {
        ULCTable table = this.tableRef.get();
        if (table == null) {
            throw new StaleReferenceException(MESSAGES[2]);
        }
        return table;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes the table as a strong reference after the default fields; readObject must read it
        // back in the same order.
        out.writeObject(this.tableRef.get());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        ULCTable table = (ULCTable)in.readObject();
        this.tableRef = new WeakReference<ULCTable>(table);
    }

    public int getColumnCount() {
        return this.getTable().getModel().getColumnCount();
    }

    /**
     * Counts view rows, which can differ from the model's row count when the sorter leaves rows
     * out.
     */
    public int getRowCount() {
        return this.getTable().getRowSorter().getViewRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Only the row is remapped; column indices are the model's, because the sorter reorders
        // rows only.
        return this.getTable().getModel().getValueAt(this.getTable().getRowSorter().convertRowIndexToModel(rowIndex), columnIndex);
    }

    @Override
    public String getColumnName(int column) {
        return this.getTable().getModel().getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return this.getTable().getModel().getColumnClass(columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return this.getTable().getModel().isCellEditable(this.getTable().getRowSorter().convertRowIndexToModel(rowIndex), columnIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        this.getTable().getModel().setValueAt(aValue, this.getTable().getRowSorter().convertRowIndexToModel(rowIndex), columnIndex);
    }

    public void tableChanged(final TableModelEvent event) {
        try {
            this.pendingEvent = event;
            this.sorting = false;
            // The sorter may sort here and call back sorterChanged, which fires a full change and
            // sets sorting.
            this.getTable().getRowSorter().tableChanged(event);
            if (!this.sorting) {
                if (event.isCellUpdatedEvent()) {
                    // A single cell change is reported at the cell's current view row; for
                    // example, model row 5 shown at view row 2 fires an update for row 2.
                    this.fireTableCellUpdated(this.getTable().getRowSorter().convertRowIndexToView(event.getFirstRow()), event.getColumn());
                    return;
                }
                if (event.isRowsUpdatedEvent()) {
                    // Model rows in an updated range need not be adjacent in the view, so each one
                    // is converted and fired as a one-row update.
                    for (int i = event.getFirstRow(); i <= event.getLastRow(); i++) {
                        final int row = this.getTable().getRowSorter().convertRowIndexToView(i);
                        this.fireTableRowsUpdated(row, row);
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure, including a stale table, is logged at FINER together with the event and
            // is not rethrown.
            log.log(Level.FINER, String.format(MESSAGES[1], event), exception);
        } finally {
            // Cleared in finally, so a later sort that no model change caused sees no pending
            // event.
            this.pendingEvent = null;
        }
    }

    public void sorterChanged(final RowSorterEvent event) {
        // Only completed sorts are handled; other sorter event types are ignored.
        if (!event.getType().equals(RowSorterEvent.SortEventType.SORTED)) {
            return;
        }
        this.applySort(event);
        if (this.pendingEvent == null) {
            return;
        }
        // Tells tableChanged that the sort already reported the change, so it skips its own cell
        // or row events.
        this.sorting = true;
    }

    private void applySort(final RowSorterEvent event) {
        // A structural model change is passed on as a structure change; every other case,
        // including a sort with no pending event, is reported as all data changed.
        if (this.pendingEvent != null && this.pendingEvent.isStructureChangedEvent()) {
            this.fireTableStructureChanged();
        } else {
            this.fireTableDataChanged();
        }
        this.restoreRowSelection(event);
        this.restoreColumnSelection();
        this.refreshRowHeights2();
    }

    private void restoreRowSelection(final RowSorterEvent event) {
        // When update-on-sort is enabled, the old selected view rows are mapped back to model rows
        // through the sort event, shifted for the pending insert or delete, and then mapped to
        // their new view rows, so the same records stay selected.
        if (this.getTable().getUpdateSelectionOnSort()) {
            int[] modelIndices = event.convertPreviousRowIndicesToModel(this.getTable().getSelectionModel().getSelectedIndices());
            if (this.pendingEvent != null) {
                modelIndices = adjustRowIndices(modelIndices, this.pendingEvent);
            }
            this.getTable().getSelectionModel().clearSelection();
            for (int i = 0; i < modelIndices.length; ++i) {
                final int firstIndex = this.getTable().getRowSorter().convertRowIndexToView(modelIndices[i]);
                this.getTable().getSelectionModel().addSelectionInterval(firstIndex, firstIndex);
            }
            return;
        }
        // Otherwise the selection keeps its view row numbers: they are read, the selection is
        // cleared, and each row is added back one at a time.
        final int[] selectedRows = this.getTable().getSelectedRows();
        this.getTable().getSelectionModel().clearSelection();
        for (int i = 0; i < selectedRows.length; ++i) {
            final int row = selectedRows[i];
            this.getTable().getSelectionModel().addSelectionInterval(row, row);
        }
    }

    private void restoreColumnSelection() {
        // Column indices are read before the selection is cleared and are then re-added one by
        // one, so the same view columns stay selected.
        final int[] selectedColumns = this.getTable().getSelectedColumns();
        this.getTable().getColumnModel().getSelectionModel().clearSelection();
        for (int i = 0; i < selectedColumns.length; ++i) {
            final int column = selectedColumns[i];
            this.getTable().getColumnModel().getSelectionModel().addSelectionInterval(column, column);
        }
    }

    private void refreshRowHeights2() {
        this.getTable().refreshRowHeights();
    }

    // Shifts model row indices to account for rows inserted or deleted by the given event.
    private static int[] adjustRowIndices(final int[] rows, final TableModelEvent event) {
        // A whole-model change invalidates every old row index, so the selection comes back empty.
        if (event.isStructureChangedEvent() || event.isDataChangedEvent()) {
            return new int[0];
        }
        if (event.isRowsInsertedEvent()) {
            final int firstRow = event.getFirstRow();
            // Example: inserting rows 3..4 gives insertedCount 2, so selected model rows 1 and 3
            // become 1 and 5.
            final int insertedCount = event.getLastRow() - firstRow + 1;
            final int[] adjusted = new int[rows.length];
            for (int i = 0; i < rows.length; ++i) {
                if (rows[i] < firstRow) {
                    adjusted[i] = rows[i];
                } else {
                    adjusted[i] = rows[i] + insertedCount;
                }
            }
            return adjusted;
        }
        // Updates and any other event types leave the indices unchanged.
        if (!event.isRowsDeletedEvent()) {
            return rows;
        }
        final int firstRow = event.getFirstRow();
        final int lastRow = event.getLastRow();
        // Example: deleting rows 2..4 (deletedCount 3) from selection {1, 3, 6} drops 3, keeps 1,
        // and turns 6 into 6-3=3, giving {1, 3}.
        final int deletedCount = lastRow - firstRow + 1;
        final int[] kept = new int[rows.length];
        int keptCount = 0;
        for (int j = 0; j < rows.length; ++j) {
            if (rows[j] < firstRow) {
                kept[keptCount++] = rows[j];
            } else if (rows[j] > lastRow) {
                kept[keptCount++] = rows[j] - deletedCount;
            }
        }
        // Trims the scratch array down to the rows that survived the deletion.
        final int[] result = new int[keptCount];
        System.arraycopy(kept, 0, result, 0, result.length);
        return result;
    }
}
