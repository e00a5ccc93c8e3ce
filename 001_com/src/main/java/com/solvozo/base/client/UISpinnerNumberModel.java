/*
 * Wraps a Swing SpinnerNumberModel; createBasicObject builds it and getBasicSpinnerNumberModel
 * casts the stored object back.
 */
package com.solvozo.base.client;

import javax.swing.SpinnerNumberModel;

public class UISpinnerNumberModel extends UIAbstractSpinnerModel {
    
    @Override
    protected Object createBasicObject(Object[] params) {
        return new BasicSpinnerNumberModel();
    }

    public class BasicSpinnerNumberModel extends SpinnerNumberModel {
        private static final long serialVersionUID = 1L;

        /**
         * Uses the SpinnerNumberModel defaults: a value of 0, a step size of 1 and no minimum or
         * maximum.
         */
        public BasicSpinnerNumberModel() {
        }

    }

    public BasicSpinnerNumberModel getBasicSpinnerNumberModel() {
        return (BasicSpinnerNumberModel) getBasicObject();
    }
    
}
