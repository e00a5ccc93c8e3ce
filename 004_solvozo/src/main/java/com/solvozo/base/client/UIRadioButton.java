/*
 * Client wrapper that creates a Swing JRadioButton as its widget and returns it through
 * getBasicRadioButton.
 */
package com.solvozo.base.client;

import javax.swing.JRadioButton;

public class UIRadioButton extends UIToggleButton {

    protected Object createBasicObject(Object[] params) {
        return new BasicRadioButton();
    }

    public BasicRadioButton getBasicRadioButton() {
        return (BasicRadioButton)getBasicObject();
    }

    public class BasicRadioButton extends JRadioButton {
    }
}
