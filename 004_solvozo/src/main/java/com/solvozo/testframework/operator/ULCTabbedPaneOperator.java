/*
 * Provides a test operator for tab panes that runs every query and action as a TestCommand through
 * the shared TestContext, with the real work done by an ExtendedJTabbedPaneOperator from the Jemmy
 * layer. The constructors take one of three routes: wrap an existing Jemmy operator, derive one
 * from a ULCTabbedPane through getSourceForJemmy, or build one inside a command from a container
 * operator plus a chooser, text or indexes. The static find and wait methods look up a raw
 * JTabbedPane inside a command and pass it to toFacadeObject, so callers get an operator back
 * instead of the Swing object. Instance methods follow the same pattern. Most object results pass
 * through toFacadeObject, so page components come back as AWTComponentOperator instances. Int and
 * boolean results are boxed for setResult and returned unboxed by runIntCommand or
 * runBooleanCommand.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCTabbedPane;
import com.solvozo.base.client.UITabbedPane;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;
import com.solvozo.testframework.jemmy.ExtendedJTabbedPaneOperator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Adds tab-specific operations to ULCComponentOperator. The Jemmy operator itself is held by the
 * superclass and read back through getJemmyJTabbedPaneOperator.
 */
public class ULCTabbedPaneOperator extends ULCComponentOperator {

	/**
	 * Primary constructor that every other constructor here chains to. The operator given becomes
	 * the one that getJemmyJTabbedPaneOperator later casts back.
	 */
	public ULCTabbedPaneOperator(ExtendedJTabbedPaneOperator operator) {
		super(operator);
	}

	/**
	 * The Swing source behind cc must be a JTabbedPane, or the cast throws ClassCastException.
	 * Unlike the search constructors, this one builds its operator directly rather than inside a
	 * TestCommand.
	 */
	public ULCTabbedPaneOperator(ULCTabbedPane cc) {
		this(new ExtendedJTabbedPaneOperator((JTabbedPane) getSourceForJemmy(cc)));
	}

	/**
	 * The Jemmy operator is created inside a TestCommand, so the lookup runs under the
	 * TestContext. The cast assumes runObjectCommand returns the object handed to setResult. The
	 * chooser selects candidate panes and index picks among the matches.
	 */
	public ULCTabbedPaneOperator(final AWTContainerOperator cont, final IComponentChooser chooser,
			final int index) {
		this((ExtendedJTabbedPaneOperator) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new ExtendedJTabbedPaneOperator(cont.getJemmyContainerOperator(), chooser, index));
					}
				}));
	}

	public ULCTabbedPaneOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
		this((ExtendedJTabbedPaneOperator) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new ExtendedJTabbedPaneOperator(cont.getJemmyContainerOperator(), chooser));
					}
				}));
	}

	/**
	 * text, tabIndex and index are forwarded unchanged to the matching ExtendedJTabbedPaneOperator
	 * constructor.
	 */
	public ULCTabbedPaneOperator(final AWTContainerOperator cont, final String text,
			final int tabIndex, final int index) {
		this((ExtendedJTabbedPaneOperator) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new ExtendedJTabbedPaneOperator(cont.getJemmyContainerOperator(), text, tabIndex, index));
					}
				}));
	}

	public ULCTabbedPaneOperator(final AWTContainerOperator cont, final String text, final int index) {
		this((ExtendedJTabbedPaneOperator) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new ExtendedJTabbedPaneOperator(cont.getJemmyContainerOperator(), text, index));
					}
				}));
	}

	public ULCTabbedPaneOperator(final AWTContainerOperator cont, final String text) {
		this((ExtendedJTabbedPaneOperator) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new ExtendedJTabbedPaneOperator(cont.getJemmyContainerOperator(), text));
					}
				}));
	}

	public ULCTabbedPaneOperator(final AWTContainerOperator cont, final int index) {
		this((ExtendedJTabbedPaneOperator) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new ExtendedJTabbedPaneOperator(cont.getJemmyContainerOperator(), index));
					}
				}));
	}

	/**
	 * Takes the pane located from cont with no further criteria.
	 */
	public ULCTabbedPaneOperator(final AWTContainerOperator cont) {
		this((ExtendedJTabbedPaneOperator) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new ExtendedJTabbedPaneOperator(cont.getJemmyContainerOperator()));
					}
				}));
	}

	/**
	 * The container operator's source is cast to Container because the Jemmy finders take an AWT
	 * Container. The final cast relies on toFacadeObject mapping a JTabbedPane to a
	 * ULCTabbedPaneOperator.
	 */
	public static ULCTabbedPaneOperator findULCTabbedPane(final AWTContainerOperator cont,
			final IComponentChooser chooser, final int index) {
		return (ULCTabbedPaneOperator) toFacadeObject((JTabbedPane) TestContext.getInstance()
				.runObjectCommand(
						new TestCommand() {

							public void proceed() {
								setResult(ExtendedJTabbedPaneOperator.findJTabbedPane(
										(Container) cont.getJemmyContainerOperator().getSource(),
										chooser, index));
							}
						}));
	}

	public static ULCTabbedPaneOperator findULCTabbedPane(final AWTContainerOperator cont,
			final IComponentChooser chooser) {
		return (ULCTabbedPaneOperator) toFacadeObject((JTabbedPane) TestContext.getInstance()
				.runObjectCommand(
						new TestCommand() {

							public void proceed() {
								setResult(ExtendedJTabbedPaneOperator.findJTabbedPane(
										(Container) cont.getJemmyContainerOperator().getSource(),
										chooser));
							}
						}));
	}

	/**
	 * ce, ccs, itemIndex and index are passed straight through to
	 * ExtendedJTabbedPaneOperator.findJTabbedPane without being checked here.
	 */
	public static ULCTabbedPaneOperator findULCTabbedPane(final AWTContainerOperator cont,
			final String text, final boolean ce, final boolean ccs, final int itemIndex, final int index) {
		return (ULCTabbedPaneOperator) toFacadeObject((JTabbedPane) TestContext.getInstance()
				.runObjectCommand(
						new TestCommand() {

							public void proceed() {
								setResult(ExtendedJTabbedPaneOperator
										.findJTabbedPane((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs,
												itemIndex, index));
							}
						}));
	}

	public static ULCTabbedPaneOperator findULCTabbedPane(final AWTContainerOperator cont,
			final String text, final boolean ce, final boolean ccs, final int itemIndex) {
		return (ULCTabbedPaneOperator) toFacadeObject((JTabbedPane) TestContext.getInstance()
				.runObjectCommand(
						new TestCommand() {

							public void proceed() {
								setResult(ExtendedJTabbedPaneOperator
										.findJTabbedPane(
												(Container) cont.getJemmyContainerOperator().getSource(),
														text, ce, ccs, itemIndex));
							}
						}));
	}

	/**
	 * Searches under a component rather than inside a container. It therefore uses
	 * getJemmyComponentOperator and passes that source on without a Container cast.
	 */
	public static ULCTabbedPaneOperator findULCTabbedPaneUnder(
			final AWTComponentOperator comp, final IComponentChooser chooser) {
		return (ULCTabbedPaneOperator) toFacadeObject((JTabbedPane) TestContext.getInstance()
				.runObjectCommand(
						new TestCommand() {
							public void proceed() {
								setResult(ExtendedJTabbedPaneOperator.findJTabbedPaneUnder(
												comp.getJemmyComponentOperator().getSource(), chooser));
							}
						}));
	}

	public static ULCTabbedPaneOperator findULCTabbedPaneUnder(
			final AWTComponentOperator comp) {
		return (ULCTabbedPaneOperator) toFacadeObject((JTabbedPane) TestContext.getInstance()
				.runObjectCommand(
						new TestCommand() {
							public void proceed() {
								setResult(ExtendedJTabbedPaneOperator.findJTabbedPaneUnder(
												comp.getJemmyComponentOperator().getSource()));
							}
						}));
	}

	/**
	 * Counterparts of the find methods, with identical argument handling, except that the lookup
	 * goes through ExtendedJTabbedPaneOperator.waitJTabbedPane.
	 */
	public static ULCTabbedPaneOperator waitULCTabbedPane(final AWTContainerOperator cont,
			final IComponentChooser chooser, final int index) {
		return (ULCTabbedPaneOperator) toFacadeObject((JTabbedPane) TestContext.getInstance()
				.runObjectCommand(
						new TestCommand() {

							public void proceed() {
								setResult(ExtendedJTabbedPaneOperator.waitJTabbedPane(
										(Container) cont.getJemmyContainerOperator().getSource(),
										chooser, index));
							}
						}));
	}

	public static ULCTabbedPaneOperator waitULCTabbedPane(final AWTContainerOperator cont,
			final IComponentChooser chooser) {
		return (ULCTabbedPaneOperator) toFacadeObject((JTabbedPane) TestContext.getInstance()
				.runObjectCommand(
						new TestCommand() {

							public void proceed() {
								setResult(ExtendedJTabbedPaneOperator.waitJTabbedPane(
										(Container) cont.getJemmyContainerOperator().getSource(),
										chooser));
							}
						}));
	}

	public static ULCTabbedPaneOperator waitULCTabbedPane(final AWTContainerOperator cont,
			final String text, final boolean ce, final boolean ccs, final int itemIndex, final int index) {
		return (ULCTabbedPaneOperator) toFacadeObject((JTabbedPane) TestContext.getInstance()
				.runObjectCommand(
						new TestCommand() {

							public void proceed() {
								setResult(ExtendedJTabbedPaneOperator.waitJTabbedPane(
										(Container) cont.getJemmyContainerOperator().getSource(),
										text, ce, ccs, itemIndex, index));
							}
						}));
	}

	public static ULCTabbedPaneOperator waitULCTabbedPane(final AWTContainerOperator cont,
			final String text, final boolean ce, final boolean ccs, final int itemIndex) {
		return (ULCTabbedPaneOperator) toFacadeObject((JTabbedPane) TestContext.getInstance()
				.runObjectCommand(
						new TestCommand() {

							public void proceed() {
								setResult(ExtendedJTabbedPaneOperator.waitJTabbedPane(
										(Container)cont.getJemmyContainerOperator().getSource(),
										text, ce, ccs, itemIndex));
							}
						}));
	}

	/**
	 * The title lookup is delegated to the Jemmy operator. The int result is boxed into an Integer
	 * for setResult and unboxed again by runIntCommand.
	 */
	public int findPage(final String title) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTabbedPaneOperator().findPage(title)));
			}
		});
	}

	/**
	 * Returns the page component for the selected tab. It is cast to Component before
	 * toFacadeObject, which turns it into an AWTComponentOperator.
	 */
	public AWTComponentOperator selectPage(final int index) {
		return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance()
				.runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTabbedPaneOperator().selectPage(index));
					}
				}));
	}

	public AWTComponentOperator selectPage(final String title) {
		return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance()
				.runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTabbedPaneOperator().selectPage(title));
					}
				}));
	}

	/**
	 * Same shape as findPage, but it calls the Jemmy operator's waitPage instead.
	 */
	public int waitPage(final String title) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTabbedPaneOperator().waitPage(title)));
			}
		});
	}

	/**
	 * No value is produced, so runVoidCommand is used. The call completes once the Jemmy
	 * operator's waitSelected returns for pageIndex.
	 */
	public void waitSelected(final int pageIndex) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTabbedPaneOperator().waitSelected(pageIndex);
			}
		});
	}

	public void waitSelected(final String pageTitle) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				getJemmyJTabbedPaneOperator().waitSelected(pageTitle);
			}
		});
	}

	/**
	 * Per-tab accessors take a zero-based tab index i. JTabbedPane rejects an i outside 0 to
	 * getTabCount() minus 1 with an IndexOutOfBoundsException.
	 */
	public Color getBackgroundAt(final int i) {
		return (Color) toFacadeObject((Color) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTabbedPaneOperator().getBackgroundAt(i));
					}
				}));
	}

	public Rectangle getBoundsAt(final int i) {
		return (Rectangle) toFacadeObject((Rectangle) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTabbedPaneOperator().getBoundsAt(i));
					}
				}));
	}

	/**
	 * The page component for tab i is returned as an AWTComponentOperator via toFacadeObject.
	 */
	public AWTComponentOperator getComponentAt(final int i) {
		return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance()
				.runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTabbedPaneOperator().getComponentAt(i));
					}
				}));
	}

	public Icon getDisabledIconAt(final int i) {
		return (Icon) toFacadeObject((Icon) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTabbedPaneOperator().getDisabledIconAt(i));
					}
				}));
	}

	public Color getForegroundAt(final int i) {
		return (Color) toFacadeObject((Color) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTabbedPaneOperator().getForegroundAt(i));
					}
				}));
	}

	public Icon getIconAt(final int i) {
		return (Icon) toFacadeObject((Icon) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTabbedPaneOperator().getIconAt(i));
					}
				}));
	}

	/**
	 * JTabbedPane yields null when no tab is selected, and that value is passed on to
	 * toFacadeObject as is.
	 */
	public AWTComponentOperator getSelectedComponent() {
		return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance()
				.runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTabbedPaneOperator().getSelectedComponent());
					}
				}));
	}

	/**
	 * JTabbedPane reports -1 when no tab is selected.
	 */
	public int getSelectedIndex() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTabbedPaneOperator().getSelectedIndex()));
			}
		});
	}

	/**
	 * Unlike getTitleAt, the string is returned exactly as the command produced it, without going
	 * through toFacadeObject.
	 */
	public String getToolTipTextAt(final int i) {
		return (String) TestContext.getInstance().runObjectCommand(new TestCommand() {
			public void proceed() {
				setResult(getJemmyJTabbedPaneOperator().getToolTipTextAt(i));
			}
		});
	}

	/**
	 * JTabbedPane returns -1 when tab i has no mnemonic set.
	 */
	public int getMnemonicAt(final int i) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTabbedPaneOperator().getMnemonicAt(i)));
			}
		});
	}

	/**
	 * JTabbedPane returns -1 when no character of tab i's title is marked as the mnemonic.
	 */
	public int getDisplayedMnemonicIndexAt(final int i) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTabbedPaneOperator().getDisplayedMnemonicIndexAt(i)));
			}
		});
	}

	public int getTabCount() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTabbedPaneOperator().getTabCount()));
			}
		});
	}

	/**
	 * The value is one of the SwingConstants TOP, BOTTOM, LEFT or RIGHT used by JTabbedPane.
	 */
	public int getTabPlacement() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTabbedPaneOperator().getTabPlacement()));
			}
		});
	}

	public int getTabRunCount() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTabbedPaneOperator().getTabRunCount()));
			}
		});
	}

	public String getTitleAt(final int i) {
		return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(
				new TestCommand() {
					public void proceed() {
						setResult(getJemmyJTabbedPaneOperator().getTitleAt(i));
					}
				}));
	}

	/**
	 * Matching uses the Swing component behind the given operator, not the operator itself.
	 * JTabbedPane returns -1 when that component is not one of its pages.
	 */
	public int indexOfComponent(final AWTComponentOperator component) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTabbedPaneOperator().indexOfComponent(
						component.getJemmyComponentOperator().getSource())));
			}
		});
	}

	/**
	 * JTabbedPane returns the first tab whose title equals string, or -1 if none does.
	 */
	public int indexOfTab(final String string) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTabbedPaneOperator().indexOfTab(string)));
			}
		});
	}

	/**
	 * JTabbedPane returns the first tab showing this icon, or -1 if none does.
	 */
	public int indexOfTab(final Icon icon) {
		return TestContext.getInstance().runIntCommand(new TestCommand() {
			public void proceed() {
				setResult(new Integer(getJemmyJTabbedPaneOperator().indexOfTab(icon)));
			}
		});
	}

	/**
	 * The result is boxed into a Boolean for setResult and unboxed by runBooleanCommand.
	 */
	public boolean isEnabledAt(final int i) {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
			public void proceed() {
				setResult(new Boolean(getJemmyJTabbedPaneOperator().isEnabledAt(i)));
			}
		});
	}

	/**
	 * Every constructor here hands super an ExtendedJTabbedPaneOperator, and this cast expects
	 * that same type back.
	 */
	public ExtendedJTabbedPaneOperator getJemmyJTabbedPaneOperator() {
		return (ExtendedJTabbedPaneOperator) getJemmyJComponentOperator();
	}

	/**
	 * The server-side object tracked by the superclass, cast to ULCTabbedPane.
	 */
	public ULCTabbedPane getULCTabbedPane() {
		return (ULCTabbedPane)getServerSideCallable();
	}

	/**
	 * The client-side counterpart, cast to UITabbedPane.
	 */
	public UITabbedPane getUITabbedPane() {
		return (UITabbedPane)getClientSideCallable();
	}
}
