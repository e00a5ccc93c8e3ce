/*
 * Wraps an ExtendedJTableOperator for tests. Each finding constructor builds that operator inside
 * a TestCommand run through TestContext's single instance, casts the Object result back and passes
 * it to the plain constructor. The constructors differ only in which search arguments they pass
 * on, and they pass them unchanged. getJemmyJTableOperator hands the wrapped operator back to
 * callers.
 */
package com.solvozo.testframework.operator;

import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;
import com.solvozo.testframework.jemmy.ExtendedJTableOperator;

/**
 * Operator for a table. Calls are delegated to an {@link ExtendedJTableOperator}.
 */
public class ULCTableOperator extends ULCComponentOperator {

    /**
     * Takes an operator that was already found; every other constructor ends up here.
     */
    public ULCTableOperator(ExtendedJTableOperator operator) {
        super(operator);
    }

    /**
     * The parameters are final so that the anonymous command can read them. The container is
     * turned into its Jemmy operator only when the command runs.
     */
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

    /**
     * Same pattern as above, with the index alone and no chooser.
     */
    public ULCTableOperator(final AWTContainerOperator cont, final int index) {
        this((ExtendedJTableOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new ExtendedJTableOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    /**
     * The cell text together with its row and column, plus an index, go to the
     * ExtendedJTableOperator constructor with the matching signature.
     */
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

    /**
     * With only the text, both the cell position and the index are left to that constructor's own
     * overload.
     */
    public ULCTableOperator(final AWTContainerOperator cont, final String text) {
        this((ExtendedJTableOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new ExtendedJTableOperator(cont.getJemmyContainerOperator(), text));
            }
        }));
    }

    /**
     * The container alone is the widest search: no chooser, text or index is given.
     */
    public ULCTableOperator(final AWTContainerOperator cont) {
        this((ExtendedJTableOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new ExtendedJTableOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    /**
     * The cast holds because every constructor hands the superclass an ExtendedJTableOperator.
     */
    public ExtendedJTableOperator getJemmyJTableOperator() {
        return (ExtendedJTableOperator) getJemmyJComponentOperator();
    }
}
