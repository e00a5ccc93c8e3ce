/*
 * Mirrors a category dataset, a grid of numeric values addressed by row and column keys, to its UI
 * counterpart. A full upload sends the row keys, the column keys and a map from flat cell index to
 * value. Cells whose value is null are left out of that map. Change events send the row key,
 * column key and value, or only the two keys when a cell is removed. An adjusting event triggers a
 * full re-upload instead. Every handled event is then passed on to the superclass's
 * datasetChanged.
 */
package com.solvozo.base.server.chart.adapter;

import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.chart.event.CategoryDatasetChangeEvent;
import com.solvozo.base.server.chart.event.DatasetChangeEvent;
import com.solvozo.base.server.chart.event.DatasetChangeEventType;
import com.solvozo.base.server.chart.model.ICategoryDataset;
import com.solvozo.base.shared.chart.IndexUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ULCCategoryDatasetAdapter<R extends Comparable<R>, C extends Comparable<C>, V extends Number> extends
        ULCDatasetAdapter<ICategoryDataset<R, C, V>> {
    private static final long serialVersionUID = 1L;

    public ULCCategoryDatasetAdapter(ICategoryDataset<R, C, V> dataset) {
        super(dataset);
    }



    /**
     * Each map key is the flat index that IndexUtilities.getIndex computes from the row, the
     * column and the column count. The column key list sent alongside has that same count.
     */
    private Map<Integer, V> getValueMap() {

        final Map<Integer, V> values = new HashMap<Integer, V>();
        final int columnCount = getDataset().getColumnCount();
        final int rowCount = getDataset().getRowCount();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                V value = getDataset().getValue(rowIndex, columnIndex);
                // Null cells are skipped, so the map can hold fewer than rowCount times
                // columnCount entries. A missing index therefore means the cell has no value.
                if (null != value) {
                    values.put(IndexUtilities.getIndex(rowIndex, columnIndex, columnCount), value);
                }
            }
        }
        return values;
    }

    private List<C> getColumnKeys() {
        final int columnCount = getDataset().getColumnCount();
        // The list is presized to the column count because exactly one key is added per column.
        List<C> result = new ArrayList<C>(columnCount);
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            result.add(getDataset().getColumnKey(columnIndex));
        }
        return result;
    }

    private List<R> getRowKeys() {
        final int rowCount = getDataset().getRowCount();
        List<R> result = new ArrayList<R>(rowCount);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            result.add(getDataset().getRowKey(rowIndex));
        }
        return result;
    }

    @Override
    protected String getUITypeName() {
        return "";
    }

    @Override
    protected void uploadDatasetState() {
        super.uploadDatasetState();
        // The composite state is ordered as row keys, then column keys, then the value map, after
        // the superclass's own state.
        setCompositeStateUI("", new Object[]{getRowKeys(), getColumnKeys(), getValueMap()});
    }

    @Override
    public void datasetChanged(DatasetChangeEvent event) {
        CategoryDatasetChangeEvent categoryEvent;
        DatasetChangeEventType type = event.getType();
        // Adjusting events are never cast. Every other type must be a CategoryDatasetChangeEvent
        // or the cast below throws ClassCastException.
        if (DatasetChangeEventType.ADJUSTING.equals(type)) {
            uploadDatasetState();
            super.datasetChanged(event);
            return;
        }
        categoryEvent = (CategoryDatasetChangeEvent) event;
        switch (type) {
            case ADD:
            case CHANGE:
                setCompositeStateUI("", new Object[]{categoryEvent.getRowKey(), categoryEvent.getColumnKey(),
                        categoryEvent.getValue()});
                break;
            case REMOVE:
                // A removal sends only the row and column keys that identify the cell, without a
                // value.
                invokeUI("", new Object[]{categoryEvent.getRowKey(), categoryEvent.getColumnKey()});
                break;
            default:
                // Any type other than adjusting, ADD, CHANGE or REMOVE throws here, and the
                // superclass is then not notified.
                throw new AssertionError("");
        }
        super.datasetChanged(event);
    }


    @Override
    protected IDispatcher createDispatcher() {
        return new ULCCategoryDatasetAdapterDispatcher();
    }

    /**
     * Adds no members of its own, so this dispatcher behaves as ULCDatasetAdapterDispatcher.
     */
    protected class ULCCategoryDatasetAdapterDispatcher extends ULCDatasetAdapterDispatcher {

    }

}
