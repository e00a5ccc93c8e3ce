package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

public class ULCBoxLayoutPane extends ULCContainer {

    /**
    * Alignment constant for the top of the container.
    */
    public static final float TOP_ALIGNMENT = 0.0f;

    /**
    * Alignment constant for the center of the container.
    */
    public static final float CENTER_ALIGNMENT = 0.5f;

    /**
    * Alignment constant for the bottom of the container.
    */
    public static final float BOTTOM_ALIGNMENT = 1.0f;

    /**
    * Alignment constant for the left side of the container.
    */
    public static final float LEFT_ALIGNMENT = 0.0f;

    /**
    * Alignment constant for the right side of the container.
    */
    public static final float RIGHT_ALIGNMENT = 1.0f;

    /**
    * Alignment to position components along the container's x axis.
    */
    public static final int X_AXIS = 0;

    /**
    * Alignment to position components along the container's y axis.
    */
    public static final int Y_AXIS = 1;

    private int axis;

    public static ULCBoxLayoutPane createHorizontalBox() {
        return new ULCBoxLayoutPane(X_AXIS);
    }

    public static ULCBoxLayoutPane createVerticalBox() {
        return new ULCBoxLayoutPane(Y_AXIS);
    }

    public ULCBoxLayoutPane() {
        this(X_AXIS);
    }

    public ULCBoxLayoutPane( int axis) {
        this.axis = axis;
    }

    public int getAxis() {
        return axis;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        createStateUI(new Object[] {new Integer(axis)});
    }

    protected void saveState(Anything ulcState) {
        super.saveState(ulcState);
        saveState(ulcState, labels[0], axis, X_AXIS);
    }

    /**
    * Adds the specified component at the given index, keeping its current alignment.
    */
    public ULCComponent add(ULCComponent component, int index) {
        return add(component, index, getComponentAlignment(component));
    }

    /**
    * Adds the specified component at the given index with the specified alignment.
    */
    public ULCComponent add(ULCComponent component, int index, float alignment) {
        setComponentAlignment(component, alignment);
        return addImpl(component, new Integer(index));
    }

    /**
    * If the constraint is a float the component is added at the end of the list and aligned according to the current axis. Other constraints are rejected.
    */
    public ULCComponent add(ULCComponent component, Object constraints) {
        if (constraints instanceof Float) {
            return add(component, -1, ((Float)constraints).floatValue());
        }
        throw new com.solvozo.base.shared.internal.IllegalArgumentException(labels[2]);
    }

    protected Object createDefaultConstraints(ULCComponent component) {
        return new Integer(-1);
    }

    protected String typeString() {
        return labels[1];
    }

    protected int convertToIndex(Object constraints) {
        Integer integer = (Integer)constraints;
        if (integer.intValue() == -1) {
            return super.convertToIndex(constraints);
        }
        return integer.intValue();
    }

    private float getComponentAlignment(ULCComponent component) {
        return axis == X_AXIS ? component.getAlignmentY() : component.getAlignmentX();
    }

    private void setComponentAlignment(ULCComponent component, float alignment) {
        if (axis == X_AXIS) {
            component.setAlignmentY(alignment);
        } else {
            component.setAlignmentX(alignment);
        }
    }

    protected IDispatcher createDispatcher() {
        return new  ULCBoxLayoutPaneDispatcher ();
    }

    protected class ULCBoxLayoutPaneDispatcher extends ULCContainerDispatcher {}

    private static String[] labels = {
            unmaskToString(""),
            unmaskToString(""),
            unmaskToString("")
    };

    // Decodes an encoded string literal.
    private static String unmaskToString(final String str) {
        final char[] value = str.toCharArray();
    	for(int i = 0, length = value.length; length > i; i++) {
        	value[i] ^= (i %5) == 0 ? 95 : (i %5) == 1 ? 92 : (i %5) == 2 ? 84 : (i %5) == 3 ? 44 : 72;
        }
        return new String(value).intern();
    }

}
