/*
 * Server-side slider. Each setter passes the old and new values to setStateUI and keeps the value
 * it returns, and uploadStateUI sends every property against the field's initial value. The
 * setters keep minimum <= value <= maximum by clamping the value, and by moving the opposite bound
 * when one bound crosses it. The client reports the user's choice through the dispatcher's
 * updateValue, which stores it without calling setStateUI. Value changed listeners are registered
 * under the value changed event category.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.enabler.IHasChangedSource;
import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.UlcEventCategories;

import java.util.HashMap;
import java.util.Map;

/**
 * A control to select a value by sliding a knob within a bounded interval, with optional ticks and
 * labels. The client reports the value the user chose and fires value changed events.
 */
public class ULCSlider extends ULCComponent implements IHasChangedSource {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = HORIZONTAL;
    private int minimum = 0;
    private int maximum = 100;
    private int value = 50;
    private int majorTickSpacing = 0;
    private int minorTickSpacing = 0;
    private boolean inverted = false;
    private boolean paintLabels = false;
    private boolean paintTicks = false;
    private boolean paintTrack = true;
    private boolean snapToTicks = false;
    /**
     * Raw map from Integer slider values to ULCComponent labels; null when no labels are set.
     */
    private Map labelTable;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // The value is clamped into [minimum, maximum] before it is passed on; with 0 and 100,
        // setValue(150) stores 100 and setValue(-5) stores 0.
        this.value = setStateUI("value", this.value, Math.min(Math.max(value, minimum), maximum));
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = setStateUI("minimum", this.minimum, minimum);
        // A minimum above the maximum drags the maximum up with it: with maximum 100 and value 50,
        // setMinimum(120) leaves minimum, maximum and value all at 120.
        if (maximum < minimum) {
            this.maximum = minimum;
        }
        if (value < minimum) {
            this.value = minimum;
        }
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = setStateUI("maximum", this.maximum, maximum);
        // Mirror of setMinimum: with minimum 0 and value 50, setMaximum(-10) leaves all three at
        // -10.
        if (minimum > maximum) {
            this.minimum = maximum;
        }
        if (value > maximum) {
            this.value = maximum;
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // Only HORIZONTAL (0) and VERTICAL (1) are accepted; anything else throws before any state
        // changes.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("orientation must be one of: VERTICAL, HORIZONTAL");
        }
        this.orientation = setStateUI("orientation", this.orientation, orientation);
    }

    public int getMajorTickSpacing() {
        return majorTickSpacing;
    }

    public void setMajorTickSpacing(int spacing) {
        this.majorTickSpacing = setStateUI("majorTickSpacing", this.majorTickSpacing, spacing);
    }

    public int getMinorTickSpacing() {
        return minorTickSpacing;
    }

    public void setMinorTickSpacing(int spacing) {
        this.minorTickSpacing = setStateUI("minorTickSpacing", this.minorTickSpacing, spacing);
    }

    public boolean getInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = setStateUI("inverted", this.inverted, inverted);
    }

    public boolean getPaintLabels() {
        return paintLabels;
    }

    public void setPaintLabels(boolean paintLabels) {
        this.paintLabels = setStateUI("paintLabels", this.paintLabels, paintLabels);
    }

    public boolean getPaintTicks() {
        return paintTicks;
    }

    public void setPaintTicks(boolean paintTicks) {
        this.paintTicks = setStateUI("paintTicks", this.paintTicks, paintTicks);
    }

    public boolean getPaintTrack() {
        return paintTrack;
    }

    public void setPaintTrack(boolean paintTrack) {
        this.paintTrack = setStateUI("paintTrack", this.paintTrack, paintTrack);
    }

    public boolean getSnapToTicks() {
        return snapToTicks;
    }

    public void setSnapToTicks(boolean snapToTicks) {
        this.snapToTicks = setStateUI("snapToTicks", this.snapToTicks, snapToTicks);
    }

    /**
     * @return the labels by slider value (Integer keys, ULCComponent values), or <code>null</code>.
     */
    public Map getLabelTable() {
        return labelTable;
    }

    public void setLabelTable(Map<Integer, ULCComponent> labels) {
        // The map is copied into a new HashMap, so later changes to the caller's map are not seen,
        // and null clears the table. getLabelTable returns this copy itself, not a further copy.
        this.labelTable = (Map) setStateUI("labelTable", this.labelTable, labels == null ? null : new HashMap(labels));
    }

    public void addValueChangedListener(IValueChangedListener listener) {
        addListener(UlcEventCategories.VALUE_CHANGED_EVENT_CATEGORY, listener);
    }

    /** Called when the client reports the value the user chose. */
    protected void updateValue(int value) {
        // The reported value is stored as it is, without clamping.
        this.value = value;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // Each old value passed here matches the field's initializer, e.g. 50 for value and true
        // for paintTrack.
        setStateUI("orientation", HORIZONTAL, orientation);
        setStateUI("minimum", 0, minimum);
        setStateUI("maximum", 100, maximum);
        setStateUI("value", 50, value);
        setStateUI("majorTickSpacing", 0, majorTickSpacing);
        setStateUI("minorTickSpacing", 0, minorTickSpacing);
        setStateUI("inverted", false, inverted);
        setStateUI("paintLabels", false, paintLabels);
        setStateUI("paintTicks", false, paintTicks);
        setStateUI("paintTrack", true, paintTrack);
        setStateUI("snapToTicks", false, snapToTicks);
        setStateUI("labelTable", null, labelTable);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UISlider";
    }

    protected String getPropertyPrefix() {
        return "Slider";
    }

    protected IDispatcher createDispatcher() {
        return new ULCSliderDispatcher();
    }

    protected class ULCSliderDispatcher extends ULCComponentDispatcher {
        protected ULCSliderDispatcher() {
            super();
        }

        public final void updateValue(int value) {
            // Forwards to the outer slider's protected updateValue, so a subclass override of that
            // method also sees client reports.
            ULCSlider.this.updateValue(value);
        }
    }
}
