/*
 * Wraps a SpinnerListModel for UISpinner.setModel and the list editor. Swing's no-argument
 * constructor fills the list with a single placeholder string, so real values come from replacing
 * the list afterwards.
 */
package com.solvozo.base.client;

import javax.swing.SpinnerListModel;

@SuppressWarnings("serial")
public class UISpinnerListModel extends UIAbstractSpinnerModel {

    @Override
    protected Object createBasicObject(Object[] values) {
        return new BasicSpinnerListModel();
    }

    public class BasicSpinnerListModel extends SpinnerListModel {

        /**
         * Constructs an effectively empty <code>SpinnerListModel</code>.
         */
        public BasicSpinnerListModel() {
            super();
        }

    }

    public BasicSpinnerListModel getBasicSpinnerListModel() {
        return (BasicSpinnerListModel)getBasicObject();
    }

}
