package com.solvozo.base.server.chart.model;

import com.solvozo.base.server.chart.event.IDatasetChangeListener;

import java.io.Serializable;

/**
 * The base interface of the server side datasets: listeners are told of each change.
 */
public interface IDataset extends Serializable {

	/**
	 * Listeners added here are told of each change to the dataset.
	 */
	void addDatasetChangeListener(IDatasetChangeListener listener);

	void removeDatasetChangeListener(IDatasetChangeListener listener);
}
