/*
 * Wraps a Swing DefaultListSelectionModel, forwarding every ListSelectionModel call to it and
 * listening to its selection events. On each event it registers itself as dirty data with the
 * session and reports the changed index range remotely. That report is sent at once, or held back
 * and merged while the user is interacting or the value is adjusting. It also sets each enabling
 * target's enabled state to whether anything is selected. When the session flushes dirty data, the
 * whole selection is sent as inclusive index ranges. basicModel is null until preInitializeState
 * runs, so the delegating methods depend on it running first.
 */
package com.solvozo.base.client;

import com.valnevo.common.IntRange;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UIListSelectionModel extends UIProxy implements IHasChangedSource,
    ListSelectionModel, IDirtyDataOwner, ListSelectionListener, IUserInteractionListener, IEnablingSource {

    private final List<IEnablingTarget> enablingTargets = new ArrayList<IEnablingTarget>();
    private final ChangedSupport changedSupport = new ChangedSupport();
    private DefaultListSelectionModel basicModel;

    /**
     * rangePending and pendingRange move together: pendingRange holds the merged deferred range
     * only while rangePending is true, and is null otherwise.
     */
    private boolean rangePending;
    private boolean userInteracting;
    private IntRange pendingRange;

    private static final String[] STRINGS;

    // Decodes the XOR-encoded string constants used by this class.
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 36;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    public DefaultListSelectionModel getBasicModel() {
        return basicModel;
    }

    @Override
    protected Object createBasicObject(Object[] remoteParams) {
        // The proxy itself is the basic object, while the Swing model it delegates to is kept
        // separately in basicModel.
        return this;
    }

    public List<IEnablingTarget> getEnablingTargets() {
        return enablingTargets;
    }

    @Override
    public List<IChangedListener> getHasChangedListeners() {
        return changedSupport.getChangedListeners();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        basicModel = createDefaultListSelectionModel();
        // Registering this as a listener makes valueChanged run for every change in basicModel,
        // including changes made through the forwarding methods below.
        basicModel.addListSelectionListener(this);
    }

    /**
     * Subclasses can override this to supply a different DefaultListSelectionModel before the
     * listener is attached.
     */
    protected DefaultListSelectionModel createDefaultListSelectionModel() {
        return new DefaultListSelectionModel();
    }

    @Override
    public void flushDirtyData() {
        // Sends the complete current selection rather than a change, so the remote state does not
        // depend on which events were sent before.
        updateStateULC(STRINGS[0], getSelectedRanges());

    }

    /**
     * Scans from the minimum to the maximum selected index and groups consecutive selected indices
     * into inclusive [start, end] pairs. For example, a selection of 2, 3, 4 and 7 starts a run at
     * 2, closes it as {2,4} at the unselected 5, ignores 6, and starts a run at 7. An empty
     * selection returns a zero-length array.
     */
    private int[][] getSelectedRanges() {
        if (basicModel.isSelectionEmpty()) {
            return new int[0][];
        }
        List<int[]> ranges = new ArrayList<int[]>();
        int startIndex = -1;
        for (int i = basicModel.getMinSelectionIndex(); i <= basicModel.getMaxSelectionIndex(); i++) {
            if (basicModel.isSelectedIndex(i)) {
                if (startIndex == -1) {
                    startIndex = i;
                }
            } else {
                if (startIndex != -1) {
                    ranges.add(new int[] {startIndex, i - 1});
                    startIndex = -1;
                }
            }
        }
        // A run still open when the loop ends reaches the maximum selected index, so it is closed
        // there.
        if (startIndex != -1) {
            ranges.add(new int[] {startIndex, basicModel.getMaxSelectionIndex()});
        }

        return ranges.toArray(new int[0][0]);
    }

    @Override
    public void userInteractionStarted() {
        userInteracting = true;
    }

    @Override
    public void userInteractionEnded() {
        // Sends the single merged range gathered during the interaction, then clears it so the
        // next interaction starts fresh.
        if (rangePending) {
            rangePending = false;
            fireListSelectionChangedULC(pendingRange.getMin(), pendingRange.getMax());
            pendingRange = null;
        }
        userInteracting = false;
    }

    @Override
    public void addTarget(IEnablingTarget target) {
        enablingTargets.add(target);
        // A new target takes the current state at once instead of waiting for the next selection
        // change.
        target.setEnabled(isEnabling());
    }

    @Override
    public void removeTarget(IEnablingTarget target) {
        enablingTargets.remove(target);
    }

    @Override
    public boolean isEnabling() {
        return !basicModel.isSelectionEmpty();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

        // Registered on every change, including changes made while a request is being handled, so
        // the next flush always carries the full selection.
        getSession().addDirtyDataOwner(this);

        // Changes made while the session handles a request produce no selection event here; only
        // the dirty-data flush reports them.
        if (!getSession().isHandlingRequest()) {
            if (!userInteracting && !e.getValueIsAdjusting()) {
                fireListSelectionChangedULC(e.getFirstIndex(), e.getLastIndex());
            } else if (!rangePending) {
                rangePending = true;
                // For example, a pending range of [3,5] followed by an event with first 1 and last
                // 4 widens to [1,5] in the branch below.
                pendingRange = new IntRange(e.getFirstIndex(), e.getLastIndex());
            } else {
                int minIndex = Math.min(e.getFirstIndex(), pendingRange.getMin());
                int maxIndex = Math.max(e.getLastIndex(), pendingRange.getMax());
                pendingRange = new IntRange(minIndex, maxIndex);
            }
        }

        // Every target is recomputed after each change, so any target is enabled exactly when the
        // selection is not empty.
        for (Iterator<IEnablingTarget> iter = enablingTargets.iterator(); iter.hasNext();) {
            IEnablingTarget target = iter.next();
            target.setEnabled(isEnabling());
        }

    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        // The check runs before basicModel changes, so it compares the request against the old
        // selection.
        fireChangedIfNeeded(index0, index1);
        basicModel.setSelectionInterval(index0, index1);

    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        fireChangedIfNeeded(index0, index1);
        basicModel.addSelectionInterval(index0, index1);
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        fireChangedIfNeeded(index0, index1);
        basicModel.removeSelectionInterval(index0, index1);
    }

    @Override
    public int getMinSelectionIndex() {
        return basicModel.getMinSelectionIndex();
    }

    @Override
    public int getMaxSelectionIndex() {
        return basicModel.getMaxSelectionIndex();
    }

    @Override
    public boolean isSelectedIndex(int index) {
        return basicModel.isSelectedIndex(index);
    }

    @Override
    public int getAnchorSelectionIndex() {
        return basicModel.getAnchorSelectionIndex();
    }

    @Override
    public void setAnchorSelectionIndex(int index) {
        basicModel.setAnchorSelectionIndex(index);
    }

    @Override
    public int getLeadSelectionIndex() {
        return basicModel.getLeadSelectionIndex();
    }

    @Override
    public void setLeadSelectionIndex(int index) {
        basicModel.setLeadSelectionIndex(index);
    }

    @Override
    public void clearSelection() {
        basicModel.clearSelection();
    }

    @Override
    public boolean isSelectionEmpty() {
        return basicModel.isSelectionEmpty();
    }

    @Override
    public void insertIndexInterval(int index, int length, boolean before) {
        basicModel.insertIndexInterval(index, length, before);
    }

    @Override
    public void removeIndexInterval(int index0, int index1) {
        basicModel.removeIndexInterval(index0, index1);
    }

    @Override
    public void setValueIsAdjusting(boolean valueIsAdjusting) {
        basicModel.setValueIsAdjusting(valueIsAdjusting);
    }

    @Override
    public boolean getValueIsAdjusting() {
        return basicModel.getValueIsAdjusting();
    }

    @Override
    public void setSelectionMode(int selectionMode) {
        basicModel.setSelectionMode(selectionMode);
    }

    @Override
    public int getSelectionMode() {
        return basicModel.getSelectionMode();
    }

    @Override
    public void addListSelectionListener(ListSelectionListener listener) {
        basicModel.addListSelectionListener(listener);
    }

    @Override
    public void removeListSelectionListener(ListSelectionListener listener) {
        basicModel.removeListSelectionListener(listener);
    }

    @Override
    public void addHasChangedListener(IChangedListener listener) {
        changedSupport.addChangedListener(listener);
    }

    @Override
    public void removeHasChangedListener(IChangedListener listener) {
        changedSupport.removeChangedListener(listener);
    }

    /**
     * Sends the bounds of the changed range as two boxed Integer arguments.
     */
    protected void fireListSelectionChangedULC(int firstIndex, int lastIndex) {
        fireEventULC(STRINGS[2], STRINGS[1], new Object[] {firstIndex, lastIndex});
    }

    private void fireChangedIfNeeded(int index0, int index1) {
        if (wouldChangeSelection(index0, index1)) {
            changedSupport.fireChanged();
        }
    }

    /**
     * Returns false only when both indices are the same non-negative value and the current
     * selection is exactly that one index. For example, with only 4 selected,
     * setSelectionInterval(4, 4) fires nothing. Any other call counts as a change, even if it
     * turns out to be a no-op.
     */
    private boolean wouldChangeSelection(int index0, int index1) {
        int[][] ranges = getSelectedRanges();
        boolean rangesSingle = ranges != null && ranges.length == 1;
        boolean equalIndices = index0 != -1 && index0 == index1;
        boolean singleIndex = rangesSingle && ranges[0][0] == ranges[0][1];

        return !(equalIndices && singleIndex && index0 == ranges[0][0]);

    }

}
