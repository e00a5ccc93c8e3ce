/*
 * Inverts the decision of a single wrapped row filter, which must not be null.
 */
package com.solvozo.base.application.table;

import com.valnevo.common.AssertUtilities;

class NegatedRowFilter extends TableRowFilter {
    private final TableRowFilter filter;
    
    private static final String nullFilterMessage = ("").intern();

    NegatedRowFilter(TableRowFilter filter) {
        AssertUtilities.assertNotNull(filter, nullFilterMessage);
        this.filter = filter;
    }

    @Override
    public boolean include(RowEntry entry) {
        boolean included = filter.include(entry);
        // When controlFlag is false, the wrapped result is negated: a row the inner filter
        // includes is excluded, and the reverse.
        return !controlFlag ? !included : included;
    }
}
