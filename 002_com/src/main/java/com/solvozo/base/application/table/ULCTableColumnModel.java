package com.solvozo.base.application.table;

import com.solvozo.base.application.AbstractColumnModel;
import com.solvozo.base.server.IDispatcher;

/**
 * The data model for a table that keeps track of the table columns.
 * <p/>
 * Use the following methods to manage all table columns: 
 * <ul>
 * <li> {@link #addColumn}: adds a column to this model.
 * <li> {@link #getColumn(int)} and {@link #getColumnIndex}: convert between a column instance and its index.
 * <li> {@link #removeColumn}: removes a column from this model.
 * </ul>
 * 
 * @see com.solvozo.base.application.AbstractColumnModel
 * @see com.solvozo.base.application.table.ULCTableColumn
 */
public class ULCTableColumnModel extends AbstractColumnModel {

    private static final long serialVersionUID = 1L;

    private static final String typeName = ("").intern();
    
    @Override
    protected String typeString() {
        return typeName;
    }

    /**
     * Add the given column to this model.
     * @param column the column to add.
     */
    public void addColumn(ULCTableColumn column) {
        addAbstractColumn(column);
    }

    /**
     * Returns the {@link ULCTableColumn} at the given index.
     * @param i the index.
     * @return the column.
     */
    public ULCTableColumn getColumn(int i) {
        return (ULCTableColumn) getAbstractColumn(i);
    }
    
    /**
     * Returns the index of the given column.
     * @param column a table column
     * @return the index
     */
    public int getColumnIndex(ULCTableColumn column) {
        return getAbstractColumnIndex(column); 
    }
    
    /**
     * Removes the given column from the model.
     * @param column the column.
     */
    public void removeColumn(ULCTableColumn column) {
        removeAbstractColumn(column);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTableColumnModelDispatcher();
    }

    protected class ULCTableColumnModelDispatcher extends AbstractColumnModelDispatcher {

        private static final long serialVersionUID = 1L;

        protected ULCTableColumnModelDispatcher() {
            super();
        }
    }
    
}
