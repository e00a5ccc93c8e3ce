/*
 * Connects a header to the ULCTableTree that contains it. Column queries are delegated to that
 * table tree rather than stored. When UI state is uploaded, the table tree reference is sent after
 * the inherited header state. Both the type string and the state key come from a static table that
 * is filled when the class loads.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.ULCAbstractHeader;
import com.solvozo.base.application.ULCTableTree;
import com.solvozo.base.server.IDispatcher;

/**
 * This is the <code>ULCHeader</code> implementation expected to be used with the {@link ULCTableTree}.
 * @see ULCHeader
 */
public class ULCTableTreeHeader extends ULCAbstractHeader {

    /**
     * {@inheritDoc}
     */
    public ULCTableTree getTableTree() {
        return tableTree;
    }

    /**
     * {@inheritDoc}
     */
    public ULCTableTreeColumnModel getColumnModel() {
        // Delegates on every call, so it always reflects the table tree's current column model.
        return tableTree.getColumnModel();
    }

    private ULCTableTree tableTree;

    protected String typeString() {
        return stringTable[1];
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // Runs after the superclass upload, so the table tree reference follows the inherited
        // header state.
        setStateUI(stringTable[0], tableTree);
    }

    /**
     * @param tableTree the <code>ULCTableTree</code> containing this header
     */
    public ULCTableTreeHeader(ULCTableTree tableTree) {
        // Not checked for null, yet getColumnModel dereferences it.
        this.tableTree = tableTree;
    }

    /**
     * {@inheritDoc}
     */
    protected IDispatcher createDispatcher() {
        return new ULCTableTreeHeaderDispatcher();
    }

    protected class ULCTableTreeHeaderDispatcher extends ULCAbstractHeaderDispatcher {
        protected ULCTableTreeHeaderDispatcher() {
            super();
        }
    }

    /**
     * Filled once by the static block below: index 0 keys the table tree state, index 1 is the
     * type string.
     */
    private static String[] stringTable;

    static {
        String[] as = new String[2];
        as[0] = "".intern();
        as[1] = "".intern();
        stringTable = as;
    }
}
