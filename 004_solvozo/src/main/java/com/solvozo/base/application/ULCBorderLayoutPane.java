package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

public class ULCBorderLayoutPane extends ULCContainer {

    /**
    * The north layout constraint (top of container).
    */
    public static final String NORTH = unmaskToString("");

    /**
    * The south layout constraint (bottom of container).
    */
    public static final String SOUTH = unmaskToString("");

    /**
    * The east layout constraint (right side of container).
    */
    public static final String EAST = unmaskToString("");

    /**
    * The west layout constraint (left side of container).
    */
    public static final String WEST = unmaskToString("");

    /**
    * The center layout constraint (middle of container).
    */
    public static final String CENTER = unmaskToString("");

    private int hgap;
    private int vgap;

    public ULCBorderLayoutPane() {
        this(0, 0);
    }

    public ULCBorderLayoutPane( int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(labels[1], 0, hgap);
        setStateUI(labels[2], 0, vgap);
    }

    /**
    * Adds the specified component at the given position, which must be one of <code>NORTH</code>, <code>SOUTH</code>, <code>EAST</code>, <code>WEST</code> or <code>CENTER</code>.
    */
    public ULCComponent add(ULCComponent component, String position) {
        checkPosition(position);
        return addImpl(component, position);
    }

    /**
    * Adds the specified component with a <code>String</code> position constraint.
    */
    public ULCComponent add(ULCComponent component, Object constraints) {
        return add(component, (String) constraints);
    }

    protected Object createDefaultConstraints(ULCComponent component) {
        return CENTER;
    }

    /**
    * Returns the horizontal gap between components.
    */
    public int getHgap() {
        return hgap;
    }

    /**
    * Sets the horizontal gap between components.
    */
    public void setHgap(int hgap) {
        this.hgap = setStateUI(labels[1], this.hgap, hgap);
    }

    /**
    * Returns the vertical gap between components.
    */
    public int getVgap() {
        return vgap;
    }

    /**
    * Sets the vertical gap between components.
    */
    public void setVgap(int vgap) {
        this.vgap = setStateUI(labels[2], this.vgap, vgap);
    }

    protected IDispatcher createDispatcher() {
        return new  ULCBorderLayoutPaneDispatcher ();
    }

    protected String typeString() {
        return labels[0];
    }

    private void checkPosition(Object position) {
        if (!(NORTH.equals(position)) && !(EAST.equals(position)) && !(SOUTH.equals(position)) && !(WEST.equals(position)) && !(CENTER.equals(position))) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(labels[3]);
        }
    }

    private static String[] labels = {
            unmaskToString(""),
            unmaskToString(""),
            unmaskToString(""),
            unmaskToString("")
    };

    protected class ULCBorderLayoutPaneDispatcher extends ULCContainerDispatcher {}

    // Decodes an encoded string literal.
    private static String unmaskToString(final String str) {
        final char[] value = str.toCharArray();
    	for(int i = 0, length = value.length; length > i; i++) {
        	value[i] ^= (i %5) == 0 ? 109 : (i %5) == 1 ? 67 : (i %5) == 2 ? 23 : (i %5) == 3 ? 78 : 100;
        }
        return new String(value).intern();
    }

}
