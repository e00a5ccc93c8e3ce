/*
 * Wraps a Swing DefaultListSelectionModel, forwards every ListSelectionModel call to it, and
 * listens to that same model. Each selection change registers this object as dirty with the
 * session and updates the enablement of registered targets. When the session is not handling a
 * request, the change also reports the span of changed indices through
 * fireListSelectionChangedULC, either right away or merged and held until the user interaction
 * ends. A flush sends the whole selection as inclusive index runs. preInitializeState must run
 * before any delegating method, because it creates basicModel.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;
import com.solvozo.base.shared.internal.Range;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UIListSelectionModel extends UIProxy implements IHasChangedSource, ListSelectionModel, IDirtyDataOwner, ListSelectionListener, IUserInteractionListener, IEnablingSource {

    /**
     * Targets stay in the order they were added, and the list may hold the same target twice. Each
     * one gets setEnabled when it is added and again on every selection change.
     */
    private final List<IEnablingTarget> enablingTargets = new ArrayList<IEnablingTarget>();

    private final ChangedSupport changedSupport = new ChangedSupport();
    private DefaultListSelectionModel basicModel;
    /**
     * Is true exactly while pendingRange holds a deferred span. userInteractionEnded clears both.
     */
    private boolean hasPendingRange;
    private boolean userInteracting;
    private Range pendingRange;

    // String constants are stored XOR-encoded and decoded once when the class is loaded
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DefaultListSelectionModel getBasicModel() {
        return basicModel;
    }

    @Override
    protected Object createBasicObject(Object[] constructorArguments) {
        // The proxy itself is returned as the basic object, while the actual Swing selection state
        // lives in basicModel.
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
        // Registering this object as a listener means valueChanged also sees changes made through
        // the delegating setters below, not only direct changes to basicModel.
        basicModel = createDefaultListSelectionModel();
        basicModel.addListSelectionListener(this);
    }

    /**
     * Subclasses can override this to supply a different model instance.
     */
    protected DefaultListSelectionModel createDefaultListSelectionModel() {
        return new DefaultListSelectionModel();
    }

    @Override
    public void flushDirtyData() {
        // Sends the complete current selection rather than only the last change.
        updateStateULC(STRINGS[0], selectionRanges());
    }

    /**
     * Example: for selected indices {2,3,5}, the loop runs from 2 to 5. It opens a run at 2,
     * extends it at 3, closes [2,3] at 4, and opens a run at 5. After the loop, that last run is
     * closed as [5,5], giving {{2,3},{5,5}}. An empty selection yields a zero-length array.
     */
    private int[][] selectionRanges() {
        if (basicModel.isSelectionEmpty()) {
            return new int[0][];
        }
        List<int[]> ranges = new ArrayList<int[]>();
        boolean inRange = false;
        int startIndex = -1;
        for (int i = basicModel.getMinSelectionIndex(); i <= basicModel.getMaxSelectionIndex(); i++) {
            boolean selected = basicModel.isSelectedIndex(i);
            if (selected) {
                if (!inRange) {
                    inRange = true;
                    startIndex = i;
                }
            } else if (inRange) {
                ranges.add(new int[]{startIndex, i - 1});
                inRange = false;
            }
        }
        if (inRange) {
            // The loop ends while still inside a run, so that run must end at the maximum index.
            ranges.add(new int[]{startIndex, basicModel.getMaxSelectionIndex()});
        }
        return ranges.toArray(new int[0][0]);
    }

    @Override
    public void userInteractionStarted() {
        userInteracting = true;
    }

    @Override
    public void userInteractionEnded() {
        // The merged span is fired once, then discarded, so a later interaction starts from
        // nothing.
        if (hasPendingRange) {
            hasPendingRange = false;
            fireListSelectionChangedULC(pendingRange.getStart(), pendingRange.getEnd());
            pendingRange = null;
        }
        userInteracting = false;
    }

    @Override
    public void addTarget(IEnablingTarget target) {
        enablingTargets.add(target);
        // Syncs the new target with the current selection immediately, without waiting for the
        // next change.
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

    public void valueChanged(ListSelectionEvent e) {
        // The object is registered as dirty even while a request is being handled, so the next
        // flush still sends the full state.
        getSession().addDirtyDataOwner(this);
        if (!getSession().isHandlingRequest()) {
            // during user interaction or while adjusting, the changed indices are collected and sent when the interaction ends
            boolean deferred = userInteracting || e.getValueIsAdjusting();
            if (!deferred) {
                fireListSelectionChangedULC(e.getFirstIndex(), e.getLastIndex());
            } else if (hasPendingRange) {
                // Example: with a pending span of [4,6] and an event covering 2..5, the pending
                // span widens to [2,6].
                pendingRange = new Range(Math.min(e.getFirstIndex(), pendingRange.getStart()), Math.max(e.getLastIndex(), pendingRange.getEnd()));
            } else {
                hasPendingRange = true;
                pendingRange = new Range(e.getFirstIndex(), e.getLastIndex());
            }
        }
        // Runs on every change, whether the event was fired, deferred or suppressed.
        for (IEnablingTarget target : enablingTargets) {
            target.setEnabled(isEnabling());
        }
    }

    public void setSelectionInterval(int anchor, int lead) {
        // Notifying before the change means isSignificantChange compares against the selection as
        // it was before this call.
        notifySelectionChanged(anchor, lead);
        basicModel.setSelectionInterval(anchor, lead);
    }

    public void addSelectionInterval(int anchor, int lead) {
        notifySelectionChanged(anchor, lead);
        basicModel.addSelectionInterval(anchor, lead);
    }

    public void removeSelectionInterval(int anchor, int lead) {
        notifySelectionChanged(anchor, lead);
        basicModel.removeSelectionInterval(anchor, lead);
    }

    public int getMinSelectionIndex() {
        return basicModel.getMinSelectionIndex();
    }

    public int getMaxSelectionIndex() {
        return basicModel.getMaxSelectionIndex();
    }

    public boolean isSelectedIndex(int index) {
        return basicModel.isSelectedIndex(index);
    }

    public int getAnchorSelectionIndex() {
        return basicModel.getAnchorSelectionIndex();
    }

    public void setAnchorSelectionIndex(int index) {
        basicModel.setAnchorSelectionIndex(index);
    }

    public int getLeadSelectionIndex() {
        return basicModel.getLeadSelectionIndex();
    }

    public void setLeadSelectionIndex(int index) {
        basicModel.setLeadSelectionIndex(index);
    }

    public void clearSelection() {
        basicModel.clearSelection();
    }

    public boolean isSelectionEmpty() {
        return basicModel.isSelectionEmpty();
    }

    public void insertIndexInterval(int index, int length, boolean before) {
        basicModel.insertIndexInterval(index, length, before);
    }

    public void removeIndexInterval(int index0, int index1) {
        basicModel.removeIndexInterval(index0, index1);
    }

    public void setValueIsAdjusting(boolean valueIsAdjusting) {
        basicModel.setValueIsAdjusting(valueIsAdjusting);
    }

    public boolean getValueIsAdjusting() {
        return basicModel.getValueIsAdjusting();
    }

    public void setSelectionMode(int selectionMode) {
        basicModel.setSelectionMode(selectionMode);
    }

    public int getSelectionMode() {
        return basicModel.getSelectionMode();
    }

    public void addListSelectionListener(ListSelectionListener listener) {
        basicModel.addListSelectionListener(listener);
    }

    public void removeListSelectionListener(ListSelectionListener listener) {
        basicModel.removeListSelectionListener(listener);
    }

    public void addHasChangedListener(IChangedListener changedListener) {
        changedSupport.addChangedListener(changedListener);
    }

    public void removeHasChangedListener(IChangedListener changedListener) {
        changedSupport.removeChangedListener(changedListener);
    }

    /**
     * The anchor and lead indices are boxed into an Object array and passed to fireEventULC
     * together with two class constants.
     */
    protected void fireListSelectionChangedULC(final int anchorIndex, final int leadIndex) {
        fireEventULC(STRINGS[1], STRINGS[2], new Object[]{anchorIndex, leadIndex});
    }

    private void notifySelectionChanged(int anchor, int lead) {
        if (!isSignificantChange(anchor, lead)) {
            return;
        }
        changedSupport.fireChanged();
    }

    /**
     * Returns false only when the call selects one index, the current selection is that same
     * single index, and the anchor is not -1. Example: if only index 3 is selected, (3,3) gives
     * false, while (4,4), (3,5) or (-1,-1) give true.
     */
    private boolean isSignificantChange(int anchor, int lead) {
        int[][] ranges = selectionRanges();
        final boolean singleSelection = (anchor != -1) && (anchor == lead);
        final boolean singleRange = ranges != null && ranges.length == 1 && ranges[0][0] == ranges[0][1];
        if (!singleSelection || !singleRange) {
            return true;
        }
        return ranges[0][0] != anchor;
    }

}
