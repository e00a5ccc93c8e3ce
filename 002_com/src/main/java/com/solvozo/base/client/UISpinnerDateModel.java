/*
 * Wraps a SpinnerDateModel for UISpinner.setModel; the model starts with Swing's defaults of the
 * current date, no bounds and a day-of-month step.
 */
package com.solvozo.base.client;

import javax.swing.SpinnerDateModel;

public class UISpinnerDateModel extends UIAbstractSpinnerModel {

    @Override
    protected Object createBasicObject(Object[] values) {
        return new BasicSpinnerDateModel();
    }

    @SuppressWarnings("serial")
    public class BasicSpinnerDateModel extends SpinnerDateModel {

        public BasicSpinnerDateModel() {
        }

    }

    public BasicSpinnerDateModel getBasicSpinnerDateModel() {
        return (BasicSpinnerDateModel)getBasicObject();
    }

}
