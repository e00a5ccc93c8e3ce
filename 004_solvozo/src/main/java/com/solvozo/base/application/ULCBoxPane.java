package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;

/**
 * 
 * This pane arranges components in the cells of a grid.
 * An important feature of this layout is the capability
 * to let components fill the available space. For even more
 * powerful layout features see {@link ULCGridBagLayoutPane}.
 * 
 */
public class ULCBoxPane extends ULCGridBagLayoutPane implements IDefaults {

    // Strings are kept XOR-encoded and decoded once at class load.
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode("")
    };

    // Indexed by [vertical code][horizontal code] of an alignment.
    private static final int[][] anchorTable = {
        { GridBagConstraints.NORTHWEST, GridBagConstraints.NORTH, GridBagConstraints.NORTHEAST },
        { GridBagConstraints.WEST, GridBagConstraints.CENTER, GridBagConstraints.EAST },
        { GridBagConstraints.SOUTHWEST, GridBagConstraints.SOUTH, GridBagConstraints.SOUTHEAST }
    };

    private int position;
    private int columns;
    private int rows;
    private int horizontalGap;

    private int verticalGap;

    private int margin;

    private boolean buttonGroupEnabled;

    private ULCButtonGroup buttonGroup = null;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a box pane with 0 columns and 1 row and with a gap of 3 pixels between components.
     */
    public ULCBoxPane() {
        this(0, 1);
    }

    /**
     * Creates a box pane with a gap of 3 pixels between components arranges vertically by <code>vertical=true</code>, otherwiese horizontally.
     * 
     * @param vertical {@code true} for vertically arranged components, {@code false} for horizontally arranged components
     */
    public ULCBoxPane(boolean vertical) {
        this(vertical ? 1 : 0, vertical ? 0 : 1);
    }

    /**
     * Creates a box pane with a gap between components arranges vertically by <code>vertical=true</code>, otherwiese horizontally.
     * 
     * @param vertical {@code true} for vertically arranged components, {@code false} for horizontally arranged components
     * @param gap the gap between components in pixels
     */
    public ULCBoxPane(boolean vertical, int gap) {
        this(vertical ? 1 : 0, vertical ? 0 : 1, gap, gap);
    }

    /**
     * Creates a box pane with {@code columns} columns and {@code rows} rows and with a gap of 3 pixel between components.
     * 
     * @param columns the number of columns
     * @param rows the number of rows
     */
    public ULCBoxPane(int columns, int rows) {
        this(columns, rows, 3, 3);
    }

    /**
     * Creates a box pane with {@code columns} columns and {@code rows} rows with the gap {@code horizontalGap} between components horizontally and {@code verticalGap} between components vertically.
     * 
     * @param columns the number of columns
     * @param rows the number of rows
     * @param horizontalGap the horizontal gap between components in pixels
     * @param verticalGap the vertical gap between components in pixels
     */
    public ULCBoxPane(int columns, int rows, int horizontalGap, int verticalGap) {
        super();
        this.columns = columns;
        this.rows = rows;
        this.position = 0;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.margin = 0;
        this.buttonGroup = null;
        this.buttonGroupEnabled = false;
    }

    /**
     * 
     * @return the number of columns of this boxpane.
     */
    public int getColumns() {
        return columns;
    }

    /**
     * Sets the number of columns of this boxpane.
     * 
     * @param columns the number of columns
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Gets the number of rows.
     * 
     * @return the number of rows
     */
    public int getRows() {
        return rows;
    }

    /**
     * Sets the number of rows of this boxpane.
     * 
     * @param rows the number of rows
     */
    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * Returns the horizontal gap between the components in pixels.
     * 
     * @return the horizontal gap between the components in pixels.
     */
    public int getHorizontalGap() {
        return horizontalGap;
    }

    /**
     * Sets the horizontal gap between components in pixels and updates the insets of all components.
     * 
     * @param horizontalGap the horizontal gap between components in pixels.
     */
    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
        refreshInsets();
    }

    /**
     * Returns the vertical gap between the components in pixels.
     * 
     * @return the vertical gap between the components in pixels.
     */
    public int getVerticalGap() {
        return verticalGap;
    }

    /**
     * Sets the vertical gap between components in pixels and updates the insets of all components.
     * 
     * @param verticalGap the vertical gap between components in pixels.
     */
    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
        refreshInsets();
    }

    /**
     * Returns the border margin in pixels, this is the space between the border of this container and the components added to it.
     * 
     * @return the border margin in pixels
     */
    public int getMargin() {
        return margin;
    }

    /**
     * Sets the border margin in pixels, this is the space between the border of this container and the components added to it.
     * <p><strong>Note</strong>: This method sets an <code>ULCEmptyBorder</code> if and only if the pane has no border set.
     * 
     * @param margin the border margin in pixels
     */
    public void setMargin(int margin) {
        this.margin = margin;
        if (getBorder() == null) {
            setBorder(new ULCEmptyBorder(margin, margin, margin, margin));
        }
    }

    /**
     * Returns if toggle buttons automatically will reside in a group or not.
     * 
     * @return <code>true</code> if toggle buttons will reside in a group; otherwise <code>false</code>.
     */
    public boolean isButtonGroup() {
        return buttonGroupEnabled;
    }

    /**
     * Sets if toggle buttons automatically will resid in a group or not. If set to <code>true</code> all current members are added to a new group. Note that there is only one group for all toggle buttons.
     * 
     * @param autoGroupButtons <code>true</code> if toggle buttons should reside in a group; otherwise <code>false</code>
     */
    public void setButtonGroup(boolean autoGroupButtons) {
        buttonGroupEnabled = autoGroupButtons;
        if (buttonGroup != null) {
            buttonGroup = null;
        }
        if (isButtonGroup()) {
            buttonGroup = new ULCButtonGroup();
        }
        final ULCComponent[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            applyGroup(components[i]);
        }
    }

    private void applyGroup(final ULCComponent comp) {
        if (!(comp instanceof ULCToggleButton)) {
            return;
        }
        ((ULCToggleButton)comp).setGroup(buttonGroup);
    }

    /**
     * Returns the column the specified component is set.
     * 
     * @param c a component 
     * @return the column of the component {@code c}
     */
    public int getColumnOf(final ULCComponent c) {
        final GridBagConstraints gbc = (GridBagConstraints)getConstraintsImpl(c);
        return gbc.getGridX();
    }

    /**
     * Returns the component at the given index.
     * 
     * @param index the index of the component in this pane
     * @return the component at the given index {@code index}
     */
    public ULCComponent getComponent(int index) {
        return getComponents()[index];
    }

    /**
     * Returns the row the specified component is set.
     * 
     * @param c a component 
     * @return the row of the component {@code c}
     */
    public int getRowOf(final ULCComponent c) {
        final GridBagConstraints gbc = (GridBagConstraints)getConstraintsImpl(c);
        return gbc.getGridY();
    }

    /**
     * Returns the number of columns the specified component is spread over.
     * 
     * @param c a component 
     * @return the horizontal span of the component {@code c}
     */
    public int getHorizontalSpanOf(final ULCComponent c) {
        final GridBagConstraints gbc = (GridBagConstraints)getConstraintsImpl(c);
        return gbc.getGridWidth();
    }

    /**
     * Returns the number of rows the specified component is spread over.
     * 
     * @param c a component 
     * @return the vertical span of the component {@code c}
     */
    public int getVerticalSpanOf(final ULCComponent c) {
        final GridBagConstraints gbc = (GridBagConstraints)getConstraintsImpl(c);
        return gbc.getGridHeight();
    }

    /**
     * Returns the horizontal weight of the specified component.
     * 
     * @param c a component 
     * @return the horizontal weight of the component {@code c}
     */
    public double getHorizontalWeightOf(final ULCComponent c) {
        final GridBagConstraints gbc = (GridBagConstraints)getConstraintsImpl(c);
        return gbc.getWeightX();
    }

    /**
     * Returns the vertical weight of the specified component.
     * @param c a component
     * @return the vertical weight of the component {@code c}
     */
    public double getVerticalWeightOf(final ULCComponent c) {
        final GridBagConstraints gbc = (GridBagConstraints)getConstraintsImpl(c);
        return gbc.getWeightY();
    }

    /**
     * Returns the alignment of the specified component.
     * 
     * @param c a component 
     * @return the alignment of the component {@code c}
     */
    public String getAlignmentOf(final ULCComponent c) {
        final GridBagConstraints gbc = (GridBagConstraints)getConstraintsImpl(c);
        return alignmentName(gbc);
    }

    /**
     * Advances the current position by {@code skip} cells.
     * 
     * @param skip the number of cells to advance
     */
    public void skip(int skip) {
        advance(skip);
    }

    /**
     * Sets the component at column {@code col} and row {@code row}.
     * 
     * @param col the requested column for the component
     * @param row the requested row for the component
     * @param comp the component to be set
     * @return the component put at the given position
     */
    public ULCComponent set(int col, int row, ULCComponent comp) {
        return set(col, row, 1, 1, 0, 0, STRINGS[0], comp);
    }

    /**
     * Sets the component at column {@code col} and row {@code row} with the given alignment {@code alignment} for the component inside the cell.
     * The alignment is a two letter code, the first letter applies horizontally, the second vertically.
     * 
     * @param col the requested column for the component
     * @param row the requested row for the component
     * @param alignment the component alignment within the given cell
     * @param comp the component to be set
     * @return the component put at the given position
     */
    public ULCComponent set(int col, int row, String alignment, ULCComponent comp) {
        double wx = weightFor(true, alignment);
        double wy = weightFor(false, alignment);
        return set(col, row, wx, wy, alignment, comp);
    }

    /**
     * Sets the component at column {@code col} and row {@code row} with the given alignment {@code alignment} and the weights {@code wx} for the x component and {@code wy} for the y component. These weights indicate the relative weight of a component's position and size.
     * 
     * @param col the requested column for the component
     * @param row the requested row for the component
     * @param wx the relative horizontal size and position
     * @param wy the relative vertical size and position
     * @param alignment the component alignment within the given cell
     * @param comp the component to be set
     * @return the component put at the given position
     */
    public ULCComponent set(int col, int row, double wx, double wy, String alignment, ULCComponent comp) {
        return set(col, row, 1, 1, wx, wy, alignment, comp);
    }

    /**
     * Sets the component at column {@code col} and row {@code row} spanning horizontally {@code w} columns and vertically {@code h} rows.
     * 
     * @param col the requested column for the component
     * @param row the requested row for the component
     * @param w the horizontal span of the component
     * @param h the vertical span of the component
     * @param comp the component to be set
     * @return the component put at the given position
     */
    public ULCComponent set(int col, int row, int w, int h, ULCComponent comp) {
        return set(col, row, w, h, 0, 0, STRINGS[0], comp);
    }

    /**
     * Sets the component at column {@code col} and row {@code row} spanning horizontally {@code w} columns and vertically {@code h} rows
     * with the given two letter alignment code.
     * 
     * @param col the requested column for the component
     * @param row the requested row for the component
     * @param w the horizontal span of the component
     * @param h the vertical span of the component
     * @param alignment the component alignment within the given cell
     * @param comp the component to be set
     * @return the component put at the given position
     */
    public ULCComponent set(int col, int row, int w, int h, String alignment, ULCComponent comp) {
        double wx = weightFor(true, alignment);
        double wy = weightFor(false, alignment);
        return set(col, row, w, h, wx, wy, alignment, comp);
    }

    /**
     * Sets the component at column {@code col} and row {@code row} spanning horizontally {@code w} columns and vertically {@code h} rows
     * with the given two letter alignment code.
     * 
     * These weights indicate the relative weight of a component's position and size.
     * 
     * @param col the requested column for the component
     * @param row the requested row for the component
     * @param w the horizontal span of the component
     * @param h the vertical span of the component
     * @param wx the relative horizontal size and position
     * @param wy the relative vertical size and position
     * @param alignment the component alignment within the given cell
     * @param comp the component to be set
     * @return the component put at the given position
     */
    public ULCComponent set(int col, int row, int w, int h, double wx, double wy, String alignment, ULCComponent comp) {
        final GridBagConstraints gbc = createConstraints(col, row, w, h, wx, wy, alignment);
        return addImpl(comp, gbc);
    }

    @Override
    protected ULCComponent addImpl(final ULCComponent p_Comp, final Object p_Constraints) {
        if (isButtonGroup()) {
            applyGroup(p_Comp);
        }
        return super.addImpl(p_Comp, p_Constraints);
    }

    /**
     * Adds the specified component. A {@code String} constraint is treated as the alignment of the component
     * in the next cell.
     * 
     * @param comp the component to be added
     * @param constraints the constraints or alignment of the component
     * @return the component added
     */
    @Override
    public ULCComponent add(ULCComponent comp, Object constraints) {
        if (constraints instanceof String) {
            return add((String)constraints, comp);
        }
        return super.add(comp, constraints);
    }

    /**
     * Set the specified component at the actual position, that is the cell where the next component would also reside, and alignment {@code alignment}, advancing one cell.
     * 
     * @param alignment the two letter alignment code
     * @param comp the component to be added
     * @return the component added at that position
     */
    public ULCComponent add(String alignment, ULCComponent comp) {
        double wx = weightFor(true, alignment);
        double wy = weightFor(false, alignment);
        return add(wx, wy, alignment, comp);
    }

    /**
     * Set the specified component at the actual position, that is the cell where the next component would also reside, the weights {@code x} and {@code y} and alignment {@code alignment}, advancing one cell.
     * 
     * @param x the relative horizontal size and position
     * @param y the relative vertical size and position
     * @param alignment the two letter alignment code
     * @param comp the component to be added
     * @return the component added at that position
     */
    public ULCComponent add(double x, double y, String alignment, ULCComponent comp) {
        return add(1, x, y, alignment, comp);
    }

    /**
     * Set the specified component at the actual position, that is the cell where the next component would also reside, spanning {@code l} number of cells by advancing that number of cells.
     * 
     * @param l the number of cells the component needs
     * @param c the component to be added
     * @return the component added at that position, that is the cell where the component would also reside
     */
    public ULCComponent add(int l, ULCComponent c) {
        return add(l, weightFor(true, STRINGS[0]), weightFor(false, STRINGS[0]), STRINGS[0], c);
    }
    
    /**
     * Set the specified component at the actual position, that is the cell where the next component would also reside, spanning {@code l} number of cells by advancing that number of cells, and alignment {@code anchor}.
     * 
     * @param l the number of cells the component needs
     * @param anchor the two letter alignment code
     * @param c the component to be added
     * @return the component added at that position, that is the cell where the component would also reside
     */
    public ULCComponent add(int l, String anchor, ULCComponent c) {
        double wx = weightFor(true, anchor);
        double wy = weightFor(false, anchor);
        return add(l, wx, wy, anchor, c);
    }

    /**
     * Set the specified component at the actual position, that is the cell where the next component would also reside, spanning {@code l} number of cells by advancing that number of cells, the weights {@code wx} and {@code wy} and alignment {@code anchor}.
     * 
     * @param l the number of cells the component needs
     * @param wx the relative horizontal size and position
     * @param wy the relative vertical size and position
     * @param anchor the two letter alignment code
     * @param c the component to be added
     * @return the component added at that position, that is the cell where the component would also reside
     */
    public ULCComponent add(int l, double wx, double wy, String anchor, ULCComponent c) {
        int col = (columns != 0) ? position % columns : position;
        int row = (columns != 0) ? position / columns : 0;
        ULCComponent result = set(col, row, l, 1, wx, wy, anchor, c);
        advance(l);
        return result;
    }

    /**
     * Removes all components in this container and reset the current position of this boxpane.
     */
    public void removeAll() {
        super.removeAll();
        position = 0;
    }

    private void advance(int n) {
        position += n;
    }

    /**
     * Creates default constraint for the specified component. Advances the current position of this boxpane to the cell this component is set.
     * 
     * @param c the component whose constraint must be created
     * @return the constraint for the specified component
     */
    @Override
    protected Object createDefaultConstraints(ULCComponent c) {
        int col = (columns != 0) ? position % columns : position;
        int row = (columns != 0) ? position / columns : 0;

        // Note:  We MUST NOT pass null to createConstraints.

        final String alignment = STRINGS[0];

        double wx = weightFor(true, alignment);
        double wy = weightFor(false, alignment);

        final GridBagConstraints gbc = createConstraints(col, row, 1, 1, wx, wy, alignment);
        advance(1);
        return gbc;
    }

    /**
     * Sets the two letter alignment code {@code alignment} of a component {@code c} in this pane.
     * 
     * @param c component in this pane
     * @param alignment to be set for the component {@code c}
     */
    public void setAlignmentOf(final ULCComponent c, final String alignment) {
        final GridBagConstraints constraints = getConstraints(c);
        constraints.setFill(convertToFill(alignment));
        constraints.setAnchor(convertToAnchor(alignment));
        setConstraints(c, constraints);
    }

    /**
     * Converts the alignment defined as a two letter code into a fill value.
     * An 'e' or 'f' as first letter fills horizontally, as second letter vertically.
     * 
     * @param alignment
     * @return the fill value: 1 both, 2 horizontal, 3 vertical, 0 none
     */
    public static int convertToFill(final String alignment) {
        int fill_x;
        int fill_y;

        fill_x = (alignment.charAt(0) == 'e' || alignment.charAt(0) == 'f') ? 1 : 0;
        fill_y = (alignment.charAt(1) == 'e' || alignment.charAt(1) == 'f') ? 1 : 0;

        if (fill_x != 0) {
            if (fill_y != 0) {
                return GridBagConstraints.BOTH;
            }
            return GridBagConstraints.HORIZONTAL;
        }
        if (fill_y != 0) {
            return GridBagConstraints.VERTICAL;
        }
        return GridBagConstraints.NONE;
    }

    /**
     * Converts the alignment defined as a two letter code into an anchor value.
     * The first letter is 'l', 'r' or any other, the second letter 't', 'b' or any other.
     * 
     * @param alignment
     * @return the anchor value
     */
    public static int convertToAnchor(final String alignment) {
        final int row;
        switch (alignment.charAt(0)) {
            case 'r':
                row = 2;
                break;
            case 'l':
                row = 0;
                break;
            default:
                row = 1;
        }
        final int column;
        switch (alignment.charAt(1)) {
            case 'b':
                column = 2;
                break;
            case 't':
                column = 0;
                break;
            default:
                column = 1;
        }
        return anchorTable[column][row];
    }

    /**
     * Converts a column/row pair into insets. The first column and row will be
     *  0.
     * 
     * @param column
     * @param row
     * @return insets defined by horizontalGap and verticalGap
     */
    public Insets convertToInsets(int column, int row) {
        int left = (column > 0) ? horizontalGap : 0;
        int top = (row > 0) ? verticalGap : 0;
        return new Insets(top, left, 0, 0);
    }

    private GridBagConstraints createConstraints(final int column, final int row, final int w, final int h, final double wx, final double wy, final String alignment) {
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.setGridX(column);
        gbc.setGridY(row);
        gbc.setGridWidth(w);
        gbc.setGridHeight(h);
        gbc.setWeightX(wx);
        gbc.setWeightY(wy);
        gbc.setFill(convertToFill(alignment));
        gbc.setAnchor(convertToAnchor(alignment));
        gbc.setInsets(convertToInsets(column, row));
        return gbc;
    }
    
    private static String alignmentName(final GridBagConstraints gbc) {
        final int fill = gbc.getFill();
        final int anchor = gbc.getAnchor();
        switch (fill) {
            case GridBagConstraints.BOTH:
                return STRINGS[12];
            case GridBagConstraints.HORIZONTAL:
                switch (anchor) {
                    case GridBagConstraints.NORTH:
                        return STRINGS[3];
                    case GridBagConstraints.SOUTH:
                        return STRINGS[13];
                    default:
                        return STRINGS[4];
                }
            case GridBagConstraints.VERTICAL:
                switch (anchor) {
                    case GridBagConstraints.EAST:
                        return STRINGS[16];
                    case GridBagConstraints.WEST:
                        return STRINGS[9];
                    default:
                        return STRINGS[6];
                }
            default:
                switch (anchor) {
                    case GridBagConstraints.NORTH:
                        return STRINGS[7];
                    case GridBagConstraints.NORTHEAST:
                        return STRINGS[11];
                    case GridBagConstraints.EAST:
                        return STRINGS[15];
                    case GridBagConstraints.SOUTHEAST:
                        return STRINGS[14];
                    case GridBagConstraints.SOUTH:
                        return STRINGS[5];
                    case GridBagConstraints.SOUTHWEST:
                        return STRINGS[2];
                    case GridBagConstraints.WEST:
                        return STRINGS[0];
                    case GridBagConstraints.NORTHWEST:
                        return STRINGS[10];
                    default:
                        return STRINGS[8];
                }
        }
    }
    
    private static double weightFor(boolean isHorizontal, String alignment) {
        final char which = isHorizontal ? alignment.charAt(0) : alignment.charAt(1);
        switch (which) {
            case 'e':
            case 'f':
                return 1.0;
            default:
                return 0.0;
        }
    }
    /**
     * Resets all horizontal and vertical gaps for every component of this pane.
     */
    private void refreshInsets() {
        for (final ULCComponent comp : getComponents()) {
            final GridBagConstraints constr = getConstraints(comp);
            final Insets insets = constr.getInsets();
            int left = constr.getGridX() > 0 ? horizontalGap : insets.getLeft();
            int top = constr.getGridY() > 0 ? verticalGap : insets.getTop();
            constr.setInsets(new Insets(top, left, insets.getBottom(), insets.getRight()));
            setConstraints(comp, constr);
        }
    }

    @Override
	protected String typeString() {
		return STRINGS[1];
	}
    
    @Override
    protected IDispatcher createDispatcher() {
        return new ULCBoxPaneDispatcher();
    }

    /**
     * The dispatcher class of this boxpane.
     */
    protected class ULCBoxPaneDispatcher extends ULCGridBagLayoutPaneDispatcher {
        /**
         * Creates a dispatcher for this boxpane.
         */
        protected ULCBoxPaneDispatcher() {
            super();
        }
    }
}
