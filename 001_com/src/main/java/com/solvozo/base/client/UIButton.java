/*
 * Wraps a Swing JButton: createBasicObject supplies a BasicButton, and getBasicButton casts the
 * stored basic object back to that type.
 */
package com.solvozo.base.client;

import javax.swing.JButton;

public class UIButton extends UIAbstractButton {

    @Override
    protected Object createBasicObject(final Object[] creationParameters) {
        return new BasicButton();
    }

    public class BasicButton extends JButton {

        private static final long serialVersionUID = 1L;

    }

    public BasicButton getBasicButton() {
        return (BasicButton) getBasicObject();
    }

}
