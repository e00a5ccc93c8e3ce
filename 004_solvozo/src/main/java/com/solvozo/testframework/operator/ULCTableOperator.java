package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCTable;
import com.solvozo.base.client.UITable;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;
import com.solvozo.testframework.jemmy.ExtendedJTableOperator;

import javax.swing.JTable;

/**
 * Operator for a table. Calls are delegated to an {@link ExtendedJTableOperator}.
 */
public class ULCTableOperator extends ULCComponentOperator {

    public ULCTableOperator(ExtendedJTableOperator operator) {
        super(operator);
    }

    /**
     * The client-side component behind sut must be a JTable.
     */
    public ULCTableOperator(final ULCTable sut) {
        this(new ExtendedJTableOperator((JTable) getSourceForJemmy(sut)));
    }

    public ULCTableOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        this((ExtendedJTableOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new ExtendedJTableOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    public ULCTableOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((ExtendedJTableOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new ExtendedJTableOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    public ULCTableOperator(final AWTContainerOperator cont, final int index) {
        this((ExtendedJTableOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new ExtendedJTableOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    public ULCTableOperator(final AWTContainerOperator cont, final String text, final int row, final int column, final int index) {
        this((ExtendedJTableOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new ExtendedJTableOperator(cont.getJemmyContainerOperator(), text, row, column, index));
            }
        }));
    }

    public ULCTableOperator(final AWTContainerOperator cont, final String text, final int row, final int column) {
        this((ExtendedJTableOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new ExtendedJTableOperator(cont.getJemmyContainerOperator(), text, row, column));
            }
        }));
    }

    public ULCTableOperator(final AWTContainerOperator cont, final String text, final int index) {
        this((ExtendedJTableOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new ExtendedJTableOperator(cont.getJemmyContainerOperator(), text, index));
            }
        }));
    }

    public ULCTableOperator(final AWTContainerOperator cont, final String text) {
        this((ExtendedJTableOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new ExtendedJTableOperator(cont.getJemmyContainerOperator(), text));
            }
        }));
    }

    public ULCTableOperator(final AWTContainerOperator cont) {
        this((ExtendedJTableOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new ExtendedJTableOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    public int getRowCount() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJTableOperator().getRowCount()));
            }
        });
    }

    public int getColumnCount() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJTableOperator().getColumnCount()));
            }
        });
    }

    public Object getValueAt(final int row, final int column) {
        return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJTableOperator().getValueAt(row, column));
            }
        }));
    }

    public void clickOnCell(final int row, final int column) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJTableOperator().clickOnCell(row, column);
            }
        });
    }

    public ExtendedJTableOperator getJemmyJTableOperator() {
        return (ExtendedJTableOperator) getJemmyJComponentOperator();
    }

    public ULCTable getULCTable() {
        return (ULCTable) getServerSideCallable();
    }

    public UITable getUITable() {
        return (UITable) getClientSideCallable();
    }
}
