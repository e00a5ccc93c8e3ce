/*
 * Callback that receives each animated float value as an animation advances.
 */
package com.solvozo.base.client.chart.animator;

public interface IValueUpdater {
    void updateValue(float value);
}
