/*
 * Checks the filters TableRowFilter builds and the TableRowSorter that applies them. Each test
 * builds rows with the row helper and asks a filter whether it includes them. Number and date
 * filters compare the listed columns, or every column when the list is empty. And, or and not
 * filters combine other filters. The sorter test changes a model's column count and fires a header
 * event, then checks that the sorted column is dropped.
 */
package com.solvozo.base.application.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import com.solvozo.base.application.event.TableModelEvent;
import com.solvozo.base.shared.SortOrder;

/**
 * The row filters a table's sorter applies (number, and, or, not), and the sorter itself.
 */
public class TableRowFilterTest {

    /**
     * Wraps the given values as a RowEntry whose model is null and whose identifier is always 0,
     * so these filters are exercised only through the value count and the values.
     */
    private static TableRowFilter.RowEntry row(final Object... values) {
        return new TableRowFilter.RowEntry() {
            public ITableModel getModel() {
                return null;
            }

            public int getValueCount() {
                return values.length;
            }

            public Object getValue(int index) {
                return values[index];
            }

            public Integer getIdentifier() {
                return Integer.valueOf(0);
            }
        };
    }

    @Test
    public void numberFilterComparesTheGivenColumnsOnly() {
        // Only column 1 is checked. The row with 12 passes, and 10 fails because AFTER is strict.
        // The row (50, 3) fails because the 50 in column 0 is not looked at.
        TableRowFilter after10 = TableRowFilter.numberFilter(TableRowFilter.ComparisonType.AFTER, Integer.valueOf(10), new int[] { 1 });
        assertTrue(after10.include(row("a", Integer.valueOf(12))));
        assertFalse(after10.include(row("a", Integer.valueOf(10))));
        assertFalse(after10.include(row(Integer.valueOf(50), Integer.valueOf(3))));
        // An empty column array checks every column. Here the 3 in column 1 lies before 10, so the
        // row is included although 50 does not.
        TableRowFilter before10 = TableRowFilter.numberFilter(TableRowFilter.ComparisonType.BEFORE, Integer.valueOf(10), new int[0]);
        assertTrue(before10.include(row(Integer.valueOf(50), Integer.valueOf(3))));
    }

    @Test
    public void numberFilterComparesNumbersOfOtherTypesByValue() {
        // The Integer bound is compared by value with other number types. Double 10.5 is after 10,
        // while Long 10 is equal to it and fails the strict AFTER.
        TableRowFilter after10 = TableRowFilter.numberFilter(TableRowFilter.ComparisonType.AFTER, Integer.valueOf(10), new int[] { 0 });
        assertTrue(after10.include(row(Double.valueOf(10.5))));
        assertFalse(after10.include(row(Long.valueOf(10))));
    }

    @Test
    public void dateFilterOverAllColumnsPassesOverTextValues() {
        // Over all columns, the Date of 2000 ms is after 1000 ms, and the String in column 1
        // neither excludes the row nor throws.
        TableRowFilter after = TableRowFilter.dateFilter(TableRowFilter.ComparisonType.AFTER, new Date(1000L), new int[0]);
        assertTrue(after.include(row(new Date(2000L), "text")));
    }

    @Test
    public void andNeedsAllOrNeedsOneNotNegates() {
        TableRowFilter big = TableRowFilter.numberFilter(TableRowFilter.ComparisonType.AFTER, Integer.valueOf(10), new int[] { 0 });
        // Matches only a value equal to 12, so 11 passes the AFTER filter but fails this one.
        TableRowFilter even = TableRowFilter.numberFilter(TableRowFilter.ComparisonType.EQUAL, Integer.valueOf(12), new int[] { 0 });
        TableRowFilter.RowEntry twelve = row(Integer.valueOf(12));
        TableRowFilter.RowEntry eleven = row(Integer.valueOf(11));
        // For 12 both filters hold, so the and filter passes; for 11 it fails. The or filter
        // passes 11 through the AFTER filter. An or filter holding only the equality filter
        // rejects 11, and not inverts AFTER's true for 12.
        assertTrue(TableRowFilter.andFilter(Arrays.asList(big, even)).include(twelve));
        assertFalse(TableRowFilter.andFilter(Arrays.asList(big, even)).include(eleven));
        assertTrue(TableRowFilter.orFilter(Arrays.asList(even, big)).include(eleven));
        assertFalse(TableRowFilter.orFilter(Collections.singletonList(even)).include(eleven));
        assertEquals(Boolean.FALSE, Boolean.valueOf(TableRowFilter.notFilter(big).include(twelve)));
    }

    @Test
    public void aStructureChangeToFewerColumnsDropsTheSortedColumn() {
        // The column count sits in a one-element array so the anonymous model sees the change made
        // further down.
        final int[] columns = { 2 };
        AbstractTableModel model = new AbstractTableModel() {
            public int getRowCount() {
                return 2;
            }

            public int getColumnCount() {
                return columns[0];
            }

            public Object getValueAt(int row, int column) {
                // Row r holds ("x", r). subList cuts the row to the current column count, so
                // column 1 is gone once the count is 1.
                return Arrays.asList("x", Integer.valueOf(row)).subList(0, columns[0]).get(column);
            }
        };
        TableRowSorter sorter = new TableRowSorter(model);
        // A reversed comparator with ASCENDING order puts the larger value first. Model row 1
        // (value 1) then comes before row 0 (value 0), so view row 0 maps to model row 1.
        sorter.setComparator(1, Collections.reverseOrder());
        sorter.setSortColumn(1, SortOrder.ASCENDING);
        assertEquals(1, sorter.convertRowIndexToModel(0));
        // After the count drops to 1, the HEADER_ROW event makes the sorter forget column 1: the
        // order becomes UNSORTED and view row 0 maps back to model row 0.
        columns[0] = 1;
        sorter.tableChanged(new TableModelEvent(model, TableModelEvent.HEADER_ROW));
        assertEquals(SortOrder.UNSORTED, sorter.getSortOrder());
        assertEquals(0, sorter.convertRowIndexToModel(0));
    }

    /**
     * A null entry in the list is refused with a RuntimeException when the filter is built.
     */
    @Test(expected = RuntimeException.class)
    public void andFilterRefusesANullFilter() {
        TableRowFilter.andFilter(Arrays.asList((TableRowFilter) null));
    }
}
