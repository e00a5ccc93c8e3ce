package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

/**
 * <code>ULCBoxLayoutPane</code> is a container that lays out its components along a single axis,
 * using the components' alignment across that axis.
 * 
 */
public class ULCBoxLayoutPane extends ULCContainer {

    private static String[] stateKeys = { decode(""), decode(""), decode("") };

    /**
     * The value of the alignment argument for placing a component at the top, used for vertical layouts.
     */
    public final static float TOP_ALIGNMENT = 0.0f;

    /**
     * The value of the alignment argument for placing a component in the center, used for vertical layouts.
     */
    public final static float CENTER_ALIGNMENT = 0.5f;

    /**
     * The value of the alignment argument for placing a component at the bottom, used for vertical layouts.
     */
    public final static float BOTTOM_ALIGNMENT = 1.0f;

    /**
     * The value of the alignment argument for placing a component on the left side, used for horizontal layouts.
     */
    public final static float LEFT_ALIGNMENT = 0.0f;

    /**
     * The value of the alignment argument for placing a component on the right side, used for horizontal layouts.
     */
    public final static float RIGHT_ALIGNMENT = 1.0f;

    /**
     * The value of the axis argument for a horizontal layout.
     */
    public final static int X_AXIS = 0;

    /**
     * The value of the axis argument for a vertical layout.
     */
    public final static int Y_AXIS = 1;

    private int axis;

    /**
     * Creates a new <code>ULCBoxLayoutPane</code> aligning its components along the x-axis.
     */
    public ULCBoxLayoutPane() {
        this(X_AXIS);
    }

    /**
     * Creates a new <code>ULCBoxLayoutPane</code> aligning its components along the given axis.
     */
    public ULCBoxLayoutPane(int axis) {
        this.axis = axis;
    }

    /**
     * Returns the axis to layout the component along, either <code>X_AXIS</code> or <code>Y_AXIS</code>.
     */
    public int getAxis() {
        return axis;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        createStateUI(new Object[] { Integer.valueOf(axis) });
    }

    protected void saveState(Anything state) {
        super.saveState(state);
        saveState(state, stateKeys[2], axis, ULCBoxLayoutPane.X_AXIS);
    }

    /**
     * Adds the given component at the given index, keeping its current alignment across the axis.
     * 
     * @param comp
     *            The component to be displayed.
     * @param index
     *            The index at which to add the component, or -1 to append it.
     * 
     * @return the component
     */
    public ULCComponent add(ULCComponent comp, int index) {
        return add(comp, index, getChildAlignment(comp));
    }

    public ULCComponent add(ULCComponent comp, int index, float alignment) {
        setChildAlignment(comp, alignment);
        return addImpl(comp, Integer.valueOf(index));
    }

    public ULCComponent add(ULCComponent comp, Object constraints) {
        if (constraints instanceof Float) {
            return add(comp, -1, ((Float) constraints).floatValue()); // Alignment constraints
        } else {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(stateKeys[1]);
        }
    }

    @Override
    protected String typeString() {
        return stateKeys[0];
    }

    @Override
    protected int convertToIndex(Object constraints) {
        Integer index = (Integer) constraints;
        if (index.intValue() == -1) {
            return super.convertToIndex(constraints); // Normal case
        } else {
            return index.intValue(); // Add at index
        }
    }

    private float getChildAlignment(ULCComponent comp) {
        if (axis == X_AXIS) {
            return comp.getAlignmentY();
        }

        return comp.getAlignmentX();
    }

    private void setChildAlignment(ULCComponent comp, float alignment) {
        if (axis == X_AXIS) {
            comp.setAlignmentY(alignment);
        } else {
            comp.setAlignmentX(alignment);
        }
    }

    @Override
    protected Object createDefaultConstraints(ULCComponent comp) {
        return Integer.valueOf(-1);
    }

    /* Box model methods */

    /**
     * Creates and returns a horizontal box, a container that arranges its components in a left-to-right line.
     */
    public static ULCBoxLayoutPane createHorizontalBox() {
        return new ULCBoxLayoutPane(X_AXIS);
    }

    /**
     * Creates and returns a vertical box, a container that arranges its components in a top-to-bottom line.
     */
    public static ULCBoxLayoutPane createVerticalBox() {
        return new ULCBoxLayoutPane(Y_AXIS);
    }

    protected IDispatcher createDispatcher() {
        return new ULCBoxLayoutPaneDispatcher();
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected class ULCBoxLayoutPaneDispatcher extends ULCContainerDispatcher {
    }

}
