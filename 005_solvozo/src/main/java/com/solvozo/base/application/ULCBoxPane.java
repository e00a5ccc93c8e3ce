/*
 * Lays out child components on a grid by wrapping a grid-bag pane, turning short alignment strings
 * into fill, anchor and weight values and inserting the horizontal and vertical gaps as per-cell
 * insets. Callers either place a component at an explicit cell through set, or append through add,
 * which takes the next cell from a running cursor that wraps after the column count. Both paths
 * end in addImpl, which first attaches toggle buttons to the shared button group when grouping is
 * enabled. Gap setters rewrite the insets of every existing child, and removeAll resets the cursor
 * so later appends start again at the first cell.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;

public class ULCBoxPane extends ULCGridBagLayoutPane implements IDefaults {
	
	// Anchor values indexed by [vertical][horizontal] position
	private static int anchorTable[][] = { { 18, 11, 12 }, { 17, 10, 13 }, { 16, 15, 14 } };
	/**
	 * Zero means no wrapping: the cursor becomes the column index and every appended component
	 * lands in row 0.
	 */
	private int columns;
	private int rows;
	/**
	 * Linear index of the next free cell, counted row by row across columns; it only grows until
	 * removeAll resets it.
	 */
	private int cursor;
	private int horizontalGap;
	private int verticalGap;
	private int margin; // the size of the inset fill for the entire pane (ie. top, bottom, left and right)
	private boolean buttonGroupEnabled;
	private ULCButtonGroup buttonGroup = null;
	// Index 0 is the default alignment, index 16 the type string, the rest are alignment names
	private static String[] strings;

	static {
		// Builds the 17-entry lookup table once when the class loads; the rest of the class
		// reaches these entries only by index.
		strings = new String[] {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode("")
		};
	}

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		// Each char is XORed with the key picked by its position modulo 5, so the key repeats
		// every five chars; the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:  key = 116; break;
				case 1:  key = 102; break;
				case 2:  key = 102; break;
				case 3:  key = 6; break;
				default: key = 103; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ULCBoxPane() {
		// Zero columns and one row, so appended components fill a single horizontal row with
		// 3-pixel gaps.
		this(0, 1, 3, 3);
	}
	
	/**
	 * @param vertical true stacks components in a single column and false lays them out in a single row.
	 */
	public ULCBoxPane(boolean vertical) {
		// One column makes the cursor advance down rows; zero columns keeps everything in row 0.
		this(vertical ? 1 : 0, vertical ? 0 : 1, 3, 3);
	}	
	
	/**
	 * @param vertical true stacks components in a single column and false lays them out in a single row.
	 */
	public ULCBoxPane(boolean vertical, int gap) {
		this(vertical ? 1 : 0, vertical ? 0 : 1, gap, gap);
	}
	
	public ULCBoxPane(int columns, int rows) {
		this(columns, rows, 3, 3);
	}
	
	public ULCBoxPane(int columns, int rows, int horizontalGap, int verticalGap) {
		this.columns = columns;
		this.rows = rows;
		this.cursor = 0;
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
		this.margin = 0;
		this.buttonGroupEnabled = false;
		this.buttonGroup = null;
	}
	
	public int getColumns() {
		return columns;
	}
	
	public void setColumns(int newColumns) {
		columns = newColumns;
	}
	
	public int getRows() {
		return rows;
	}
	
	public void setRows(int newRows) {
		rows = newRows;
	}
	
	public int getHorizontalGap() {
		return horizontalGap;
	}
	
	public void setHorizontalGap(int newHorizontalGap) {
		horizontalGap = newHorizontalGap;
		updateInsets();
	}
	
	public int getVerticalGap() {
		return verticalGap;
	}
	
	public void setVerticalGap(int newVerticalGap) {
		verticalGap = newVerticalGap;
		updateInsets();
	}

	public int getMargin() {
		return margin;
	}
	
	public void setMargin(int size) {
		margin = size;
		// The empty border is only created when no border exists yet, so after another border is
		// set a new margin is stored but not applied.
		if (getBorder() == null) {
			setBorder(new ULCEmptyBorder(margin, margin, margin, margin));
		}
	}

	/**
	 * Returns if this component is button group.
	 * @return <b>True</b> if all added components are of type ULCToggleButton and are put to a ULCButtonGroup.
	 */
	public boolean isButtonGroup() {
		return buttonGroupEnabled;
	}

	/**
	 * Makes this component to a button group.
	 * @param enable <b>True</b> if all added components are of type ULCToggleButton and are put to a ULCButtonGroup.
	 */
	public void setButtonGroup(boolean enable) {
		buttonGroupEnabled = enable;
		// A previous group is always dropped; a fresh one is made only when enabling, so after
		// disabling buttonGroup is null.
		if (buttonGroup != null) {
			buttonGroup = null;
		}
		if (isButtonGroup()) {
			buttonGroup = new ULCButtonGroup();
		}
		// Update buttons in group
		ULCComponent[] children = getComponents();
		// Re-applies the current group, or null after disabling, to each existing child so all
		// toggle buttons follow the new setting.
		for (int i = 0; i < children.length; i++) {
			addToButtonGroup(children[i]);
		}
	}

	/**
	 * Adds a component to button group (if possible only).
	 */
	private void addToButtonGroup(ULCComponent comp) {
		if (comp instanceof ULCToggleButton) {
			((ULCToggleButton) comp).setGroup(buttonGroup);
		}
	}

	public int getColumnOf(ULCComponent child) {
		GridBagConstraints constraints = (GridBagConstraints)getConstraintsImpl(child);
		return constraints.getGridX();
	}
	
	public ULCComponent getComponent(int index) {
		ULCComponent[] components = getComponents();
		// An index outside the child array throws ArrayIndexOutOfBoundsException.
		return components[index];
	}
	
	public int getRowOf(ULCComponent child) {
		GridBagConstraints constraints = (GridBagConstraints)getConstraintsImpl(child);
		return constraints.getGridY();
	}
	
	public int getHorizontalSpanOf(ULCComponent child) {
		GridBagConstraints constraints = (GridBagConstraints)getConstraintsImpl(child);
		return constraints.getGridWidth();
	}
	
	public int getVerticalSpanOf(ULCComponent child) {
		GridBagConstraints constraints = (GridBagConstraints)getConstraintsImpl(child);
		return constraints.getGridHeight();
	}
	
	public double getHorizontalWeightOf(ULCComponent child) {
		GridBagConstraints constraints = (GridBagConstraints)getConstraintsImpl(child);
		return constraints.getWeightX();
	}
	
	public double getVerticalWeightOf(ULCComponent child) {
		GridBagConstraints constraints = (GridBagConstraints)getConstraintsImpl(child);
		return constraints.getWeightY();
	}
	
	public String getAlignmentOf(ULCComponent child) {
		GridBagConstraints constraints = (GridBagConstraints)getConstraintsImpl(child);
		return toAlignmentString(constraints);
	}

	public void skip(int n) {
		// Leaves cells empty by moving the cursor without adding anything, so the next add lands n
		// cells further on.
		advanceCursor(n);
	}

	public ULCComponent set(int column, int row, ULCComponent comp) {
		return set(column, row, 1, 1, 0, 0, strings[0], comp);
	}
	
	public ULCComponent set(int column, int row, String alignment, ULCComponent comp) {
		return set(column, row, weightFor(true, alignment), weightFor(false, alignment), alignment, comp);
	}
		
	public ULCComponent set(int column, int row, double horizontalWeight, double verticalWeight, String alignment, ULCComponent comp) {
		return set(column, row, 1, 1, horizontalWeight, verticalWeight, alignment, comp);
	}
	
	public ULCComponent set(int column, int row, int horizontalSpan, int verticalSpan, ULCComponent comp) {
		return set(column, row, horizontalSpan, verticalSpan, 0, 0, strings[0], comp);
	}
	
	public ULCComponent set(int column, int row, int horizontalSpan, int verticalSpan, String alignment, ULCComponent comp) {
		// Weights come from the alignment, so a letter e or f in a position gives weight 1.0 on
		// that axis and any other letter gives 0.0.
		return addImpl(comp, createConstraints(column, row, horizontalSpan, verticalSpan, weightFor(true, alignment), weightFor(false, alignment), alignment));
	}
	
	public ULCComponent set(int column, int row, int horizontalSpan, int verticalSpan, double horizontalWeight, double verticalWeight, String alignment, ULCComponent comp) {
		return addImpl(comp, createConstraints(column, row, horizontalSpan, verticalSpan, horizontalWeight, verticalWeight, alignment));
	}
	
	// Overridden to handle button grouping.
	protected ULCComponent addImpl(ULCComponent comp, Object constraints) {
		// Grouping happens before the parent add, so the button already has its group when it
		// joins the pane.
		if (isButtonGroup()) {
			addToButtonGroup(comp);
		}
		return super.addImpl(comp, constraints);
	}

	// Overridden for convenience.
	@Override
	public ULCComponent add(ULCComponent component, Object constraints) {
		// A String constraint is read as an alignment and goes through the cursor-based add, so it
		// takes the next cell and advances the cursor.
		if (constraints instanceof String) {
			return add((String)constraints, component);
		}
		return super.add(component, constraints);
	}
	
	public ULCComponent add(String alignment, ULCComponent comp) {
		return add(weightFor(true, alignment), weightFor(false, alignment), alignment, comp);
	}
	
	public ULCComponent add(double horizontalWeight, double verticalWeight, String alignment, ULCComponent comp) {
		return add(1, horizontalWeight, verticalWeight, alignment, comp);
	}
	
	public ULCComponent add(int horizontalSpan, ULCComponent comp) {
		return add(horizontalSpan, weightFor(true, strings[0]), weightFor(false, strings[0]), strings[0], comp);
	}
	
	public ULCComponent add(int horizontalSpan, String alignment, ULCComponent comp) {
		return add(horizontalSpan, weightFor(true, alignment), weightFor(false, alignment), alignment, comp);
	}

	public ULCComponent add(int horizontalSpan, double horizontalWeight, double verticalWeight, String alignment, ULCComponent comp) {
		// With 3 columns and cursor 4, the cell is column 1, row 1; with 0 columns it is column 4,
		// row 0.
		int column = columns != 0 ? cursor % columns : cursor;
		int row = columns != 0 ? cursor / columns : 0;
		ULCComponent ret = set(column, row, horizontalSpan, 1, horizontalWeight, verticalWeight, alignment, comp);
		// Advances by the span so a component spanning 2 columns uses up two cursor positions.
		advanceCursor(horizontalSpan);
		return ret;
	}
	
	public void removeAll() {
		super.removeAll();
		// Resets placement so later appends start again at column 0, row 0.
		cursor = 0;
	}
	
	private void advanceCursor(int increment) {
		cursor += increment;
	}
	
	// Overridden to handle cursor advancement due default packing.
	@Override
	protected Object createDefaultConstraints(ULCComponent component) {
		// Used when a component is added without constraints; it takes the cursor cell with the
		// default alignment and advances the cursor by one, as add does.
		int column = columns != 0 ? cursor % columns : cursor;
		int row = columns != 0 ? cursor / columns : 0;
		String alignment = strings[0];
		GridBagConstraints constraints = createConstraints(column, row, 1, 1, weightFor(true, alignment), weightFor(false, alignment), alignment);
		advanceCursor(1);
		return constraints;
	}

	public void setAlignmentOf(ULCComponent child, String alignment) {
		GridBagConstraints constraints = (GridBagConstraints)getConstraints(child);
		constraints.setFill(convertToFill(alignment));
		constraints.setAnchor(convertToAnchor(alignment));
		setConstraints(child, constraints);
	}
	
	public static int convertToFill(String alignment) {
		// The alignment needs at least two chars, or charAt throws; char 0 controls the horizontal
		// axis and char 1 the vertical one.
		char fillX = alignment.charAt(0) == 'e' || alignment.charAt(0) == 'f' ? (char) 1 : (char) 0;
		char fillY = alignment.charAt(1) == 'e' || alignment.charAt(1) == 'f' ? (char) 1 : (char) 0;
		// Returns 1 when both axes fill, 2 when only horizontal, 3 when only vertical and 0 when
		// neither.
		if (fillX != 0 && fillY != 0) {
			return 1;
		}
		else if (fillX != 0) {
			return 2;
		}
		else if (fillY != 0) {
			return 3;
		}
		else {
			return 0;
		}
	}
	
	public static int convertToAnchor(String alignment) {
		char horizontal = 0; // normalized to 0-2
		// The first char picks the table column: l gives 0, r gives 2 and anything else 1.
		switch (alignment.charAt(0)) {
			case 'l':	horizontal = (char) 0; break;
			case 'r':	horizontal = (char) 2; break;
			default: 	horizontal = (char) 1; break;
		}
		char vertical = 0; // normalized to 0-2
		// The second char picks the table row: t gives 0, b gives 2 and anything else 1; for
		// example "rb" reads anchorTable[2][2], which is 14.
		switch (alignment.charAt(1)) {
			case 't':   vertical = '\0'; break;
			case 'b':   vertical = '\2'; break;
			default:    vertical = '\1'; break;
		}
		return anchorTable[vertical][horizontal];
	}

	public Insets convertToInsets(int column, int row) {
		// Gaps go only on the top and left of cells past the first row or column, so they appear
		// between cells and not at the pane edges; column 2, row 0 with gap 3 gives top 0, left 3.
		int left = column > 0 ? horizontalGap : 0;
		int top = row > 0 ? verticalGap : 0;
		return new Insets(top, left, 0, 0);
	}

	private GridBagConstraints createConstraints(int column, int row, int horizontalSpan, int verticalSpan, double horizontalWeight, double verticalWeight, String alignment) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.setGridX(column);
		constraints.setGridY(row);
		constraints.setGridWidth(horizontalSpan);
		constraints.setGridHeight(verticalSpan);
		constraints.setWeightX(horizontalWeight);
		constraints.setWeightY(verticalWeight);
		constraints.setFill(convertToFill(alignment));
		constraints.setAnchor(convertToAnchor(alignment));
		constraints.setInsets(convertToInsets(column, row));
		return constraints;
	}
	
	private static String toAlignmentString(GridBagConstraints constraints) {
		int fill = constraints.getFill();
		int anchor = constraints.getAnchor();
		// Maps the stored fill and anchor back to a table entry; fill 1 yields one entry whatever
		// the anchor is.
		if (fill == 1) {
			return strings[3];
		}
		if (fill == 2) {
			// Horizontal fill tells apart only anchors 11 and 15; any other anchor falls back to
			// strings[12].
			switch (anchor) {
				case 11: return strings[10];
				case 15: return strings[7];
				default: return strings[12];
			}
		}
		if (fill == 3) {
			// Vertical fill tells apart only anchors 13 and 17; any other anchor falls back to
			// strings[11].
			switch (anchor) {
				case 13: return strings[9];
				case 17: return strings[6];
				default: return strings[11];
			}
		}
		switch (anchor) {
			case 11: return strings[2];
			case 12: return strings[5];
			case 13: return strings[13];
			case 14: return strings[8];
			case 15: return strings[15];
			case 16: return strings[14];
			case 17: return strings[0];
			case 18: return strings[1];
			default: return strings[4];
		}
	}
	
	private static double weightFor(boolean horizontal, String alignment) {
		char fill = alignment.charAt(horizontal ? 0 : 1);
		// A fill letter e or f gives the axis weight 1.0 so it takes spare space; every other
		// letter gives 0.0.
		boolean fixed = fill != 'e' && fill != 'f';
		return fixed ? 0.0 : 1.0;
	}

	private void updateInsets() {
		ULCComponent[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			GridBagConstraints constraints = (GridBagConstraints)getConstraints(components[i]);
			Insets insets = constraints.getInsets();
			// Children in the first column or row keep their current left or top inset instead of
			// being zeroed, and bottom and right are always kept.
			int left = constraints.getGridX() > 0 ? horizontalGap : insets.getLeft();
			int top = constraints.getGridY() > 0 ? verticalGap : insets.getTop(); 
			constraints.setInsets(new Insets(top, left, insets.getBottom(), insets.getRight()));
			// Writes the constraints back so each child's insets follow the new gap values.
			setConstraints(components[i], constraints);
		}
	}
	
    protected String typeString() {
    	return strings[16];
    }

    protected IDispatcher createDispatcher() {
        return new ULCBoxPaneDispatcher();
    }
    
    /**
     * Adds nothing to the grid-bag dispatcher apart from its own type, which createDispatcher
     * returns.
     */
    protected class ULCBoxPaneDispatcher extends ULCGridBagLayoutPane.ULCGridBagLayoutPaneDispatcher {
        protected ULCBoxPaneDispatcher() {
            super();
        }
    }
}
