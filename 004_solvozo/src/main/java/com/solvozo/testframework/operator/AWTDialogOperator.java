/*
 * Wraps a Jemmy DialogOperator so tests can find a dialog and then read or wait on its title,
 * modality and resizability. Each constructor builds the Jemmy operator inside a TestCommand run
 * by the shared TestContext and chains to the wrapping constructor. Each query sends its Jemmy
 * call through the same kind of command. A dialog can be looked up among all dialogs or only under
 * an owner window, by chooser, title, index or a mix of these.
 */
package com.solvozo.testframework.operator;

import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import org.netbeans.jemmy.operators.DialogOperator;

/**
 * @see DialogOperator
 */
public class AWTDialogOperator extends AWTWindowOperator {
	/**
	 * Wraps an operator that already exists; every other constructor reaches this one with the
	 * operator its command produced.
	 */
	public AWTDialogOperator(DialogOperator op) {
		super(op);
	}

	/** @see DialogOperator#DialogOperator(ComponentChooser, int) */
	public AWTDialogOperator(final IComponentChooser chooser, final int index) {
		// Searches all dialogs rather than those of one owner; index picks among the matches of
		// chooser, counting from zero.
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator(chooser, index));
					}
				}));
	}

	/** @see DialogOperator#DialogOperator(ComponentChooser) */
	public AWTDialogOperator(final IComponentChooser chooser) {
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator(chooser));
					}
				}));
	}

	/** @see DialogOperator#DialogOperator(WindowOperator, ComponentChooser, int) */
	public AWTDialogOperator(final AWTWindowOperator owner,
            final IComponentChooser chooser, final int index) {
		// The owner facade is unwrapped to its Jemmy window operator, which limits the search to
		// dialogs owned by that window.
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator(owner.getJemmyWindowOperator(), chooser, index));
					}
				}));
	}

	/** @see DialogOperator#DialogOperator(WindowOperator, ComponentChooser) */
	public AWTDialogOperator(final AWTWindowOperator owner,
            final IComponentChooser chooser) {
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator(owner.getJemmyWindowOperator(), chooser));
					}
				}));
	}

	/** @see DialogOperator#DialogOperator(WindowOperator, java.lang.String, int) */
	public AWTDialogOperator(final AWTWindowOperator owner,
            final java.lang.String title, final int index) {
		// Matches dialogs of the owner whose title fits title under Jemmy's string comparison, and
		// takes the match at position index.
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator(owner.getJemmyWindowOperator(), title, index));
					}
				}));
	}

	/** @see DialogOperator#DialogOperator(WindowOperator, java.lang.String) */
	public AWTDialogOperator(final AWTWindowOperator owner,
            final java.lang.String title) {
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator(owner.getJemmyWindowOperator(), title));
					}
				}));
	}

	/** @see DialogOperator#DialogOperator(WindowOperator, int) */
	public AWTDialogOperator(final AWTWindowOperator owner, final int index) {
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator(owner.getJemmyWindowOperator(), index));
					}
				}));
	}

	/** @see DialogOperator#DialogOperator(WindowOperator) */
	public AWTDialogOperator(final AWTWindowOperator owner) {
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator(owner.getJemmyWindowOperator()));
					}
				}));
	}

	/** @see DialogOperator#DialogOperator(java.lang.String, int) */
	public AWTDialogOperator(final java.lang.String title, final int index) {
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator(title, index));
					}
				}));
	}

	/** @see DialogOperator#DialogOperator(java.lang.String) */
	public AWTDialogOperator(final java.lang.String title) {
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator(title));
					}
				}));
	}

	/** @see DialogOperator#DialogOperator(int) */
	public AWTDialogOperator(final int index) {
		// With only an index, the dialog is picked by position among all dialogs, with no filter.
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator(index));
					}
				}));
	}

	/** @see DialogOperator#DialogOperator() */
	public AWTDialogOperator() {
		// The no-argument form takes the first dialog Jemmy finds.
		this((DialogOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new DialogOperator());
					}
				}));
	}

	public void waitTitle(final String title) {
		// Runs as a void command because nothing is returned. Jemmy blocks until the title matches
		// or its timeout expires.
		TestContext.getInstance().runVoidCommand(new TestCommand() {
					@Override
					public void proceed() {
						getJemmyDialogOperator().waitTitle(title);
					}
				});
	}

	public String getTitle() {
		// The title passes through toFacadeObject like any other result and is then cast back to
		// String.
		return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() {
					@Override
					public void proceed() {
						setResult(getJemmyDialogOperator().getTitle());
					}
				}));
	}

	public boolean isModal() {
		// The flag is boxed for setResult and returned as a primitive by runBooleanCommand;
		// isResizable below works the same way.
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
					@Override
					public void proceed() {
						setResult(Boolean.valueOf(getJemmyDialogOperator().isModal()));
					}
				});
	}

	public boolean isResizable() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
					@Override
					public void proceed() {
						setResult(Boolean.valueOf(getJemmyDialogOperator().isResizable()));
					}
				});
	}

	public DialogOperator getJemmyDialogOperator() {
		// The cast holds because every constructor hands a DialogOperator up to the window-level
		// wrapper.
		return (DialogOperator) getJemmyWindowOperator();
	}

}
