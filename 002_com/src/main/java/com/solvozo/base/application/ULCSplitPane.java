package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * Divides two components side by side or one above the other; the user moves the divider between them.
 * The client reports the divider location the user set.
 */
public class ULCSplitPane extends ULCContainer {
    public static final int VERTICAL_SPLIT = 0;
    public static final int HORIZONTAL_SPLIT = 1;

    /** Constraints under which the two components are added. */
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";

    private int orientation;
    private boolean continuousLayout;
    private boolean oneTouchExpandable = false;
    private int dividerSize = -1;
    private double resizeWeight = 0.0;
    private int dividerLocation = -1;
    private int lastDividerLocation = -1;
    private double dividerRatio = -1.0;
    private boolean dividerLocationAnimationEnabled = false;

    public ULCSplitPane() {
        this(HORIZONTAL_SPLIT, false, null, null);
    }

    public ULCSplitPane(int orientation) {
        this(orientation, false, null, null);
    }

    public ULCSplitPane(int orientation, boolean continuousLayout) {
        this(orientation, continuousLayout, null, null);
    }

    public ULCSplitPane(int orientation, ULCComponent first, ULCComponent second) {
        this(orientation, false, first, second);
    }

    public ULCSplitPane(int orientation, boolean continuousLayout, ULCComponent first, ULCComponent second) {
        if (orientation != HORIZONTAL_SPLIT && orientation != VERTICAL_SPLIT) {
            throw new IllegalArgumentException("cannot create ULCSplitPane, orientation must be one of "
                + "ULCSplitPane.HORIZONTAL_SPLIT or ULCSplitPane.VERTICAL_SPLIT");
        }
        this.orientation = orientation;
        this.continuousLayout = continuousLayout;
        if (first != null) {
            setLeftComponent(first);
        }
        if (second != null) {
            setRightComponent(second);
        }
    }

    public ULCComponent getLeftComponent() {
        return getComponentWithConstraints(LEFT);
    }

    public void setLeftComponent(ULCComponent component) {
        setComponentWithConstraints(LEFT, component);
    }

    public ULCComponent getRightComponent() {
        return getComponentWithConstraints(RIGHT);
    }

    public void setRightComponent(ULCComponent component) {
        setComponentWithConstraints(RIGHT, component);
    }

    /** The top component is the left one of a vertical split. */
    public ULCComponent getTopComponent() {
        return getLeftComponent();
    }

    public void setTopComponent(ULCComponent component) {
        setLeftComponent(component);
    }

    /** The bottom component is the right one of a vertical split. */
    public ULCComponent getBottomComponent() {
        return getRightComponent();
    }

    public void setBottomComponent(ULCComponent component) {
        setRightComponent(component);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_SPLIT && orientation != VERTICAL_SPLIT) {
            throw new IllegalArgumentException("orientation must be one of HORIZONTAL_SPLIT or VERTICAL_SPLIT");
        }
        this.orientation = setStateUI("orientation", this.orientation, orientation);
    }

    public boolean isContinuousLayout() {
        return continuousLayout;
    }

    public void setContinuousLayout(boolean continuousLayout) {
        this.continuousLayout = setStateUI("continuousLayout", this.continuousLayout, continuousLayout);
    }

    public boolean isOneTouchExpandable() {
        return oneTouchExpandable;
    }

    public void setOneTouchExpandable(boolean oneTouchExpandable) {
        this.oneTouchExpandable = setStateUI("oneTouchExpandable", this.oneTouchExpandable, oneTouchExpandable);
    }

    public int getDividerSize() {
        return dividerSize;
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = setStateUI("dividerSize", this.dividerSize, dividerSize);
    }

    public double getResizeWeight() {
        return resizeWeight;
    }

    public void setResizeWeight(double resizeWeight) {
        if (resizeWeight < 0 || resizeWeight > 1) {
            throw new IllegalArgumentException("JSplitPane weight must be between 0 and 1");
        }
        this.resizeWeight = setStateUI("resizeWeight", this.resizeWeight, resizeWeight);
    }

    public int getDividerLocation() {
        return dividerLocation;
    }

    public void setDividerLocation(int location) {
        lastDividerLocation = dividerLocation;
        dividerLocation = location;
        dividerRatio = -1.0;
        invokeUI("setDividerLocation", new Object[] { Integer.valueOf(location) });
    }

    /**
     * Places the divider at the proportion (0.0 to 1.0) of the split pane's size.
     */
    public void setDividerLocation(double proportionalLocation) {
        if (proportionalLocation < 0.0 || proportionalLocation > 1.0) {
            throw new IllegalArgumentException("proportional location must be between 0.0 and 1.0.");
        }
        dividerRatio = proportionalLocation;
        invokeUI("setDividerLocationRelative", new Object[] { Double.valueOf(proportionalLocation) });
    }

    /** @return the divider location as a proportion of the size, or -1 if not known. */
    public double getDividerRatio() {
        return dividerRatio;
    }

    public int getLastDividerLocation() {
        return lastDividerLocation;
    }

    public boolean isDividerLocationAnimationEnabled() {
        return dividerLocationAnimationEnabled;
    }

    public void setDividerLocationAnimationEnabled(boolean enabled) {
        this.dividerLocationAnimationEnabled = setStateUI("dividerLocationAnimationEnabled",
            this.dividerLocationAnimationEnabled, enabled);
    }

    public void resetToPreferredSizes() {
        invokeUI("resetToPreferredSizes");
    }

    /** Called when the client reports the divider's proportion. */
    protected void updateDividerRatio(double ratio) {
        this.dividerRatio = ratio;
    }

    /** Called when the client reports the divider's location. */
    protected void updateDividerLocation(int location) {
        this.dividerLocation = location;
    }

    /** Called when the client reports the divider's previous location. */
    protected void updateLastDividerLocation(int location) {
        this.lastDividerLocation = location;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("orientation", HORIZONTAL_SPLIT, orientation);
        setStateUI("continuousLayout", false, continuousLayout);
        setStateUI("oneTouchExpandable", false, oneTouchExpandable);
        setStateUI("dividerSize", -1, dividerSize);
        setStateUI("resizeWeight", 0.0, resizeWeight);
        setStateUI("dividerLocationAnimationEnabled", false, dividerLocationAnimationEnabled);
        if (dividerRatio >= 0.0) {
            invokeUI("setDividerLocationRelative", new Object[] { Double.valueOf(dividerRatio) });
        } else if (dividerLocation >= 0) {
            invokeUI("setDividerLocation", new Object[] { Integer.valueOf(dividerLocation) });
        }
    }

    protected String typeString() {
        return "com.solvozo.base.client.UISplitPane";
    }

    protected String getPropertyPrefix() {
        return "SplitPane";
    }

    protected IDispatcher createDispatcher() {
        return new ULCSplitPaneDispatcher();
    }

    protected class ULCSplitPaneDispatcher extends ULCContainerDispatcher {
        protected ULCSplitPaneDispatcher() {
            super();
        }

        public final void updateDividerRatio(double ratio) {
            ULCSplitPane.this.updateDividerRatio(ratio);
        }

        public final void updateDividerLocation(int location) {
            ULCSplitPane.this.updateDividerLocation(location);
        }

        public final void updateLastDividerLocation(int location) {
            ULCSplitPane.this.updateLastDividerLocation(location);
        }
    }
}
