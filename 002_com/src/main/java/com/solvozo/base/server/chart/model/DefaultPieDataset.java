package com.solvozo.base.server.chart.model;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.server.chart.event.DatasetChangeEventType;
import com.solvozo.base.server.chart.event.PieDatasetChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A dataset that stores data used by a pie chart. The dataset consists of a set of key-value items.
 * 
 * @param <K>
 *            the key type
 * @param <V>
 *            the value type
 */
public class DefaultPieDataset<K extends Comparable<K>, V extends Number> extends AbstractDataset implements
		IPieDataset<K, V> {

	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<K, V> values;

	private final List<K> keys;

	/**
	 * Creates a new dataset.
	 * 
	 * @param values
	 *            the initial values.
	 */
	public DefaultPieDataset(Map<K, V> values) {
		AssertUtilities.assertNotNull(values, strings[0]);

		this.values = new LinkedHashMap<K, V>(values);
		this.keys = new ArrayList<K>(values.keySet());
	}

	/**
	 * Creates an empty pie dataset.
	 */
	public DefaultPieDataset() {
		this(Collections.<K, V> emptyMap());
	}

	/**
	 * Sets the value associated with a given key and sends a {@link PieDatasetChangeEvent} to all registered
	 * listeners.
	 * 
	 * @param key
	 *            the key (<code>null</code> not permitted).
	 * @param value
	 *            the value.
	 */
	public void setValue(K key, V value) {
		AssertUtilities.assertNotNull(key, strings[1]);

		// handle the case where the value is added...
		if (!values.containsKey(key)) {
			keys.add(key);
			values.put(key, value);

			// trigger add event notification
			PieDatasetChangeEvent<K> event = new PieDatasetChangeEvent<K>(this, DatasetChangeEventType.ADD, key, value);
			fireDatasetChanged(event);
			return;
		}

		Number old = values.put(key, value);

		// check for null to avoid NPE; nothing changes if both old and new value are null
		if ((old == null && value != null) || (old != null && !old.equals(value))) {
			PieDatasetChangeEvent<K> event = new PieDatasetChangeEvent<K>(this, DatasetChangeEventType.CHANGE, key,
					value);
			fireDatasetChanged(event);
		}
	}

	/**
	 * Returns the value associated with a key.
	 * 
	 * @param key
	 *            the key (<code>null</code> permitted).
	 * 
	 * @return The value (possibly <code>null</code>).
	 */
	public V getValue(K key) {
		return values.get(key);
	}

	/**
	 * Removes a value from the dataset and sends a {@link PieDatasetChangeEvent} to all registered listeners.
	 * 
	 * @param key
	 *            the key (<code>null</code> not permitted).
	 */
	public void removeValue(K key) {
		AssertUtilities.assertNotNull(key, strings[1]);

		if (!keys.remove(key)) {
			return;
		}
		values.remove(key);
		PieDatasetChangeEvent<K> event = new PieDatasetChangeEvent<K>(this, DatasetChangeEventType.REMOVE, key, null);
		fireDatasetChanged(event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvozo.base.server.chart.model.IPieDataset#getKey(int)
	 */
	public K getKey(int index) {
		return keys.get(index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvozo.base.server.chart.model.IPieDataset#getKeyCount()
	 */
	public int getKeyCount() {
		return values.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvozo.base.server.chart.model.IPieDataset#getValue(int)
	 */
	public V getValue(int index) {
		return getValue(getKey(index));
	}

	private static final String[] strings = { decode(""), //$NON-NLS-1$
			decode("") }; //$NON-NLS-1$

	// Strings are stored XOR-masked with a five-character key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 19;
				break;
			case 1:
				key = 114;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 28;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
