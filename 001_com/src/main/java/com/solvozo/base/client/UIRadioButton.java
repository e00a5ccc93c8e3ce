/*
 * Wraps a Swing JRadioButton as the basic object of a UIToggleButton; getBasicRadioButton casts
 * back the instance created by createBasicObject.
 */
package com.solvozo.base.client;

import javax.swing.JRadioButton;

public class UIRadioButton extends UIToggleButton {

    public class BasicRadioButton extends JRadioButton {

        private static final long serialVersionUID = 1L;

    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicRadioButton();
    }

    public BasicRadioButton getBasicRadioButton() {
        return (BasicRadioButton) getBasicObject();
    }

}
