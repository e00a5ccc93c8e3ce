/*
 * Column additions, removals and moves arrive as TableTreeColumnModelEvents, margin changes as a
 * ChangeEvent, and column selection changes as a ListSelectionEvent.
 */
package com.solvozo.base.client.tabletree;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * Listens to the changes of a {@link TableTreeColumnModel}.
 */
public interface TableTreeColumnModelListener extends EventListener {

    void columnAdded(TableTreeColumnModelEvent event);

    void columnRemoved(TableTreeColumnModelEvent event);

    void columnMoved(TableTreeColumnModelEvent event);

    void columnMarginChanged(ChangeEvent event);

    void columnSelectionChanged(ListSelectionEvent event);
}
