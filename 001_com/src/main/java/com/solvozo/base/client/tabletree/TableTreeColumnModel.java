/*
 * Declares what a table tree column model offers. It adds, removes and moves TableTreeColumns,
 * holds the margin between columns, looks columns up by index, identifier or x position, and gives
 * the total width. It also handles column selection through a ListSelectionModel and registers
 * listeners for these changes.
 */
package com.solvozo.base.client.tabletree;

import java.util.Enumeration;

import javax.swing.ListSelectionModel;

/**
 * The columns of a {@link JTableTree}, their order, margin and selection.
 */
public interface TableTreeColumnModel {

    void addColumn(TableTreeColumn column);

    void removeColumn(TableTreeColumn column);

    void moveColumn(int columnIndex, int newIndex);

    void setColumnMargin(int newMargin);

    int getColumnCount();

    Enumeration getColumns();

    int getColumnIndex(Object columnIdentifier);

    TableTreeColumn getColumn(int columnIndex);

    int getColumnMargin();

    int getColumnIndexAtX(int xPosition);

    int getTotalColumnWidth();

    void setColumnSelectionAllowed(boolean flag);

    boolean getColumnSelectionAllowed();

    int[] getSelectedColumns();

    int getSelectedColumnCount();

    void setSelectionModel(ListSelectionModel newModel);

    ListSelectionModel getSelectionModel();

    void addColumnModelListener(TableTreeColumnModelListener listener);

    void removeColumnModelListener(TableTreeColumnModelListener listener);
}
