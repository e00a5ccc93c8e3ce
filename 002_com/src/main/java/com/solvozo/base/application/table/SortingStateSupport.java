/*
 * Tracks the sort order for each table column and the listeners to notify about sorting.
 * addOrUpdate and addSortingStates merge incoming states into a map keyed by column and return
 * whether anything changed, so a caller can decide whether to call fireRowSorterChanged. That
 * method notifies each listener in the order it was added.
 */
package com.solvozo.base.application.table;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.application.event.IRowSorterListener;
import com.solvozo.base.application.event.RowSorterEvent;
import com.solvozo.base.shared.SortOrder;
import com.solvozo.base.shared.SortingState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SortingStateSupport implements Serializable {

    private static final long serialVersionUID = 1L;
    private final List<IRowSorterListener> _listeners = new ArrayList<IRowSorterListener>();
    /**
     * LinkedHashMap keeps columns in the order they were first added, and getSortingStates returns
     * them in that order; changing the order of an existing column keeps its position.
     */
    private final Map<Integer, SortingState> _sortingStates = new LinkedHashMap<Integer, SortingState>();

    public void addRowSorterListener(IRowSorterListener listener) {
        AssertUtilities.assertNotNull(listener, _strings[1]);
        _listeners.add(listener);
    }

    public void removeRowSorterListener(IRowSorterListener listener) {
        AssertUtilities.assertNotNull(listener, _strings[1]);
        _listeners.remove(listener);
    }

    public IRowSorterListener[] getRowSorterListeners() {
        // Returns a copy, so callers cannot change the listener list through the array.
        return _listeners.toArray(new IRowSorterListener[_listeners.size()]);
    }

    public void fireRowSorterChanged(RowSorterEvent event) {
        AssertUtilities.assertNotNull(event, _strings[0]);
        // Loops over a snapshot array, so a listener can add or remove listeners during
        // notification without breaking the loop.
        for (IRowSorterListener listener : getRowSorterListeners()) {
            listener.sorterChanged(event);
        }
    }

    public void clearSortingStates() {
        _sortingStates.clear();

    }

    public boolean addOrUpdate(SortingState sortingState) {
        boolean changed = false;
        SortingState previousSortingState = _sortingStates.get(sortingState.getColumn());
        // A column seen for the first time is stored whatever its order, and the argument object
        // itself becomes the stored state.
        if (previousSortingState == null) {
            _sortingStates.put(sortingState.getColumn(), sortingState);
            changed = true;
        } else {
            if (sortingState.getSortOrder() == SortOrder.UNSORTED) {
                // For a known column, UNSORTED removes the entry; later changes to that column are
                // then stored as new entries.
                _sortingStates.remove(sortingState.getColumn());
                changed = true;
            } else {
                if (previousSortingState.getSortOrder() != sortingState.getSortOrder()) {
                    // Changes the stored object in place rather than replacing it, so the map
                    // position is kept. Example: the stored column 2 state takes the new order,
                    // and the argument is discarded.
                    previousSortingState.setSortOrder(sortingState.getSortOrder());
                    changed = true;
                }
            }
        }
        return changed;
    }

    public boolean addSortingStates(List<SortingState> sortingStates) {
        AssertUtilities.assertNotNull(sortingStates, _strings[2]);
        boolean changed = false;
        for (SortingState state : sortingStates) {
            // The non-short-circuit |= always calls addOrUpdate, so every state is applied even
            // after an earlier one reported a change.
            changed = changed |= addOrUpdate(state);
        }
        return changed;
    }

    public Collection<SortingState> getSortingStates() {
        // Read-only view over the live map values, so later updates show through it.
        return Collections.unmodifiableCollection(_sortingStates.values());
    }

    public SortingState getSortingState(int column) {
        // Returns null when the column has no state, either never added or removed by UNSORTED.
        return _sortingStates.get(column);
    }

    /**
     * Messages for the null assertions: index 0 for events, 1 for listeners, 2 for state lists.
     */
    private static final String[] _strings = new String[3];
    static {
        final char[][] ca = { "".toCharArray(), "".toCharArray(),
                "".toCharArray() };
        for (int j = 0; j < _strings.length; j++) {
            char[] c = ca[j];
            for (int i = 0, l = c.length; i < l; i++) {
                int x = 0;
                // Each character is XORed with a key chosen by its position modulo 5, so the keys
                // repeat every five characters.
                switch (i % 5) {
                case 0:
                    x = 25;
                    break;
                case 1:
                    x = 57;
                    break;
                case 2:
                    x = 34;
                    break;
                case 3:
                    x = 36;
                    break;
                default:
                    x = 20;
                    break;
                }
                c[i] = (char) (((c[i] ^ x)));
            }
            _strings[j] = new String(c).intern();
        }
    }

}
