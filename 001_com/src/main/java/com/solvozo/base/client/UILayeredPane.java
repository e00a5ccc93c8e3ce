/*
 * Wraps a Swing JLayeredPane as a UIContainer whose children are each placed in a layer, at a
 * position within that layer, and given bounds, all read from an Anything constraints object.
 * addComponent first applies layer, position and bounds to the child's Swing component, then
 * passes the layer as an Integer and the position as the index to the superclass add.
 * setConstraints reapplies the same values to a component that is already added. The key names
 * come from a table that is built once when the class loads.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;

import java.awt.Component;

import javax.swing.JLayeredPane;

public class UILayeredPane extends UIContainer {

    /**
     * Key names for the constraints, indexed as applyConstraints uses them: 0 position, 1 layer, 2
     * width, 3 height.
     */
    private static final String[] CONSTRAINT_KEYS;

    static {
        String[] encoded = new String[]{"", "", "", ""};
        CONSTRAINT_KEYS = new String[encoded.length];
        // Filled once at class initialization, so the keys are ready before any instance reads
        // constraints.
        for (int i = 0; i < encoded.length; i++) {
            CONSTRAINT_KEYS[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(String encoded) {
        // Each character is XORed with one of five fixed values chosen by its index modulo 5, so
        // index 7 takes the case 2 value. The result is interned, so equal results share one
        // String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected Object createBasicObject(Object[] initialConstructionInfo) {
        return new BasicLayeredPane();
    }

    public JLayeredPane getBasicLayeredPane() {
        // The cast holds because createBasicObject always returns a BasicLayeredPane.
        return (JLayeredPane) getBasicObject();
    }

    @Override
    protected void setConstraints(Component comp, Object constraints) {
        // Constraints of any type other than Anything throw ClassCastException, and a null
        // constraints object fails on its first get.
        applyConstraints(comp, (Anything) constraints);
    }

    private void applyConstraints(Component comp, Anything constraints) {
        // A missing layer falls back to JLayeredPane.DEFAULT_LAYER, and a missing position falls
        // back to -1, which JLayeredPane treats as the bottommost position in the layer.
        int layer = constraints.get(CONSTRAINT_KEYS[1], JLayeredPane.DEFAULT_LAYER.intValue());
        int position = constraints.get(CONSTRAINT_KEYS[0], -1);
        getBasicLayeredPane().setLayer(comp, layer, position);
        // Each bound falls back to the component's current value, so a missing key leaves that
        // value unchanged: width 200 alone on a 50x30 component gives 200x30.
        comp.setBounds(constraints.get("", comp.getX()), constraints.get("", comp.getY()),
                constraints.get(CONSTRAINT_KEYS[2], comp.getWidth()), constraints.get(CONSTRAINT_KEYS[3], comp.getHeight()));
    }

    @Override
    protected void addComponent(UIComponent component, Object constraints, int index) {
        Anything anything = (Anything) constraints;
        applyConstraints(component.getBasicComponentForContainer(), anything);
        // Read again with the same defaults, so the superclass gets the same layer and position
        // that applyConstraints just set.
        int layer = anything.get(CONSTRAINT_KEYS[1], JLayeredPane.DEFAULT_LAYER.intValue());
        int position = anything.get(CONSTRAINT_KEYS[0], -1);
        super.addComponent(component, new Integer(layer), position);
    }

    /**
     * The Swing object behind this container; it adds nothing to JLayeredPane.
     */
    public class BasicLayeredPane extends JLayeredPane {

        private static final long serialVersionUID = 1L;

    }
}
