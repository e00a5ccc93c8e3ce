/*
 * Gives tests a facade over a single Swing menu item, holding a Jemmy JMenuItemOperator beneath
 * the inherited abstract-button facade. Constructors and static find and wait methods locate the
 * item inside a container operator by chooser, text or index. They build or fetch the Jemmy object
 * inside a TestCommand that TestContext runs, then cast the result back. push and pushNoBlock
 * press the item, and the getters forward to Jemmy and wrap any Swing objects returned through
 * toFacadeObject.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCMenuItem;
import com.solvozo.base.client.UIMenuItem;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.netbeans.jemmy.operators.JMenuItemOperator;

public class ULCMenuItemOperator extends ULCAbstractButtonOperator {

    /**
     * Every constructor chains here, so the inherited button operator is always a
     * JMenuItemOperator; the cast in getJemmyJMenuItemOperator needs this.
     */
    public ULCMenuItemOperator(JMenuItemOperator sub) {
        super(sub);
    }

    public ULCMenuItemOperator(ULCMenuItem object) {
        // getSourceForJemmy must yield a JMenuItem for the server-side item, or the cast throws
        // ClassCastException.
        this(new JMenuItemOperator((JMenuItem) getSourceForJemmy(object)));
    }

    public ULCMenuItemOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        // The Jemmy search sits inside the this(...) argument because Java allows no statement
        // before that call. index selects among the items in cont that the chooser accepts,
        // counting from 0.
        this((JMenuItemOperator) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuItemOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    public ULCMenuItemOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((JMenuItemOperator) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuItemOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    /**
     * Matches by item text instead of a chooser, using Jemmy's default comparison. index picks
     * among several items whose text matches.
     */
    public ULCMenuItemOperator(final AWTContainerOperator cont, final String text, final int index) {
        this((JMenuItemOperator) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuItemOperator(cont.getJemmyContainerOperator(), text, index));
            }
        }));
    }

    public ULCMenuItemOperator(final AWTContainerOperator cont, final String text) {
        this((JMenuItemOperator) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuItemOperator(cont.getJemmyContainerOperator(), text));
            }
        }));
    }

    /**
     * Index alone: the item at that position among all menu items Jemmy finds in cont, so 0 gives
     * the first.
     */
    public ULCMenuItemOperator(final AWTContainerOperator cont, final int index) {
        this((JMenuItemOperator) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuItemOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    /**
     * First menu item Jemmy finds in cont.
     */
    public ULCMenuItemOperator(final AWTContainerOperator cont) {
        this((JMenuItemOperator) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuItemOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    /**
     * The find variants unwrap menu to its Swing Container and search once. In Jemmy they return
     * null when nothing matches rather than waiting.
     */
    public static ULCMenuItemOperator findULCMenuItem(final AWTContainerOperator menu, final IComponentChooser chooser, final int index) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuItemOperator.findJMenuItem((Container) menu.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }

    public static ULCMenuItemOperator findULCMenuItem(final AWTContainerOperator menu, final IComponentChooser chooser) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuItemOperator.findJMenuItem((Container) menu.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }

    /**
     * ce and ccs are passed unchanged to Jemmy's text matching; index chooses among several
     * matches.
     */
    public static ULCMenuItemOperator findULCMenuItem(final AWTContainerOperator menu, final String text, final boolean ce, final boolean ccs, final int index) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuItemOperator.findJMenuItem((Container) menu.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
            }
        }));
    }

    public static ULCMenuItemOperator findULCMenuItem(final AWTContainerOperator menu, final String text, final boolean ce, final boolean ccs) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuItemOperator.findJMenuItem((Container) menu.getJemmyContainerOperator().getSource(), text, ce, ccs));
            }
        }));
    }

    /**
     * Wait variants repeat the search until an item matches or Jemmy's timeout expires, so they
     * suit items that appear only after the menu opens.
     */
    public static ULCMenuItemOperator waitULCMenuItem(final AWTContainerOperator menu, final IComponentChooser chooser, final int index) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuItemOperator.waitJMenuItem((Container) menu.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }

    public static ULCMenuItemOperator waitULCMenuItem(final AWTContainerOperator menu, final IComponentChooser chooser) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuItemOperator.waitJMenuItem((Container) menu.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }

    public static ULCMenuItemOperator waitULCMenuItem(final AWTContainerOperator menu, final String text, final boolean ce, final boolean ccs, final int index) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuItemOperator.waitJMenuItem((Container) menu.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
            }
        }));
    }

    public static ULCMenuItemOperator waitULCMenuItem(final AWTContainerOperator menu, final String text, final boolean ce, final boolean ccs) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(JMenuItemOperator.waitJMenuItem((Container) menu.getJemmyContainerOperator().getSource(), text, ce, ccs));
            }
        }));
    }

    /**
     * Pushes the item and waits for the push to complete before runVoidCommand returns.
     */
    public void push() {
        TestContext.getInstance().runVoidCommand( new TestCommand() {
            public void proceed() {
                ULCMenuItemOperator.this.getJemmyJMenuItemOperator().push();
            }
        });
    }

    /**
     * Returns without waiting for the push, so the test goes on while the item's action may still
     * be running, for example while it opens a modal dialog.
     */
    public void pushNoBlock() {
        TestContext.getInstance().runVoidCommand( new TestCommand() {
            public void proceed() {
                ULCMenuItemOperator.this.getJemmyJMenuItemOperator().pushNoBlock();
            }
        });
    }

    /**
     * null when the item has no accelerator keystroke; the KeyStroke passes through toFacadeObject
     * before the cast.
     */
    public KeyStroke getAccelerator() {
        return (KeyStroke) toFacadeObject((KeyStroke) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(ULCMenuItemOperator.this.getJemmyJMenuItemOperator().getAccelerator());
            }
        }));
    }

    /**
     * Swing's JMenuItem.getComponent returns the item itself, so this yields the same item again,
     * converted by toFacadeObject and typed as the general component facade.
     */
    public AWTComponentOperator getComponent() {
        return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance().runObjectCommand( new TestCommand() {
            public void proceed() {
                setResult(ULCMenuItemOperator.this.getJemmyJMenuItemOperator().getComponent());
            }
        }));
    }

    /**
     * An item is armed while it is highlighted and a release would fire it; Jemmy reads that state
     * from the item.
     */
    public boolean isArmed() {
        return TestContext.getInstance().runBooleanCommand( new TestCommand() {
            public void proceed() {
                setResult(new Boolean(ULCMenuItemOperator.this.getJemmyJMenuItemOperator().isArmed()));
            }
        });
    }

    /**
     * Narrows the inherited button operator to the menu-item type that every constructor supplies.
     */
    public JMenuItemOperator getJemmyJMenuItemOperator() {
        return (JMenuItemOperator) getJemmyAbstractButtonOperator();
    }

    /**
     * Server-side and client-side counterparts of this item, narrowed from the inherited
     * callables.
     */
    public ULCMenuItem getULCMenuItem() {
        return (ULCMenuItem) getServerSideCallable();
    }

    public UIMenuItem getUIMenuItem() {
        return (UIMenuItem) getClientSideCallable();
    }

}
