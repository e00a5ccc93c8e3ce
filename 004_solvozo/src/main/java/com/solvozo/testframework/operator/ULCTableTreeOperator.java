/*
 * Wraps a ULC table-tree component for UI test automation, offering JTree-style tree operations
 * such as expand, collapse, select, find, click, popup and state queries on top of the table
 * operations inherited from ULCTableOperator. Each public tree method puts a single call on a
 * Jemmy tree operator into a TestCommand and hands it to the TestContext singleton, which returns
 * the result. Object results are passed through toFacadeObject before they reach the caller. The
 * tree is found by going from the wrapped table to its parent JTableTree and taking that
 * component's basic tree, so the table operator must exist before any tree method is used. The
 * nested operator adds isLoaded and load, which act on the parent table tree across every column.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCTableTree;
import com.solvozo.base.client.UITableTree;
import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;
import com.solvozo.testframework.jemmy.ExtendedJTableOperator;
import com.solvozo.testframework.jemmy.ExtendedJTreeOperator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.Operator;

/**
 * TestAutomation operator for class {@link com.solvozo.base.application.ULCTableTree}.
 * 
 * Note that this class is somewhat diffferent from the other tables in
 * that it operates also on tree nodes.
 * 
 * This class needs the class {@link com.solvozo.base.client.tabletree.JTableTree} to work.
 */
public class ULCTableTreeOperator extends ULCTableOperator {
	/**
	 * Extended operator for the underlying JTree.
	 * 
	 * This is an extension of the Jemmy JTreeOperator, used to avoid code
	 * duplication.
	 */
	public class ExtendedJTableTreeTreeOperator extends ExtendedJTreeOperator {
		/**
		 * Descriptions for the two Jemmy mapping actions in the nested operator: entry 0 is used
		 * by isLoaded and entry 1 by load, so the array needs both entries in this order. The
		 * static block below rewrites each entry in place once, when the class is initialised.
		 */
		private static String[] mapActionNames = new String[] { "", "" };
		static {
			// decodes the action descriptions with a repeating five-character XOR key
			for (int n = 0; n < mapActionNames.length; n++) {
				// Works on a char copy so the result can be rebuilt as a new String afterwards.
				char[] chars = mapActionNames[n].toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int key;
					// The key is chosen by position modulo five, so the keys repeat with a period
					// of five. For example, position 7 gives 7 % 5 = 2 and uses the same key as
					// position 2.
					switch (i % 5) {
						case 0:
							key = 84;
							break;
						case 1:
							key = 105;
							break;
						case 2:
							key = 14;
							break;
						case 3:
							key = 7;
							break;
						default:
							key = 26;
							break;
					}
					// XOR with the same key undoes itself, so running this step twice on a char
					// gives the original char back. The block must therefore run only once, and
					// static initialisation ensures that.
					chars[i] = (char) (chars[i] ^ key);
				}
				// The converted text replaces the stored entry. Interning makes equal descriptions
				// share one String instance.
				mapActionNames[n] = new String(chars).intern();
			}
		}

		/**
		 * Creates a new operator for a ContainerOperator that is assumed to contain a single tree.
		 * 
		 * @param containerOperator
		 *            the ContainerOperator containing the JTree
		 */
		public ExtendedJTableTreeTreeOperator(ContainerOperator containerOperator) {
			// Leaves the search for the tree inside the container to ExtendedJTreeOperator.
			super(containerOperator);
		}

		/**
		 * Creates a new operator for the passed JTree.
		 * 
		 * @param tree
		 *            the JTree
		 */
		public ExtendedJTableTreeTreeOperator(JTree tree) {
			// Wraps the given tree directly. getJemmyJTreeOperator uses this form with the basic
			// tree of the JTableTree.
			super(tree);
		}

		/**
		 * Lets code that holds only this tree operator get back to the table-tree operator that
		 * encloses it.
		 */
		public ULCTableTreeOperator getTableTreeOperator() {
			return ULCTableTreeOperator.this;
		}

		/**
		 * Gets the {@link java.awt.Window} containing this operator
		 * 
		 * @return the Window containing this operator.
		 */
		public Window getWindow() {
			// Gets the window through the enclosing operator's table operator rather than through
			// this tree.
			return ULCTableTreeOperator.this.getJemmyJTableOperator().getWindow();
		}

		/**
		 * Runs through Jemmy's runMapping as a boolean mapping action described by
		 * mapActionNames[0]. The table's parent is cast to UITableTree.BasicTableTree and asked
		 * whether the given paths are loaded.
		 */
		public boolean isLoaded(final TreePath[] paths) {
			return runMapping(new Operator.MapBooleanAction(mapActionNames[0]) {
				public boolean map() {
					UITableTree.BasicTableTree parent = (UITableTree.BasicTableTree) ULCTableTreeOperator.this.getJemmyJTableOperator().getParent();
					// The column range runs from the first column to the last. With 4 columns the
					// check covers columns 0 through 3. With no columns the upper bound passed is
					// -1.
					return parent.isLoaded(paths, 0, parent.getColumnCount() - 1);
				}
			});
		}

		/**
		 * Counterpart of isLoaded, run as a void mapping action described by mapActionNames[1]. It
		 * asks the same parent object to load the paths.
		 */
		public void load(final TreePath[] paths) {
			runMapping(new Operator.MapVoidAction(mapActionNames[1]) {
				public void map() {
					UITableTree.BasicTableTree parent = (UITableTree.BasicTableTree) ULCTableTreeOperator.this.getJemmyJTableOperator().getParent();
					// Uses the same full column range as isLoaded, so calling isLoaded after load
					// on the same paths checks the same columns that were loaded.
					parent.load(paths, 0, parent.getColumnCount() - 1);
				}
			});
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param op
	 *            ExtendedJTableOperator containing this tree
	 */
	public ULCTableTreeOperator(ExtendedJTableOperator op) {
		// Wraps an existing table operator. The tree methods later reach the tree through this
		// table's parent, which getJemmyJTreeOperator casts to JTableTree, so op must operate on
		// the basic table of a JTableTree.
		super(op);
	}

	/**
	 * Builds the table operator from the component: the result of getSourceForJemmy is cast to
	 * JTableTree, and its basic table is wrapped. This sets up the table-to-parent link that
	 * getJemmyJTreeOperator follows. A source that is not a JTableTree throws a ClassCastException
	 * here.
	 */
	public ULCTableTreeOperator(ULCTableTree tree) {
		this(new ExtendedJTableOperator(((JTableTree) getSourceForJemmy(tree)).getBasicTable()));
	}

	/**
	 * Find a component (table) coresponding to container and a chooser.
	 * 
	 * @param container
	 *            an AWTContainerOperator object that is a container of needed component.
	 * @param chooser
	 *            an IComponentChooser implementation. The instance should return true for the needed
	 *            component only.
	 * @param index
	 *            an ordinal component index.
	 * @see IComponentChooser
	 */
	public ULCTableTreeOperator(AWTContainerOperator container, IComponentChooser chooser, int index) {
		// The lookup constructors pass the search unchanged to ULCTableOperator. For the tree
		// methods to work, the table that is found must have a JTableTree as its parent.
		super(container, chooser, index);
	}

	public ULCTableTreeOperator(AWTContainerOperator container, IComponentChooser chooser) {
		super(container, chooser);
	}

	public ULCTableTreeOperator(AWTContainerOperator container, int index) {
		super(container, index);
	}

	/**
	 * Name, index, instance and modifier are passed as they are. Their meaning is defined by the
	 * superclass constructor.
	 */
	public ULCTableTreeOperator(AWTContainerOperator container, String name, int index, int instance, int modifier) {
		super(container, name, index, instance, modifier);
	}

	public ULCTableTreeOperator(AWTContainerOperator container, String name, int index, int instance) {
		super(container, name, index, instance);
	}

	public ULCTableTreeOperator(AWTContainerOperator container, String name, int index) {
		super(container, name, index);
	}

	public ULCTableTreeOperator(AWTContainerOperator container, String name) {
		super(container, name);
	}

	public ULCTableTreeOperator(AWTContainerOperator container) {
		super(container);
	}

	/**
	 * This is the pattern shared by every tree wrapper below. The call is placed in the proceed
	 * method of an anonymous TestCommand and given to the TestContext singleton. Parameters are
	 * final so the command can capture them.
	 */
	public void doExpandPath(final TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				// getJemmyJTreeOperator is called inside proceed, so each run builds a new tree
				// operator around the current basic tree instead of reusing one.
				getJemmyJTreeOperator().doExpandPath(path);
			}
		});
	}

	/**
	 * Row-based variant. The row number is passed unchanged to the Jemmy tree operator.
	 */
	public void doExpandRow(final int row) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().doExpandRow(row);
			}
		});
	}

	/**
	 * Asks Jemmy to make the path visible, as a void command that returns nothing.
	 */
	public void doMakeVisible(final TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().doMakeVisible(path);
			}
		});
	}

	/**
	 * Int results are boxed into an Integer for setResult and come back from runIntCommand as an
	 * int. The node is passed on without being converted.
	 */
	public int getChildCount(final Object node) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getChildCount(node)));
			}
		});
	}

	/**
	 * The array goes through toFacadeObject as one object. The cast back to Object[] depends on
	 * toFacadeObject returning an array when given an array.
	 */
	public Object[] getChildren(final Object node) {
		return (Object[]) toFacadeObject((Object[]) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getChildren(node));
			}
		}));
	}

	/**
	 * Returns a single child node at the given index after facade conversion.
	 */
	public Object getChild(final Object node, final int index) {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getChild(node, index));
			}
		}));
	}

	/**
	 * Path-based overload of getChildCount. It uses the same boxing route as the node-based one.
	 */
	public int getChildCount(final TreePath path) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getChildCount(path)));
			}
		});
	}

	/**
	 * The child path goes through toFacadeObject and is cast back to TreePath.
	 */
	public TreePath getChildPath(final TreePath path, final int index) {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getChildPath(path, index));
			}
		}));
	}

	/**
	 * Like getChildren, the cast back to TreePath[] depends on toFacadeObject keeping the array
	 * type.
	 */
	public TreePath[] getChildPaths(final TreePath path) {
		return (TreePath[]) toFacadeObject((TreePath[]) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getChildPaths(path));
			}
		}));
	}

	/**
	 * The root node is converted by toFacadeObject before it is returned.
	 */
	public Object getRoot() {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getRoot());
			}
		}));
	}

	/**
	 * Item text and index go to Jemmy's findRow. The returned row number is not converted.
	 */
	public int findRow(final String item, final int index) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().findRow(item, index)));
			}
		});
	}

	/**
	 * Text-only variant. Jemmy's default match rules and first occurrence apply.
	 */
	public int findRow(final String item) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().findRow(item)));
			}
		});
	}

	/**
	 * Chooser-based search. The chooser decides which row matches.
	 */
	public int findRow(final IComponentChooser chooser, final int index) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().findRow(chooser, index)));
			}
		});
	}

	/**
	 * Chooser-only variant of findRow.
	 */
	public int findRow(final IComponentChooser chooser) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().findRow(chooser)));
			}
		});
	}

	/**
	 * Name and index arrays are passed to Jemmy as they are, and the found path is converted.
	 */
	public TreePath findPath(final String[] names, final int[] indices) {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().findPath(names, indices));
			}
		}));
	}

	/**
	 * Finds a path from an array of node names.
	 */
	public TreePath findPath(final String[] path) {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().findPath(path));
			}
		}));
	}

	/**
	 * Names and indices are given as delimited strings. Splitting them is left to Jemmy's
	 * findPath.
	 */
	public TreePath findPath(final String pathName, final String pathIndices, final String delimiter) {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().findPath(pathName, pathIndices, delimiter));
			}
		}));
	}

	/**
	 * Delimited name string with no indices.
	 */
	public TreePath findPath(final String pathName, final String delimiter) {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().findPath(pathName, delimiter));
			}
		}));
	}

	/**
	 * Single-string variant that uses Jemmy's default delimiter.
	 */
	public TreePath findPath(final String pathName) {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().findPath(pathName));
			}
		}));
	}

	/**
	 * Collapses the path as a void command.
	 */
	public void doCollapsePath(final TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().doCollapsePath(path);
			}
		});
	}

	/**
	 * Row-based collapse. The row is passed unchanged.
	 */
	public void doCollapseRow(final int row) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().doCollapseRow(row);
			}
		});
	}

	/**
	 * Selects one path. For several paths at once use selectPaths.
	 */
	public void selectPath(final TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().selectPath(path);
			}
		});
	}

	/**
	 * Selects by row number.
	 */
	public void selectRow(final int row) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().selectRow(row);
			}
		});
	}

	/**
	 * Passes the whole array in one Jemmy call.
	 */
	public void selectPaths(final TreePath[] paths) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().selectPaths(paths);
			}
		});
	}

	/**
	 * The click point is computed by Jemmy and passed through toFacadeObject before the cast to
	 * Point.
	 */
	public Point getPointToClick(final TreePath path) {
		return (Point) toFacadeObject((Point) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getPointToClick(path));
			}
		}));
	}

	/**
	 * Row-based variant of getPointToClick.
	 */
	public Point getPointToClick(final int row) {
		return (Point) toFacadeObject((Point) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getPointToClick(row));
			}
		}));
	}

	/**
	 * Click count, mouse button and modifiers are passed unchanged. Overloads with fewer arguments
	 * leave the rest to Jemmy's defaults.
	 */
	public void clickOnPath(final TreePath path, final int clickCount, final int mouseButton, final int modifiers) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().clickOnPath(path, clickCount, mouseButton, modifiers);
			}
		});
	}

	/**
	 * Uses Jemmy's default modifiers.
	 */
	public void clickOnPath(final TreePath path, final int clickCount, final int mouseButton) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().clickOnPath(path, clickCount, mouseButton);
			}
		});
	}

	/**
	 * Uses Jemmy's default button and modifiers.
	 */
	public void clickOnPath(final TreePath path, final int clickCount) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().clickOnPath(path, clickCount);
			}
		});
	}

	/**
	 * Single-argument click that leaves every setting to Jemmy.
	 */
	public void clickOnPath(final TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().clickOnPath(path);
			}
		});
	}

	/**
	 * Select many paths at a time and call popup menu on last of them.
	 * 
	 * @param paths
	 *            paths to select
	 * @param mouseButton
	 *            mouse button to use
	 * @return popup menu opened after call on last clicked cell. Returns the ULCPopupMenuOperator object used for
	 *         interacting with the popup.
	 */
	public ULCPopupMenuOperator callPopupOnPaths(final TreePath[] paths, final int mouseButton) {
		// Jemmy returns a JPopupMenu. The cast to ULCPopupMenuOperator depends on toFacadeObject
		// turning that menu into such an operator; any other result throws a ClassCastException.
		return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().callPopupOnPaths(paths, mouseButton));
			}
		}));
	}

	/**
	 * Select many paths at a time and call popup menu on last of them. Uses the default mouse button.
	 * 
	 * @param paths
	 *            paths to select
	 * @return popup menu opened after call on last clicked cell. Returns the ULCPopupMenuOperator object used for
	 *         interacting with the popup.
	 */
	public ULCPopupMenuOperator callPopupOnPaths(final TreePath[] paths) {
		// Same conversion as the overload with a mouse button.
		return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().callPopupOnPaths(paths));
			}
		}));
	}

	/**
	 * Select one path and call popup menu on it.
	 * 
	 * @param path
	 *            path to select
	 * @param mouseButton
	 *            mouse button to use
	 * @return popup menu opened after call on clicked cell.
	 */
	public ULCPopupMenuOperator callPopupOnPath(final TreePath path, final int mouseButton) {
		// Single-path form. The popup menu goes through the same conversion to an operator.
		return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().callPopupOnPath(path, mouseButton));
			}
		}));
	}

	/**
	 * Select one path and call popup menu on it. Uses the default mouse button.
	 * 
	 * @param path
	 *            path to select
	 * @return popup menu opened after call on clicked cell.
	 */
	public ULCPopupMenuOperator callPopupOnPath(final TreePath path) {
		// Default-button form of callPopupOnPath.
		return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().callPopupOnPath(path));
			}
		}));
	}

	/**
	 * Scrolls the tree so the path comes into view.
	 */
	public void scrollToPath(final TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().scrollToPath(path);
			}
		});
	}

	/**
	 * Row-based scrolling.
	 */
	public void scrollToRow(final int row) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().scrollToRow(row);
			}
		});
	}

	/**
	 * Passes the path to Jemmy's clickForEdit as a void command.
	 */
	public void clickForEdit(final TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().clickForEdit(path);
			}
		});
	}

	public AWTComponentOperator getRenderedComponent(final TreePath path, final boolean isSelected, final boolean isExpanded,
			final boolean cellHasFocus) {
		// The rendered Component is converted by toFacadeObject, and the cast expects an
		// AWTComponentOperator back. The three flags are passed unchanged to the renderer query.
		return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getRenderedComponent(path, isSelected, isExpanded, cellHasFocus));
			}
		}));
	}

	/**
	 * Uses Jemmy's default rendering flags.
	 */
	public AWTComponentOperator getRenderedComponent(final TreePath path) {
		return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getRenderedComponent(path));
			}
		}));
	}

	/**
	 * Replaces the user object at the given path through Jemmy's changePathObject.
	 */
	public void changePathObject(final TreePath parent, final Object newObj) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().changePathObject(parent, newObj);
			}
		});
	}

	/**
	 * The wait runs inside proceed, as part of the command given to TestContext.
	 */
	public void waitExpanded(final TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().waitExpanded(path);
			}
		});
	}

	/**
	 * Row-based wait for expansion.
	 */
	public void waitExpanded(final int row) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().waitExpanded(row);
			}
		});
	}

	/**
	 * Waits for the path to collapse.
	 */
	public void waitCollapsed(final TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().waitCollapsed(path);
			}
		});
	}

	/**
	 * Row-based wait for collapse.
	 */
	public void waitCollapsed(final int row) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().waitCollapsed(row);
			}
		});
	}

	/**
	 * Waits until the path is visible.
	 */
	public void waitVisible(final TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().waitVisible(path);
			}
		});
	}

	/**
	 * The array of paths is handed to Jemmy as one selection condition.
	 */
	public void waitSelected(final TreePath[] path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().waitSelected(path);
			}
		});
	}

	/**
	 * Waits on a single selected path.
	 */
	public void waitSelected(final TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().waitSelected(path);
			}
		});
	}

	/**
	 * Row-array form of waitSelected.
	 */
	public void waitSelected(final int[] rows) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().waitSelected(rows);
			}
		});
	}

	/**
	 * Waits until a single row is selected.
	 */
	public void waitSelected(final int row) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().waitSelected(row);
			}
		});
	}

	/**
	 * The row text and row number are passed to Jemmy's waitRow unchanged.
	 */
	public void waitRow(final String rowname, final int rowNum) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTreeOperator().waitRow(rowname, rowNum);
			}
		});
	}

	/**
	 * Picks a child of parent by text and index. The chosen node goes through toFacadeObject.
	 */
	public Object chooseSubnode(final Object parent, final String child, final int index) {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().chooseSubnode(parent, child, index));
			}
		}));
	}

	/**
	 * Variant without an index, which leaves the choice among matches to Jemmy.
	 */
	public Object chooseSubnode(final Object parent, final String child) {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().chooseSubnode(parent, child));
			}
		}));
	}

	/**
	 * The text passes through toFacadeObject and is cast back to String. All six rendering inputs
	 * are passed unchanged.
	 */
	public String convertValueToText(final Object value, final boolean selected, final boolean expanded, final boolean leaf,
			final int row, final boolean hasFocus) {
		return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().convertValueToText(value, selected, expanded, leaf, row, hasFocus));
			}
		}));
	}

	/**
	 * Coordinates are passed to Jemmy as they are, and the resulting path is converted.
	 */
	public TreePath getClosestPathForLocation(final int x, final int y) {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getClosestPathForLocation(x, y));
			}
		}));
	}

	/**
	 * Row counterpart of getClosestPathForLocation.
	 */
	public int getClosestRowForLocation(final int x, final int y) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getClosestRowForLocation(x, y)));
			}
		});
	}

	/**
	 * Returns the path currently being edited, after conversion.
	 */
	public TreePath getEditingPath() {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getEditingPath());
			}
		}));
	}

	/**
	 * The enumeration is converted as one object and cast back to Enumeration.
	 */
	public Enumeration getExpandedDescendants(final TreePath treePath) {
		return (Enumeration) toFacadeObject((Enumeration) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getExpandedDescendants(treePath));
			}
		}));
	}

	/**
	 * Boolean results are boxed for setResult and come back from runBooleanCommand as a boolean.
	 */
	public boolean getInvokesStopCellEditing() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().getInvokesStopCellEditing()));
			}
		});
	}

	/**
	 * The last selected node is converted by toFacadeObject.
	 */
	public Object getLastSelectedPathComponent() {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getLastSelectedPathComponent());
			}
		}));
	}

	/**
	 * Returns the lead selection path after conversion.
	 */
	public TreePath getLeadSelectionPath() {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getLeadSelectionPath());
			}
		}));
	}

	/**
	 * The lead row comes back as an int.
	 */
	public int getLeadSelectionRow() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getLeadSelectionRow()));
			}
		});
	}

	/**
	 * Returns the highest selected row.
	 */
	public int getMaxSelectionRow() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getMaxSelectionRow()));
			}
		});
	}

	/**
	 * Returns the lowest selected row.
	 */
	public int getMinSelectionRow() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getMinSelectionRow()));
			}
		});
	}

	/**
	 * The bounds pass through toFacadeObject before the cast to Rectangle.
	 */
	public Rectangle getPathBounds(final TreePath treePath) {
		return (Rectangle) toFacadeObject((Rectangle) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getPathBounds(treePath));
			}
		}));
	}

	/**
	 * Returns the path at the exact location, after conversion.
	 */
	public TreePath getPathForLocation(final int x, final int y) {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getPathForLocation(x, y));
			}
		}));
	}

	/**
	 * Maps a row number to its path.
	 */
	public TreePath getPathForRow(final int row) {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getPathForRow(row));
			}
		}));
	}

	/**
	 * The viewport size is converted and cast to Dimension.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return (Dimension) toFacadeObject((Dimension) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getPreferredScrollableViewportSize());
			}
		}));
	}

	/**
	 * Row-based bounds, converted the same way as getPathBounds.
	 */
	public Rectangle getRowBounds(final int row) {
		return (Rectangle) toFacadeObject((Rectangle) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getRowBounds(row));
			}
		}));
	}

	/**
	 * Counts the tree's rows through the tree operator.
	 */
	public int getRowCount() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getRowCount()));
			}
		});
	}

	/**
	 * Returns the row at the given coordinates as an int.
	 */
	public int getRowForLocation(final int x, final int y) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getRowForLocation(x, y)));
			}
		});
	}

	/**
	 * Maps a path to its row number.
	 */
	public int getRowForPath(final TreePath treePath) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getRowForPath(treePath)));
			}
		});
	}

	/**
	 * Returns the tree's row height.
	 */
	public int getRowHeight() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getRowHeight()));
			}
		});
	}

	/**
	 * All three arguments are passed unchanged. The increment is returned as an int.
	 */
	public int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getScrollableBlockIncrement(visibleRect, orientation, direction)));
			}
		});
	}

	/**
	 * Scrolling flag from the tree operator.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().getScrollableTracksViewportHeight()));
			}
		});
	}

	/**
	 * Width counterpart of the flag above.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().getScrollableTracksViewportWidth()));
			}
		});
	}

	/**
	 * Unit-increment counterpart of getScrollableBlockIncrement.
	 */
	public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getScrollableUnitIncrement(visibleRect, orientation, direction)));
			}
		});
	}

	/**
	 * Returns whether the tree scrolls when a node is expanded.
	 */
	public boolean getScrollsOnExpand() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().getScrollsOnExpand()));
			}
		});
	}

	/**
	 * Returns the number of selected entries.
	 */
	public int getSelectionCount() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getSelectionCount()));
			}
		});
	}

	/**
	 * Returns the first selected path after conversion.
	 */
	public TreePath getSelectionPath() {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getSelectionPath());
			}
		}));
	}

	/**
	 * The array is cast back to TreePath[] after toFacadeObject.
	 */
	public TreePath[] getSelectionPaths() {
		return (TreePath[]) toFacadeObject((TreePath[]) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getSelectionPaths());
			}
		}));
	}

	/**
	 * Unlike the other object getters, the int[] is returned as produced, without going through
	 * toFacadeObject.
	 */
	public int[] getSelectionRows() {
		return (int[]) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTreeOperator().getSelectionRows());
			}
		});
	}

	/**
	 * Returns the root-handle flag.
	 */
	public boolean getShowsRootHandles() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().getShowsRootHandles()));
			}
		});
	}

	/**
	 * Returns the number of visible rows.
	 */
	public int getVisibleRowCount() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTreeOperator().getVisibleRowCount()));
			}
		});
	}

	/**
	 * Returns whether the path has been expanded.
	 */
	public boolean hasBeenExpanded(final TreePath treePath) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().hasBeenExpanded(treePath)));
			}
		});
	}

	/**
	 * Row-based collapse check.
	 */
	public boolean isCollapsed(final int row) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isCollapsed(row)));
			}
		});
	}

	/**
	 * Path-based collapse check.
	 */
	public boolean isCollapsed(final TreePath treePath) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isCollapsed(treePath)));
			}
		});
	}

	/**
	 * Returns whether the tree is editable.
	 */
	public boolean isEditable() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isEditable()));
			}
		});
	}

	/**
	 * Returns whether a cell is being edited now.
	 */
	public boolean isEditing() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isEditing()));
			}
		});
	}

	/**
	 * Row-based expansion check.
	 */
	public boolean isExpanded(final int row) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isExpanded(row)));
			}
		});
	}

	/**
	 * Path-based expansion check.
	 */
	public boolean isExpanded(final TreePath treePath) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isExpanded(treePath)));
			}
		});
	}

	/**
	 * Returns the fixed-row-height flag.
	 */
	public boolean isFixedRowHeight() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isFixedRowHeight()));
			}
		});
	}

	/**
	 * Returns the large-model flag.
	 */
	public boolean isLargeModel() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isLargeModel()));
			}
		});
	}

	/**
	 * Returns whether a single path may be edited.
	 */
	public boolean isPathEditable(final TreePath treePath) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isPathEditable(treePath)));
			}
		});
	}

	/**
	 * Returns the selection state for one path.
	 */
	public boolean isPathSelected(final TreePath treePath) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isPathSelected(treePath)));
			}
		});
	}

	/**
	 * Returns whether the root is visible.
	 */
	public boolean isRootVisible() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isRootVisible()));
			}
		});
	}

	/**
	 * Returns the selection state for one row.
	 */
	public boolean isRowSelected(final int row) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isRowSelected(row)));
			}
		});
	}

	/**
	 * Returns true when nothing is selected.
	 */
	public boolean isSelectionEmpty() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isSelectionEmpty()));
			}
		});
	}

	/**
	 * Returns whether the path is visible.
	 */
	public boolean isVisible(final TreePath treePath) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTreeOperator().isVisible(treePath)));
			}
		});
	}

	/**
	 * Gets an operator for the underlying JTree.
	 * 
	 * @return the operator for the JTree
	 */
	public ExtendedJTableTreeTreeOperator getJemmyJTreeOperator() {
		// The table's parent is cast to JTableTree, and its basic tree is taken. If the parent is
		// not a JTableTree, a ClassCastException is thrown.
		JTree t = ((JTableTree) (getJemmyJTableOperator().getParent())).getBasicTree();
		// Nothing is cached, so each call returns a new operator around the tree found at that
		// moment.
		return new ExtendedJTableTreeTreeOperator(t);
	}

	/**
	 * Gets the server-side ULCTableTree.
	 * 
	 * @return the ULCTableTree
	 */
	public ULCTableTree getULCTableTree() {
		// The server-side callable is cast to ULCTableTree. This holds only when the operator was
		// built for a table tree.
		return (ULCTableTree) getServerSideCallable();
	}

	/**
	 * Gets the client-side UITableTree.
	 * 
	 * @return the UITableTree
	 */
	public UITableTree getUITableTree() {
		// The client-side callable is cast to UITableTree.
		return (UITableTree) getClientSideCallable();
	}

	/**
	 * Returns the table's parent instead of the table itself. This is the same container that
	 * getJemmyJTreeOperator casts to JTableTree.
	 */
	protected Component getBasicObjectForRegistry() {
		return this.getJemmyJTableOperator().getParent();
	}
}
