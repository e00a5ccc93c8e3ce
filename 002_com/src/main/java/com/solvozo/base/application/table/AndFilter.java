package com.solvozo.base.application.table;

import java.util.Iterator;
import java.util.List;

/**
 * A row filter that includes a row when all of its filters include it.
 */
class AndFilter extends TableRowFilter {
    private final List<TableRowFilter> filters;

    AndFilter(List<TableRowFilter> filters) {
        // The list is kept as given, so later changes to it affect later calls.
        CompositeRowFilter.checkNotNull(filters);
        this.filters = filters;
    }

    @Override
    public boolean include(RowEntry entry) {
        Iterator<TableRowFilter> iterator = filters.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().include(entry)) {
                return false;
            }
        }
        return true;
    }
}
