/*
 * Holds pie slice values in a JFreeChart DefaultPieDataset and exposes them as a PieDataset while
 * listening to the current dataset. setAllData replaces the whole dataset. setData changes one
 * value, either at once or through an animator when the inherited isAnimated returns true.
 * setAllData must run first, because the other methods dereference the dataset.
 */
package com.solvozo.base.client.chart.adapter;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.chart.animator.AnimatorFactory;
import com.solvozo.base.client.chart.animator.IValueUpdater;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jfree.data.DefaultKeyedValues;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class UIPieDatasetAdapter extends UIDatasetAdapter implements PieDataset {

	private DefaultPieDataset dataset;
	/**
	 * MESSAGES[0] is reported for a null key in setData and removeData, and MESSAGES[1] for a null
	 * map in setAllData.
	 */
	private static final String[] MESSAGES = new String[] { decode(""), decode("") };

	// Restores the assertion messages, which are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void setAllData(LinkedHashMap<Comparable, Number> seriesData) {
		AssertUtilities.assertNotNull(seriesData, MESSAGES[1]);
		DefaultKeyedValues values = new DefaultKeyedValues();
		// A LinkedHashMap iterates in insertion order, so the slices keep the order in which the
		// caller put them into the map.
		for (final Map.Entry<Comparable, Number> entry : seriesData.entrySet()) {
			values.addValue(entry.getKey(), entry.getValue());
		}
		// The new dataset is built from the values before this adapter is attached to it, so the
		// explicit datasetChanged call is what signals the replacement.
		if (dataset != null) {
			dataset.removeChangeListener(this);
		}
		dataset = new DefaultPieDataset(values);
		dataset.addChangeListener(this);
		datasetChanged();
	}

	public void setData(final Comparable key, Number value) {
		AssertUtilities.assertNotNull(key, MESSAGES[0]);
		if (isAnimated()) {
			// The animator receives the current and the target value; each updateValue writes its
			// float under key into the dataset field as it stands at that moment, so a setAllData
			// during an animation sends later steps to the new dataset.
			AnimatorFactory.createAnimator(new IValueUpdater() {

				public void updateValue(float f) {
					dataset.setValue(key, f);
				}
			}, dataset.getValue(key), value).start();
		}
		else {
			dataset.setValue(key, value);
		}
	}

	public void removeData(Comparable key) {
		AssertUtilities.assertNotNull(key, MESSAGES[0]);
		dataset.remove(key);
	}

	public int getIndex(Comparable key) {
		return dataset.getIndex(key);
	}

	public int getItemCount() {
		return dataset.getItemCount();
	}

	public Comparable getKey(int index) {
		return dataset.getKey(index);
	}

	public List getKeys() {
		return dataset.getKeys();
	}

	public Number getValue(Comparable key) {
		return dataset.getValue(key);
	}

	public Number getValue(int index) {
		return dataset.getValue(index);
	}

}
