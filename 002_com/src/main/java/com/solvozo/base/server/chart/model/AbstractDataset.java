/*
 * Keeps a dataset's listeners in a list and sends each change event to them in the order they were
 * added. Subclasses call fireDatasetChanged after they change their data.
 */
package com.solvozo.base.server.chart.model;

import com.solvozo.base.server.chart.event.DatasetChangeEvent;
import com.solvozo.base.server.chart.event.IDatasetChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a dataset and sends them its change events.
 */
public abstract class AbstractDataset implements IDataset {

	private static final long serialVersionUID = 1L;

	private final List<IDatasetChangeListener> listeners = new ArrayList<IDatasetChangeListener>();

	/**
	 * Duplicates are kept, so a listener added twice is told twice, and a remove takes out only
	 * its first entry.
	 */
	public void addDatasetChangeListener(IDatasetChangeListener listener) {
		listeners.add(listener);
	}

	public void removeDatasetChangeListener(IDatasetChangeListener listener) {
		listeners.remove(listener);
	}

	protected void fireDatasetChanged(DatasetChangeEvent event) {
		// Looping over a copy lets a listener add or remove listeners during the call without a
		// ConcurrentModificationException, and such changes apply from the next event on.
		for (IDatasetChangeListener listener : new ArrayList<IDatasetChangeListener>(listeners)) {
			listener.datasetChanged(event);
		}
	}
}
