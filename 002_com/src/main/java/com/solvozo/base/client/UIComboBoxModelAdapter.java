/*
 * Adapts a list of items plus one selected item to Swing's ComboBoxModel, and also reports
 * selection changes to change listeners and the dirty-data mechanism. intervalAdded,
 * intervalRemoved, contentsChanged and allChanged each edit the backing list first and then fire
 * the matching ListDataEvent to the registered ListDataListeners. setSelectedItem, outside a
 * request, registers this adapter as a dirty owner so that a later flushDirtyData sends the
 * selection under comboStateKey.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class UIComboBoxModelAdapter extends UIProxy implements ComboBoxModel<Object>, IDirtyDataOwner, IHasChangedSource {
	
	private Object selectedItem = null;
	private final ChangedSupport changedSupport = new ChangedSupport();
	private List<ListDataListener> listDataListeners = new ArrayList<>();
	private List<Object> data = new ArrayList<>();
	private static final String comboStateKey = "".intern();

	@Override
	protected Object createBasicObject(Object[] creationParameters) {
		// The adapter is its own basic object, so the Swing combo box uses this very instance as
		// its model.
		return this;
	}
	
	@Override
	public void addHasChangedListener(IChangedListener listener) {
		changedSupport.addChangedListener(listener);
	}

	@Override
	public void removeHasChangedListener(IChangedListener listener) {
		changedSupport.removeChangedListener(listener);
	}
	
	public void fireChanged() {
		changedSupport.fireChanged();
	}
	
	/**
	 * Items are inserted one after another from indexStart, shifting later entries right;
	 * indexStart 2 with three items puts them at 2, 3 and 4. indexEnd only goes into the event.
	 */
	public void intervalAdded(int indexStart, int indexEnd, List<Object> items) {
		int i = 0;
		for (Object object : items) {
			data.add(indexStart + i, object);
			i++;
		}
		
		fireIntervalAdded(indexStart, indexEnd);
	}

	public void intervalRemoved(int indexStart, int indexEnd) {
		
		// subList excludes its end index, hence the +1: indexStart 1 and indexEnd 3 remove entries
		// 1, 2 and 3.
		data.subList(indexStart, indexEnd + 1).clear();
		
		fireIntervalRemoved(indexStart, indexEnd);
	}

	/**
	 * Entries are overwritten in place from indexStart, so the size never changes and every target
	 * index must already exist.
	 */
	public void contentsChanged(int indexStart, int indexEnd, List<Object> items) {
		int i = 0;
		for (Object object : items) {
			data.set(indexStart + i, object);
			i++;
		}
		
		fireContentsChanged(indexStart, indexEnd);
	}
	
	public void allChanged(List<Object> items) {
		data.clear();
		
		for (Object object : items) {
			data.add(object);
		}
		
		// For an empty list this fires the range 0 to -1.
		fireContentsChanged(0, getSize() - 1);
	}
	
    /**
     * Returns the data
     */
    public List<Object> getData() {
    	return data;
    }
	
    /**
     * Set the data.
     */
    public void setData(List<Object> storageModelData) {
    	// The given list is adopted by reference and no event is fired, so later mutator calls
    	// write into the caller's list.
    	this.data = storageModelData;
    }
	
	public void setSelectedItem(Object object) {
        // This is an identity check, so an equal but distinct object still counts as a new
        // selection.
        if (selectedItem == object) {
            return;
        }
        selectedItem = object;
        // While the session is handling a request the selection changes only locally, without
        // marking dirty data or notifying change listeners.
        if (!getSession().isHandlingRequest()) {
	        getSession().addDirtyDataOwner(this);
	        fireChanged();
	        fireModelUpdateULC();
        }
        // The index range -1 to -1 follows the DefaultComboBoxModel convention for a selection
        // change, and it is fired in both cases so the view refreshes.
        fireContentsChanged(-1,-1);
    }

	@Override
	protected int getDefaultEventDeliveryMode() {
		return 2;
	}

	public Object getSelectedItem() {
		return selectedItem;
	}

	public void flushDirtyData() {
		// Sends the current selection, which setSelectedItem marked dirty.
		updateStateULC(comboStateKey, getSelectedItem());
	}

	// implements javax.swing.ListModel
	public int getSize() {
		return data.size();
	}
	
	public Object getElementAt(int index) {
		return data.get(index);
	}

	public void addListDataListener(ListDataListener listDataListener) {
		listDataListeners.add(listDataListener);
	}
	
	public void removeListDataListener(ListDataListener listDataListener) {
		listDataListeners.remove(listDataListener);
	}	
		
	public void fireContentsChanged(int indexStart, int indexEnd) {
		ListDataEvent listDataEvent = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, indexStart, indexEnd);
		// Notification runs over a copied array, so a listener that adds or removes listeners
		// during its callback cannot cause a ConcurrentModificationException.
		for (ListDataListener listDataListener : listDataListeners.toArray(new ListDataListener[listDataListeners.size()])) {
			listDataListener.contentsChanged(listDataEvent);
		}
	}
	
	public void fireIntervalAdded(int indexStart, int indexEnd) {
		ListDataEvent listDataEvent = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, indexStart, indexEnd);
		for (ListDataListener listDataListener : listDataListeners.toArray(new ListDataListener[listDataListeners.size()])) {
			listDataListener.intervalAdded(listDataEvent);
		}
	}
	
	public void fireIntervalRemoved(int indexStart, int indexEnd) {
		ListDataEvent listDataEvent = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, indexStart, indexEnd);
		for (ListDataListener listDataListener : listDataListeners.toArray(new ListDataListener[listDataListeners.size()])) {
			listDataListener.intervalRemoved(listDataEvent);
		}
	}
}
