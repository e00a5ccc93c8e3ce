package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * A bar that shows the progress of a task as a value between a minimum and a maximum, optionally with a string.
 */
public class ULCProgressBar extends ULCComponent {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation;
    private int minimum;
    private int maximum;
    private int value;
    private boolean stringPainted = false;
    private String string;
    private boolean indeterminate = false;
    private boolean borderPainted = true;

    public ULCProgressBar() {
        this(HORIZONTAL, 0, 100);
    }

    public ULCProgressBar(int orientation) {
        this(orientation, 0, 100);
    }

    public ULCProgressBar(int minimum, int maximum) {
        this(HORIZONTAL, minimum, maximum);
    }

    public ULCProgressBar(int orientation, int minimum, int maximum) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(orientation + " is not a legal orientation");
        }
        this.orientation = orientation;
        this.minimum = minimum;
        this.maximum = maximum;
        this.value = minimum;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(orientation + " is not a legal orientation");
        }
        this.orientation = setStateUI("orientation", this.orientation, orientation);
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = setStateUI("minimum", this.minimum, minimum);
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = setStateUI("maximum", this.maximum, maximum);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = setStateUI("value", this.value, Math.min(Math.max(value, minimum), maximum));
    }

    /** @return the part of the task done, from 0.0 to 1.0. */
    public double getPercentComplete() {
        return maximum == minimum ? 0.0 : (double) (value - minimum) / (maximum - minimum);
    }

    public boolean isStringPainted() {
        return stringPainted;
    }

    public void setStringPainted(boolean stringPainted) {
        this.stringPainted = setStateUI("stringPainted", this.stringPainted, stringPainted);
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = setStateUI("string", this.string, string);
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = setStateUI("indeterminate", this.indeterminate, indeterminate);
    }

    public boolean isBorderPainted() {
        return borderPainted;
    }

    public void setBorderPainted(boolean borderPainted) {
        this.borderPainted = setStateUI("borderPainted", this.borderPainted, borderPainted);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("orientation", HORIZONTAL, orientation);
        setStateUI("minimum", 0, minimum);
        setStateUI("maximum", 100, maximum);
        setStateUI("value", 0, value);
        setStateUI("stringPainted", false, stringPainted);
        setStateUI("string", null, string);
        setStateUI("indeterminate", false, indeterminate);
        setStateUI("borderPainted", true, borderPainted);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIProgressBar";
    }

    protected String getPropertyPrefix() {
        return "ProgressBar";
    }

    protected IDispatcher createDispatcher() {
        return new ULCProgressBarDispatcher();
    }

    protected class ULCProgressBarDispatcher extends ULCComponentDispatcher {
        protected ULCProgressBarDispatcher() {
            super();
        }
    }
}
