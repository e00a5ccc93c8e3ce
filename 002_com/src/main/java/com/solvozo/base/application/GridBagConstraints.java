/*
 * A mutable value object describing one component's placement in a grid bag layout pane; it stores
 * whatever the setters or the full constructor receive without checking ranges. The constants give
 * the special grid positions, the fill modes and the anchor positions. The defaults place a
 * component in the next relative cell, one cell in size, centred, unstretched, with no insets or
 * padding.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.util.Insets;

import java.io.Serializable;

/**
 * Where and how a component is placed in a {@link ULCGridBagLayoutPane}: its cell, span, weights,
 * fill, anchor, insets and padding.
 */
public class GridBagConstraints implements Cloneable, Serializable {
    /**
     * Default for gridX and gridY; REMAINDER and NONE share the value 0 but belong to different
     * properties.
     */
    public static final int RELATIVE = -1;
    public static final int REMAINDER = 0;
    public static final int NONE = 0;
    /**
     * Fill modes, the values meant for setFill.
     */
    public static final int BOTH = 1;
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 3;
    /**
     * Anchor positions, the values meant for setAnchor; they run from 10 to 18, apart from the
     * fill values 0 to 3.
     */
    public static final int CENTER = 10;
    public static final int NORTH = 11;
    public static final int NORTHEAST = 12;
    public static final int EAST = 13;
    public static final int SOUTHEAST = 14;
    public static final int SOUTH = 15;
    public static final int SOUTHWEST = 16;
    public static final int WEST = 17;
    public static final int NORTHWEST = 18;

    private int gridX = RELATIVE;
    private int gridY = RELATIVE;
    private int gridWidth = 1;
    private int gridHeight = 1;
    private double weightX = 0;
    private double weightY = 0;
    private int anchor = CENTER;
    private int fill = NONE;
    /**
     * Each instance built with the defaults gets its own Insets object.
     */
    private Insets insets = new Insets(0, 0, 0, 0);
    private int ipadX = 0;
    private int ipadY = 0;

    public GridBagConstraints() {
    }

    public GridBagConstraints(int gridX, int gridY, int gridWidth, int gridHeight, double weightX, double weightY,
        int anchor, int fill, Insets insets, int ipadX, int ipadY) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.weightX = weightX;
        this.weightY = weightY;
        this.anchor = anchor;
        this.fill = fill;
        // Keeps the given reference as it is, including null.
        this.insets = insets;
        this.ipadX = ipadX;
        this.ipadY = ipadY;
    }

    public int getGridX() {
        return gridX;
    }

    public void setGridX(int gridX) {
        this.gridX = gridX;
    }

    public int getGridY() {
        return gridY;
    }

    public void setGridY(int gridY) {
        this.gridY = gridY;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public void setGridHeight(int gridHeight) {
        this.gridHeight = gridHeight;
    }

    public double getWeightX() {
        return weightX;
    }

    public void setWeightX(double weightX) {
        this.weightX = weightX;
    }

    public double getWeightY() {
        return weightY;
    }

    public void setWeightY(double weightY) {
        this.weightY = weightY;
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public int getFill() {
        return fill;
    }

    public void setFill(int fill) {
        this.fill = fill;
    }

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
    }

    public int getIpadX() {
        return ipadX;
    }

    public void setIpadX(int ipadX) {
        this.ipadX = ipadX;
    }

    public int getIpadY() {
        return ipadY;
    }

    public void setIpadY(int ipadY) {
        this.ipadY = ipadY;
    }

    public Object clone() {
        try {
            // Object.clone copies the fields one by one, so the clone refers to the same Insets
            // instance as the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice because the class implements Cloneable; turning the checked
            // exception into an error lets clone declare none.
            throw new InternalError(e.toString());
        }
    }
}
