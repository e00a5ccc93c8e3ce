/*
 * Local list model for UIComboBox that holds the items and the selected item, and notifies Swing
 * list data listeners and changed listeners. Item updates arrive through intervalAdded,
 * intervalRemoved, contentsChanged and allChanged; each edits the data list and then fires the
 * matching list event. A selection change made outside request handling registers the adapter with
 * the session as dirty data, and flushDirtyData later sends the current selection through
 * updateStateULC.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class UIComboBoxModelAdapter extends UIProxy implements ComboBoxModel,
		IDirtyDataOwner, IHasChangedSource {

	private Object selectedItem = null;
	private List hasChangedListeners = new ArrayList();
	private List listDataListeners = new ArrayList();
	private List data = new ArrayList();
	private static String STATE_NAME;

	// decodes the stored state name once at class load
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 107;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 76;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		STATE_NAME = new String(chars).intern();
	}

	public UIComboBoxModelAdapter() {
		super();
		selectedItem = null;
	}

	/**
	 * The adapter serves as its own basic object.
	 */
	protected Object createBasicObject(Object[] args) {
		return this;
	}

	public void addHasChangedListener(IChangedListener listener) {
		hasChangedListeners.add(listener);
	}

	public void removeHasChangedListener(IChangedListener listener) {
		hasChangedListeners.remove(listener);
	}

	/**
	 * Iterates over a copy, so listeners may add or remove themselves while being notified.
	 */
	public void fireChanged() {
		IChangedListener[] changedListenersArray = (IChangedListener[]) hasChangedListeners
				.toArray(new IChangedListener[hasChangedListeners.size()]);
		for (int i = 0; i < changedListenersArray.length; i++) {
			changedListenersArray[i].changed();

		}
	}

	/**
	 * Inserts newData from index0 onward: index0 2 with [x, y] puts x at 2 and y at 3. index1 only
	 * goes into the event. The selection is set again afterwards, but setSelectedItem returns
	 * early for the same object.
	 */
	public void intervalAdded(int index0, int index1, List newData) {
		for (int i = 0; i < newData.size(); i++) {
			data.add(index0 + i, newData.get(i));
		}
		Object selectedItem = getSelectedItem();
		fireIntervalAdded(index0, index1);
		setSelectedItem(selectedItem);
	}

	/**
	 * Removes index0 through index1 inclusive, so (1, 3) drops three items; the selection is left
	 * as it is.
	 */
	public void intervalRemoved(int index0, int index1) {
		data.subList(index0, index1 + 1).clear();
		fireIntervalRemoved(index0, index1);
	}

	/**
	 * Overwrites items in place starting at index0, so the size never changes.
	 */
	public void contentsChanged(int index0, int index1, List newData) {
		for (int i = 0; i < newData.size(); i++) {
			data.set(index0 + i, newData.get(i));
		}
		fireContentsChanged(index0, index1);
	}

	/**
	 * Empty newData fires the range 0 to -1.
	 */
	public void allChanged(List newData) {
		data.clear();
		for (int i = 0; i < newData.size(); i++) {
			data.add(newData.get(i));
		}
		fireContentsChanged(0, getSize() - 1);
	}

	public List getData() {
		return data;
	}

	/**
	 * Swaps in the list without firing any event.
	 */
	public void setData(List data) {
		this.data = data;
	}

	public void setSelectedItem(Object anItem) {
		// Identity check: an equal but distinct object still counts as a change.
		if (selectedItem == anItem) {
			return;
		}
		selectedItem = anItem;
		// During request handling, the value is only stored and shown locally, not marked dirty or
		// sent.
		if (!getSession().isHandlingRequest()) {
			getSession().addDirtyDataOwner(this);
			fireChanged();
			fireModelUpdateULC();
		}
		// notify the local listeners of the new selection
		fireContentsChanged(-1, -1);
	}
	
	protected int getDefaultEventDeliveryMode() {
		return 2;
	}

	public Object getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Reads the selection at flush time, so several changes between flushes send only the last
	 * one.
	 */
	public void flushDirtyData() {
		updateStateULC(STATE_NAME, getSelectedItem());
	}
		
	// ListModel implementation
	public int getSize() {
		return data.size();
	}

	public Object getElementAt(int index) {
		return data.get(index);
	}

	public void addListDataListener(ListDataListener l) {
		listDataListeners.add(l);
	}

	public void removeListDataListener(ListDataListener l) {
		listDataListeners.remove(l);
	}

	public void fireContentsChanged(int index0, int index1) {
		ListDataEvent listDataEvent = new ListDataEvent(this,
				ListDataEvent.CONTENTS_CHANGED, index0, index1);
		ListDataListener[] listenerArray = (ListDataListener[]) listDataListeners
				.toArray(new ListDataListener[listDataListeners.size()]);
		for (int i = 0; i < listenerArray.length; i++) {
			listenerArray[i].contentsChanged(listDataEvent);
		}

	}

	public void fireIntervalAdded(int index0, int index1) {
		ListDataEvent listDataEvent = new ListDataEvent(this,
				ListDataEvent.INTERVAL_ADDED, index0, index1);
		ListDataListener[] listenerArray = (ListDataListener[]) listDataListeners
				.toArray(new ListDataListener[listDataListeners.size()]);
		for (int i = 0; i < listenerArray.length; i++) {
			listenerArray[i].intervalAdded(listDataEvent);
		}
	}

	public void fireIntervalRemoved(int index0, int index1) {
		ListDataEvent listDataEvent = new ListDataEvent(this,
				ListDataEvent.INTERVAL_REMOVED, index0, index1);
		ListDataListener[] listenerArray = (ListDataListener[]) listDataListeners
				.toArray(new ListDataListener[listDataListeners.size()]);
		for (int i = 0; i < listenerArray.length; i++) {
			listenerArray[i].intervalRemoved(listDataEvent);
		}
	}

}
