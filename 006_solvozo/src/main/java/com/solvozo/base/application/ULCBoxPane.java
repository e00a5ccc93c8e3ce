package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;

public class ULCBoxPane extends ULCGridBagLayoutPane implements IDefaults {
    public ULCBoxPane() {
        this(0, 1);
    }

    public ULCBoxPane(final boolean vertical) {
        this(vertical ? 1 : 0, vertical ? 0 : 1);
    }

    public ULCBoxPane(final boolean vertical, final int gap) {
        this(vertical ? 1 : 0, vertical ? 0 : 1, gap, gap);
    }

    public ULCBoxPane(final int columns, final int rows) {
        this(columns, rows, 3, 3);
    }

    public ULCBoxPane(int columns, int rows, int horizontalGap, int verticalGap) {
        this.columns = columns;
        this.rows = rows;
        cellCount = 0;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        margin = 0;
        buttonGroupMode = false;
        buttonGroup = null;
    }

    /**
     * Returns the number of columns in the layout.
     *
     * @return Returns the number of columns.
     */
    public int getColumns() {
        return columns;
    }

    /**
     * Sets the number of columns in the layout. <BR>
     * If columns is 0, the number of columns is unlimited.
     *
     * @param columns
     *            The number of columns.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Returns the number of rows in the layout.
     *
     * @return Returns the number of rows.
     */
    public int getRows() {
        return rows;
    }

    /**
     * Sets the number of rows in the layout.
     *
     * @param rows
     *            The number of rows in the layout.
     */
    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * Gets the horizontal gap.
     *
     * @return Returns the horizontal gap.
     */
    public int getHorizontalGap() {
        return horizontalGap;
    }

    /**
     * Sets the horizontal gap.
     *
     * @param gap
     *            The horizontal gap.
     */
    public void setHorizontalGap(int gap) {
        horizontalGap = gap;
        updateInsets();
    }

    /**
     * Gets the vertical gap.
     *
     * @return Returns the vertical gap.
     */
    public int getVerticalGap() {
        return verticalGap;
    }

    /**
     * Sets the vertical gap.
     *
     * @param gap The vertical gap.
     */
    public void setVerticalGap(int gap) {
        verticalGap = gap;
        updateInsets();
    }

    /**
     * Gets the margin between the organizer and its parent pane.
     *
     * @return Returns the margin.
     */
    public int getMargin() {
        return margin;
    }

    /**
     * Sets the margin between the organizer and its parent pane.
     * @param margin The margin between the organizer and its parent pane.
     */
    public void setMargin(int margin) {
        this.margin = margin;
        if (getBorder() == null) {
            setBorder(new ULCEmptyBorder(margin, margin, margin, margin));
        }
    }

    public boolean isButtonGroup() {
        return buttonGroupMode;
    }

    public void setButtonGroup(boolean enabled) {
        buttonGroupMode = enabled;
        if (buttonGroup != null) {
            buttonGroup = null;
        }
        if (isButtonGroup()) {
            buttonGroup = new ULCButtonGroup();
        }
        ULCComponent[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            addToButtonGroup(components[i]);
        }
    }

    private void addToButtonGroup(ULCComponent comp) {
        if (!(comp instanceof ULCToggleButton)) {
            return;
        }
        ((ULCToggleButton) comp).setGroup(buttonGroup);
    }


    /**
     * Returns a column index where this component is located.
     * @param component The component location is requested for.
     * @return The column of the component.
     */
    public int getColumnOf(ULCComponent component) {
        return ((GridBagConstraints) getConstraintsImpl(component)).getGridX();
    }

    /**
     * Returns a component which is displayed at a given index.
     * @return The component at the given index.
     */
    public ULCComponent getComponent(int index) {
        return getComponents()[index];
    }

    /**
     * Returns a row index where this component is located.
     * @param component The component location is requested for.
     * @return The row of the component.
     */
    public int getRowOf(ULCComponent component) {
        return ((GridBagConstraints) getConstraintsImpl(component)).getGridY();
    }

    /**
     * Returns the number of columns a component spans.
     * @param component The spanning component.
     * @return The horizontal span.
     */
    public int getHorizontalSpanOf(ULCComponent component) {
        return ((GridBagConstraints) getConstraintsImpl(component)).getGridWidth();
    }

    /**
     * Returns the number of rows a component spans.
     * @param component The spanning component.
     * @return The vertical span.
     */
    public int getVerticalSpanOf(ULCComponent component) {
        return ((GridBagConstraints) getConstraintsImpl(component)).getGridHeight();
    }

    /**
     * Returns the weight a component is stretched in horizontal direction.
     * @param component Component weight is requested for.
     * @return Returns the horizontal weight.
     */
    public double getHorizontalWeightOf(ULCComponent component) {
        return ((GridBagConstraints) getConstraintsImpl(component)).getWeightX();
    }

    /**
     * Returns the weight a component is stretched in vertical direction.
     * @param component Component weight is requested for.
     * @return Returns the vertical weight.
     */
    public double getVerticalWeightOf(ULCComponent component) {
        return ((GridBagConstraints) getConstraintsImpl(component)).getWeightY();
    }

    /**
     * Returns the alignment of a component inside its cell.
     * @param component Component alignment is requested for.
     * @return The alignment string.
     */
    public String getAlignmentOf(ULCComponent component) {
        GridBagConstraints constraints = (GridBagConstraints) getConstraintsImpl(component);
        return alignmentName(constraints);
    }

    /**
     * Advance the component counter by a number of cells.
     * @param columns Number of components to skip.
     */
    public void skip(int columns) {
        advance(columns);
    }

    /**
     * Adds a component to a given cell in the grid layout.
     * @param column First column of the component.
     * @param row First row of the component.
     * @param component The component to be added.
     * @return Returns the component.
     */
    public ULCComponent set(int column, int row, ULCComponent component) {
        return set(column, row, 1, 1, 0, 0, labels[6], component);
    }

    /**
     * Adds a component to a given cell in the grid layout with a specified alignment.
     * @param column First column of the component.
     * @param row First row of the component.
     * @param alignment The alignment of the component inside the cell.
     * @param component The component to be added.
     * @return Returns the component.
     */
    public ULCComponent set(int column, int row, String alignment, ULCComponent component) {
        return set(column, row, weightFor(true, alignment), weightFor(false, alignment), alignment, component);
    }

    /**
     * Adds a component to a given cell in the grid layout with specified alignment, horizontal and vertical weight.
     * @param column First column of the component.
     * @param row First row of the component.
     * @param hw The horizontal weight of component.
     * @param vw The vertical weight of component.
     * @param alignment The alignment of the component inside the cell.
     * @param component The component to be added.
     * @return Returns the component.
     */
    public ULCComponent set(int column, int row, double hw, double vw, String alignment, ULCComponent component) {
        return set(column, row, 1, 1, hw, vw, alignment, component);
    }

    /**
     * Adds a component to a cell in the grid layout.
     * @param column First column of the component.
     * @param row First row of the component.
     * @param columnSpan The horizontal span of the component.
     * @param rowSpan The vertical span of the component.
     * @param component The component to be added.
     * @return Returns the component.
     */
    public ULCComponent set(int column, int row, int columnSpan, int rowSpan, ULCComponent component) {
        return set(column, row, columnSpan, rowSpan, 0, 0, labels[6], component);
    }

    /**
     * Adds a component to a cell in the grid layout with a specified alignment.
     * @param column First column of the component.
     * @param row First row of the component.
     * @param columnSpan The horizontal span of the component.
     * @param rowSpan The vertical span of the component.
     * @param alignment The alignment of the component inside the cell.
     * @param component The component to be added.
     * @return Returns the component.
     */
    public ULCComponent set(int column, int row, int columnSpan, int rowSpan, String alignment, ULCComponent component) {
        double hw = weightFor(true, alignment);
        double vw = weightFor(false, alignment);
        GridBagConstraints constraints = createConstraints(column, row, columnSpan, rowSpan, hw, vw, alignment);
        return addImpl(component, constraints);
    }

    /**
     * Add a component with given cell position and weight in the grid layout.
     * @param column The first column for the component.
     * @param row The first row for the component.
     * @param columnSpan The horizontal span of the component.
     * @param rowSpan The vertical span of the component
     * @param hw The horizontal weight for the component.
     * @param vw The vertical weight for the component
     * @param alignment An alignment for the component if there is excessive space.
     * @param component The component to be added to the pane
     * @return The component.
     */
    public ULCComponent set(int column, int row, int columnSpan, int rowSpan, double hw, double vw, String alignment,
                            ULCComponent component) {
        GridBagConstraints constraints = createConstraints(column, row, columnSpan, rowSpan, hw, vw, alignment);
        return addImpl(component, constraints);
    }

    /**
     * Adds a component with constraints.
     * @param comp The component to be added.
     * @param constraints The constraints to be used.
     *
     * @return The component which was added.
     */
    @Override
    protected ULCComponent addImpl(ULCComponent comp, Object constraints) {
        if (isButtonGroup()) {
            addToButtonGroup(comp);
        }
        return super.addImpl(comp, constraints);
    }

    /**
     * Adds a component to a the layout.
     *
     * @param component    The component to be added.
     * @param constraints  The constraints used to place the component, either instances of GridBagConstraints, or a
     *                     String indicating an alignment.
     * @return The component to be added.
     */
    public ULCComponent add(ULCComponent component, Object constraints) {
        if (constraints instanceof String) {
            return add((String) constraints, component);
        }
        return super.add(component, constraints);
    }

    /**
     * Adds a component to a the layout.
     *
     * @param alignment       The alignment helps to distribute space and align components inside the table.
     * @param component The component to be added.
     * @return The component to be added.
     */
    public ULCComponent add(String alignment, ULCComponent component) {
        double hw = weightFor(true, alignment);
        double vw = weightFor(false, alignment);
        return add(hw, vw, alignment, component);
    }

    /**
     * Adds a component to the next cell.
     * @param hw The horizontal weight.
     * @param yw The vertical weight.
     * @param alignment The alignment to be used.
     * @param component The component to be added.
     * @return The component which was added.
     */
    public ULCComponent add(double hw, double yw, String alignment, ULCComponent component) {
        return add(1, hw, yw, alignment, component);
    }

    /**
     * Adds a component.
     * @param columnSpan The number of columns the component spans.
     * @param component The component to be added.
     * @return The component which was added.
     */
    public ULCComponent add(int columnSpan, ULCComponent component) {
        double hw = weightFor(true, labels[6]);
        double vw = weightFor(false, labels[6]);
        return add(columnSpan, hw, vw, labels[6], component);
    }

    /**
     * Adds a component with an alignment.
     * @param columnSpan The number of columns the component spans.
     * @param alignment The alignment to be used.
     * @param component The component to be added.
     * @return The component which was added.
     */
    public ULCComponent add(int columnSpan, String alignment, ULCComponent component) {
        double hw = weightFor(true, alignment);
        double vw = weightFor(false, alignment);
        return add(columnSpan, hw, vw, alignment, component);
    }

    /**
     * Adds a component with an alignemnt
     *
     * @param columnSpan The number of columns the component spans.
     * @param hw         The horizontal weight.
     * @param vw         The vertical weight.
     * @param alignment  The alignment to be used.
     * @param component  The component to be added.
     * @return The component which was added.
     */
    public ULCComponent add(int columnSpan, double hw, double vw, String alignment, ULCComponent component) {
        int column = columns != 0 ? cellCount % columns : cellCount;
        int row = columns == 0 ? 0 : cellCount / columns;
        ULCComponent comp = set(column, row, columnSpan, 1, hw, vw, alignment, component);
        advance(columnSpan);
        return comp;
    }

    /**
     * Removes all components from the pane and resets the cell counter.
     */
    public void removeAll() {
        super.removeAll();
        cellCount = 0;
    }

    private void advance(int columns) {
        cellCount += columns;
    }

    /**
     * Calculates the constraints for a component.
     * @param obj The component.
     * @return The constraints used when placing the component.
     */
    protected Object createDefaultConstraints(ULCComponent obj) {
        int column = columns != 0 ? cellCount % columns : cellCount;
        int row = columns == 0 ? 0 : cellCount / columns;
        String alignment = labels[6];
        GridBagConstraints constraints = createConstraints(column, row, 1, 1, weightFor(true, alignment),
                weightFor(false, alignment),
                alignment);
        advance(1);
        return constraints;
    }

    /**
     * Sets an alignment for a component.
     * @param component The component to modify.
     * @param alignment The alignment.
     */
    public void setAlignmentOf(ULCComponent component, String alignment) {
        GridBagConstraints constraints = getConstraints(component);
        constraints.setFill(convertToFill(alignment));
        constraints.setAnchor(convertToAnchor(alignment));
        setConstraints(component, constraints);
    }

    /**
     * Converts a symbolic alignment string into a Fill-Constant to be used with GridBagConstraints.
     * @param alignment An alignment string.
     * @return The fill value: 0 none, 1 both, 2 horizontal, 3 vertical.
     */
    public static int convertToFill(String alignment) {
        char horizontal = alignment.charAt(0) == 'e' || alignment.charAt(0) == 'f' ? (char) 1
                : 0;
        char vertical = alignment.charAt(1) == 'e' || alignment.charAt(1) == 'f' ? (char) 1
                : 0;
        if (0 != vertical && 0 != horizontal) return 1;
        else if (0 != vertical) return 3;
        else if (0 != horizontal) return 2;
        else return 0;
    }

    /**
     * Converts a symbolic alignment string into an Anchor-Constant to be used with GridBagConstraints.
     * @param alignment An alignment string.
     * @return An entry of the anchor table.
     */
    public static int convertToAnchor(String alignment) {
        int column;
        switch (alignment.charAt(0)) {
        case 'l':
            column = LEFT_COLUMN;
            break;
        case 'r':
            column = RIGHT_COLUMN;
            break;
        default:
            column = MID_COLUMN;
            break;
        }
        int row;
        switch (alignment.charAt(1)) {
        case 't':
            row = TOP_ROW;
            break;
        case 'b':
            row = BOTTOM_ROW;
            break;
        default:
            row = MID_ROW;
            break;
        }
        return anchorTable[row][column];
    }

    /**
     * Returns a insets which takes horizontalGap/verticalGap into account. The first column
     * gets no left gap and the first row no top gap.
     * @param column The column of the cell.
     * @param row The row of the cell.
     * @return Insets to be used for the cell.
     */
    public Insets convertToInsets(int column, int row) {
        int left = column > 0 ? horizontalGap : 0; // 0 for first column
        int top = row > 0 ? verticalGap : 0; // 0 for first row
        return new Insets(top, left, 0, 0);
    }

    /**
     * Calculates the GridBagConstraints for a given set of parameters.
     * @param column The column of the first cell.
     * @param row The row of the first cell.
     * @param columnSpan The #columns a component spans.
     * @param rowSpan The #rows a component spans.
     * @param hw The horizontal weight.
     * @param vw The vertical weight.
     * @param alignment The components alignment.
     * @return GridBagConstraints matching the parameters.
     */
    private GridBagConstraints createConstraints(int column, int row, int columnSpan, int rowSpan, double hw, double vw,
                                                 String alignment) {
        GridBagConstraints constraints = new GridBagConstraints();

        // set the cell placement parameters
        constraints.setGridX(column);
        constraints.setGridY(row);
        constraints.setGridWidth(columnSpan);
        constraints.setGridHeight(rowSpan);

        // set the weights
        constraints.setWeightX(hw);
        constraints.setWeightY(vw);

        // align the component if there is excessive space
        constraints.setFill(convertToFill(alignment));
        constraints.setAnchor(convertToAnchor(alignment));

        constraints.setInsets(convertToInsets(column, row));

        return constraints;
    }

    /**
     * Returns alignment name for a set of GridBagConstraints.
     * @param constraints A set of GridBagConstraints.
     * @return The alignment string.
     */
    private static String alignmentName(GridBagConstraints constraints) {
        int fill = constraints.getFill();
        int anchor = constraints.getAnchor();
        if (fill == 1) return labels[8];
        else if (fill == 2) {
            switch (anchor) {
            case 11:
                return labels[9];
            case 15:
                return labels[0];
            default:
                return labels[14];
            }
        } else if (fill == 3) {
            switch (anchor) {
            case 13:
                return labels[15];
            case 17:
                return labels[10];
            default:
                return labels[7];
            }
        } else {
            switch (anchor) {
            case 11:
                return labels[13];
            case 12:
                return labels[3];
            case 13:
                return labels[2];
            case 14:
                return labels[1];
            case 15:
                return labels[5];
            case 16:
                return labels[4];
            case 17:
                return labels[6];
            case 18:
                return labels[11];
            default:
                return labels[12];
            }
        }
    }

    /**
     * Calculates the horizontal/vertical weight of a component for a given alignment.
     * @param horizontal <b>true</b> if the weight is calculated for the horizontal direction.
     * @param alignment The components alignment.
     * @return weight (0 or 1) for the component
     */
    private static double weightFor(boolean horizontal, String alignment) {
        switch (alignment.charAt(horizontal ? 0 : 1)) {
        case 'e':
        case 'f':
            return 1;
        }
        return 0;
    }

    /**
     * Recalculates the insets for all components in the pane.
     */
    private void updateInsets() {
        ULCComponent[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            GridBagConstraints constraints = getConstraints(components[i]);
            Insets pins = constraints.getInsets();
            int l = constraints.getGridX() > 0 ? horizontalGap : pins.getLeft();
            int t = constraints.getGridY() > 0 ? verticalGap : pins.getTop();
            Insets insets = new Insets(t, l, pins.getBottom(), pins.getRight());
            constraints.setInsets(insets);
            setConstraints(components[i], constraints);
        }
    }

    protected IDispatcher createDispatcher() {
        return new ULCBoxPaneDispatcher();
    }

    protected class ULCBoxPaneDispatcher extends ULCGridBagLayoutPaneDispatcher {
    }

    protected String typeString() {
        return labels[16];
    }

    // //////////////////
    // Data Members //
    // //////////////////

    // number of columns/rows

    private int columns;

    private int rows;

    // exact gap between adjcent tiles

    private int horizontalGap;

    private int verticalGap;

    // total margin between pane boundary and cells

    private int margin;

    // number of cells added to pane

    private int cellCount;

    // array of anchors used for alignments

    private static int[][] anchorTable;

    static {
        anchorTable = new int[][] { { 18, 11, 12 }, { 17, 10, 13 }, { 16, 15, 14 } };
    }

    // indices into the anchor table

    private static final int LEFT_COLUMN = 0;

    private static final int MID_COLUMN = 1;

    private static final int RIGHT_COLUMN = 2;

    private static final int TOP_ROW = 0;

    private static final int MID_ROW = 1;

    private static final int BOTTOM_ROW = 2;

    // flags whether components which are added are used inside a ULCButtonGroup

    private boolean buttonGroupMode;

    // a Button-Group for internal use, which switches between toggle buttons

    private ULCButtonGroup buttonGroup = null;

    private static String[] labels = { "", "", "", "", "", "", "", "",
            "", "",
            "", "",
            "", "",
            "", "", "" };

}
