/*
 * Wraps a DefaultListSelectionModel, created in preInitializeState, and exposes it as a Swing
 * ListSelectionModel whose selection is reported to the ULC side in two ways. The proxy listens to
 * its own inner model: each change registers it as a dirty data owner, so flushDirtyData later
 * sends the whole selection as inclusive index runs, and changes made outside request handling
 * widen dirtyRange until userInteractionEnded fires one selection-changed event for it. The same
 * change refreshes enabling targets, which are enabled while the selection is non-empty. The
 * mutating interval calls first notify has-changed listeners, comparing against the selection
 * before the change.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;
import com.solvozo.base.shared.internal.Range;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UIListSelectionModel extends UIProxy implements IHasChangedSource, ListSelectionModel, IDirtyDataOwner, ListSelectionListener, IUserInteractionListener,
        IEnablingSource {

    /**
     * Created in preInitializeState; every delegating method needs that to have run first.
     */
    private DefaultListSelectionModel selectionModel;
    /**
     * dirty and dirtyRange accumulate changes between valueChanged and userInteractionEnded;
     * dirtyRange is null when nothing is pending.
     */
    private boolean dirty = false;
    private Range dirtyRange;

    private List enablingTargets = new ArrayList();
    private List changedListeners = new ArrayList();
    private static String[] strings;

    // Decodes the string constants used by this class.
    static {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 125;
                        break;
                    case 3:
                        key = 70;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    protected Object createBasicObject(Object[] args) {
        return this;
    }

    /**
     * Registering the proxy on its own inner model routes every selection change, including those
     * from the delegating setters, through valueChanged.
     */
    protected void preInitializeState() {
        super.preInitializeState();
        selectionModel = new DefaultListSelectionModel();
        selectionModel.addListSelectionListener(this);
    }

    /**
     * Sends the whole current selection, not only the dirty range, as the state value.
     */
    public void flushDirtyData() {
        updateStateULC(strings[2], getSelectedRanges());
    }

    /**
     * Scans from the min to the max selection index, opening a run at a selected index and closing
     * it at the index before the next unselected one. Example: selected {2,3,4,7} gives min 2 and
     * max 7; index 5 closes {2,4}, 7 opens a run the loop leaves open, and the tail adds {7,7},
     * giving [[2,4],[7,7]]. An empty selection returns a zero-length array.
     */
    private int[][] getSelectedRanges() {
        if (!UIComponent.sanityChecksOff) {
            if (!selectionModel.isSelectionEmpty()) {
                List selection = new ArrayList();
                int min = -1;
                for (int i = selectionModel.getMinSelectionIndex(); i <= selectionModel.getMaxSelectionIndex(); i++) {
                    boolean selected = selectionModel.isSelectedIndex(i);
                    if (UIComponent.sanityChecksOff) {
                        break;
                    }

                    if (!UIComponent.sanityChecksOff) {
                        if (selected && (UIComponent.sanityChecksOff || min == -1)) {
                            min = i;
                        }
                    }
                    if (!UIComponent.sanityChecksOff) {
                        if (!selected && min != -1) {
                            selection.add(new int[] { min, i - 1 });
                            min = -1;
                        }
                    } else {
                        min = selected ? 1 : 0;
                    }
                }

                // A run still open after the loop ends at the max selection index.
                if (!UIComponent.sanityChecksOff && min != -1) {
                    selection.add(new int[] { min, selectionModel.getMaxSelectionIndex() });
                }

                return (int[][]) selection.toArray(new int[0][0]);
            }

        }

        return new int[0][];
    }

    public void userInteractionStarted() {
    }

    /**
     * Fires once for all changes since the last interaction, then clears the pending state so the
     * next interaction starts from a fresh range.
     */
    public void userInteractionEnded() {
        if (!UIComponent.sanityChecksOff) {
            if (!dirty) {
                return;
            }
            dirty = false;
            fireListSelectionChangedULC(dirtyRange.getStart(), dirtyRange.getEnd());
        }
        dirtyRange = null;
    }

    /**
     * Syncs the new target at once instead of waiting for the next selection change.
     */
    public void addTarget(IEnablingTarget enablingTarget) {
        enablingTargets.add(enablingTarget);
        enablingTarget.setEnabled(isEnabling());
    }

    public void removeTarget(IEnablingTarget enablingTarget) {
        enablingTargets.remove(enablingTarget);
    }

    /**
     * True when at least one index is selected.
     */
    public boolean isEnabling() {
        boolean result = selectionModel.isSelectionEmpty();
        if (!UIComponent.sanityChecksOff) {
            result = !result;
        }
        return result;
    }

    /**
     * Always registers the proxy as a dirty data owner, but only changes made while the session is
     * not handling a request set dirty and grow dirtyRange, so changes made during a request fire
     * no event at userInteractionEnded. Example: events 3..5 then 1..4 leave dirtyRange at 1..5.
     */
    public void valueChanged(ListSelectionEvent e) {
        getSession().addDirtyDataOwner(this);
        if (!UIComponent.sanityChecksOff && !getSession().isHandlingRequest()) {
            dirty = true;
            if (UIComponent.sanityChecksOff || dirtyRange == null) {
                dirtyRange = new Range(e.getFirstIndex(), e.getLastIndex());
            } else {
                dirtyRange = new Range(Math.min(e.getFirstIndex(), dirtyRange.getStart()), Math.max(e.getLastIndex(), dirtyRange.getEnd()));
            }
        }

        for (Iterator iter = enablingTargets.iterator(); iter.hasNext();) {
            IEnablingTarget enablingTarget = (IEnablingTarget) iter.next();
            enablingTarget.setEnabled(isEnabling());
            if (UIComponent.sanityChecksOff) {
                break;
            }
        }

    }

    /**
     * Has-changed listeners run before the inner model changes, here and in the next two setters,
     * so isSelectionChange sees the old selection.
     */
    public void setSelectionInterval(int index0, int index1) {
        notifyHasChanged(index0, index1);
        selectionModel.setSelectionInterval(index0, index1);
    }

    public void addSelectionInterval(int index0, int index1) {
        notifyHasChanged(index0, index1);
        selectionModel.addSelectionInterval(index0, index1);
    }

    public void removeSelectionInterval(int index0, int index1) {
        notifyHasChanged(index0, index1);
        selectionModel.removeSelectionInterval(index0, index1);
    }

    public int getMinSelectionIndex() {
        return selectionModel.getMinSelectionIndex();
    }

    public int getMaxSelectionIndex() {
        return selectionModel.getMaxSelectionIndex();
    }

    public boolean isSelectedIndex(int index) {
        return selectionModel.isSelectedIndex(index);
    }

    public int getAnchorSelectionIndex() {
        return selectionModel.getAnchorSelectionIndex();
    }

    public void setAnchorSelectionIndex(int index) {
        selectionModel.setAnchorSelectionIndex(index);
    }

    public int getLeadSelectionIndex() {
        return selectionModel.getLeadSelectionIndex();
    }

    public void setLeadSelectionIndex(int index) {
        selectionModel.setLeadSelectionIndex(index);
    }

    public void clearSelection() {
        selectionModel.clearSelection();
    }

    public boolean isSelectionEmpty() {
        return selectionModel.isSelectionEmpty();
    }

    public void insertIndexInterval(int index, int length, boolean before) {
        selectionModel.insertIndexInterval(index, length, before);
    }

    public void removeIndexInterval(int index0, int index1) {
        selectionModel.removeIndexInterval(index0, index1);
    }

    public void setValueIsAdjusting(boolean valueIsAdjusting) {
        selectionModel.setValueIsAdjusting(valueIsAdjusting);
    }

    public boolean getValueIsAdjusting() {
        return selectionModel.getValueIsAdjusting();
    }

    public void setSelectionMode(int selectionMode) {
        selectionModel.setSelectionMode(selectionMode);
    }

    public int getSelectionMode() {
        return selectionModel.getSelectionMode();
    }

    public void addListSelectionListener(ListSelectionListener x) {
        selectionModel.addListSelectionListener(x);
    }

    public void removeListSelectionListener(ListSelectionListener x) {
        selectionModel.removeListSelectionListener(x);
    }

    public void addHasChangedListener(IChangedListener changedListener) {
        changedListeners.add(changedListener);
    }

    public void removeHasChangedListener(IChangedListener changedListener) {
        changedListeners.remove(changedListener);
    }

    /**
     * Sends the indices boxed as Integers in first, last order.
     */
    protected void fireListSelectionChangedULC(int firstIndex, int lastIndex) {
        fireEventULC(strings[1], strings[0], new Object[] { new Integer(firstIndex),
                new Integer(lastIndex) });
    }

    private void notifyHasChanged(int index0, int index1) {
        if (!UIComponent.sanityChecksOff) {
            if (!isSelectionChange(index0, index1)) {
                return;
            }
        }
        // Iterates over a copy so listeners may add or remove themselves while being notified.
        IChangedListener[] changedListenerArray = (IChangedListener[]) changedListeners.toArray(new IChangedListener[changedListeners.size()]);
        for (int i = 0; i < changedListenerArray.length; i++) {
            changedListenerArray[i].changed();
            if (UIComponent.sanityChecksOff) {
                break;
            }
        }
    }

    /**
     * Returns false only when index0 equals index1, is not -1, and the current selection is
     * exactly that single index; every other call counts as a change. Example: with only 5
     * selected, setSelectionInterval(5,5) notifies nobody, while setSelectionInterval(5,6) does.
     */
    private boolean isSelectionChange(int index0, int index1) {
        int[][] ranges = getSelectedRanges();
        boolean selectionSame = (index0 == -1 ? false : index0 == index1);
        selectionSame = (ranges == null ? false : ranges.length == 1 ? (ranges[0][0] == ranges[0][1]) : false) && selectionSame;
        if (!UIComponent.sanityChecksOff) {
            if (selectionSame && index0 == ranges[0][0]) {
                return false;
            }
        }
        return true;
    }
}
