/*
 * Extends Jemmy's table operator for tables whose cells load on demand, covering
 * UITable.BasicTable and the table inside a UITableTree. findCell calls ensureCellLoaded on each
 * cell before the chooser checks it; ensureCellLoaded asks isLoaded and, if the cell is missing,
 * calls load. isLoaded and load choose the table type from the wrapped component and, for a table
 * tree, turn row numbers into tree paths.
 */
package com.solvozo.testframework.jemmy;

import com.solvozo.base.client.UITable;
import com.solvozo.base.client.UITableTree;
import com.solvozo.base.client.tabletree.TableTreeTable;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.JTableOperator;

public class ExtendedJTableOperator extends JTableOperator {
	// Decodes the XOR-masked descriptions of the mapping actions.
	private static java.lang.String[] decodeStrings() {
		final String[] encoded = { "", "" };
		final String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
					case 0:
						mask = 95;
						break;
					case 1:
						mask = 13;
						break;
					case 2:
						mask = 3;
						break;
					case 3:
						mask = 86;
						break;
					default:
						mask = 58;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
	/**
	 * Filled once when the class initializes; load labels its runMapping action with entry 0 and
	 * isLoaded with entry 1.
	 */
	private static java.lang.String[] strings = ExtendedJTableOperator.decodeStrings();
	public ExtendedJTableOperator(ContainerOperator owner, ComponentChooser chooser, int index) {
		super(owner, chooser, index);
	}

	public ExtendedJTableOperator(ContainerOperator owner, ComponentChooser chooser) {
		super(owner, chooser);
	}

	public ExtendedJTableOperator(ContainerOperator owner, int index) {
		super(owner, index);
	}

	public ExtendedJTableOperator(ContainerOperator owner, java.lang.String text, int row, int column, int index) {
		super(owner, text, row, column, index);
	}

	public ExtendedJTableOperator(ContainerOperator owner, java.lang.String text, int row, int column) {
		super(owner, text, row, column);
	}

	public ExtendedJTableOperator(ContainerOperator owner, java.lang.String text, int index) {
		super(owner, text, index);
	}

	public ExtendedJTableOperator(ContainerOperator owner, java.lang.String text) {
		super(owner, text);
	}

	public ExtendedJTableOperator(ContainerOperator owner) {
		super(owner);
	}

	public ExtendedJTableOperator(JTable table) {
		super(table);
	}

	public boolean isLoaded(final int startRow, final int endRow, final int startColumn, final int endColumn) {
		return runMapping(new MapBooleanAction(strings[1]) {
			public boolean map() {
				if (getSource() instanceof UITable.BasicTable) {
					return ((com.solvozo.base.client.UITable.BasicTable)ExtendedJTableOperator.this.getSource()).isLoaded(startRow, endRow, startColumn, endColumn);
				} else if (getSource() instanceof TableTreeTable) {
					// A TableTreeTable's parent is cast to BasicTableTree, which is queried by
					// tree path, so each row from startRow to endRow inclusive becomes its path;
					// rows 3 to 5 give three paths.
					final UITableTree.BasicTableTree tree = ((com.solvozo.base.client.UITableTree.BasicTableTree)((TableTreeTable)getSource()).getParent());
					final TreePath[] paths = new TreePath[endRow - startRow + 1];
					for (int i = 0; i < paths.length; ++i) {
						paths[i] = tree.getPathForRow(startRow + i);
					}
					return tree.isLoaded(paths, startColumn, endColumn);
				}

				// Any other source counts as loaded, so ensureCellLoaded never calls load for it.
				return true;
			}
		});
	}

	public void load(final int startRow, final int endRow, final int startColumn, final int endColumn) {
		runMapping(new MapVoidAction(strings[0]) {
			public void map() {
				// Same type choice as isLoaded; for a source of neither type the action does
				// nothing.
				if (getSource() instanceof UITable.BasicTable) {
					((com.solvozo.base.client.UITable.BasicTable)ExtendedJTableOperator.this.getSource()).load(startRow, endRow, startColumn, endColumn);
					return;
				} else if (getSource() instanceof TableTreeTable) {
					final UITableTree.BasicTableTree tree = ((com.solvozo.base.client.UITableTree.BasicTableTree)((TableTreeTable)getSource()).getParent());
					final TreePath[] paths = new TreePath[endRow - startRow + 1];
					for (int i = 0; i < paths.length; ++i) {
						paths[i] = tree.getPathForRow(startRow + i);
					}
					tree.load(paths, startColumn, endColumn);
				}
			}
		});
	}

	public Point findCell(JTableOperator.TableCellChooser chooser, int rows[], int columns[], int index) {
		int[] rowIndices = rows;
		int[] columnIndices = columns;
		final TableModel model = getModel();
		// A null rows array means every model row, and a null columns array every column of the
		// column model, both in ascending order.
		if (rowIndices == null) {
			rowIndices = new int[model.getRowCount()];
			for (int i = 0; i < model.getRowCount(); ++i) {
				rowIndices[i] = i;
			}
		}
		if (columnIndices == null) {
			final TableColumnModel columnModel = getColumnModel();
			columnIndices = new int[columnModel.getColumnCount()];
			for (int i = 0; i < columnModel.getColumnCount(); ++i) {
				columnIndices[i] = i;
			}
		}

		// Scans row by row with columns inside, and returns the match numbered index (0-based);
		// index 0 gives the first match in that order.
		for (int i = 0, numFound = 0; i < rowIndices.length; ++i) {
			for (int j = 0; j < columnIndices.length; ++j) {

				ensureCellLoaded(rowIndices[i], columnIndices[j]);
				// The chooser gets the model column, while the returned Point holds the view
				// column as x and the row as y; no match gives (-1, -1).
				if (chooser.checkCell(this, rowIndices[i], convertColumnIndexToModel(columnIndices[j]))) {
					if (numFound == index) {
						return new Point(columnIndices[j], rowIndices[i]);
					}
					numFound++;
				}
			}
		}
		return new Point(-1, -1);
	}

	private void ensureCellLoaded(final int rowIndex, final int columnIndex) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				if (isLoaded(rowIndex, rowIndex, columnIndex, columnIndex)) {
					return;
				}
				// toIndex is the last row of the 20-row block holding rowIndex, clamped to the
				// last table row: row 45 of 50 gives page 2, fromIndex 40 and min(59, 49) = 49.
				// The load call then covers rows 0 through toIndex across every column.
				int blockSize = 20;
				int page = rowIndex / blockSize;
				int fromIndex = page * blockSize;
				int toIndex = Math.min(fromIndex + blockSize - 1, getRowCount() - 1);
				load(0, toIndex, 0, getColumnCount() - 1);
			}
		});
	}

	public Component getEditorComponent(int row, int column) {
		// Asks the cell's editor for its component, passing the cell's current value and whether
		// the cell is selected; nothing here adds that component to the table.
		return getCellEditor(row, column).getTableCellEditorComponent((JTable) getSource(), getValueAt(row, column), isCellSelected(row, column), row, column);
	}
}
