package com.solvozo.testframework.operator;

import org.netbeans.jemmy.operators.JScrollBarOperator;

/**
 * Operator for a scroll bar of a scroll pane.
 *
 * @see JScrollBarOperator
 */
public class ULCScrollBarOperator extends ULCComponentOperator {

    /**
     * Wraps an existing Jemmy operator; no lookup or wait happens here.
     */
    public ULCScrollBarOperator(JScrollBarOperator operator) {
        super(operator);
    }
}
