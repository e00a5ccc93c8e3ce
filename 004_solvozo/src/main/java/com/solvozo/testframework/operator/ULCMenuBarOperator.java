/*
 * Gives tests a facade over a Swing menu bar by holding a Jemmy JMenuBarOperator and forwarding
 * each query or action to it. Each forwarded call is packaged as an anonymous TestCommand. Its
 * proceed method does the Jemmy work and, where there is a value, stores it with setResult. The
 * TestContext singleton then runs the command through runObjectCommand, runVoidCommand,
 * runIntCommand or runBooleanCommand, chosen by the result type. Swing menus and menu items that
 * come back pass through toFacadeObject and a cast, so callers receive facade operators rather
 * than raw Swing components.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCMenuBar;
import com.solvozo.base.client.UIMenuBar;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.netbeans.jemmy.operators.JMenuBarOperator;

public class ULCMenuBarOperator extends ULCComponentOperator {

    /**
     * Wraps an existing Jemmy operator. Every other constructor chains here, so the inherited
     * Jemmy operator is always a JMenuBarOperator, which the cast in getJemmyJMenuBarOperator
     * relies on.
     */
    public ULCMenuBarOperator(JMenuBarOperator sub) {
        super(sub);
    }

    public ULCMenuBarOperator(ULCMenuBar object) {
        // Starts from the server-side menu bar: getSourceForJemmy must yield a JMenuBar, or the
        // cast throws ClassCastException.
        this(new JMenuBarOperator((JMenuBar) getSourceForJemmy(object)));
    }

    public ULCMenuBarOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        // The lookup is written as an expression inside this(...) because Java requires that call
        // to be the constructor's first statement; the Jemmy operator is built inside the command
        // and handed back through setResult. Jemmy picks the match at index among the bars in cont
        // that the chooser accepts.
        this((JMenuBarOperator) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuBarOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    /**
     * Same lookup without an index, so Jemmy takes the first bar the chooser accepts.
     */
    public ULCMenuBarOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((JMenuBarOperator) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuBarOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    /**
     * Takes the first menu bar Jemmy finds inside cont, with no chooser at all.
     */
    public ULCMenuBarOperator(final AWTContainerOperator cont) {
        this((JMenuBarOperator) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuBarOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    /**
     * Unwraps the frame operator to its Swing JFrame and looks for its menu bar once. In Jemmy the
     * find variants return null when nothing is there, unlike the wait variants below.
     */
    public static ULCMenuBarOperator findULCMenuBar(final ULCFrameOperator frame) {
        return (ULCMenuBarOperator) toFacadeObject((JMenuBar) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuBarOperator.findJMenuBar((JFrame) frame.getJemmyJFrameOperator().getSource()));
            }
        }));
    }

    public static ULCMenuBarOperator findULCMenuBar(final ULCDialogOperator dialog) {
        return (ULCMenuBarOperator) toFacadeObject((JMenuBar) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuBarOperator.findJMenuBar((JDialog) dialog.getJemmyJDialogOperator().getSource()));
            }
        }));
    }

    /**
     * The wait variants have Jemmy keep looking until a bar appears or Jemmy's timeout runs out,
     * so they suit bars added after the window is shown.
     */
    public static ULCMenuBarOperator waitULCMenuBar(final AWTContainerOperator cont) {
        return (ULCMenuBarOperator) toFacadeObject((JMenuBar) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuBarOperator.waitJMenuBar((Container) cont.getJemmyContainerOperator().getSource()));
            }
        }));
    }


    public static ULCMenuBarOperator waitULCMenuBar(final ULCFrameOperator frame) {
        return (ULCMenuBarOperator) toFacadeObject((JMenuBar) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuBarOperator.waitJMenuBar((JFrame) frame.getJemmyJFrameOperator().getSource()));
            }
        }));
    }

    public static ULCMenuBarOperator waitULCMenuBar(final ULCDialogOperator dialog) {
        return (ULCMenuBarOperator) toFacadeObject((JMenuBar) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuBarOperator.waitJMenuBar((JDialog) dialog.getJemmyJDialogOperator().getSource()));
            }
        }));
    }

    /**
     * One-shot search inside any container operator rather than a frame or dialog.
     */
    public static ULCMenuBarOperator findULCMenuBar(final AWTContainerOperator cont) {
        return (ULCMenuBarOperator) toFacadeObject((JMenuBar) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuBarOperator.findJMenuBar((Container) cont.getJemmyContainerOperator().getSource()));
            }
        }));
    }

    /**
     * Opens one menu level per chooser, from the bar downwards, and pushes the last one. Jemmy
     * returns that item as a JMenuItem, which toFacadeObject then turns into a facade operator.
     */
    public ULCMenuItemOperator pushMenu(final IComponentChooser[] choosers) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(ULCMenuBarOperator.this.getJemmyJMenuBarOperator().pushMenu(choosers));
            }
        }));
    }

    /**
     * NoBlock forms start the same push but return without waiting for it to finish, so there is
     * no result and runVoidCommand is used. This matters when the pushed item opens a modal
     * dialog.
     */
    public void pushMenuNoBlock(final IComponentChooser[] choosers) {
        TestContext.getInstance().runVoidCommand( new TestCommand() {
            public void proceed() {
                ULCMenuBarOperator.this.getJemmyJMenuBarOperator().pushMenuNoBlock(choosers);
            }
        });
    }

    /**
     * Names are matched level by level, so {"File", "Open"} opens File and then pushes Open.
     */
    public ULCMenuItemOperator pushMenu(final String[] names) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(ULCMenuBarOperator.this.getJemmyJMenuBarOperator().pushMenu(names));
            }
        }));
    }

    public void pushMenuNoBlock(final String[] names) {
        TestContext.getInstance().runVoidCommand( new TestCommand() {
            public void proceed() {
                ULCMenuBarOperator.this.getJemmyJMenuBarOperator().pushMenuNoBlock(names);
            }
        });
    }

    /**
     * Jemmy splits path on delim into the same per-level names; for example "File/Open" with "/"
     * gives File, then Open.
     */
    public ULCMenuItemOperator pushMenu(final String path, final String delim) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(ULCMenuBarOperator.this.getJemmyJMenuBarOperator().pushMenu(path, delim));
            }
        }));
    }

    /**
     * Without delim, Jemmy splits path on its own default delimiter.
     */
    public ULCMenuItemOperator pushMenu(final String path) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(ULCMenuBarOperator.this.getJemmyJMenuBarOperator().pushMenu(path));
            }
        }));
    }

    public void pushMenuNoBlock(final String path, final String delim) {
        TestContext.getInstance().runVoidCommand( new TestCommand() {
            public void proceed() {
                ULCMenuBarOperator.this.getJemmyJMenuBarOperator().pushMenuNoBlock(path, delim);
            }
        });
    }

    public void pushMenuNoBlock(final String path) {
        TestContext.getInstance().runVoidCommand( new TestCommand() {
            public void proceed() {
                ULCMenuBarOperator.this.getJemmyJMenuBarOperator().pushMenuNoBlock(path);
            }
        });
    }

    /**
     * Closes any submenus of this bar that are left open.
     */
    public void closeSubmenus() {
        TestContext.getInstance().runVoidCommand( new TestCommand() {
            public void proceed() {
                ULCMenuBarOperator.this.getJemmyJMenuBarOperator().closeSubmenus();
            }
        });
    }

    /**
     * The argument is unwrapped to its raw Swing component so JMenuBar can compare it with its own
     * children. The int is boxed for setResult and returned as an int by runIntCommand; a
     * component that is not a child of this bar gives -1.
     */
    public int getComponentIndex(final AWTComponentOperator component) {
        return TestContext.getInstance().runIntCommand( new TestCommand() {
            public void proceed() {
                setResult(new Integer(ULCMenuBarOperator.this.getJemmyJMenuBarOperator().getComponentIndex(component.getJemmyComponentOperator().getSource())));
            }
        });
    }

    public ULCMenuOperator getHelpMenu() {
        return (ULCMenuOperator) toFacadeObject((JMenu) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(ULCMenuBarOperator.this.getJemmyJMenuBarOperator().getHelpMenu());
            }
        }));
    }

    public Insets getMargin() {
        return (Insets) toFacadeObject((Insets) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(ULCMenuBarOperator.this.getJemmyJMenuBarOperator().getMargin());
            }
        }));
    }

    /**
     * i indexes the bar's children; Swing yields null when the child at i is not a JMenu,
     * otherwise the menu is wrapped as a facade.
     */
    public ULCMenuOperator getMenu(final int i) {
        return (ULCMenuOperator) toFacadeObject((JMenu) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(ULCMenuBarOperator.this.getJemmyJMenuBarOperator().getMenu(i));
            }
        }));
    }

    public int getMenuCount() {
        return TestContext.getInstance().runIntCommand( new TestCommand() {
            public void proceed() {
                setResult(new Integer(ULCMenuBarOperator.this.getJemmyJMenuBarOperator().getMenuCount()));
            }
        });
    }

    public boolean isBorderPainted() {
        return TestContext.getInstance().runBooleanCommand( new TestCommand() {
            public void proceed() {
                setResult(new Boolean(ULCMenuBarOperator.this.getJemmyJMenuBarOperator().isBorderPainted()));
            }
        });
    }

    /**
     * True while the bar currently has one of its components selected.
     */
    public boolean isSelected() {
        return TestContext.getInstance().runBooleanCommand( new TestCommand() {
            public void proceed() {
                setResult(new Boolean(ULCMenuBarOperator.this.getJemmyJMenuBarOperator().isSelected()));
            }
        });
    }

    /**
     * Narrows the inherited Jemmy operator; the cast holds because every construction goes through
     * the JMenuBarOperator constructor.
     */
    public JMenuBarOperator getJemmyJMenuBarOperator() {
        return (JMenuBarOperator) getJemmyJComponentOperator();
    }

    /**
     * Server-side and client-side counterparts of this bar, narrowed from the inherited callables.
     */
    public ULCMenuBar getULCMenuBar() {
        return (ULCMenuBar) getServerSideCallable();
    }

    public UIMenuBar getUIMenuBar() {
        return (UIMenuBar) getClientSideCallable();
    }

}
