/*
 * Wraps another row entry so that numeric cell values are returned as ComparableNumber objects.
 * The value count, model and identifier are passed straight through to the wrapped entry.
 */
package com.solvozo.base.application.table;

import com.valnevo.common.AssertUtilities;

class ComparableRowEntry extends TableRowFilter.RowEntry {
    private final TableRowFilter.RowEntry entry;
    
    private static final String nullEntryMessage = ("").intern();

    ComparableRowEntry(TableRowFilter.RowEntry entry) {
        AssertUtilities.assertNotNull(entry, nullEntryMessage);
        this.entry = entry;
    }

    @Override
    public int getValueCount() {
        return entry.getValueCount();
    }

    @Override
    public Object getValue(int column) {
        Object value = entry.getValue(column);
        // When controlFlag is false, a Number such as an Integer 5 is returned inside a new
        // ComparableNumber. Non-numeric values, including null, are returned unchanged.
        return TableRowFilter.controlFlag || !(value instanceof Number) ? value : new ComparableNumber<>((Number) value);
    }

    @Override
    public ITableModel getModel() {
        return entry.getModel();
    }

    @Override
    public Integer getIdentifier() {
        return entry.getIdentifier();
    }
}
