package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * A scrollable view of a component, with optional row and column headers and corners.
 */
public class ULCScrollPane extends ULCContainer {
    public static final int VERTICAL_SCROLLBAR_AS_NEEDED = 20;
    public static final int VERTICAL_SCROLLBAR_NEVER = 21;
    public static final int VERTICAL_SCROLLBAR_ALWAYS = 22;
    public static final int HORIZONTAL_SCROLLBAR_AS_NEEDED = 30;
    public static final int HORIZONTAL_SCROLLBAR_NEVER = 31;
    public static final int HORIZONTAL_SCROLLBAR_ALWAYS = 32;

    /** Constraints under which the parts of the scroll pane are added. */
    public static final String VIEWPORT = "viewport";
    public static final String ROW_HEADER = "rowHeader";
    public static final String COLUMN_HEADER = "columnHeader";
    public static final String UPPER_LEFT_CORNER = "upperLeftCorner";
    public static final String UPPER_RIGHT_CORNER = "upperRightCorner";
    public static final String LOWER_LEFT_CORNER = "lowerLeftCorner";
    public static final String LOWER_RIGHT_CORNER = "lowerRightCorner";

    private int verticalScrollBarPolicy = VERTICAL_SCROLLBAR_AS_NEEDED;
    private int horizontalScrollBarPolicy = HORIZONTAL_SCROLLBAR_AS_NEEDED;
    private boolean wheelScrollingEnabled = true;

    public ULCScrollPane() {
        this(null);
    }

    public ULCScrollPane(ULCComponent view) {
        this(view, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public ULCScrollPane(int verticalScrollBarPolicy, int horizontalScrollBarPolicy) {
        this(null, verticalScrollBarPolicy, horizontalScrollBarPolicy);
    }

    public ULCScrollPane(ULCComponent view, int verticalScrollBarPolicy, int horizontalScrollBarPolicy) {
        this.verticalScrollBarPolicy = verticalScrollBarPolicy;
        this.horizontalScrollBarPolicy = horizontalScrollBarPolicy;
        if (view != null) {
            setViewPortView(view);
        }
    }

    public ULCComponent getViewPortView() {
        return getComponentWithConstraints(VIEWPORT);
    }

    public void setViewPortView(ULCComponent view) {
        setComponentWithConstraints(VIEWPORT, view);
    }

    public ULCComponent getColumnHeaderView() {
        return getComponentWithConstraints(COLUMN_HEADER);
    }

    public void setColumnHeaderView(ULCComponent view) {
        setComponentWithConstraints(COLUMN_HEADER, view);
    }

    public ULCComponent getRowHeaderView() {
        return getComponentWithConstraints(ROW_HEADER);
    }

    public void setRowHeaderView(ULCComponent view) {
        setComponentWithConstraints(ROW_HEADER, view);
    }

    public ULCComponent getCorner(String key) {
        return getComponentWithConstraints(key);
    }

    public void setCorner(String key, ULCComponent corner) {
        if (!UPPER_LEFT_CORNER.equals(key) && !UPPER_RIGHT_CORNER.equals(key) && !LOWER_LEFT_CORNER.equals(key)
            && !LOWER_RIGHT_CORNER.equals(key)) {
            throw new IllegalArgumentException("invalid corner key: " + key);
        }
        setComponentWithConstraints(key, corner);
    }

    public int getVerticalScrollBarPolicy() {
        return verticalScrollBarPolicy;
    }

    public void setVerticalScrollBarPolicy(int policy) {
        this.verticalScrollBarPolicy = setStateUI("verticalScrollBarPolicy", this.verticalScrollBarPolicy, policy);
    }

    public int getHorizontalScrollBarPolicy() {
        return horizontalScrollBarPolicy;
    }

    public void setHorizontalScrollBarPolicy(int policy) {
        this.horizontalScrollBarPolicy = setStateUI("horizontalScrollBarPolicy", this.horizontalScrollBarPolicy, policy);
    }

    public boolean isWheelScrollingEnabled() {
        return wheelScrollingEnabled;
    }

    public void setWheelScrollingEnabled(boolean enabled) {
        this.wheelScrollingEnabled = setStateUI("wheelScrollingEnabled", this.wheelScrollingEnabled, enabled);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("verticalScrollBarPolicy", VERTICAL_SCROLLBAR_AS_NEEDED, verticalScrollBarPolicy);
        setStateUI("horizontalScrollBarPolicy", HORIZONTAL_SCROLLBAR_AS_NEEDED, horizontalScrollBarPolicy);
        setStateUI("wheelScrollingEnabled", true, wheelScrollingEnabled);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIScrollPane";
    }

    protected String getPropertyPrefix() {
        return "ScrollPane";
    }

    protected IDispatcher createDispatcher() {
        return new ULCScrollPaneDispatcher();
    }

    protected class ULCScrollPaneDispatcher extends ULCContainerDispatcher {
        protected ULCScrollPaneDispatcher() {
            super();
        }
    }
}
