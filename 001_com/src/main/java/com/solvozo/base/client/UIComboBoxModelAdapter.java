/*
 * Implements a Swing ComboBoxModel over a local list that intervalAdded, intervalRemoved,
 * contentsChanged and allChanged update before telling the registered ListDataListeners. A
 * selection made while the session is not handling a request marks the adapter as dirty with the
 * session, notifies its changed listeners and calls fireModelUpdateULC. flushDirtyData later sends
 * the selected item through updateStateULC under stateKey. createBasicObject returns the adapter
 * itself, so the proxy's basic object is this model.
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

public class UIComboBoxModelAdapter extends UIProxy implements ComboBoxModel, IDirtyDataOwner, IHasChangedSource {

  private Object selectedItem = null;
  private final ChangedSupport changedSupport = new ChangedSupport();

  public UIComboBoxModelAdapter() {
    super();
    selectedItem = null;
  }

  @Override
  protected Object createBasicObject(Object[] constructionArgs) {
    // The adapter is its own basic object, so getBasicObject on this proxy yields the model.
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

  @Override
  public List<IChangedListener> getHasChangedListeners() {
    return changedSupport.getChangedListeners();
  }

  /**
   * Tells the IChangedListeners held by changedSupport; setSelectedItem calls this only for
   * selections made outside request handling.
   */
  public void fireChanged() {
    changedSupport.fireChanged();
  }

  /**
   * Each fire method copies this list into an array before looping, so a listener that adds or
   * removes listeners during the loop does not disturb it.
   */
  private List listDataListeners = new ArrayList();

  private List data = new ArrayList();

  /**
   * Elements go in one by one from firstAdded, shifting later entries right: firstAdded 2 with
   * three elements places them at 2, 3 and 4. lastAdded is only reported in the event, and
   * firstAdded must lie between 0 and the current size.
   */
  public void intervalAdded(int firstAdded, int lastAdded, List elements) {
    for (int i = 0; i < elements.size(); i++) {
      data.add(firstAdded + i, elements.get(i));
    }
    fireIntervalAdded(firstAdded, lastAdded);
  }

  public void intervalRemoved(int firstRemoved, int lastRemoved) {
    // subList's end index is exclusive, hence the +1: removing 1..3 clears three entries.
    data.subList(firstRemoved, lastRemoved + 1).clear();
    fireIntervalRemoved(firstRemoved, lastRemoved);
  }

  public void contentsChanged(int firstChanged, int lastChanged, List elements) {
    // set replaces existing entries and never grows the list, so every index up to firstChanged +
    // elements.size() - 1 must already exist.
    for (int i = 0; i < elements.size(); i++) {
      data.set(firstChanged + i, elements.get(i));
    }
    fireContentsChanged(firstChanged, lastChanged);
  }

  public void allChanged(List elements) {
    data.clear();
    for (int i = 0; i < elements.size(); i++) {
      data.add(elements.get(i));
    }
    // With an empty list the reported range is 0..-1, because getSize() - 1 is -1.
    fireContentsChanged(0, getSize() - 1);
  }

  /**
   * Returns the live list, not a copy, so callers' changes show up in getSize and getElementAt
   * without any event.
   */
  public List getData() {
    return data;
  }

  public void setData(List data) {
    // Replaces the list without firing a list-data event.
    this.data = data;
  }

  public void setSelectedItem(Object item) {
    // The comparison is by identity, so an equal but distinct object still counts as a new
    // selection.
    if (selectedItem == item) {
      return;
    }
    selectedItem = item;
    // Only a selection made outside request handling is queued for flushDirtyData and announced;
    // one applied while handling a request only reaches the list listeners below.
    if (!getSession().isHandlingRequest()) {
      getSession().addDirtyDataOwner(this);
      fireChanged();
      fireModelUpdateULC();
    }
    // A CONTENTS_CHANGED event with index -1..-1 is the Swing combo-box convention for "selection
    // changed", which makes JComboBox refresh its displayed item.
    fireContentsChanged(-1, -1);
  }

  @Override
  protected int getDefaultEventDeliveryMode() {
    return 2;
  }

  public Object getSelectedItem() {
    return selectedItem;
  }

  @Override
  public void flushDirtyData() {
    // Runs after setSelectedItem has registered this owner, and sends whatever is selected at
    // flush time.
    updateStateULC(stateKey, getSelectedItem());
  }

  private static final String stateKey;

  // XOR-decodes the state key with a five-value rolling mask
  static {
    char[] chars = "".toCharArray();
    for (int i = 0, ln = chars.length; i < ln; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 76; break;
        case 1: mask = 85; break;
        case 2: mask = 47; break;
        case 3: mask = 11; break;
        default: mask = 16; break;
      }
      chars[i] ^= mask;
    }
    stateKey = new String(chars).intern();
  }

  @Override
  public int getSize() {
    return data.size();
  }

  @Override
  public Object getElementAt(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0..getSize() - 1.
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

  public void fireContentsChanged(int firstChanged, int lastChanged) {
    ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, firstChanged, lastChanged);
    ListDataListener[] listeners = (ListDataListener[]) listDataListeners.toArray(new ListDataListener[listDataListeners.size()]);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].contentsChanged(e);
    }
  }

  public void fireIntervalAdded(int firstAdded, int lastAdded) {
    ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, firstAdded, lastAdded);
    ListDataListener[] listeners = (ListDataListener[]) listDataListeners.toArray(new ListDataListener[listDataListeners.size()]);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].intervalAdded(e);
    }
  }

  public void fireIntervalRemoved(int firstRemoved, int lastRemoved) {
    ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, firstRemoved, lastRemoved);
    ListDataListener[] listeners = (ListDataListener[]) listDataListeners.toArray(new ListDataListener[listDataListeners.size()]);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].intervalRemoved(e);
    }
  }

}
