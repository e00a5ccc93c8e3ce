package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.client.UILabel;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import javax.swing.JLabel;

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
     * The client-side component behind sut must be a JLabel.
     */
    public ULCLabelOperator(final ULCLabel sut) {
        this(new JLabelOperator((JLabel) getSourceForJemmy(sut)));
    }

    public ULCLabelOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        this((JLabelOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JLabelOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    public ULCLabelOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((JLabelOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JLabelOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    public ULCLabelOperator(final AWTContainerOperator cont, final String text, final int index) {
        this((JLabelOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JLabelOperator(cont.getJemmyContainerOperator(), text, index));
            }
        }));
    }

    public ULCLabelOperator(final AWTContainerOperator cont, final String text) {
        this((JLabelOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JLabelOperator(cont.getJemmyContainerOperator(), text));
            }
        }));
    }

    public ULCLabelOperator(final AWTContainerOperator cont, final int index) {
        this((JLabelOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JLabelOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    /**
     * Waits for the first label in cont.
     */
    public ULCLabelOperator(final AWTContainerOperator cont) {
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

    public JLabelOperator getJemmyJLabelOperator() {
        return (JLabelOperator) getJemmyJComponentOperator();
    }

    public ULCLabel getULCLabel() {
        return (ULCLabel) getServerSideCallable();
    }

    public UILabel getUILabel() {
        return (UILabel) getClientSideCallable();
    }
}
