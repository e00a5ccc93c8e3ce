package com.solvozo.base.application;

import com.solvozo.base.application.event.IValueChangedListener;

/**
 * The sequence of values a spinner steps through, and its current value.
 */
public interface ISpinnerModel {
    Object getValue();

    void setValue(Object value);

    /**
     * These listeners watch the current value, not the sequence of values.
     */
    void addValueChangedListener(IValueChangedListener listener);

    void removeValueChangedListener(IValueChangedListener listener);
}
