package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCMenu;
import com.solvozo.base.client.UIMenu;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import javax.swing.JMenu;

import org.netbeans.jemmy.operators.JMenuOperator;

/**
 * Operator for a menu.
 *
 * @see JMenuOperator
 */
public class ULCMenuOperator extends ULCMenuItemOperator {

    public ULCMenuOperator(JMenuOperator operator) {
        super(operator);
    }

    /**
     * The client-side component behind sut must be a JMenu.
     */
    public ULCMenuOperator(final ULCMenu sut) {
        this(new JMenuOperator((JMenu) getSourceForJemmy(sut)));
    }

    public ULCMenuOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        this((JMenuOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    public ULCMenuOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((JMenuOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    public ULCMenuOperator(final AWTContainerOperator cont, final String text, final int index) {
        this((JMenuOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuOperator(cont.getJemmyContainerOperator(), text, index));
            }
        }));
    }

    public ULCMenuOperator(final AWTContainerOperator cont, final String text) {
        this((JMenuOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuOperator(cont.getJemmyContainerOperator(), text));
            }
        }));
    }

    public ULCMenuOperator(final AWTContainerOperator cont, final int index) {
        this((JMenuOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    public ULCMenuOperator(final AWTContainerOperator cont) {
        this((JMenuOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JMenuOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    public int getItemCount() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJMenuOperator().getItemCount()));
            }
        });
    }

    public ULCMenuItemOperator getItem(final int index) {
        return (ULCMenuItemOperator) toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJMenuOperator().getItem(index));
            }
        }));
    }

    public JMenuOperator getJemmyJMenuOperator() {
        return (JMenuOperator) getJemmyJComponentOperator();
    }

    public ULCMenu getULCMenu() {
        return (ULCMenu) getServerSideCallable();
    }

    public UIMenu getUIMenu() {
        return (UIMenu) getClientSideCallable();
    }
}
