/*
 * Wraps a Swing panel laid out with BoxLayout as a UIContainer, taking the axis from the first
 * creation argument.
 */
package com.solvozo.base.client;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class UIBoxLayoutPane extends UIContainer {
    @Override
    protected Object createBasicObject(Object[] pArgs) {
        return new BasicBoxLayoutPane(getAxis(pArgs));
    }

    protected int getAxis(Object[] pArgs) {
        // Expects pArgs[0] to be an Integer axis such as BoxLayout.Y_AXIS; otherwise this throws.
        return ((Integer) pArgs[0]).intValue();
    }

    public JComponent getBasicBoxLayoutPane() {
        return (JComponent) getBasicObject();
    }

    public class BasicBoxLayoutPane extends BasicPanel {
        public BasicBoxLayoutPane(int axis) {
            setLayout(new BoxLayout(this, axis));
        }
    }

}
