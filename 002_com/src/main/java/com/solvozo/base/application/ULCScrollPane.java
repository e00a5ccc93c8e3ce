package com.solvozo.base.application;

/**
 * A scrollable view of a component, with an optional column header.
 */
public class ULCScrollPane extends ULCContainer {
    /** Constraints under which the parts of the scroll pane are added. */
    public static final String VIEWPORT = "viewport";
    public static final String COLUMN_HEADER = "columnHeader";

    /**
     * The view is whichever child holds the VIEWPORT constraint.
     */
    public ULCComponent getViewPortView() {
        return getComponentWithConstraints(VIEWPORT);
    }

    /**
     * The header is kept as the child under the COLUMN_HEADER constraint.
     */
    public void setColumnHeaderView(ULCComponent view) {
        setComponentWithConstraints(COLUMN_HEADER, view);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIScrollPane";
    }
}
