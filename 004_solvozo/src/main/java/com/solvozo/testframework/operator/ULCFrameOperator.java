package com.solvozo.testframework.operator;

import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import org.netbeans.jemmy.operators.JFrameOperator;

/**
 * Operator for the frame of an application.
 *
 * @see JFrameOperator
 */
public class ULCFrameOperator extends AWTFrameOperator {

    public ULCFrameOperator(JFrameOperator operator) {
        super(operator);
    }

    /**
     * Waits for the first frame that is shown.
     */
    public ULCFrameOperator() {
        // The Jemmy frame operator, which waits for the frame, is created inside a test command
        // run through the test context, and the command's result is wrapped.
        this((JFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JFrameOperator());
            }
        }));
    }

    public JFrameOperator getJemmyJFrameOperator() {
        // The wrapped operator is the JFrameOperator passed to the constructor.
        return (JFrameOperator) getJemmyFrameOperator();
    }
}
