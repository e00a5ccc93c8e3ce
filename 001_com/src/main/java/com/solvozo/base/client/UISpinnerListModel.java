/*
 * Wraps a Swing SpinnerListModel; createBasicObject builds it and getBasicSpinnerListModel casts
 * the stored object back.
 */
package com.solvozo.base.client;

import javax.swing.SpinnerListModel;

public class UISpinnerListModel extends UIAbstractSpinnerModel {
    
    @Override
    protected Object createBasicObject(Object[] params) {
        return new BasicSpinnerListModel();
    }

    public BasicSpinnerListModel getBasicSpinnerListModel() {
        return (BasicSpinnerListModel) getBasicObject();
    }

    public class BasicSpinnerListModel extends SpinnerListModel {
        private static final long serialVersionUID = 1L;

        /**
         * Uses the SpinnerListModel default, a one-item list, until a list is set.
         */
        public BasicSpinnerListModel() {
        }

    }
    
}
