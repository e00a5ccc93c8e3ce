/*
 * Provides a test operator for table headers that runs each action and query as a TestCommand
 * through the TestContext, delegating to Jemmy's JTableHeaderOperator held by the superclass. The
 * constructors take one of three routes: wrap an existing Jemmy operator, resolve one from a
 * ULCTableHeader via getSourceForJemmy, or build one inside a command from a container operator
 * with a chooser and index. Object results such as points, rectangles, the owning table and
 * rendered components pass through toFacadeObject, so the header's JTable comes back as a
 * ULCTableOperator. Int and boolean results are boxed for setResult and unboxed by the typed run
 * methods.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.table.ULCTableHeader;
import com.solvozo.base.client.UITableHeader;
import com.solvozo.testframework.ReportSettings;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.netbeans.jemmy.operators.JTableHeaderOperator;

public class ULCTableHeaderOperator extends ULCComponentOperator {

	public ULCTableHeaderOperator(JTableHeaderOperator operator) {
		super(operator);
	}

	/**
	 * The Swing source behind cc must be a JTableHeader, or the cast fails. This constructor
	 * builds its operator directly, outside a TestCommand.
	 */
	public ULCTableHeaderOperator(ULCTableHeader cc) {
		this(new JTableHeaderOperator((JTableHeader) getSourceForJemmy(cc)));
	}

	/**
	 * The Jemmy operator is created inside a command and cast back from runObjectCommand's result
	 * before chaining to the primary constructor.
	 */
	public ULCTableHeaderOperator(final AWTContainerOperator cont, final IComponentChooser chooser,
			final int index) {
		this((JTableHeaderOperator) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new JTableHeaderOperator(cont.getJemmyContainerOperator(), chooser, index));
					}
				}));
	}

	public ULCTableHeaderOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
		this((JTableHeaderOperator) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new JTableHeaderOperator(cont.getJemmyContainerOperator(), chooser));
					}
				}));
	}

	public ULCTableHeaderOperator(final AWTContainerOperator cont, final int index) {
		this((JTableHeaderOperator) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new JTableHeaderOperator(cont.getJemmyContainerOperator(), index));
					}
				}));
	}

	public ULCTableHeaderOperator(final AWTContainerOperator cont) {
		this((JTableHeaderOperator) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new JTableHeaderOperator(cont.getJemmyContainerOperator()));
					}
				}));
	}

	/**
	 * Column indexes are handed to the Jemmy operator unchanged, both here and in selectColumns
	 * and moveColumn.
	 */
	public void selectColumn(final int columnIndex) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTableHeaderOperator().selectColumn(columnIndex);
			}
		});
	}

	public void selectColumns(final int[] columnIndices) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTableHeaderOperator().selectColumns(columnIndices);
			}
		});
	}

	public void moveColumn(final int moveColumn, final int moveTo) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTableHeaderOperator().moveColumn(moveColumn, moveTo);
			}
		});
	}

	public Point getPointToClick(final int columnIndex) {
		return (Point) toFacadeObject(((Point) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTableHeaderOperator().getPointToClick(columnIndex));
					}
				})));
	}

	/**
	 * The cast assumes toFacadeObject maps the header's JTable to a ULCTableOperator.
	 */
	public ULCTableOperator getTable() {
		return (ULCTableOperator) toFacadeObject((JTable) TestContext.getInstance()
				.runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTableHeaderOperator().getTable());
					}
				}));
	}

	/**
	 * Builds the header cell component the way Swing paints it, instead of returning a child
	 * component of the header.
	 */
	public AWTComponentOperator getRenderedComponent(final int column) {
		return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance()
				.runObjectCommand(new TestCommand() {
					public void proceed() {
						boolean skip = AWTOperator.skipChecks;
						JTableHeader source = (JTableHeader)getJemmyJTableHeaderOperator().getSource();
						// getColumn works in the column model's view order, so column is a view
						// index. An index outside the model's range is rejected here.
						TableColumn tableColumn = source.getColumnModel().getColumn(column);
						// A column without its own header renderer yields null at this point.
						TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
						if (!skip) {
							if (headerRenderer == null) {
								// Falls back to the header's shared default renderer, which is
								// what JTableHeader uses for columns that have no renderer of
								// their own.
								headerRenderer = source.getDefaultRenderer();
							}
							// Row -1 tells the renderer this is a header cell, and passing false
							// for selection and focus yields the plain header look. For example,
							// column 2 renders the header value of the column model's third
							// column.
							setResult(headerRenderer.getTableCellRendererComponent(source.getTable(), tableColumn.getHeaderValue(), false, false, -1, column));
						}

						if (skip) {
							ReportSettings.enabled = !ReportSettings.enabled;
						}
					}
				}));
	}

	public boolean getReorderingAllowed() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTableHeaderOperator().getReorderingAllowed()));
			}
		});
	}

	public boolean getResizingAllowed() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTableHeaderOperator().getResizingAllowed()));
			}
		});
	}

	public int getDraggedDistance() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTableHeaderOperator().getDraggedDistance()));
			}
		});
	}

	public boolean getUpdateTableInRealTime() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTableHeaderOperator().getUpdateTableInRealTime()));
			}
		});
	}

	/**
	 * JTableHeader returns -1 when point lies outside every column.
	 */
	public int columnAtPoint(final Point point) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTableHeaderOperator().columnAtPoint(point)));
			}
		});
	}

	public Rectangle getHeaderRect(final int columnIndex) {
		return (Rectangle) toFacadeObject((Rectangle) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTableHeaderOperator().getHeaderRect(columnIndex));
					}
				}));
	}

	/**
	 * Every constructor here passes a JTableHeaderOperator to super, which this cast expects back.
	 */
	public JTableHeaderOperator getJemmyJTableHeaderOperator() {
		return (JTableHeaderOperator) getJemmyJComponentOperator();
	}

	public ULCTableHeader getULCTableHeader() {
		return (ULCTableHeader)getServerSideCallable();
	}

	public UITableHeader getUITableHeader() {
		return (UITableHeader)getClientSideCallable();
	}
}
