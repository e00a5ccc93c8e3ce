package com.solvozo.testframework.operator;

import org.netbeans.jemmy.operators.JMenuOperator;

/**
 * Operator for a menu.
 *
 * @see JMenuOperator
 */
public class ULCMenuOperator extends ULCMenuItemOperator {

    /**
     * A menu is handled as a menu item; the JMenuOperator goes to the superclass unchanged.
     */
    public ULCMenuOperator(JMenuOperator operator) {
        super(operator);
    }
}
