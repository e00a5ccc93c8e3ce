/*
 * Checks DefaultTableModel's row storage and the events it sends: each insert or removal reaches
 * the listener with its first and last row, and addRow refuses a row whose length doesn't match
 * the column count. The listener encodes each event as its kind plus the row range, so all events
 * are compared in one string.
 */
package com.solvozo.base.application.table;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.solvozo.base.application.event.ITableModelListener;
import com.solvozo.base.application.event.TableModelEvent;

/**
 * The default table model keeps its rows and tells its listeners (the model adapter) which rows changed.
 */
public class DefaultTableModelTest {

    @Test
    public void rowChangesAreReportedWithTheirRows() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "a", 1 }, { "b", 2 } }, new String[] { "Name", "No" });
        final List<String> seen = new ArrayList<String>();
        model.addTableModelListener(new ITableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // Any event that is neither an insert nor a delete is recorded as upd; none is
                // expected here.
                seen.add((e.isRowsInsertedEvent() ? "ins" : e.isRowsDeletedEvent() ? "del" : "upd") + e.getFirstRow() + "-" + e.getLastRow());
            }
        });
        // Inserting at index 1 gives the rows a, c, b and the event ins1-1.
        model.insertRow(1, new Object[] { "c", 3 });
        // The second argument is the last row, inclusive: removeRows(0, 1) drops rows 0 and 1 (a
        // and c), reported as del0-1, which leaves only b.
        model.removeRows(0, 1);
        assertEquals(1, model.getRowCount());
        assertEquals("b", model.getValueAt(0, 0));
        // Columns are found by name; "No" is the second of two.
        assertEquals(1, model.findColumn("No"));
        assertEquals("[ins1-1, del0-1]", seen.toString());
    }

    @Test(expected = com.solvozo.base.shared.internal.IllegalArgumentException.class)
    public void aRowOfTheWrongSizeIsRefused() {
        // The model has two columns, but this row has one element.
        new DefaultTableModel(new Object[][] {}, new String[] { "Name", "No" }).addRow(new Object[] { "only one" });
    }
}
