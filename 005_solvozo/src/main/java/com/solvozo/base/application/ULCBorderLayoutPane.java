package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * The Border Layout Pane is a Container that lays out its children in border layout positions.
 * <p>
 * Its children can be laid out regarding to major layout positions: CENTER, NORTH, SOUTH, EAST, WEST
 */
public class ULCBorderLayoutPane extends ULCContainer {

    private static String[] stateKeys;

    /**
     * Child is laid out in center section
     */
    public static final String CENTER;

    public static final String EAST;

    public static final String NORTH;

    public static final String SOUTH;

    public static final String WEST;

    static {
        String[] keys = new String[4];
        SOUTH = decode("");
        CENTER = decode("");
        EAST = decode("");
        WEST = decode("");
        NORTH = decode("");
        keys[0] = decode("");
        keys[1] = decode("");
        keys[2] = decode("");
        keys[3] = decode("");
        stateKeys = keys;
    }

    /**
     * Default constructor, layouts with 0 hgap and vgap.
     */
    public ULCBorderLayoutPane() {
        this(0, 0);
    }

    /**
     * Constructs a Layout Pane with given hgap and vgap. The gap is the horizontal and vertical padding between the layout cells.
     * 
     * @param hgap
     *            the horizontal gap
     * @param vgap
     *            the vertical gap
     */
    public ULCBorderLayoutPane(int hgap, int vgap) {
        super();
        this.hgap = hgap;
        this.vgap = vgap;
    }

    private int hgap;

    private int vgap;

    @Override
    public ULCComponent add(ULCComponent comp, Object constraints) {
        return add(comp, (String) constraints);
    }

    /**
     * Add given component to the group with the specified name in the Layout Pane.
     * 
     * @param comp
     *            The component to be displayed.
     * @param position
     *            The position of the component (NORTH, SOUTH, EAST, WEST or CENTER).
     * @return the component
     * @exception com.solvozo.base.shared.internal.IllegalArgumentException
     *                 if the position is not one of NORTH, SOUTH, EAST, WEST or CENTER
     */
    public ULCComponent add(ULCComponent comp, String position) {
        checkConstraint(position);
        return addImpl(comp, position);
    }

    /**
     * Returns the horizontal gap.
     * 
     * @return the hgap
     */
    public int getHgap() {
        return hgap;
    }

    /**
     * Returns the vertical gap.
     * 
     * @return the vgap
     */
    public int getVgap() {
        return vgap;
    }

    /**
     * Sets the horizontal gap.
     * 
     * @param hgap
     *            the hgap to set
     */
    public void setHgap(int hgap) {
        this.hgap = setStateUI(stateKeys[2], this.hgap, hgap);
    }

    /**
     * Sets the vertical gap.
     * 
     * @param vgap
     *            the vgap to set
     */
    public void setVgap(int vgap) {
        this.vgap = setStateUI(stateKeys[0], this.vgap, vgap);
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(stateKeys[2], 0, hgap);
        setStateUI(stateKeys[0], 0, vgap);
    }

    @Override
    protected Object createDefaultConstraints(ULCComponent comp) {
        return CENTER;
    }

    @Override
    protected String typeString() {
        return stateKeys[3];
    }

    private void checkConstraint(Object constraint) {
        boolean isValidConstraint = false;
        if (NORTH.equals(constraint)) {
            isValidConstraint = true;
        }
        if (EAST.equals(constraint)) {
            isValidConstraint = true;
        }
        if (SOUTH.equals(constraint)) {
            isValidConstraint = true;
        }
        if (WEST.equals(constraint)) {
            isValidConstraint = true;
        }
        if (CENTER.equals(constraint)) {
            isValidConstraint = true;
        }

        if (!isValidConstraint) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(stateKeys[1]);
        }
    }

    protected IDispatcher createDispatcher() {
        return new ULCBorderLayoutPaneDispatcher();
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected class ULCBorderLayoutPaneDispatcher extends ULCContainerDispatcher {
    }
}
