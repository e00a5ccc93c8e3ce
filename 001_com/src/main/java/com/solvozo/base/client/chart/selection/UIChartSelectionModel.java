/*
 * Wraps an inner chart selection model, created in preInitializeState, and passes every selection
 * query and change on to it, so no selection method may run before that setup. It listens to the
 * inner model, so each selection change notifies changed listeners, registers this object with the
 * session as a dirty data owner, updates every enabling target, and sends a client event unless
 * the session is handling a request. flushDirtyData later pushes the selected entities to the
 * client as state.
 */
package com.solvozo.base.client.chart.selection;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.IDirtyDataOwner;
import com.solvozo.base.client.UIProxy;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jfree.chart.entity.ChartEntity;

public class UIChartSelectionModel extends UIProxy implements IChartSelectionModel, IChartSelectionListener, IHasChangedSource, IEnablingSource, IDirtyDataOwner {

    private static final String chartSelectionEventName = decode(""); //$NON-NLS-1$

    /**
     * Null until preInitializeState runs; holds the actual selection state.
     */
    private IChartSelectionModel selectionModel;
    private final transient ChangedSupport changeSupport = new ChangedSupport();
    /**
     * Targets whose enabled flag follows isEnabling; each is updated when added and again on every
     * selection change.
     */
    private final transient List<IEnablingTarget> enablingTargets = new ArrayList<IEnablingTarget>();

    private static final String[] STRINGS = { decode(""), decode(""), decode("") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Decodes an XOR-encoded string constant.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys picked by its position modulo 5, so the
        // sixth character reuses the first key.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded constants share one instance.
        return new String(chars).intern();
    }

    /**
     * Fires the proper ULC-Event
     */
    protected void fireChartSelectionChangedULC(Set<ChartEntity> chartEntities) {
        // The selected entities travel as the single element of the event argument array.
        fireEventULC(STRINGS[2], chartSelectionEventName, new Object[] { chartEntities });
    }

    /**
     * Fires the has changed source event
     */
    protected void fireHasChangedSourceEvent() {
        changeSupport.fireChanged();
    }

    @Override
    public Object getBasicObject() {
        return this;
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        selectionModel = new DefaultChartSelectionModel();
        // Registering this object is what routes every inner selection change into
        // chartSelectionChanged.
        selectionModel.addChartSelectionListener(this);
    }

    public void chartSelectionChanged(ChartSelectionEvent event) {
        fireHasChangedSourceEvent();
        // Marks the selection for a later flushDirtyData call, even when the client event below is
        // skipped.
        getSession().addDirtyDataOwner(this);
        for (IEnablingTarget target : enablingTargets) {
            target.setEnabled(isEnabling());
        }
        // Changes made while the session handles a request send no client event; they still reach
        // the client through the dirty data flush registered above.
        if (!getSession().isHandlingRequest()) {
            fireChartSelectionChangedULC(event.getChartEntities());
        }
    }

    public void addChartSelectionListener(IChartSelectionListener listener) {
        selectionModel.addChartSelectionListener(listener);
    }

    public void removeChartSelectionListener(IChartSelectionListener listener) {
        selectionModel.removeChartSelectionListener(listener);
    }

    public void setSelectionMode(int selectionMode) {
        selectionModel.setSelectionMode(selectionMode);
    }

    public int getSelectionMode() {
        return selectionModel.getSelectionMode();
    }

    public boolean isSelected(ChartEntity entity) {
        return selectionModel.isSelected(entity);
    }

    public boolean isSelectionEmpty() {
        return selectionModel.isSelectionEmpty();
    }

    public void clearSelection() {
        selectionModel.clearSelection();
    }

    public void setSelected(ChartEntity chartEntity, boolean selected) {
        selectionModel.setSelected(chartEntity, selected);
    }

    public void addSelected(ChartEntity chartEntity) {
        selectionModel.addSelected(chartEntity);
    }

    public void setValueIsAdjusting(boolean isAdjusting) {
        selectionModel.setValueIsAdjusting(isAdjusting);
    }

    /**
     * Clearing and re-adding happen between the adjusting flags; an empty set simply leaves the
     * selection cleared.
     */
    public void setSelection(Set<ChartEntity> entities) {
        setValueIsAdjusting(true);
        clearSelection();
        for (ChartEntity e : entities) {
            addSelected(e);
        }
        setValueIsAdjusting(false);
    }

    public void addHasChangedListener(IChangedListener listener) {
        changeSupport.addChangedListener(listener);
    }

    public void removeHasChangedListener(IChangedListener listener) {
        changeSupport.removeChangedListener(listener);
    }

    public List<IChangedListener> getHasChangedListeners() {
        return changeSupport.getChangedListeners();
    }

    /** {@inheritDoc} */
    public void addTarget(IEnablingTarget target) {
        AssertUtilities.assertNotNull(target, STRINGS[0]);
        enablingTargets.add(target);
        // Syncs the new target with the current selection at once, instead of waiting for the next
        // change.
        target.setEnabled(isEnabling());
    }

    /** {@inheritDoc} */
    public boolean isEnabling() {
        // Enabling exactly when at least one entity is selected.
        return !isSelectionEmpty();
    }

    /** {@inheritDoc} */
    public void removeTarget(IEnablingTarget target) {
        AssertUtilities.assertNotNull(target, STRINGS[0]);
        // Removing a target that was never added leaves the list unchanged.
        enablingTargets.remove(target);
    }

    public void flushDirtyData() {
        // The cast holds because preInitializeState always assigns a DefaultChartSelectionModel.
        updateStateULC(STRINGS[1], ((DefaultChartSelectionModel) selectionModel).getSelectedEntities());
    }
}
