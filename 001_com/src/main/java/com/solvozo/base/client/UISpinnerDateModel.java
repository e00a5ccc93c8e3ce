/*
 * Wraps a Swing SpinnerDateModel; createBasicObject builds it and getBasicSpinnerDateModel casts
 * the stored object back.
 */
package com.solvozo.base.client;

import javax.swing.SpinnerDateModel;

public class UISpinnerDateModel extends UIAbstractSpinnerModel {

    @Override
    protected Object createBasicObject(Object[] params) {
        return new BasicSpinnerDateModel();
    }

    public BasicSpinnerDateModel getBasicSpinnerDateModel() {
        return (BasicSpinnerDateModel) getBasicObject();
    }

    public class BasicSpinnerDateModel extends SpinnerDateModel {
        private static final long serialVersionUID = 1L;

        /**
         * Uses the SpinnerDateModel defaults: the current date, with no start or end bound.
         */
        public BasicSpinnerDateModel() {
        }
    }

}
