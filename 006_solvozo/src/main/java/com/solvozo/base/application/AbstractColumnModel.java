package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 *
 * <b>
 * {@link AbstractColumnModel} is the base functionality of a model of columns.
 * </b>
 *
 * Provides access to selected columns and the width of each column.
 * 
 */
public abstract class AbstractColumnModel extends ULCProxy {

    private List columns = new ArrayList();
    private ULCListSelectionModel selectionModel;
    private boolean columnSelectionAllowed;
    private int columnMargin;

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     * Reverses the character XOR applied to the stored strings.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected AbstractColumnModel() {
        selectionModel = createListSelectionModel();
        columnSelectionAllowed = false;
        columnMargin = 1;

    }

    protected void updateColumnOrder(int[] columnIds) {
        columns.clear();
        for (int i = 0; i < columnIds.length; i++) {
            AbstractColumn column = (AbstractColumn) getSession().getRegistry().find(columnIds[i]);
            columns.add(column);
        }
    }

    protected void addAbstractColumn(AbstractColumn column) {
        if (column == null) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[1]);
        }
        columns.add(column);
        addStateUI(STRINGS[0], column);
    }

    protected AbstractColumn getAbstractColumn(int columnIndex) {
        return (AbstractColumn) columns.get(columnIndex);
    }

    protected int getAbstractColumnIndex(AbstractColumn column) {
        return columns.indexOf(column);
    }

    /**
     * Remove the given column from the list of columns.
     * 
     * 
     * @param column
     *            The column to be removed
     */
    protected void removeAbstractColumn(AbstractColumn column) {

        int index = columns.indexOf(column);
        // columns that are not part of this model are ignored
        if(index == -1) {
            return;
        }
        selectionModel.removeIndexInterval(index, index);
        columns.remove(column);
        removeStateUI(STRINGS[0], column);
    }

    protected ULCListSelectionModel createListSelectionModel() {
        return new ULCListSelectionModel();
    }

    /**
     * Returns the number of columns in the model.
     */
    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Returns the column position index given the column identifier.
     * 
     * 
     * @param columnIdentifier
     *            The identifier object of the column of interest.
     * 
     * @return the column index
     * 
     * @throws IllegalArgumentException
     *             if <code>columnIdentifier</code> is null
     * @throws IllegalArgumentException
     *             if column identifier is not found
     */
    public int getColumnIndex(final Object columnIdentifier) {
        if (columnIdentifier == null) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[8]);
        }

        int index = 0;
        for (final Iterator enumeration = columns.iterator(); enumeration.hasNext();) {
            if (columnIdentifier.equals(((AbstractColumn) enumeration.next()).getIdentifier())) {
                return index;
            }

            index++;
        }

        throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[7]);
    }

    /**
     * Returns the spacing between the columns to the left and right of the column
     * margin.
     * 
     * 
     * @return the column margin
     */
    public int getColumnMargin() {
        return columnMargin;
    }

    /**
     * Returns an <code>Enumeration</code> of the columns in the model.
     * 
     * 
     * @return the columns in an <code>Enumeration</code>
     * 
     * @see #getColumnCount
     */
    public Enumeration getColumns() {
        return Collections.enumeration(columns);
    }

    /**
     * Returns <code>true</code> if column selection is allowed.
     * 
     * 
     * @return <code>true</code> if column selection is allowed, otherwise
     *         <code>false</code>
     */
    public boolean getColumnSelectionAllowed() {
        return columnSelectionAllowed;
    }

    /**
     * Returns the number of selected columns.
     * 
     * 
     * @return the number of selected columns
     * 
     * @see #getSelectedColumns
     */
    public int getSelectedColumnCount() {
        return selectionModel.getSelectedIndicesCount();
    }

    /**
     * Returns the indices of all selected columns.
     * 
     * 
     * @return an array of integers containing the indices of all selected
     *         columns
     * 
     * @see #getSelectedColumnCount
     */
    public int[] getSelectedColumns() {
        return selectionModel.getSelectedIndices();
    }

    /**
     * Returns the <code>ListSelectionModel</code> that is used to maintain
     * column selection state.
     * 
     * 
     * @return the object that provides column selection state
     */
    public ULCListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * Return the total width of all the columns in the model.
     * 
     * 
     * @return the total width
     */
    public int getTotalColumnWidth() {
        int tot = 0;
        for (final Iterator enumeration = columns.iterator(); enumeration.hasNext();) {
            tot += ((AbstractColumn) enumeration.next()).getWidth();
        }
        return tot;
    }

    /**
     * Moves the column from <code>oldIndex</code> to <code>newIndex</code>.
     * 
     * 
     * @param oldIndex
     *            column position to be moved. 0 <= <code>oldIndex</code> <
     *            getColumnCount(). If <code>oldIndex == newIndex</code>, this
     *            method does nothing.
     * 
     * @param newIndex
     *            0 <= <code>newIndex</code> < getColumnCount().
     * 
     * @exception IllegalArgumentException
     *                if <code>oldIndex</code> and <code>newIndex</code> are
     *                not in the valid range
     */
    public void moveColumn(int oldIndex, int newIndex) {
        if (oldIndex < 0 || oldIndex >= getColumnCount() || newIndex < 0 || newIndex >= getColumnCount()) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[2]);
        }

        if (oldIndex == newIndex) {
            return;
        }

        Object column = columns.get(oldIndex);
        invokeUI(STRINGS[3], new Object[] { oldIndex, newIndex });
        boolean change = selectionModel.isSelectedIndex(oldIndex);
        if (change) {
            selectionModel.removeSelectionInterval(oldIndex, oldIndex);
        }
        columns.remove(oldIndex);
        columns.add(newIndex, column);
        if (change) {
            selectionModel.addSelectionInterval(newIndex, newIndex);
        }
    }

    /**
     * Sets the column margin to <code>margin</code>.
     * 
     * 
     * @see #getColumnMargin
     */
    public void setColumnMargin(int margin) {
        columnMargin = setStateUI(STRINGS[6], columnMargin, margin);
    }

    /**
     * Sets whether the columns in this model can be selected.
     * 
     * 
     * @param columnSelectionAllowed
     *            <code>true</code> if this column model can be selected
     * 
     * @see #getColumnSelectionAllowed
     */
    public void setColumnSelectionAllowed(boolean columnSelectionAllowed) {
        this.columnSelectionAllowed = setStateUI(STRINGS[4], this.columnSelectionAllowed,
                columnSelectionAllowed);
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        addStatesUI(STRINGS[0], columns);
        setStateUI(STRINGS[6], 1, getColumnMargin());
        setStateUI(STRINGS[4], false, getColumnSelectionAllowed());
        setStateUI(STRINGS[5], getSelectionModel());
    }

    protected IDispatcher createDispatcher() {
        return new AbstractColumnModelDispatcher();
    }

    /**
     * Dispatcher that forwards calls from the UI to this model.
     */
    protected class AbstractColumnModelDispatcher extends ULCProxyDispatcher {

        public final void updateColumnOrder(int[] columnIds) {
            AbstractColumnModel.this.updateColumnOrder(columnIds);
        }
    }
}
