package com.solvozo.base.server.chart.event;

import java.io.Serializable;
import java.util.EventListener;

/**
 * Receives the changes of a dataset.
 */
public interface IDatasetChangeListener extends EventListener, Serializable {

    /**
     * Serializable because a dataset's listener list is serialized along with it.
     */
    void datasetChanged(DatasetChangeEvent event);
}
