/*
 * Wraps a Jemmy JLabelOperator for tests. The finding constructor and getText both run their Jemmy
 * call as a TestCommand through TestContext's single instance and take the command's result.
 */
package com.solvozo.testframework.operator;

import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import org.netbeans.jemmy.operators.JLabelOperator;

/**
 * Operator for a label.
 *
 * @see JLabelOperator
 */
public class ULCLabelOperator extends ULCComponentOperator {

    public ULCLabelOperator(JLabelOperator operator) {
        super(operator);
    }

    /**
     * Waits for the first label in cont.
     */
    public ULCLabelOperator(final AWTContainerOperator cont) {
        // runObjectCommand returns Object, so the operator built inside the command has to be cast
        // back before it reaches the other constructor.
        this((JLabelOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JLabelOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    public String getText() {
        return (String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJLabelOperator().getText());
            }
        });
    }

    /**
     * This cast holds because both constructors hand the superclass a JLabelOperator.
     */
    public JLabelOperator getJemmyJLabelOperator() {
        return (JLabelOperator) getJemmyJComponentOperator();
    }
}
