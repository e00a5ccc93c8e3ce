/*
 * Holds a combo box's items and selection on the client side and is its own ComboBoxModel, since
 * createBasicObject returns this. Item changes arrive through intervalAdded, intervalRemoved,
 * contentsChanged and allChanged; each edits the data list and then notifies the
 * ListDataListeners. A selection change made outside request handling registers the adapter as a
 * dirty data owner and notifies change listeners, and flushDirtyData later sends the selection
 * with updateStateULC. Listener lists are copied to arrays before dispatch, so a listener may add
 * or remove listeners while being notified.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class UIComboBoxModelAdapter extends UIProxy implements ComboBoxModel, IDirtyDataOwner, IHasChangedSource {

	private List data = new ArrayList();
	private Object selectedItem = null;

	private List changedListeners = new ArrayList();

	private List listDataListeners = new ArrayList();

	public UIComboBoxModelAdapter() {
		selectedItem = null;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected Object createBasicObject(Object[] parameters) {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvozo.base.client.util.IHasChangedSource#addHasChangedListener(com.solvozo.base.client.util.IChangedListener)
	 */
	@Override
	public void addHasChangedListener(IChangedListener l) {
		changedListeners.add(l);
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvozo.base.client.util.IHasChangedSource#removeHasChangedListener(com.solvozo.base.client.util.IChangedListener)
	 */
	@Override
	public void removeHasChangedListener(IChangedListener l) {
		changedListeners.remove(l);
	}

	private void notifyChanged() {
		IChangedListener[] listeners = (IChangedListener[]) changedListeners.toArray(new IChangedListener[changedListeners.size()]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].changed();
		}
	}

	/**
	 * Items are inserted in order starting at startIndex, and endIndex only feeds the event. The
	 * selection is saved before firing and reapplied afterwards, so a listener that changes it
	 * while handling the event has that change undone. setSelectedItem returns early when nothing
	 * changed.
	 */
	public void intervalAdded(int startIndex, int endIndex, List items) {
		for (int i = 0; i < items.size(); i++) {
			data.add(startIndex + i, items.get(i));
		}
		Object selectedItem = getSelectedItem();
		fireIntervalAdded(startIndex, endIndex);
		setSelectedItem(selectedItem);
	}

	public void intervalRemoved(int startIndex, int endIndex) {
		// endIndex is inclusive. Removing 2 to 4 clears subList(2, 5), which is three items. The
		// selection is left as it is.
		data.subList(startIndex, endIndex + 1).clear();
		fireIntervalRemoved(startIndex, endIndex);
	}

	public void contentsChanged(int startIndex, int endIndex, List items) {
		for (int i = 0; i < items.size(); i++) {
			// Replaces items in place, so startIndex plus the item count must not exceed the
			// current size.
			data.set(startIndex + i, items.get(i));
		}
		fireContentsChanged(startIndex, endIndex);
	}

	public void allChanged(List items) {
		data.clear();
		for (int i = 0; i < items.size(); i++) {
			data.add(items.get(i));
		}
		// With three items the event covers 0 to 2. An empty list fires 0 to -1.
		fireContentsChanged(0, getSize() - 1);
	}

	public List getData() {
		return data;
	}

	/**
	 * Swaps the list without notifying any listener.
	 */
	public void setData(List data) {
		this.data = data;
	}

	/**
	 * Changes the selection to the given item.
	 */
	@Override
	public void setSelectedItem(Object value) {
		// Identity comparison, so an equal but distinct object still counts as a change.
		if (selectedItem == value) {
			return;
		}
		selectedItem = value;

		// Only update if not in request handling
		if (!getSession().isHandlingRequest()) {
			getSession().addDirtyDataOwner(this);
			notifyChanged();
		}
		// Index -1 to -1 is fired whatever the session state, along with the model update, so
		// views repaint for both user and request-driven changes.
		fireContentsChanged(-1, -1);
		fireModelUpdateULC();
	}

	@Override
	protected int getDefaultEventDeliveryMode() {
		return 2;
	}

	/**
	 * Gets the currently selected item
	 *
	 */
	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvozo.base.client.IDirtyDataOwner#flushDirtyData()
	 */
	@Override
	public void flushDirtyData() {
		// Reads the selection at flush time, so it sends the latest value rather than the one
		// current when the adapter was marked dirty.
		updateStateULC(stateKey, getSelectedItem());
	}

	private static final String stateKey = decode(""); //$NON-NLS-1$

	@Override
	public int getSize() {
		return data.size();
	}

	@Override
	public Object getElementAt(int index) {
		return data.get(index);
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		listDataListeners.add(l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		listDataListeners.remove(l);
	}

	public void fireContentsChanged(int index0, int index1) {
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index0, index1);
		ListDataListener[] listeners = (ListDataListener[]) listDataListeners.toArray(new ListDataListener[listDataListeners.size()]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].contentsChanged(event);
		}
	}

	public void fireIntervalAdded(int index0, int index1) {
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index0, index1);
		ListDataListener[] listeners = (ListDataListener[]) listDataListeners.toArray(new ListDataListener[listDataListeners.size()]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].intervalAdded(event);
		}
	}

	public void fireIntervalRemoved(int index0, int index1) {
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index0, index1);
		ListDataListener[] listeners = (ListDataListener[]) listDataListeners.toArray(new ListDataListener[listDataListeners.size()]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].intervalRemoved(event);
		}
	}
}
