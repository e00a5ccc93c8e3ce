/*
 * Lays components out in a grid on top of a grid-bag layout pane by turning each placement into
 * GridBagConstraints that carry cell, span, weights, fill, anchor and gap insets. Components are
 * placed either at an explicit column and row with set, or one after another with add, which takes
 * cells from a running position that wraps at the column count. A two-character alignment string
 * sets fill, anchor and default weights, and convertToAlignment maps fill and anchor back to an
 * alignment name. Changing a gap rewrites the insets of components already added, and an optional
 * button group takes in toggle buttons as they are added.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;

public class ULCBoxPane extends ULCGridBagLayoutPane implements IDefaults {

    /**
     * Number of cells per row for sequential placement; zero means no wrapping, so every add goes
     * into row 0.
     */
    private int columns;
    /**
     * Kept only for the getter and setter; placement in this class never reads it.
     */
    private int rows;
    /**
     * Index of the next free cell for add and createDefaultConstraints, counted row by row across
     * columns.
     */
    private int position;

    /**
     * Left inset given to every component that is not in column 0.
     */
    private int horizontalGap;
    private int verticalGap;
    /**
     * Width of the empty border created by setMargin on all four sides.
     */
    private int margin;

    /**
     * When true, toggle buttons placed in this pane are put into toggleGroup.
     */
    private boolean buttonGroup;
    /**
     * Group shared by the toggle buttons; it is null whenever buttonGroup is false.
     */
    private ULCButtonGroup toggleGroup = null;

    // anchor values indexed by [vertical position][horizontal position]
    static private int[][] anchorTable = new int[][] { { 18, 11, 12 }, { 17, 10, 13 }, { 16, 15, 14 } };

    // alignment codes; entry 1 is the type string
    private final static String[] alignmentNames = new String[] {
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
    };

    /**
     * Zero columns and one row, so components added in sequence form a single horizontal row with
     * gaps of 3.
     */
    public ULCBoxPane() {
        this(0, 1, 3, 3);
    }

    /**
     * A vertical pane has one column, so position % 1 is always 0 and each add starts a new row; a
     * horizontal pane has zero columns and fills row 0.
     */
    public ULCBoxPane(boolean vertical) {
        this((vertical ? 1 : 0), (vertical ? 0 : 1), 3, 3);
    }

    public ULCBoxPane(boolean vertical, int gap) {
        this((vertical ? 1 : 0), (vertical ? 0 : 1), gap, gap);
    }

    public ULCBoxPane(int columns, int rows) {
        this(columns, rows, 3, 3);
    }

    /**
     * Both gaps start at 3 through the shorter constructors; the margin starts at zero and no
     * border is set.
     */
    public ULCBoxPane(int columns, int rows, int hgap, int vgap) {
        this.columns = columns;
        this.rows = rows;
        position = 0;
        horizontalGap = hgap;
        verticalGap = vgap;
        margin = 0;

        buttonGroup = false;
        toggleGroup = null;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int cols) {
        columns = cols;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int r) {
        rows = r;
    }

    public int getHorizontalGap() {
        return horizontalGap;
    }

    /**
     * Updates the insets of every component already in the pane, not just those added later.
     */
    public void setHorizontalGap(int hgap) {
        horizontalGap = hgap;
        updateInsets();
    }

    public int getVerticalGap() {
        return verticalGap;
    }

    public void setVerticalGap(int vgap) {
        verticalGap = vgap;
        updateInsets();
    }

    public int getMargin() {
        return margin;
    }

    /**
     * A border is created only when the pane has none, so once one exists a later call changes
     * only the stored value.
     */
    public void setMargin(int m) {
        margin = m;
        if (getBorder() != null) {
            return;
        }
        setBorder(new ULCEmptyBorder(margin, margin, margin, margin));
    }

    public boolean isButtonGroup() {
        return buttonGroup;
    }

    /**
     * Each call replaces any old group with a new one, or with null, and reassigns every toggle
     * button already in the pane; turning the option off therefore calls setGroup(null) on each of
     * them.
     */
    public void setButtonGroup(boolean value) {
        buttonGroup = value;
        if (toggleGroup != null) {
            toggleGroup = null;
        }
        if (isButtonGroup()) {
            toggleGroup = new ULCButtonGroup();
        }
        ULCComponent[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            addToGroup(comps[i]);
        }
    }

    /**
     * Components that are not toggle buttons are left unchanged.
     */
    private void addToGroup(ULCComponent component) {
        if (!(component instanceof ULCToggleButton)) {
            return;
        }
        ((ULCToggleButton) component).setGroup(toggleGroup);
    }

    /**
     * Casts the stored constraints, so the component must be held in this pane with
     * GridBagConstraints; this applies to all the get...Of methods below.
     */
    public int getColumnOf(ULCComponent component) {
        GridBagConstraints gbc = (GridBagConstraints) getConstraintsImpl(component);
        return gbc.getGridX();
    }

    /**
     * Index order follows getComponents; an index out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public ULCComponent getComponent(int index) {
        return getComponents()[index];
    }

    public int getRowOf(ULCComponent component) {
        GridBagConstraints gbc = (GridBagConstraints) getConstraintsImpl(component);
        return gbc.getGridY();
    }

    public int getHorizontalSpanOf(ULCComponent component) {
        GridBagConstraints gbc = (GridBagConstraints) getConstraintsImpl(component);
        return gbc.getGridWidth();
    }

    public int getVerticalSpanOf(ULCComponent component) {
        GridBagConstraints gbc = (GridBagConstraints) getConstraintsImpl(component);
        return gbc.getGridHeight();
    }

    public double getHorizontalWeightOf(ULCComponent component) {
        GridBagConstraints gbc = (GridBagConstraints) getConstraintsImpl(component);
        return gbc.getWeightX();
    }

    public double getVerticalWeightOf(ULCComponent component) {
        GridBagConstraints gbc = (GridBagConstraints) getConstraintsImpl(component);
        return gbc.getWeightY();
    }

    public String getAlignmentOf(ULCComponent component) {
        GridBagConstraints gbc = (GridBagConstraints) getConstraintsImpl(component);
        return convertToAlignment(gbc);
    }

    /**
     * Leaves cells empty: with 3 columns and position 1, skip(2) moves the next add to column 0 of
     * row 1.
     */
    public void skip(int cells) {
        advance(cells);
    }

    /**
     * Explicit placement does not touch position, so a later add can land on a cell that set has
     * already used.
     */
    public ULCComponent set(int column, int row, ULCComponent component) {
        return set(column, row, 1, 1, 0, 0, alignmentNames[0], component);
    }

    /**
     * Weights come from the alignment: a stretching character gives weight 1.0 on that axis, and
     * any other character gives 0.0.
     */
    public ULCComponent set(int column, int row, String alignment, ULCComponent component) {
        return set(column, row, getWeight(true, alignment), getWeight(false, alignment), alignment, component);
    }

    public ULCComponent set(int column, int row, double hweight, double vweight, String alignment,
            ULCComponent component) {
        return set(column, row, 1, 1, hweight, vweight, alignment, component);
    }

    public ULCComponent set(int column, int row, int colspan, int rowspan, ULCComponent component) {
        return set(column, row, colspan, rowspan, 0, 0, alignmentNames[0], component);
    }

    public ULCComponent set(int column, int row, int colspan, int rowspan, String alignment, ULCComponent component) {
        return addImpl(component, createConstraints(column, row, colspan, rowspan, getWeight(true, alignment),
                getWeight(false, alignment), alignment));
    }

    public ULCComponent set(int column, int row, int colspan, int rowspan, double hweight, double vweight,
            String alignment, ULCComponent component) {
        return addImpl(component, createConstraints(column, row, colspan, rowspan, hweight, vweight, alignment));
    }

    @Override
    protected ULCComponent addImpl(ULCComponent component, Object constraints) {
        if (isButtonGroup()) {
            addToGroup(component);
        }
        return super.addImpl(component, constraints);
    }

    @Override
    public ULCComponent add(ULCComponent component, Object constraints) {
        // A String constraint is read as an alignment and uses up the next sequential cell.
        if (constraints instanceof String) {
            return add((String) constraints, component);
        }
        return super.add(component, constraints);
    }

    public ULCComponent add(String alignment, ULCComponent component) {
        return add(getWeight(true, alignment), getWeight(false, alignment), alignment, component);
    }

    public ULCComponent add(double hweight, double vweight, String alignment, ULCComponent component) {
        return add(1, hweight, vweight, alignment, component);
    }

    public ULCComponent add(int colspan, ULCComponent component) {
        return add(colspan, getWeight(true, alignmentNames[0]), getWeight(false, alignmentNames[0]), alignmentNames[0],
                component);
    }

    public ULCComponent add(int colspan, String alignment, ULCComponent component) {
        return add(colspan, getWeight(true, alignment), getWeight(false, alignment), alignment, component);
    }

    /**
     * Computes the cell from position, for example 3 columns and position 7 give column 1, row 2,
     * then advances by colspan. With position 2 and colspan 2 the component spans columns 2 and 3
     * of row 0, and the next add goes to column 1 of row 1.
     */
    public ULCComponent add(int colspan, double hweight, double vweight, String alignment, ULCComponent component) {
        int x = (columns != 0) ? position % columns : position;
        int y = (columns != 0) ? position / columns : 0;
        ULCComponent c = set(x, y, colspan, 1, hweight, vweight, alignment, component);
        advance(colspan);
        return c;
    }

    @Override
    public void removeAll() {
        // Position is reset so that sequential adds start again at cell 0.
        super.removeAll();
        position = 0;
    }

    private void advance(int cells) {
        position += cells;
    }

    @Override
    protected Object createDefaultConstraints(ULCComponent component) {
        int column = (columns != 0) ? position % columns : position;
        int row = (columns != 0) ? position / columns : 0;
        String alignment = alignmentNames[0];
        Object cst = createConstraints(column, row, 1, 1, getWeight(true, alignment), getWeight(false, alignment),
                alignment);
        advance(1);
        return cst;
    }

    /**
     * Changes only fill and anchor; weights and insets stay as they were.
     */
    public void setAlignmentOf(ULCComponent component, String alignment) {
        GridBagConstraints gbc = getConstraints(component);
        gbc.setFill(convertToFill(alignment));
        gbc.setAnchor(convertToAnchor(alignment));
        setConstraints(component, gbc);
    }

    /**
     * Needs at least two characters. For example, "ef" gives 1, a stretching first character alone
     * gives 2, a stretching second character alone gives 3, and neither gives 0.
     */
    static public int convertToFill(String alignment) {
        // 'e' or 'f' in the first character stretches horizontally, in the second vertically
        boolean hflag = alignment.charAt(0) == 'e' || alignment.charAt(0) == 'f';
        boolean vflag = alignment.charAt(1) == 'e' || alignment.charAt(1) == 'f';
        if (hflag && vflag) {
            return 1;
        }
        if (hflag) {
            return 2;
        }
        if (vflag) {
            return 3;
        }
        return 0;
    }

    /**
     * The first character picks the column of anchorTable ('l' gives 0, 'r' gives 2, anything else
     * gives 1) and the second picks the row ('t' gives 0, 'b' gives 2, anything else gives 1); for
     * example "rt" gives anchorTable[0][2], which is 12.
     */
    static public int convertToAnchor(String alignment) {
        int col;
        switch (alignment.charAt(0)) {
        case 'l':
            col = 0;
            break;
        case 'r':
            col = 2;
            break;
        default:
            col = 1;
            break;
        }
        int idx;
        switch (alignment.charAt(1)) {
        case 't':
            idx = 0;
            break;
        case 'b':
            idx = 2;
            break;
        default:
            idx = 1;
        }

        return anchorTable[idx][col];
    }

    /**
     * Gaps go only on the top and left, so the outer edges have none. For example, column 0 and
     * row 2 with a vertical gap of 3 give top 3 and left 0.
     */
    public Insets convertToInsets(int columnPosition, int rowPosition) {
        int horizontalPadding = (columnPosition > 0 ? horizontalGap : 0);
        int verticalPadding = (rowPosition > 0 ? verticalGap : 0);
        Insets insets = new Insets(verticalPadding, horizontalPadding, 0, 0);
        return insets;
    }

    private GridBagConstraints createConstraints(int column, int row, int colspan, int rowspan, double hweight,
            double vweight, String alignment) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.setGridX(column);
        gbc.setGridY(row);
        gbc.setGridWidth(colspan);
        gbc.setGridHeight(rowspan);
        gbc.setWeightX(hweight);
        gbc.setWeightY(vweight);
        gbc.setFill(convertToFill(alignment));
        gbc.setAnchor(convertToAnchor(alignment));
        gbc.setInsets(convertToInsets(column, row));
        return gbc;
    }

    /**
     * Fill 1 ignores the anchor. Fill 2 tells apart only anchors 11 and 15, and fill 3 only 13 and
     * 17. With no fill, each anchor from 11 to 18 has its own entry, and any other anchor, 10
     * included, returns entry 4.
     */
    static private String convertToAlignment(GridBagConstraints gbc) {
        int fill = gbc.getFill();
        int anchor = gbc.getAnchor();

        // fill values as produced by convertToFill
        if (fill == 1) {
            return alignmentNames[13];
        } else if (fill == 2) {
            switch (anchor) {
            case 11:
                return alignmentNames[8];
            case 15:
                return alignmentNames[9];
            default:
                return alignmentNames[12];
            }
        } else if (fill == 3) {
            switch (anchor) {
            case 13:
                return alignmentNames[3];
            case 17:
                return alignmentNames[10];
            default:
                return alignmentNames[14];
            }
        }

        switch (anchor) {
        case 11:
            return alignmentNames[11];
        case 12:
            return alignmentNames[2];
        case 13:
            return alignmentNames[15];
        case 14:
            return alignmentNames[7];
        case 15:
            return alignmentNames[5];
        case 16:
            return alignmentNames[16];
        case 17:
            return alignmentNames[0];
        case 18:
            return alignmentNames[6];
        default:
            return alignmentNames[4];
        }
    }

    /**
     * Reads the first character for the horizontal weight and the second for the vertical weight.
     */
    static private double getWeight(boolean horizontal, String alignment) {
        switch (alignment.charAt(horizontal ? 0 : 1)) {
        case 'f':
        case 'e':
            return 1.0;
        }
        return 0.0;
    }

    private void updateInsets() {
        ULCComponent[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            GridBagConstraints gbc = getConstraints(comps[i]);
            Insets insets = gbc.getInsets();
            // Column 0 and row 0 keep their existing left and top insets rather than being reset
            // to zero; bottom and right insets are carried over unchanged.
            int left = (gbc.getGridX() > 0) ? horizontalGap : insets.getLeft();
            int top = (gbc.getGridY() > 0) ? verticalGap : insets.getTop();
            gbc.setInsets(new Insets(top, left, insets.getBottom(), insets.getRight()));
            // Writes the constraints back through setConstraints so that the pane takes up the new
            // insets.
            setConstraints(comps[i], gbc);
        }
    }

    @Override
    protected String typeString() {
        // Returns the type string held at entry 1 of alignmentNames.
        return alignmentNames[1];
    }

    @Override
    protected IDispatcher createDispatcher() {
        // Returns the nested dispatcher, which adds nothing to the grid-bag dispatcher it extends.
        return new ULCBoxPaneDispatcher();
    }

    protected class ULCBoxPaneDispatcher extends ULCGridBagLayoutPaneDispatcher {

    }
}
