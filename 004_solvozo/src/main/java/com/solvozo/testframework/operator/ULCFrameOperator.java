package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCFrame;
import com.solvozo.base.client.UIFrame;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import javax.swing.JFrame;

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
     * The client-side component behind sut must be a JFrame.
     */
    public ULCFrameOperator(final ULCFrame sut) {
        this(new JFrameOperator((JFrame) getSourceForJemmy(sut)));
    }

    public ULCFrameOperator(final IComponentChooser chooser, final int index) {
        this((JFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JFrameOperator(chooser, index));
            }
        }));
    }

    public ULCFrameOperator(final IComponentChooser chooser) {
        this((JFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JFrameOperator(chooser));
            }
        }));
    }

    public ULCFrameOperator(final String title, final int index) {
        this((JFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JFrameOperator(title, index));
            }
        }));
    }

    public ULCFrameOperator(final String title) {
        this((JFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JFrameOperator(title));
            }
        }));
    }

    public ULCFrameOperator(final int index) {
        this((JFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JFrameOperator(index));
            }
        }));
    }

    /**
     * Waits for the first frame that is shown.
     */
    public ULCFrameOperator() {
        this((JFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JFrameOperator());
            }
        }));
    }

    public JFrameOperator getJemmyJFrameOperator() {
        return (JFrameOperator) getJemmyFrameOperator();
    }

    public ULCFrame getULCFrame() {
        return (ULCFrame) getServerSideCallable();
    }

    public UIFrame getUIFrame() {
        return (UIFrame) getClientSideCallable();
    }
}
