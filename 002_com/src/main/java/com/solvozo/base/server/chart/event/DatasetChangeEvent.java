/*
 * Wraps the changed dataset as the event source, together with the kind of change, so a listener
 * can read both from one object.
 */
package com.solvozo.base.server.chart.event;

import com.solvozo.base.server.chart.model.IDataset;

import java.util.EventObject;

/**
 * Tells a {@link IDatasetChangeListener} that its dataset has changed and how.
 */
public class DatasetChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final DatasetChangeEventType type;

    /**
     * EventObject rejects a null source with an IllegalArgumentException, so every event has a
     * dataset.
     */
    public DatasetChangeEvent(IDataset source, DatasetChangeEventType type) {
        super(source);
        this.type = type;
    }

    public DatasetChangeEventType getType() {
        return type;
    }

    /**
     * The cast holds because the only constructor takes an IDataset as the source.
     */
    public IDataset getDataset() {
        return (IDataset) getSource();
    }
}
