package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCDialog;
import com.solvozo.base.client.UIDialog;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import javax.swing.JDialog;

import org.netbeans.jemmy.operators.JDialogOperator;

/**
 * Operator for a dialog of an application.
 *
 * @see JDialogOperator
 */
public class ULCDialogOperator extends AWTDialogOperator {

    public ULCDialogOperator(JDialogOperator operator) {
        super(operator);
    }

    /**
     * The client-side component behind sut must be a JDialog.
     */
    public ULCDialogOperator(final ULCDialog sut) {
        this(new JDialogOperator((JDialog) getSourceForJemmy(sut)));
    }

    public ULCDialogOperator(final IComponentChooser chooser, final int index) {
        this((JDialogOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JDialogOperator(chooser, index));
            }
        }));
    }

    public ULCDialogOperator(final IComponentChooser chooser) {
        this((JDialogOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JDialogOperator(chooser));
            }
        }));
    }

    public ULCDialogOperator(final String title, final int index) {
        this((JDialogOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JDialogOperator(title, index));
            }
        }));
    }

    public ULCDialogOperator(final String title) {
        this((JDialogOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JDialogOperator(title));
            }
        }));
    }

    public ULCDialogOperator(final int index) {
        this((JDialogOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JDialogOperator(index));
            }
        }));
    }

    /**
     * Waits for the first dialog that is shown.
     */
    public ULCDialogOperator() {
        this((JDialogOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JDialogOperator());
            }
        }));
    }

    public JDialogOperator getJemmyJDialogOperator() {
        return (JDialogOperator) getJemmyDialogOperator();
    }

    public ULCDialog getULCDialog() {
        return (ULCDialog) getServerSideCallable();
    }

    public UIDialog getUIDialog() {
        return (UIDialog) getClientSideCallable();
    }
}
