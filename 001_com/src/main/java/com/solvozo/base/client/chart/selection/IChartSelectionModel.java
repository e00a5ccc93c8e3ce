/*
 * Selection model contract. It adds selection and deselection of chart entities, listener
 * registration and batching through setValueIsAdjusting to the mode contract it extends.
 */
package com.solvozo.base.client.chart.selection;

import com.solvozo.base.shared.chart.IChartSelectionMode;

import org.jfree.chart.entity.ChartEntity;

public interface IChartSelectionModel extends IChartSelectionMode {

    public void removeChartSelectionListener(IChartSelectionListener chartSelectionListener);

    public void addChartSelectionListener(IChartSelectionListener chartSelectionListener);

    public boolean isSelected(ChartEntity chartEntity);

    public boolean isSelectionEmpty();

    public void clearSelection();

    public void setSelected(ChartEntity chartEntity, boolean selected);

    public void addSelected(ChartEntity chartEntity);

    public void setValueIsAdjusting(boolean isAdjusting);

}
