package com.solvozo.testframework.operator;

import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import javax.swing.JScrollBar;

import org.netbeans.jemmy.operators.JScrollBarOperator;

/**
 * Operator for a scroll bar of a scroll pane.
 *
 * @see JScrollBarOperator
 */
public class ULCScrollBarOperator extends ULCComponentOperator {

    public ULCScrollBarOperator(JScrollBarOperator operator) {
        super(operator);
    }

    public ULCScrollBarOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        this((JScrollBarOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JScrollBarOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    public ULCScrollBarOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((JScrollBarOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JScrollBarOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    public ULCScrollBarOperator(final AWTContainerOperator cont, final int index) {
        this((JScrollBarOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JScrollBarOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    public ULCScrollBarOperator(final AWTContainerOperator cont) {
        this((JScrollBarOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JScrollBarOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    public int getValue() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJScrollBarOperator().getValue()));
            }
        });
    }

    public void scrollToValue(final int value) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJScrollBarOperator().scrollToValue(value);
            }
        });
    }

    public JScrollBarOperator getJemmyJScrollBarOperator() {
        return (JScrollBarOperator) getJemmyJComponentOperator();
    }
}
