/*
 * Wraps a Jemmy JTextAreaOperator so tests can find and drive a text area through the ULC test
 * framework. Each construction, lookup, action and query is packaged as an anonymous TestCommand
 * whose proceed() does the Jemmy work and stores any value with setResult. The TestContext
 * singleton runs that command and hands back the stored value, typed by the run...Command variant
 * chosen. Constructors and the static find/wait helpers first resolve a text area inside the given
 * container. The instance methods then reach the stored operator through
 * getJemmyJTextAreaOperator.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCTextArea;
import com.solvozo.base.client.UITextArea;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Container;

import javax.swing.JTextArea;

import org.netbeans.jemmy.operators.JTextAreaOperator;

/**
 * Text-area specialisation of the text-component operator: the operator held by the superclass is
 * a JTextAreaOperator, because every constructor here ends in the one taking a JTextAreaOperator.
 */
public class ULCTextAreaOperator extends ULCTextComponentOperator {

	/**
	 * Constructor the others chain to; the operator given here is what getJemmyJTextAreaOperator
	 * later casts back.
	 */
	public ULCTextAreaOperator(JTextAreaOperator operator) {
		super(operator);
	}

	public ULCTextAreaOperator(ULCTextArea component) {
		// Goes from the application-side component to the Swing source returned by
		// getSourceForJemmy; the cast assumes that source is a JTextArea.
		this(new JTextAreaOperator((JTextArea) getSourceForJemmy(component)));
	}

	/**
	 * Builds the Jemmy operator for the index-th text area in cont that the chooser accepts; Jemmy
	 * counts matches from 0. The build runs inside a TestCommand, and runObjectCommand returns
	 * Object, hence the cast before chaining to the base constructor.
	 */
	public ULCTextAreaOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
		this((JTextAreaOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JTextAreaOperator(cont.getJemmyContainerOperator(), chooser, index));
			}
		}));
	}
	
	/**
	 * Same lookup with no index, so Jemmy takes the first accepted text area.
	 */
	public ULCTextAreaOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
		this((JTextAreaOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JTextAreaOperator(cont.getJemmyContainerOperator(), chooser));
			}
		}));
	}
	
	/**
	 * Matches by text instead of by a chooser; index picks among several matching areas.
	 */
	public ULCTextAreaOperator(final AWTContainerOperator cont, final String text, final int index) {
		this((JTextAreaOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JTextAreaOperator(cont.getJemmyContainerOperator(), text, index));
			}
		}));
	}
	
	/**
	 * Text match without an index, so the first match is used.
	 */
	public ULCTextAreaOperator(final AWTContainerOperator cont, final String text) {
		this((JTextAreaOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JTextAreaOperator(cont.getJemmyContainerOperator(), text));
			}
		}));
	}
	
	/**
	 * No matching rule at all: index alone selects among the text areas in cont.
	 */
	public ULCTextAreaOperator(final AWTContainerOperator cont, final int index) {
		this((JTextAreaOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JTextAreaOperator(cont.getJemmyContainerOperator(), index));
			}
		}));
	}
	
	/**
	 * Takes the first text area Jemmy finds in cont.
	 */
	public ULCTextAreaOperator(final AWTContainerOperator cont) {
		this((JTextAreaOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JTextAreaOperator(cont.getJemmyContainerOperator()));
			}
		}));
	}
	
	/**
	 * Unlike the constructors, this searches the container's source component directly for a
	 * JTextArea. toFacadeObject turns that component into the operator type, and the cast assumes
	 * it yields a ULCTextAreaOperator.
	 */
	public static ULCTextAreaOperator findULCTextArea(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
		return (ULCTextAreaOperator) toFacadeObject((JTextArea) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(JTextAreaOperator.findJTextArea((Container) cont.getJemmyContainerOperator().getSource(), chooser, index));
			}
		}));
	}
	
	public static ULCTextAreaOperator findULCTextArea(final AWTContainerOperator cont, final IComponentChooser chooser) {
		return (ULCTextAreaOperator) toFacadeObject((JTextArea) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(JTextAreaOperator.findJTextArea((Container) cont.getJemmyContainerOperator().getSource(), chooser));
			}
		}));
	}
	
	/**
	 * text, ce, ccs and index are passed unchanged to Jemmy's text matching.
	 */
	public static ULCTextAreaOperator findULCTextArea(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs, final int index) {
		return (ULCTextAreaOperator) toFacadeObject((JTextArea) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(JTextAreaOperator.findJTextArea((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
			}
		}));
	}
	
	public static ULCTextAreaOperator findULCTextArea(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs) {
		return (ULCTextAreaOperator) toFacadeObject((JTextArea) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(JTextAreaOperator.findJTextArea((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs));
			}
		}));
	}
	
	/**
	 * The wait variants differ from find in that Jemmy keeps searching until its wait timeout
	 * instead of stopping after one pass.
	 */
	public static ULCTextAreaOperator waitULCTextArea(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
		return (ULCTextAreaOperator) toFacadeObject((JTextArea) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(JTextAreaOperator.waitJTextArea((Container) cont.getJemmyContainerOperator().getSource(), chooser, index));
			}
		}));
	}
	
	public static ULCTextAreaOperator waitULCTextArea(final AWTContainerOperator cont, final IComponentChooser chooser) {
		return (ULCTextAreaOperator) toFacadeObject((JTextArea) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(JTextAreaOperator.waitJTextArea((Container) cont.getJemmyContainerOperator().getSource(), chooser));
			}
		}));
	}
	
	public static ULCTextAreaOperator waitULCTextArea(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs, final int index) {
		return (ULCTextAreaOperator) toFacadeObject((JTextArea) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(JTextAreaOperator.waitJTextArea((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
			}
		}));
	}
	
	public static ULCTextAreaOperator waitULCTextArea(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs) {
		return (ULCTextAreaOperator) toFacadeObject((JTextArea) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(JTextAreaOperator.waitJTextArea((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs));
			}
		}));
	}
	
	/**
	 * Actions return nothing, so they use runVoidCommand and never call setResult.
	 */
	public void changeCaretRow(final int row) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				getJemmyJTextAreaOperator().changeCaretRow(row);
			}
		});
	}
	
	public void changeCaretPosition(final int row, final int column) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				getJemmyJTextAreaOperator().changeCaretPosition(row, column);
			}
		});
	}
	
	/**
	 * Row and column tell Jemmy where to place the caret before the text is typed.
	 */
	public void typeText(final String text, final int row, final int column) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				getJemmyJTextAreaOperator().typeText(text, row, column);
			}
		});
	}
	
	/**
	 * The selection runs from the start position to the end position, each given as a row and
	 * column pair.
	 */
	public void selectText(final int startRow, final int startColumn, final int endRow, final int endColumn) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				getJemmyJTextAreaOperator().selectText(startRow, startColumn, endRow, endColumn);
			}
		});
	}
	
	/**
	 * Selects whole lines from startLine through endLine.
	 */
	public void selectLines(final int startLine, final int endLine) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				getJemmyJTextAreaOperator().selectLines(startLine, endLine);
			}
		});
	}
	
	/**
	 * The int is boxed into an Integer for setResult and unboxed again by runIntCommand; each int
	 * getter below takes the same path.
	 */
	public int getColumns() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(new Integer(getJemmyJTextAreaOperator().getColumns()));
			}
		});
	}
	
	public int getLineCount() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(new Integer(getJemmyJTextAreaOperator().getLineCount()));
			}
		});
	}
	
	public int getLineEndOffset(final int i) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(new Integer(getJemmyJTextAreaOperator().getLineEndOffset(i)));
			}
		});
	}
	
	public int getLineOfOffset(final int i) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(new Integer(getJemmyJTextAreaOperator().getLineOfOffset(i)));
			}
		});
	}
	
	public int getLineStartOffset(final int i) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(new Integer(getJemmyJTextAreaOperator().getLineStartOffset(i)));
			}
		});
	}
	
	/**
	 * Boolean results go through runBooleanCommand with a boxed Boolean, mirroring the int
	 * getters.
	 */
	public boolean getLineWrap() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(new Boolean(getJemmyJTextAreaOperator().getLineWrap()));
			}
		});
	}
	
	public int getRows() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(new Integer(getJemmyJTextAreaOperator().getRows()));
			}
		});
	}
	
	public int getTabSize() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(new Integer(getJemmyJTextAreaOperator().getTabSize()));
			}
		});
	}
	
	/**
	 * Reports whether wrapping breaks at word boundaries rather than at any character.
	 */
	public boolean getWrapStyleWord() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			@Override
			public void proceed() {
				setResult(new Boolean(getJemmyJTextAreaOperator().getWrapStyleWord()));
			}
		});
	}
	
	/**
	 * Every command in this class reaches the widget through here; the cast holds because of how
	 * the constructors build the superclass.
	 */
	public JTextAreaOperator getJemmyJTextAreaOperator() {
		return (JTextAreaOperator) getJemmyJTextComponentOperator();
	}

	/**
	 * Cast of the server-side callable, assumed to be the ULCTextArea this operator wraps.
	 */
	public ULCTextArea getULCTextArea() {
		return (ULCTextArea) getServerSideCallable();
	}

	/**
	 * Client-side counterpart of getULCTextArea, cast to UITextArea.
	 */
	public UITextArea getUITextArea() {
		return (UITextArea) getClientSideCallable();
	}
	
}
