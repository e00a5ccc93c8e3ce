/*
 * Holds one table column's settings on the server side and passes every change made through its
 * setters to setStateUI, whose return value becomes the stored field. Width setters clamp to the
 * current limits, while the update methods reached through the dispatcher store the values the
 * client reports as they are. uploadStateUI sends the whole state in one pass, and
 * createDispatcher supplies the inner dispatcher that routes client calls back to this instance.
 */
package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * Common base of table and table tree columns: the model column it shows, its header value,
 * identifier and widths. The client reports the widths the user set.
 */
public abstract class AbstractColumn extends ULCProxy {
    private int modelIndex;
    private Object identifier;
    private Object headerValue;
    private int width;
    private int preferredWidth;
    /**
     * The limit 15 is repeated as the second argument in uploadStateUI, so the two are kept equal.
     */
    private int minWidth = 15;
    private int maxWidth = Integer.MAX_VALUE;
    private boolean resizable = true;

    protected AbstractColumn(int modelIndex, int preferredWidth) {
        this.modelIndex = modelIndex;
        this.preferredWidth = preferredWidth;
        // The width starts at the preferred width, and neither is clamped to the limits here.
        this.width = preferredWidth;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    public void setModelIndex(int modelIndex) {
        this.modelIndex = setStateUI("modelIndex", this.modelIndex, modelIndex);
    }

    /**
     * @return the identifier, or the header value if none was set.
     */
    public Object getIdentifier() {
        // Falls back to the header value on each call, so a later header change also changes an
        // identifier that was never set.
        return identifier != null ? identifier : getHeaderValue();
    }

    public void setIdentifier(Object identifier) {
        // Stored only in this object: it goes through neither setStateUI nor uploadStateUI.
        this.identifier = identifier;
    }

    public Object getHeaderValue() {
        return headerValue;
    }

    public void setHeaderValue(Object headerValue) {
        this.headerValue = setStateUI("headerValue", this.headerValue, headerValue);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        // Clamps to [minWidth, maxWidth] before storing; with the default limits 5 becomes 15, and
        // with maxWidth 200, 500 becomes 200.
        this.width = setStateUI("width", this.width, Math.min(Math.max(width, minWidth), maxWidth));
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = setStateUI("preferredWidth", this.preferredWidth,
            Math.min(Math.max(preferredWidth, minWidth), maxWidth));
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        // A negative minimum becomes 0; width, preferred width and maxWidth already stored are not
        // re-clamped here.
        this.minWidth = setStateUI("minWidth", this.minWidth, Math.max(minWidth, 0));
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        // The maximum is raised to at least minWidth: with minWidth 15, setMaxWidth(10) stores 15.
        this.maxWidth = setStateUI("maxWidth", this.maxWidth, Math.max(minWidth, maxWidth));
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = setStateUI("resizable", this.resizable, resizable);
    }

    /** Asks the client to size the column to fit its header. */
    public void sizeWidthToFit() {
        invokeUI("sizeWidthToFit");
    }

    /** Called when the client reports the width the user set. */
    protected void updateWidth(int width) {
        // Assigned directly, bypassing setStateUI and the clamping in setWidth.
        this.width = width;
    }

    /** Called when the client reports the preferred width. */
    protected void updatePreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // The second argument of each call is the field's initializer, or 0 for the three fields
        // the constructor sets.
        setStateUI("modelIndex", 0, modelIndex);
        setStateUI("headerValue", null, headerValue);
        setStateUI("minWidth", 15, minWidth);
        setStateUI("maxWidth", Integer.MAX_VALUE, maxWidth);
        setStateUI("preferredWidth", 0, preferredWidth);
        setStateUI("width", 0, width);
        setStateUI("resizable", true, resizable);
    }

    protected IDispatcher createDispatcher() {
        return new AbstractColumnDispatcher();
    }

    protected class AbstractColumnDispatcher extends ULCProxyDispatcher {
        protected AbstractColumnDispatcher() {
            super();
        }

        /**
         * Final, so subclasses change this behavior by overriding the outer updateWidth rather
         * than the dispatcher.
         */
        public final void updateWidth(int width) {
            AbstractColumn.this.updateWidth(width);
        }

        public final void updatePreferredWidth(int preferredWidth) {
            AbstractColumn.this.updatePreferredWidth(preferredWidth);
        }
    }
}
