/*
 * Wraps a Jemmy FrameOperator so tests can find a frame by chooser, title or index, then change or
 * inspect its state, title, icon and resizability. Every member sends its Jemmy call through an
 * anonymous TestCommand run by the shared TestContext. Mutators use runVoidCommand, and queries
 * return the value stored with setResult.
 */
package com.solvozo.testframework.operator;

import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Image;

import org.netbeans.jemmy.operators.FrameOperator;

/**
 * @see FrameOperator
 */
@SuppressWarnings("javadoc")
public class AWTFrameOperator extends AWTWindowOperator {
	/**
	 * Wraps an operator that already exists; the other constructors chain here with the one their
	 * command creates.
	 */
	public AWTFrameOperator(FrameOperator op) {
		super(op);
	}

	/** @see FrameOperator#FrameOperator(ComponentChooser, int) */
	public AWTFrameOperator(final IComponentChooser chooser, final int index) {
		// index counts, from zero, the frames that chooser accepts.
		this((FrameOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new FrameOperator(chooser, index));
					}
				}));
	}

	/** @see FrameOperator#FrameOperator(ComponentChooser) */
	public AWTFrameOperator(final IComponentChooser chooser) {
		this((FrameOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new FrameOperator(chooser));
					}
				}));
	}

	/** @see FrameOperator#FrameOperator(java.lang.String, int) */
	public AWTFrameOperator(final java.lang.String title, final int index) {
		// Matches frames whose title fits title under Jemmy's string comparison, taking the one at
		// position index.
		this((FrameOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new FrameOperator(title, index));
					}
				}));
	}

	/** @see FrameOperator#FrameOperator(java.lang.String) */
	public AWTFrameOperator(final java.lang.String title) {
		this((FrameOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new FrameOperator(title));
					}
				}));
	}

	/** @see FrameOperator#FrameOperator(int) */
	public AWTFrameOperator(final int index) {
		this((FrameOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new FrameOperator(index));
					}
				}));
	}

	/** @see FrameOperator#FrameOperator() */
	public AWTFrameOperator() {
		this((FrameOperator) TestContext.getInstance().runObjectCommand(
                            new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new FrameOperator());
					}
				}));
	}

	/** @see FrameOperator#waitTitle(String) */
	public void waitTitle(final String title) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
					@Override
					public void proceed() {
						getJemmyFrameOperator().waitTitle(title);
					}
				});
	}

	/** @see FrameOperator#iconify() */
	public void iconify() {
		// Iconify, deiconify, maximize and demaximize each run as void commands, so the caller
		// gets no state back. Pair them with waitState to block until the frame reports the new
		// state.
		TestContext.getInstance().runVoidCommand(new TestCommand() {
					@Override
					public void proceed() {
						getJemmyFrameOperator().iconify();
					}
				});
	}

	/** @see FrameOperator#deiconify() */
	public void deiconify() {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
					@Override
					public void proceed() {
						getJemmyFrameOperator().deiconify();
					}
				});
	}

	/** @see FrameOperator#maximize() */
	public void maximize() {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
					@Override
					public void proceed() {
						getJemmyFrameOperator().maximize();
					}
				});
	}

	/** @see FrameOperator#demaximize() */
	public void demaximize() {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
					@Override
					public void proceed() {
						getJemmyFrameOperator().demaximize();
					}
				});
	}

	/** @see FrameOperator#waitState(int) */
	public void waitState(final int state) {
		// state takes java.awt.Frame state values. For example, after iconify(),
		// waitState(Frame.ICONIFIED) waits until the frame reports that state, and Jemmy fails on
		// its timeout if it never does.
		TestContext.getInstance().runVoidCommand(new TestCommand() {
					@Override
					public void proceed() {
						getJemmyFrameOperator().waitState(state);
					}
				});
	}

	/** @see FrameOperator#getIconImage() */
	public Image getIconImage() {
		// A frame without an icon yields null here, and that null still passes through
		// toFacadeObject.
		return (Image) toFacadeObject((Image)TestContext.getInstance().runObjectCommand(new TestCommand() {
					@Override
					public void proceed() {
						setResult(getJemmyFrameOperator().getIconImage());
					}
				}));
	}

	/** @see FrameOperator#getState() */
	public int getState() {
		// The int is boxed for setResult and unboxed by runIntCommand. AWT's getState reports only
		// Frame.NORMAL or Frame.ICONIFIED, so a maximized frame that is not iconified reads as
		// NORMAL.
		return TestContext.getInstance().runIntCommand(new TestCommand() {
					@Override
					public void proceed() {
						setResult(Integer.valueOf(getJemmyFrameOperator().getState()));
					}
				});
	}

	/** @see FrameOperator#getTitle() */
	public String getTitle() {
		// The title passes through toFacadeObject before being cast back to String.
		return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() {
					@Override
					public void proceed() {
						setResult(getJemmyFrameOperator().getTitle());
					}
				}));
	}

	/** @see FrameOperator#isResizable() */
	public boolean isResizable() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
					@Override
					public void proceed() {
						setResult(Boolean.valueOf(getJemmyFrameOperator().isResizable()));
					}
				});
	}

	public FrameOperator getJemmyFrameOperator() {
		// The downcast holds because every constructor hands a FrameOperator up to the
		// window-level wrapper.
		return (FrameOperator) getJemmyWindowOperator();
	}
}
