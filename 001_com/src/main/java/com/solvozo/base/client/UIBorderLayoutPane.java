/*
 * Wraps a Swing panel using BorderLayout as a UIContainer: createBasicObject builds the panel,
 * getBasicBorderLayoutPane casts the stored object back, and the gap setters change the layout's
 * spacing through it.
 */
package com.solvozo.base.client;

import java.awt.BorderLayout;

public class UIBorderLayoutPane extends UIContainer {
    @Override
    protected Object createBasicObject(Object[] pArgs) {
        return new BasicBorderLayoutPane();
    }

    public BasicBorderLayoutPane getBasicBorderLayoutPane() {
        return (BasicBorderLayoutPane)getBasicObject();
    }

    @SuppressWarnings("unused")
    public void setHgap(int value){
        // Relies on the panel still holding the BorderLayout set in its constructor; any other
        // layout makes this cast fail.
        BasicBorderLayoutPane basicBorderLayoutPane = getBasicBorderLayoutPane();
        ((BorderLayout)basicBorderLayoutPane.getLayout()).setHgap(value);
    }

    @SuppressWarnings("unused")
    public void setVgap(int value){
        BasicBorderLayoutPane basicBorderLayoutPane = getBasicBorderLayoutPane();
        ((BorderLayout)basicBorderLayoutPane.getLayout()).setVgap(value);
    }

    public class BasicBorderLayoutPane extends BasicPanel {
        public BasicBorderLayoutPane() {
            setLayout(new BorderLayout());
        }
    }
}
