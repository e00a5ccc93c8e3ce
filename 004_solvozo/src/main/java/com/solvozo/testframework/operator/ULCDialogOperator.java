package com.solvozo.testframework.operator;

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

    public JDialogOperator getJemmyJDialogOperator() {
        // The wrapped operator is the JDialogOperator passed to the constructor.
        return (JDialogOperator) getJemmyDialogOperator();
    }
}
