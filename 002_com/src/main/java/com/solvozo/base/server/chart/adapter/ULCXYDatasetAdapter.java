package com.solvozo.base.server.chart.adapter;

import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.chart.model.IXYDataset;

/**
 * Adapter of an {@link IXYDataset}: each series holds its own number of items.
 *
 * @param <K> the type of the series keys
 * @param <D> the type of the dataset
 */
public class ULCXYDatasetAdapter<K extends Comparable<K>, D extends IXYDataset<K>> extends ULCBasicXYDatasetAdapter<K, D> {

    private static final long serialVersionUID = 1L;

    // the name of the client peer is stored encoded like the other adapters' names (emptied)
    private static final String uiTypeName = "";

    public ULCXYDatasetAdapter(D dataset) {
        super(dataset);
    }

    /**
     * Asked per series, so the series of the dataset may differ in length.
     */
    @Override
    protected int getItemCount(int seriesIndex) {
        return getDataset().getItemCount(seriesIndex);
    }

    @Override
    protected String getUITypeName() {
        return uiTypeName;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCXYDatasetAdapterDispatcher();
    }

    /**
     * Adds no calls of its own; it gives createDispatcher this adapter's own dispatcher type.
     */
    protected class ULCXYDatasetAdapterDispatcher extends ULCBasicXYDatasetAdapterDispatcher {
        protected ULCXYDatasetAdapterDispatcher() {
            super();
        }
    }
}
