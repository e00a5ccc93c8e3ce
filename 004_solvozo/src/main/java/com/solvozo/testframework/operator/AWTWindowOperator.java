/*
 * Wraps a Jemmy WindowOperator so that tests can find, wait for, move, resize, close and query AWT
 * windows through this framework's operator types. Every Jemmy call is placed in an anonymous
 * TestCommand and handed to the shared TestContext instance through runObjectCommand,
 * runVoidCommand or runBooleanCommand. Results that are raw AWT objects (Window, Window[],
 * Component) pass through the inherited toFacadeObject and are cast back to operator types. Each
 * constructor ends in the one taking a WindowOperator, which hands it to the container superclass.
 * getJemmyWindowOperator casts it back out for every instance method.
 */
package com.solvozo.testframework.operator;

import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Component;
import java.awt.Window;

import org.netbeans.jemmy.operators.WindowOperator;

/**
 * Operator class for Window component.
 * 
 */
public class AWTWindowOperator extends AWTContainerOperator {
	/**
	 * Creates an AWTWindowOperator for the given underlying WindowOperator.
	 * 
	 * @param jemmyWindowOperator
	 */
	public AWTWindowOperator(WindowOperator jemmyWindowOperator) {
		// The superclass keeps the WindowOperator. getJemmyWindowOperator depends on it being a
		// WindowOperator, and every other constructor here guarantees that by chaining to this
		// one.
		super(jemmyWindowOperator);
	}

	/**
	 * Creates an AWTWindowOperator for another window not necessarily in direct relation to the current.
	 * 
	 * @param owner
	 * @param chooser
	 * @param index
	 *            if there are more components matched by chooser this parameter chooses one of them.
	 * @see WindowOperator.WindowOperator(WindowOperator, ComponentChooser, int)
	 */
	public AWTWindowOperator(final AWTWindowOperator owner, final IComponentChooser chooser, final int index) {
		// Jemmy's constructor locates the window, and it runs inside a TestCommand given to
		// TestContext. The object that comes back is cast to WindowOperator and passed to the
		// wrapping constructor. The parameters are final so that the anonymous command can capture
		// them.
		this((WindowOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() throws Throwable {
				// The chooser goes straight to Jemmy, which works because IComponentChooser
				// extends ComponentChooser. A null owner fails here, inside the command, when its
				// Jemmy operator is fetched.
				setResult(new WindowOperator(owner.getJemmyWindowOperator(), chooser, index));
			}
		}));
	}

	/**
	 * Creates an AWTWindowOperator for another window not necessarily in direct relation to the current.
	 * 
	 * @param owner
	 * @param chooser
	 * @see WindowOperator.WindowOperator(WindowOperator, ComponentChooser)
	 */
	public AWTWindowOperator(final AWTWindowOperator owner, final IComponentChooser chooser) {
		this((WindowOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() throws Throwable {
				// This is the same lookup as above but without an index, so the chooser alone
				// decides which window under owner is wrapped.
				setResult(new WindowOperator(owner.getJemmyWindowOperator(), chooser));
			}
		}));
	}

	/**
	 * @see org.netbeans.jemmy.operators.WindowOperator#WindowOperator(org.netbeans.jemmy.operators.WindowOperator, int)
	 */
	public AWTWindowOperator(final AWTWindowOperator owner, final int index) {
		this((WindowOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() throws Throwable {
				// There is no chooser here, so the index alone selects the window relative to
				// owner.
				setResult(new WindowOperator(owner.getJemmyWindowOperator(), index));
			}
		}));
	}

	/**
	 * @see org.netbeans.jemmy.operators.WindowOperator#WindowOperator(org.netbeans.jemmy.operators.WindowOperator)
	 */
	public AWTWindowOperator(final AWTWindowOperator owner) {
		this((WindowOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() throws Throwable {
				// This wraps whichever window Jemmy's single-argument constructor picks for owner,
				// with no further criteria.
				setResult(new WindowOperator(owner.getJemmyWindowOperator()));
			}
		}));
	}

	/**
	 * @see org.netbeans.jemmy.operators.WindowOperator#WindowOperator(int)
	 */
	public AWTWindowOperator(final int index) {
		this((WindowOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() throws Throwable {
				// With no owner, the index is applied by Jemmy across the windows it searches.
				setResult(new WindowOperator(index));
			}
		}));
	}

	/**
	 * @see org.netbeans.jemmy.operators.WindowOperator#WindowOperator()
	 */
	public AWTWindowOperator() {
		this((WindowOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() throws Throwable {
				// This wraps the window Jemmy's no-argument constructor picks, through the same
				// command path as the other constructors.
				setResult(new WindowOperator());
			}
		}));
	}

	/**
	 * @see org.netbeans.jemmy.operators.WindowOperator#findWindow(ComponentChooser, int)
	 */
	public static AWTWindowOperator findWindow(final IComponentChooser chooser, final int index) {
		// The raw Window found by Jemmy is converted by the inherited toFacadeObject. The cast to
		// AWTWindowOperator holds only if that conversion maps a Window to this type; otherwise a
		// ClassCastException is thrown here, outside the command.
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// The index picks one window when the chooser matches several.
				setResult(WindowOperator.findWindow(chooser, index));
			}
		}));
	}

	/**
	 * @see org.netbeans.jemmy.operators.WindowOperator#findWindow(ComponentChooser)
	 */
	public static AWTWindowOperator findWindow(final IComponentChooser chooser) {
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// This is the static search with no owner, so any window the chooser accepts can
				// match.
				setResult(WindowOperator.findWindow(chooser));
			}
		}));
	}

	/**
	 * @see org.netbeans.jemmy.operators.WindowOperator#findWindow(Window, ComponentChooser, int)
	 */
	public static AWTWindowOperator findWindow(final AWTWindowOperator owner, final IComponentChooser chooser,
			final int index) {
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// Jemmy's static search takes the owner as a Window, so the owner's source
				// component is unwrapped and cast before the call.
				setResult(WindowOperator.findWindow((Window) owner.getJemmyWindowOperator().getSource(), chooser, index));
			}
		}));
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#findWindow(Window, ComponentChooser)}.
	 */
	public static AWTWindowOperator findWindow(final AWTWindowOperator owner, final IComponentChooser chooser) {
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// This is the same owner unwrapping as above, without an index.
				setResult(WindowOperator.findWindow((Window) owner.getJemmyWindowOperator().getSource(), chooser));
			}
		}));
	}

	/**
	 * @see org.netbeans.jemmy.operators.WindowOperator#waitWindow(ComponentChooser, int)
	 */
	public static AWTWindowOperator waitWindow(final IComponentChooser chooser, final int index) {
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// waitWindow leaves the waiting to Jemmy instead of doing a single search, so the
				// call can block until a matching window appears or Jemmy stops waiting.
				setResult(WindowOperator.waitWindow(chooser, index));
			}
		}));
	}

	/**
	 * @see org.netbeans.jemmy.operators.WindowOperator#waitWindow(ComponentChooser)
	 */
	public static AWTWindowOperator waitWindow(final IComponentChooser chooser) {
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// This is the waiting form without an index, wrapped the same way as findWindow.
				setResult(WindowOperator.waitWindow(chooser));
			}
		}));
	}

	/**
	 * @see org.netbeans.jemmy.operators.WindowOperator#waitWindow(Window, ComponentChooser, int)
	 */
	public static AWTWindowOperator waitWindow(final AWTWindowOperator owner, final IComponentChooser chooser,
			final int index) {
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// The owner's source is cast to Window because Jemmy's static waitWindow takes a
				// Window, not an operator.
				setResult(WindowOperator.waitWindow((Window) owner.getJemmyWindowOperator().getSource(), chooser, index));
			}
		}));
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#waitWindow(Window, ComponentChooser)}.
	 */
	public static AWTWindowOperator waitWindow(final AWTWindowOperator owner, final IComponentChooser chooser) {
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// The owner is narrowed to a Window here too, and the wait covers the chooser
				// alone.
				setResult(WindowOperator.waitWindow((Window) owner.getJemmyWindowOperator().getSource(), chooser));
			}
		}));
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#activate()}.
	 */
	public void activate() {
		// No result is needed, so runVoidCommand is used and nothing is cast.
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyWindowOperator().activate();
			}
		});
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#close()}.
	 */
	public void close() {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				// Closing goes through the same command path, so the outcome depends on
				// TestContext running the command.
				getJemmyWindowOperator().close();
			}
		});
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#move(int, int)}.
	 */
	public void move(final int x, final int y) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				// The x and y values are passed unchanged to Jemmy; they are final so that the
				// command can read them.
				getJemmyWindowOperator().move(x, y);
			}
		});
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#resize(int, int)}.
	 */
	public void resize(final int width, final int height) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				// The width and height are passed unchanged to Jemmy, as with move.
				getJemmyWindowOperator().resize(width, height);
			}
		});
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#findSubWindow(ComponentChooser, int)}.
	 */
	public AWTWindowOperator findSubWindow(final IComponentChooser componentChooser, final int index) {
		// Sub-window lookups start from this window's own Jemmy operator, so they search relative
		// to this window rather than globally.
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyWindowOperator().findSubWindow(componentChooser, index));
			}
		}));
	}

	/**
	 * @see org.netbeans.jemmy.operators.WindowOperator#findSubWindow(ComponentChooser)
	 */
	public AWTWindowOperator findSubWindow(final IComponentChooser componentChooser) {
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// This is the single-chooser form of the sub-window search.
				setResult(getJemmyWindowOperator().findSubWindow(componentChooser));
			}
		}));
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#waitSubWindow(ComponentChooser,int)}.
	 */
	public AWTWindowOperator waitSubWindow(final IComponentChooser componentChooser, final int index) {
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// This waits through Jemmy for a sub-window instead of searching once.
				setResult(getJemmyWindowOperator().waitSubWindow(componentChooser, index));
			}
		}));
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#waitSubWindow(ComponentChooser)}.
	 */
	public AWTWindowOperator waitSubWindow(final IComponentChooser componentChooser) {
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// This is the waiting form without an index.
				setResult(getJemmyWindowOperator().waitSubWindow(componentChooser));
			}
		}));
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#waitClosed()}.
	 */
	public void waitClosed() {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				// The command blocks inside Jemmy until this window is seen as closed.
				getJemmyWindowOperator().waitClosed();
			}
		});
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#getFocusOwner()}.
	 */
	public AWTComponentOperator getFocusOwner() {
		// The focus owner may be any Component, so the result is cast to AWTComponentOperator, not
		// to the window type.
		return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyWindowOperator().getFocusOwner());
			}
		}));
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#getOwnedWindows()}.
	 */
	public AWTWindowOperator[] getOwnedWindows() {
		// toFacadeObject receives the whole Window array and must return an AWTWindowOperator
		// array for this cast to pass. For example, a window owning two dialogs yields a
		// two-element array of operators.
		return (AWTWindowOperator[]) toFacadeObject((Window[]) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyWindowOperator().getOwnedWindows());
			}
		}));
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#getOwner()}.
	 */
	public AWTWindowOperator getOwner() {
		return (AWTWindowOperator) toFacadeObject((Window) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				// The owner comes back as a raw Window and is converted like the find results.
				setResult(getJemmyWindowOperator().getOwner());
			}
		}));
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#getWarningString()}.
	 */
	public String getWarningString() {
		// The String also passes through toFacadeObject and is cast back to String.
		return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyWindowOperator().getWarningString());
			}
		}));
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#isFocused()}.
	 */
	public boolean isFocused() {
		// setResult takes an object, so the primitive is boxed in a Boolean. runBooleanCommand
		// then returns a primitive boolean to the caller.
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyWindowOperator().isFocused()));
			}
		});
	}

	/**
	 * @See {@link org.netbeans.jemmy.operators.WindowOperator#isActive()}.
	 */
	public boolean isActive() {
		// This uses the same boxing as isFocused.
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyWindowOperator().isActive()));
			}
		});
	}

	/**
	 * The cast is valid because every constructor of this class reaches super with a
	 * WindowOperator. All window methods above go through here.
	 */
	public WindowOperator getJemmyWindowOperator() {
		return (WindowOperator) getJemmyContainerOperator();
	}
}
