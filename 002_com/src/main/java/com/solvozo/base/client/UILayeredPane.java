/*
 * Wraps a Swing JLayeredPane as a container whose children are placed by layer, position within
 * the layer and bounds, all read from an Anything constraints object. addComponent applies these
 * to the child's Swing component before handing it to the superclass, and setConstraints reapplies
 * them to a child already added. Missing entries fall back to the default layer, position -1 and
 * the component's current bounds.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;

import java.awt.Component;

import javax.swing.JLayeredPane;

public class UILayeredPane extends UIContainer {

    public class BasicLayeredPane extends javax.swing.JLayeredPane {
    }

    /**
     * Creates an instance of the view implementation.
     */
    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicLayeredPane();
    }

    public JLayeredPane getBasicLayeredPane() {
        return (JLayeredPane) getBasicObject();
    }

    @Override
    protected void setConstraints (Component component, Object constraints) {
        // Constraints of any other type fail here with a ClassCastException.
        Anything anything = (Anything) constraints;
        applyConstraints(component, anything);
    }

    private void applyConstraints (Component component, Anything constraints) {
        int layer = constraints.get(KEY_LAYER, JLayeredPane.DEFAULT_LAYER.intValue());
        // In JLayeredPane a position of -1 puts the component at the back of its layer.
        int position = constraints.get(KEY_POSITION, -1);
        getBasicLayeredPane().setLayer(component, layer, position);
        int x = constraints.get("", component.getX());
        int y = constraints.get("", component.getY());
        int width = constraints.get(KEY_WIDTH, component.getWidth());
        int height = constraints.get(KEY_HEIGHT, component.getHeight());

        component.setBounds(x, y, width, height);
    }

    @Override
    protected void addComponent (UIComponent uiComponent, Object constraints, int position) {
        Anything anything = (Anything) constraints;
        Component component = uiComponent.getBasicComponentForContainer();
        applyConstraints(component, anything);

        int layer = anything.get(KEY_LAYER, JLayeredPane.DEFAULT_LAYER.intValue());
        int pos = anything.get(KEY_POSITION, -1);
        // The layer goes on boxed as the constraint, with the in-layer position passed separately.
        super.addComponent (uiComponent, new Integer(layer), pos);
    }

    private final static String KEY_LAYER = "";
    private final static String KEY_POSITION = "";
    
    private final static String KEY_WIDTH = "";
    private final static String KEY_HEIGHT = "";
}
