/*
 * Keeps the set of selected chart entities and notifies listeners when it changes. setSelected and
 * addSelected respect the selection mode: NO_SELECTION ignores them, and single mode leaves at
 * most one entity. While valueIsAdjusting is true, changes are made without events. Turning it off
 * fires one event, so a batch of changes yields one notification. Each listener gets its own
 * ChartSelectionEvent built from the set at that moment.
 */
package com.solvozo.base.client.chart.selection;

import com.valnevo.common.AssertUtilities;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.jfree.chart.entity.ChartEntity;

public class DefaultChartSelectionModel implements IChartSelectionModel {

    /**
     * Holds IChartSelectionListener entries. Add and remove go through the Swing list.
     */
    private final EventListenerList listenerList;
    private int selectionMode = SINGLE_SELECTION;

    /**
     * When true, clearSelection, setSelected and addSelected change the set but send no event.
     */
    private boolean valueIsAdjusting;

    private final Set<ChartEntity> selectedEntities;
    /**
     * Index 0 is used when an entity is null, index 1 when a listener is null, and index 2 as the
     * prefix for a bad mode value.
     */
    private static final String[] messages;

    public DefaultChartSelectionModel() {
        this.listenerList = new EventListenerList();
        this.selectedEntities = new HashSet<ChartEntity>();
    }

    private void addEntity(ChartEntity chartEntity) {
        this.selectedEntities.add(chartEntity);
    }

    private void removeEntity(ChartEntity chartEntity) {
        this.selectedEntities.remove(chartEntity);
    }

    private void clearEntities() {
        this.selectedEntities.clear();
    }

    protected void fireChartSelectionChanged() {
        Object[] listeners = this.listenerList.getListenerList();
        // EventListenerList stores pairs of class and listener, so the loop steps by two from the
        // end. The most recently added listener is called first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == IChartSelectionListener.class) {
                ((IChartSelectionListener)listeners[i + 1]).chartSelectionChanged(this.createChartSelectionEvent());
            }
        }
    }

    /**
     * Called once per listener, so each gets a separate snapshot.
     */
    protected ChartSelectionEvent createChartSelectionEvent() {
        return new ChartSelectionEvent(this, this.selectedEntities);
    }

    protected boolean getValueIsAdjusting() {
        return this.valueIsAdjusting;
    }

    /**
     * Package-private access to the live set, not a copy.
     */
    Set<ChartEntity> getSelectedEntities() {
        return this.selectedEntities;
    }

    @Override
    public void setValueIsAdjusting(boolean isAdjusting) {
        // Ending adjustment always fires an event, even when nothing changed during the batch.
        this.valueIsAdjusting = isAdjusting;
        if (isAdjusting) {
            return;
        }
        this.fireChartSelectionChanged();
    }

    public int getSelectionMode() {
        return this.selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        switch (selectionMode) {
            case SINGLE_SELECTION: 
            case MULTIPLE_SELECTION: 
            case NO_SELECTION:
                this.selectionMode = selectionMode;
                break;
            default:
                // Any value outside the three accepted modes throws, and the current mode stays as
                // it was.
                throw new IllegalArgumentException(String.valueOf(messages[2]) + selectionMode);
        }
    }

    @Override
    public void removeChartSelectionListener(IChartSelectionListener chartSelectionListener) {
        AssertUtilities.assertNotNull(chartSelectionListener, messages[1]);
        this.listenerList.remove(IChartSelectionListener.class, chartSelectionListener);
    }

    @Override
    public void addChartSelectionListener(IChartSelectionListener chartSelectionListener) {
        AssertUtilities.assertNotNull(chartSelectionListener, messages[1]);
        this.listenerList.add(IChartSelectionListener.class, chartSelectionListener);
    }

    @Override
    public boolean isSelected(ChartEntity chartEntity) {
        AssertUtilities.assertNotNull(chartEntity, messages[0]);
        return this.selectedEntities.contains(chartEntity);
    }

    @Override
    public boolean isSelectionEmpty() {
        return this.selectedEntities.isEmpty();
    }

    @Override
    public void clearSelection() {
        // Clearing an empty selection fires nothing.
        if (this.selectedEntities.size() <= 0) {
            return;
        }
        this.clearEntities();
        if (this.getValueIsAdjusting()) {
            return;
        }
        this.fireChartSelectionChanged();
    }

    @Override
    public void setSelected(ChartEntity chartEntity, boolean selected) {
        AssertUtilities.assertNotNull(chartEntity, messages[0]);
        // In NO_SELECTION mode the call does nothing, for both selecting and deselecting.
        if (this.getSelectionMode() == NO_SELECTION) {
            return;
        }
        boolean changed = false;
        if (selected) {
            // This branch runs in every mode, not only single mode. Example: in multiple mode with
            // {A, B} selected, setSelected(C, true) leaves {C}.
            if (!this.isSelected(chartEntity)) {
                // a single selection replaces any previous one
                if (!this.isSelectionEmpty()) {
                    this.clearEntities();
                }
                this.addEntity(chartEntity);
                changed = true;
            }
        } else if (this.isSelected(chartEntity)) {
            this.removeEntity(chartEntity);
            changed = true;
        }
        // An event goes out only when the set really changed and no batch is open.
        if (changed && !this.getValueIsAdjusting()) {
            this.fireChartSelectionChanged();
        }
    }

    @Override
    public void addSelected(ChartEntity chartEntity) {
        AssertUtilities.assertNotNull(chartEntity, messages[0]);
        int mode = this.getSelectionMode();
        if (mode == NO_SELECTION) {
            return;
        }
        // Single mode hands over to setSelected, so the new entity replaces any current one.
        if (mode == SINGLE_SELECTION) {
            this.setSelected(chartEntity, true);
            return;
        }
        // In multiple mode a duplicate add is ignored with no event. Otherwise the entity joins
        // the existing selection.
        if (this.isSelected(chartEntity)) {
            return;
        }
        this.addEntity(chartEntity);
        if (this.getValueIsAdjusting()) {
            return;
        }
        this.fireChartSelectionChanged();
    }

    static {
        // Fills the three messages read by the null checks and the mode check.
        String[] stringArray = new String[3];
        char[] cArray = "".toCharArray();
        for (int i = 0; i < cArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 99;
                    break;
            }
            cArray[i] = (char) (cArray[i] ^ key);
        }
        stringArray[0] = new String(cArray).intern();
        char[] cArray2 = "".toCharArray();
        for (int j = 0; j < cArray2.length; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 99;
                    break;
            }
            cArray2[j] = (char) (cArray2[j] ^ key);
        }
        stringArray[1] = new String(cArray2).intern();
        char[] cArray3 = "".toCharArray();
        for (int k = 0; k < cArray3.length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 99;
                    break;
            }
            cArray3[k] = (char) (cArray3[k] ^ key);
        }
        stringArray[2] = new String(cArray3).intern();
        messages = stringArray;
    }
}
