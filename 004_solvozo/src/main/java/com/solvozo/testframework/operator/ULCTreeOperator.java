/*
 * Exposes a Swing JTree in the ULC client as a test operator: each tree query or action builds an
 * anonymous TestCommand whose proceed() calls the matching ExtendedJTreeOperator method, and hands
 * that command to the object returned by TestContext.getInstance(). Results stored with setResult
 * come back through runObjectCommand, runIntCommand or runBooleanCommand, and actions go through
 * runVoidCommand. Every object result except the int[] of getSelectionRows passes through
 * toFacadeObject, so callers get facade values such as ULCTreeOperator, ULCPopupMenuOperator or
 * AWTComponentOperator instead of raw Swing objects. Constructors and the static finders locate
 * the tree through an AWTContainerOperator's Jemmy container. getJemmyJTreeOperator, getULCTree
 * and getUITree reach the wrapped pieces by casting what ULCComponentOperator holds, since this
 * class declares no fields of its own.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCTree;
import com.solvozo.base.client.UITree;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;
import com.solvozo.testframework.jemmy.ExtendedJTreeOperator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Keeps no state of its own; every member reaches the tree through the operator stored by
 * ULCComponentOperator, which getJemmyJTreeOperator casts back to ExtendedJTreeOperator.
 */
public class ULCTreeOperator extends ULCComponentOperator {
	/**
	 * Every other constructor here funnels into this one through this(...). It is the only place
	 * that calls super, and so the only place the Jemmy operator is handed to
	 * ULCComponentOperator.
	 */
	public ULCTreeOperator(ExtendedJTreeOperator operator) {
		super(operator);
	}

	/**
	 * Builds the Jemmy operator straight from an existing ULCTree without going through
	 * TestContext. getSourceForJemmy must yield a JTree, otherwise the cast throws
	 * ClassCastException before any operator exists.
	 */
	public ULCTreeOperator(ULCTree component) {
		this(new ExtendedJTreeOperator((JTree) getSourceForJemmy(component)));
	}
	
	/**
	 * Finds the tree in cont that chooser accepts at position index. The ExtendedJTreeOperator is
	 * created inside a TestCommand, and its result is cast back before this(...) runs. Because the
	 * command is built inside an explicit constructor call it has no enclosing instance, so it can
	 * use only the final parameters and not any member of the object under construction.
	 */
	public ULCTreeOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
		// runObjectCommand returns a plain Object, so this cast is required; a command result of
		// any other type fails here with ClassCastException.
		this((ExtendedJTreeOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
            	// getJemmyContainerOperator is called inside proceed, so the container's operator
            	// is fetched when the command runs, not when the command object is built.
            	setResult(new ExtendedJTreeOperator(cont.getJemmyContainerOperator(),chooser,index));
            }
        }));
	}
	
	/**
	 * Same flow as the constructor above but without an index, so the choice among matches is left
	 * to the two-argument ExtendedJTreeOperator constructor.
	 */
	public ULCTreeOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
		this((ExtendedJTreeOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
            	setResult(new ExtendedJTreeOperator(cont.getJemmyContainerOperator(),chooser));
            }
        }));
	}
	
	/**
	 * Locates the tree by row text: text, row and index go unchanged to ExtendedJTreeOperator,
	 * which does the matching. This class adds only the TestCommand wrapper and the cast.
	 */
	public ULCTreeOperator(final AWTContainerOperator cont, final String text, final int row, final int index) {
		this((ExtendedJTreeOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
            	setResult(new ExtendedJTreeOperator(cont.getJemmyContainerOperator(),text,row,index));
            }
        }));
	}
	
	/**
	 * Text lookup with an index but no row; the arguments are forwarded as given.
	 */
	public ULCTreeOperator(final AWTContainerOperator cont, final String text, final int index) {
		this((ExtendedJTreeOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
            	setResult(new ExtendedJTreeOperator(cont.getJemmyContainerOperator(),text,index));
            }
        }));
	}
	
	/**
	 * Text-only lookup; every matching rule belongs to the one-string ExtendedJTreeOperator
	 * constructor.
	 */
	public ULCTreeOperator(final AWTContainerOperator cont, final String text) {
		this((ExtendedJTreeOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
            	setResult(new ExtendedJTreeOperator(cont.getJemmyContainerOperator(),text));
            }
        }));
	}
	
	/**
	 * Picks a tree in cont by index alone, with no text or chooser filter.
	 */
	public ULCTreeOperator(final AWTContainerOperator cont, final int index) {
		this((ExtendedJTreeOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
            	setResult(new ExtendedJTreeOperator(cont.getJemmyContainerOperator(),index));
            }
        }));
	}
	
	/**
	 * Takes whichever tree the single-argument ExtendedJTreeOperator constructor finds in cont.
	 */
	public ULCTreeOperator(final AWTContainerOperator cont) {
		this((ExtendedJTreeOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
            	setResult(new ExtendedJTreeOperator(cont.getJemmyContainerOperator()));
            }
        }));
	}
	
	/**
	 * Static lookup that returns a facade instead of building an operator: the command yields the
	 * raw JTree found in cont's Jemmy container, and toFacadeObject turns it into a
	 * ULCTreeOperator. The outer cast holds only if toFacadeObject maps a JTree to a
	 * ULCTreeOperator.
	 */
	public static ULCTreeOperator findULCTree(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
		return (ULCTreeOperator) toFacadeObject( 
				(JTree) TestContext.getInstance().runObjectCommand( new TestCommand() { public void proceed() { 
						// The container operator's source is cast to java.awt.Container because
						// findJTree takes an AWT container; a source of another type throws
						// ClassCastException inside the command.
						setResult( ExtendedJTreeOperator.findJTree((java.awt.Container)(cont.getJemmyContainerOperator()).getSource(), chooser, index) ); } } ) );
	}

    /**
     * Chooser lookup without an index; otherwise identical to the three-argument version.
     */
    public static ULCTreeOperator findULCTree(final AWTContainerOperator cont, final IComponentChooser chooser) {
    	return (ULCTreeOperator) toFacadeObject( 
    			(JTree) TestContext.getInstance().runObjectCommand( new TestCommand() { public void proceed() { 
    					setResult( ExtendedJTreeOperator.findJTree((java.awt.Container)(cont.getJemmyContainerOperator()).getSource(), chooser) ); } } ) );
    }

    /**
     * Text lookup whose text, ce, ccs, rowIndex and index arguments all go to findJTree untouched,
     * so their meaning is defined there and not in this class.
     */
    public static ULCTreeOperator findULCTree(final AWTContainerOperator cont, final java.lang.String text, final boolean ce, final boolean ccs, final int rowIndex, final int index) {
    	return (ULCTreeOperator) toFacadeObject( 
    			(JTree) TestContext.getInstance().runObjectCommand( new TestCommand() { public void proceed() { 
    					setResult( ExtendedJTreeOperator.findJTree((java.awt.Container)(cont.getJemmyContainerOperator()).getSource(), text, ce, ccs, rowIndex, index)); } } ));
    }

    /**
     * Same as the six-argument text lookup without the index argument.
     */
    public static ULCTreeOperator findULCTree(final AWTContainerOperator cont, final java.lang.String text, final boolean ce, final boolean ccs, final int rowIndex) {
    	return (ULCTreeOperator) toFacadeObject( 
    			(JTree) TestContext.getInstance().runObjectCommand( new TestCommand() { public void proceed() { 
    					setResult( ExtendedJTreeOperator.findJTree((java.awt.Container)(cont.getJemmyContainerOperator()).getSource(), text, ce, ccs, rowIndex) ); } } ));
    }

    /**
     * Counterpart of findULCTree that calls ExtendedJTreeOperator.waitJTree instead of findJTree.
     * The wrapping, both casts and the facade conversion are identical, so the two families differ
     * only in the Jemmy lookup they call.
     */
    public static ULCTreeOperator waitULCTree(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
    	return (ULCTreeOperator) toFacadeObject( 
    			(JTree) TestContext.getInstance().runObjectCommand( new TestCommand() { public void proceed() { 
    					setResult( ExtendedJTreeOperator.waitJTree((java.awt.Container)(cont.getJemmyContainerOperator()).getSource(), chooser, index) ); } } ) );
    }

    /**
     * Chooser-based wait without an index.
     */
    public static ULCTreeOperator waitULCTree(final AWTContainerOperator cont, final IComponentChooser chooser) {
    	return (ULCTreeOperator) toFacadeObject( 
    			(JTree) TestContext.getInstance().runObjectCommand( new TestCommand() { public void proceed() { 
    					setResult( ExtendedJTreeOperator.waitJTree((java.awt.Container)(cont.getJemmyContainerOperator()).getSource(), chooser) ); } } ) );
    }

    /**
     * Text-based wait; the arguments reach waitJTree in the same order as in the matching
     * findULCTree overload.
     */
    public static ULCTreeOperator waitULCTree(final AWTContainerOperator cont, final java.lang.String text, final boolean ce, final boolean ccs, final int rowIndex, final int index) {
    	return (ULCTreeOperator) toFacadeObject( 
    			(JTree) TestContext.getInstance().runObjectCommand( new TestCommand() { public void proceed() { 
    					setResult( ExtendedJTreeOperator.waitJTree((java.awt.Container)(cont.getJemmyContainerOperator()).getSource(), text, ce, ccs, rowIndex, index) ); } } ) );
    }

    /**
     * Text-based wait without the final index argument.
     */
    public static ULCTreeOperator waitULCTree(final AWTContainerOperator cont, final java.lang.String text, final boolean ce, final boolean ccs, final int rowIndex) {
    	return (ULCTreeOperator) toFacadeObject( 
    			(JTree) TestContext.getInstance().runObjectCommand( new TestCommand() { public void proceed() { 
    					setResult( ExtendedJTreeOperator.waitJTree((java.awt.Container)(cont.getJemmyContainerOperator()).getSource(), text, ce, ccs, rowIndex) ); } } ) );
    }
	
	/**
	 * Actions like this one return nothing: proceed calls the Jemmy method only for its effect,
	 * and the command goes through runVoidCommand with no setResult call.
	 */
	public  void doExpandPath(final javax.swing.tree.TreePath path) {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() { getJemmyJTreeOperator().doExpandPath(path); } } );
	}

	/**
	 * Expands by row number instead of by path; the row is passed to Jemmy as given.
	 */
	public  void doExpandRow(final int row)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().doExpandRow(row); } } );
	}

	/**
	 * Void action that delegates making the path visible to Jemmy.
	 */
	public  void doMakeVisible(final javax.swing.tree.TreePath path)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().doMakeVisible(path); } } );
	}

	/**
	 * Int-valued queries box the Jemmy result in an Integer because setResult stores an object,
	 * and runIntCommand hands an int back to the caller. For example, a node with 3 children is
	 * stored as new Integer(3) and arrives as 3.
	 */
	public  int getChildCount(final Object node)  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getChildCount(node) )); }  });
	}

	/**
	 * The Object[] from Jemmy is cast both before and after toFacadeObject, so the conversion must
	 * return an array, or the outer cast throws ClassCastException.
	 */
	public  Object[] getChildren(final Object node)  {
		return (Object[]) toFacadeObject((Object[])TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult(( getJemmyJTreeOperator().getChildren(node) )); } } ));
	}

	/**
	 * Returns whatever toFacadeObject makes of the child node, with no cast, so the caller may
	 * receive a facade object instead of the raw model node.
	 */
	public  Object getChild(final Object node, final int index)  {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getChild(node,index)); } } ));
	}

	/**
	 * Overload keyed by TreePath instead of by model node; it uses the same boxing path as
	 * getChildCount(Object).
	 */
	public  int getChildCount(final javax.swing.tree.TreePath path)  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getChildCount(path) )); }  });
	}

	/**
	 * The child path comes back through toFacadeObject and is cast to TreePath on both sides of
	 * the conversion.
	 */
	public  javax.swing.tree.TreePath getChildPath(final javax.swing.tree.TreePath path, final int index)  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getChildPath(path, index)); } } ));
	}

	/**
	 * The array of child paths takes the same array route as getChildren.
	 */
	public  javax.swing.tree.TreePath[] getChildPaths(final javax.swing.tree.TreePath path)  {
		return (TreePath[]) toFacadeObject((TreePath[])TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult(( getJemmyJTreeOperator().getChildPaths(path) )); } } ));
	}

	/**
	 * The root node is converted like any other node result and returned without a cast.
	 */
	public  Object getRoot()  {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getRoot()); } } ));
	}

	/**
	 * The four findRow overloads differ only in whether the row is matched by item text or by a
	 * chooser, and whether an index is given. Each one boxes Jemmy's int answer for runIntCommand.
	 */
	public  int findRow(final java.lang.String item, final int index)  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().findRow(item,index) )); }  });
	}

	public  int findRow(final java.lang.String item)  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().findRow(item) )); }  });
	}

	public  int findRow(final IComponentChooser chooser, final int index)  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().findRow(chooser,index) )); }  });
	}

	public  int findRow(final IComponentChooser chooser)  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().findRow(chooser) )); }  });
	}

	/**
	 * The findPath overloads forward names, indexes and delimiters untouched, so any splitting by
	 * delim is done in Jemmy. The TreePath found is routed through toFacadeObject.
	 */
	public  javax.swing.tree.TreePath findPath(final java.lang.String[] names, final int[] indexes)  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().findPath(names,indexes)); } } ));
	}

	public  javax.swing.tree.TreePath findPath(final java.lang.String[] names)  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().findPath(names)); } } ));
	}

	/**
	 * Path and indexes arrive as single strings that Jemmy splits by delim.
	 */
	public  javax.swing.tree.TreePath findPath(final java.lang.String path, final java.lang.String indexes, final java.lang.String delim)  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().findPath(path,indexes,delim)); } } ));
	}

	public  javax.swing.tree.TreePath findPath(final java.lang.String path, final java.lang.String delim)  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().findPath(path,delim)); } } ));
	}

	public  javax.swing.tree.TreePath findPath(final java.lang.String path)  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().findPath(path)); } } ));
	}

	/**
	 * Collapse actions mirror doExpandPath and doExpandRow: void commands with no result.
	 */
	public  void doCollapsePath(final javax.swing.tree.TreePath path)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().doCollapsePath(path); } } );
	}

	public  void doCollapseRow(final int row)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().doCollapseRow(row); } } );
	}

	/**
	 * Selection actions run as void commands; whether the selection actually took effect can be
	 * checked afterwards with the waitSelected or isPathSelected methods.
	 */
	public  void selectPath(final javax.swing.tree.TreePath path)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().selectPath(path); } } );
	}

	public  void selectRow(final int row)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().selectRow(row); } } );
	}

	/**
	 * The whole array is handed to Jemmy in a single command, not one command per path.
	 */
	public  void selectPaths(final javax.swing.tree.TreePath[] paths)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().selectPaths(paths); } } );
	}

	/**
	 * The Point is cast on both sides of toFacadeObject, so the conversion has to return a Point
	 * for this call to succeed.
	 */
	public  java.awt.Point getPointToClick(final javax.swing.tree.TreePath path)  {
		return (Point) toFacadeObject((Point) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult(( getJemmyJTreeOperator().getPointToClick(path) )); } } ));
	}

	/**
	 * Row-based variant of the click point lookup; the result follows the same route.
	 */
	public  java.awt.Point getPointToClick(final int row)  {
		return (Point) toFacadeObject((Point) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult(( getJemmyJTreeOperator().getPointToClick(row) )); } } ));
	}

	/**
	 * The clickOnPath overloads pass clickCount, mouseButton and modifiers through as given. The
	 * shorter overloads leave the omitted values to the matching Jemmy overload.
	 */
	public  void clickOnPath(final javax.swing.tree.TreePath path, final int clickCount, final int mouseButton, final int modifiers)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().clickOnPath(path,clickCount,mouseButton,modifiers); } } );
	}

	public  void clickOnPath(final javax.swing.tree.TreePath path, final int clickCount, final int mouseButton)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().clickOnPath(path,clickCount,mouseButton); } } );
	}

	public  void clickOnPath(final javax.swing.tree.TreePath path, final int clickCount)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().clickOnPath(path,clickCount); } } );
	}

	public  void clickOnPath(final javax.swing.tree.TreePath path)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().clickOnPath(path); } } );
	}

	/**
	 * The popup raised on the paths comes back as a JPopupMenu, and toFacadeObject turns it into a
	 * ULCPopupMenuOperator. The outer cast throws ClassCastException if the conversion yields any
	 * other type.
	 */
	public  ULCPopupMenuOperator callPopupOnPaths(final javax.swing.tree.TreePath[] paths, final int mouseButton)  {
		return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().callPopupOnPaths(paths,mouseButton)); } } ));
	}

	public  ULCPopupMenuOperator callPopupOnPaths(final javax.swing.tree.TreePath[] paths)  {
		return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult(( getJemmyJTreeOperator().callPopupOnPaths(paths) )); } } ));
	}

	/**
	 * Single-path popup; the result takes the same conversion route as callPopupOnPaths.
	 */
	public  ULCPopupMenuOperator callPopupOnPath(final javax.swing.tree.TreePath path, final int mouseButton)  {
		return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().callPopupOnPath(path,mouseButton)); } } ));
	}

	public  ULCPopupMenuOperator callPopupOnPath(final javax.swing.tree.TreePath path)  {
		return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().callPopupOnPath(path)); } } ));
	}

	/**
	 * Scrolling runs as a void command, so the caller learns nothing about the new view position
	 * from this call.
	 */
	public  void scrollToPath(final javax.swing.tree.TreePath path)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().scrollToPath(path); } } );
	}

	public  void scrollToRow(final int row)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().scrollToRow(row); } } );
	}

	/**
	 * Starts editing through Jemmy's clickForEdit; the path is forwarded unchanged.
	 */
	public  void clickForEdit(final javax.swing.tree.TreePath path)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().clickForEdit(path); } } );
	}

	/**
	 * The renderer's Component is converted into an AWTComponentOperator. The three flags are
	 * forwarded so that the renderer is asked for that exact selected, expanded and focus state.
	 */
	public  AWTComponentOperator getRenderedComponent(final javax.swing.tree.TreePath path, final boolean isSelected, final boolean isExpanded, final boolean cellHasFocus)  {
		return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult(( getJemmyJTreeOperator().getRenderedComponent(path,isSelected,isExpanded,cellHasFocus) )); } } ));
	}

	/**
	 * Short form that leaves the renderer state flags to Jemmy's single-argument overload.
	 */
	public  AWTComponentOperator getRenderedComponent(final javax.swing.tree.TreePath path)  {
		return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult(( getJemmyJTreeOperator().getRenderedComponent(path) )); } } ));
	}

	/**
	 * Runs as a void command; newValue goes to Jemmy as given, with no facade conversion.
	 */
	public  void changePathObject(final javax.swing.tree.TreePath path, final Object newValue)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().changePathObject(path,newValue); } } );
	}

	/**
	 * The wait methods return no value, so the only signal is the call returning; each one reaches
	 * Jemmy through runVoidCommand.
	 */
	public  void waitExpanded(final javax.swing.tree.TreePath path)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().waitExpanded(path); } } );
	}

	public  void waitExpanded(final int row)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().waitExpanded(row); } } );
	}

	/**
	 * Collapse waits take the same two forms, by path and by row, as the expand waits.
	 */
	public  void waitCollapsed(final javax.swing.tree.TreePath path)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().waitCollapsed(path); } } );
	}

	public  void waitCollapsed(final int row)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().waitCollapsed(row); } } );
	}

	/**
	 * Waits on the visibility of a path; there is no row-based form.
	 */
	public  void waitVisible(final javax.swing.tree.TreePath path)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().waitVisible(path); } } );
	}

	/**
	 * The waitSelected overloads accept an array of paths, a single path, an array of rows or a
	 * single row. Each forwards its argument to the Jemmy overload of the same shape.
	 */
	public  void waitSelected(final javax.swing.tree.TreePath[] paths)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().waitSelected(paths); } } );
	}

	public  void waitSelected(final javax.swing.tree.TreePath path)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().waitSelected(path); } } );
	}

	public  void waitSelected(final int[] rows)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().waitSelected(rows); } } );
	}

	public  void waitSelected(final int row)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().waitSelected(row); } } );
	}

	/**
	 * Passes the expected row text and row number to Jemmy's waitRow together.
	 */
	public  void waitRow(final java.lang.String rowText, final int row)  {
		TestContext.getInstance().runVoidCommand(new TestCommand() { public void proceed() {  getJemmyJTreeOperator().waitRow(rowText,row); } } );
	}

	/**
	 * Returns the child of parent matched by text and index, converted through toFacadeObject and
	 * returned without a cast.
	 */
	public  Object chooseSubnode(final Object parent, final java.lang.String text, final int index)  {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().chooseSubnode(parent,text,index)); } } ));
	}

	/**
	 * Same as the three-argument form without the index.
	 */
	public  Object chooseSubnode(final Object parent, final java.lang.String text)  {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().chooseSubnode(parent,text)); } } ));
	}

	/**
	 * Even a String result goes through toFacadeObject and is cast back to String. The flags and
	 * the row reach Jemmy unchanged.
	 */
	public  java.lang.String convertValueToText(final Object value, final boolean selected, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus)  {
		return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().convertValueToText(value,selected,expanded,leaf,row,hasFocus)); } } ));
	}

	/**
	 * x and y are forwarded as given; the closest path comes back through the usual TreePath
	 * conversion.
	 */
	public  javax.swing.tree.TreePath getClosestPathForLocation(final int x, final int y)  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getClosestPathForLocation(x,y)); } } ));
	}

	/**
	 * Row counterpart of getClosestPathForLocation, returned as an unboxed int.
	 */
	public  int getClosestRowForLocation(final int x, final int y)  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getClosestRowForLocation(x,y) )); }  });
	}

	/**
	 * Path currently being edited, converted and cast like the other TreePath results.
	 */
	public  javax.swing.tree.TreePath getEditingPath()  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getEditingPath()); } } ));
	}

	/**
	 * The Enumeration is cast on both sides of toFacadeObject, so the conversion must return an
	 * Enumeration.
	 */
	public  java.util.Enumeration getExpandedDescendants(final javax.swing.tree.TreePath treePath)  {
		return (Enumeration) toFacadeObject((Enumeration) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getExpandedDescendants(treePath)); } } ));
	}

	/**
	 * Boolean queries box the result with new Boolean for setResult, and runBooleanCommand returns
	 * the primitive. For example, a false answer is stored as new Boolean(false) and comes back as
	 * false.
	 */
	public  boolean getInvokesStopCellEditing()  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().getInvokesStopCellEditing() )); }  });
	}

	/**
	 * Node result returned through toFacadeObject without a cast, like getChild and getRoot.
	 */
	public  Object getLastSelectedPathComponent()  {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getLastSelectedPathComponent()); } } ));
	}

	/**
	 * The lead path follows the TreePath conversion route.
	 */
	public  javax.swing.tree.TreePath getLeadSelectionPath()  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getLeadSelectionPath()); } } ));
	}

	/**
	 * The lead, max and min selection rows each use a separate int command.
	 */
	public  int getLeadSelectionRow()  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getLeadSelectionRow() )); }  });
	}

	public  int getMaxSelectionRow()  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getMaxSelectionRow() )); }  });
	}

	public  int getMinSelectionRow()  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getMinSelectionRow() )); }  });
	}

	/**
	 * The bounds Rectangle is cast before and after toFacadeObject.
	 */
	public  java.awt.Rectangle getPathBounds(final javax.swing.tree.TreePath treePath)  {
		return (Rectangle) toFacadeObject((Rectangle) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getPathBounds(treePath)); } } ));
	}

	public  javax.swing.tree.TreePath getPathForLocation(final int x, final int y)  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getPathForLocation(x,y)); } } ));
	}

	/**
	 * Path for a row number, returned through the TreePath conversion.
	 */
	public  javax.swing.tree.TreePath getPathForRow(final int row)  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getPathForRow(row)); } } ));
	}

	/**
	 * The Dimension goes through the same cast-convert-cast sequence as the Rectangle results.
	 */
	public  java.awt.Dimension getPreferredScrollableViewportSize()  {
		return (Dimension) toFacadeObject((Dimension) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getPreferredScrollableViewportSize()); } } ));
	}

	/**
	 * Row bounds, handled exactly like getPathBounds.
	 */
	public  java.awt.Rectangle getRowBounds(final int row)  {
		return (Rectangle) toFacadeObject((Rectangle) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getRowBounds(row)); } } ));
	}

	/**
	 * Row count returned as an unboxed int through runIntCommand.
	 */
	public  int getRowCount()  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getRowCount() )); }  });
	}

	public  int getRowForLocation(final int x, final int y)  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getRowForLocation(x,y) )); }  });
	}

	public  int getRowForPath(final javax.swing.tree.TreePath treePath)  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getRowForPath(treePath) )); }  });
	}

	public  int getRowHeight()  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getRowHeight() )); }  });
	}

	/**
	 * visibleRect, orientation and direction are forwarded to Jemmy as given, and the int comes
	 * back through runIntCommand.
	 */
	public  int getScrollableBlockIncrement(final java.awt.Rectangle visibleRect, final int orientation, final int direction)  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getScrollableBlockIncrement(visibleRect,orientation,direction) )); }  });
	}

	/**
	 * Viewport tracking flags are read through separate boolean commands, one for height and one
	 * for width.
	 */
	public  boolean getScrollableTracksViewportHeight()  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().getScrollableTracksViewportHeight() )); }  });
	}

	public  boolean getScrollableTracksViewportWidth()  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().getScrollableTracksViewportWidth() )); }  });
	}

	/**
	 * Unit increment, forwarded and returned like the block increment.
	 */
	public  int getScrollableUnitIncrement(final java.awt.Rectangle visibleRect, final int orientation, final int direction)  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getScrollableUnitIncrement(visibleRect,orientation,direction) )); }  });
	}

	public  boolean getScrollsOnExpand()  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().getScrollsOnExpand() )); }  });
	}

	/**
	 * Number of selected entries, boxed as an Integer for the command.
	 */
	public  int getSelectionCount()  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getSelectionCount() )); }  });
	}

	/**
	 * Single selection path, converted like the other TreePath results.
	 */
	public  javax.swing.tree.TreePath getSelectionPath()  {
		return (TreePath) toFacadeObject((TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult( getJemmyJTreeOperator().getSelectionPath()); } } ));
	}

	/**
	 * The selected paths take the array route, cast to TreePath[] before and after toFacadeObject.
	 */
	public  javax.swing.tree.TreePath[] getSelectionPaths()  {
		return (TreePath[]) toFacadeObject((TreePath[])TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult(( getJemmyJTreeOperator().getSelectionPaths() )); } } ));
	}

	/**
	 * Unlike every other object result here, the int[] of selected rows is not passed through
	 * toFacadeObject; it is cast straight from runObjectCommand's result.
	 */
	public  int[] getSelectionRows()  {
		return (int[])TestContext.getInstance().runObjectCommand(new TestCommand() { public void proceed() { 
			setResult(( getJemmyJTreeOperator().getSelectionRows() )); } } );
	}

	public  boolean getShowsRootHandles()  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().getShowsRootHandles() )); }  });
	}

	public  int getVisibleRowCount()  {
		return TestContext.getInstance().runIntCommand(new TestCommand() { public void proceed() { 
			setResult( new Integer( getJemmyJTreeOperator().getVisibleRowCount() )); }  });
	}

	/**
	 * The remaining state checks all follow the boxed Boolean pattern; each takes at most one
	 * argument, a row or a TreePath, forwarded as given.
	 */
	public  boolean hasBeenExpanded(final javax.swing.tree.TreePath treePath)  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().hasBeenExpanded(treePath) )); }  });
	}

	/**
	 * Row and TreePath overloads of isCollapsed ask Jemmy separately; nothing here relates the two
	 * answers.
	 */
	public  boolean isCollapsed(final int row)  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isCollapsed(row) )); }  });
	}

	public  boolean isCollapsed(final javax.swing.tree.TreePath treePath)  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isCollapsed(treePath) )); }  });
	}

	public  boolean isEditable()  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isEditable() )); }  });
	}

	public  boolean isEditing()  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isEditing() )); }  });
	}

	/**
	 * Row and TreePath overloads of isExpanded are likewise independent commands.
	 */
	public  boolean isExpanded(final int row)  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isExpanded(row) )); }  });
	}

	public  boolean isExpanded(final javax.swing.tree.TreePath treePath)  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isExpanded(treePath) )); }  });
	}

	public  boolean isFixedRowHeight()  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isFixedRowHeight() )); }  });
	}

	public  boolean isLargeModel()  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isLargeModel() )); }  });
	}

	/**
	 * Asks Jemmy whether the given path may be edited.
	 */
	public  boolean isPathEditable(final javax.swing.tree.TreePath treePath)  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isPathEditable(treePath) )); }  });
	}

	/**
	 * Selection test for a path; the row form is isRowSelected.
	 */
	public  boolean isPathSelected(final javax.swing.tree.TreePath treePath)  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isPathSelected(treePath) )); }  });
	}

	public  boolean isRootVisible()  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isRootVisible() )); }  });
	}

	public  boolean isRowSelected(final int row)  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isRowSelected(row) )); }  });
	}

	/**
	 * Reports whether no path is selected at all.
	 */
	public  boolean isSelectionEmpty()  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isSelectionEmpty() )); }  });
	}

	/**
	 * Visibility test for a path.
	 */
	public  boolean isVisible(final javax.swing.tree.TreePath treePath)  {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() { public void proceed() { 
			setResult( new Boolean( getJemmyJTreeOperator().isVisible(treePath) )); }  });
	}
	
	/**
	 * Every constructor hands super an ExtendedJTreeOperator, which is what this cast relies on.
	 * All tree methods above call it inside proceed, so the operator is looked up when each
	 * command runs.
	 */
	public ExtendedJTreeOperator getJemmyJTreeOperator() {
		return (ExtendedJTreeOperator)getJemmyJComponentOperator();
	}
	
	/**
	 * Casts the superclass's server-side callable to ULCTree; it throws ClassCastException if that
	 * object is of another type.
	 */
	public ULCTree getULCTree() {
		return (ULCTree) getServerSideCallable();
	}

	/**
	 * Client-side counterpart of getULCTree, cast to UITree under the same condition.
	 */
	public UITree getUITree() {
		return (UITree )getClientSideCallable();
	}

}
