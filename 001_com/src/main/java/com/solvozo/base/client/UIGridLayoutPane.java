/*
 * Wraps a panel laid out by java.awt GridLayout, whose row and column counts come from the
 * creation arguments and can be changed later. Components are placed by position only, so grid
 * cells fill in insertion order.
 */
package com.solvozo.base.client;

import java.awt.GridLayout;

public class UIGridLayoutPane extends UIContainer {

    /**
     * Constraints are ignored because GridLayout places each child by its index in the container.
     */
    @Override
    protected void addComponent(UIComponent component, Object constraints, int index) {
        getBasicContainer().add(component.getBasicComponentForContainer(),index);
    }

    /**
     * GridLayout throws IllegalArgumentException if rows and columns would both be zero.
     */
    public void setRows(int rows) {
        ((GridLayout) getBasicContainer().getLayout()).setRows(rows);
        redrawPanel();
    }

    public void setColumns(int columns) {
        ((GridLayout) getBasicContainer().getLayout()).setColumns(columns);
        redrawPanel();
    }

    public void setHgap(int gap) {
        ((GridLayout) getBasicGridLayoutPane().getLayout()).setHgap(gap);
    }
    
    public void setVgap(int gap) {
        ((GridLayout) getBasicGridLayoutPane().getLayout()).setVgap(gap);
    }
    
    @Override
    protected Object createBasicObject(Object[] arguments) {
        // For arguments {3, 2}, this builds a grid of three rows and two columns.
        return new BasicGridLayoutPane(getRows(arguments), getColumns(arguments));
    }

    protected int getRows(Object[] arguments) {
        // This value must be an Integer, or the cast throws ClassCastException.
        return ((Integer)arguments[0]).intValue();
    }

    protected int getColumns(Object[] arguments) {
        return ((Integer)arguments[1]).intValue();
    }

    public BasicGridLayoutPane getBasicGridLayoutPane() {
        return (BasicGridLayoutPane) getBasicObject();
    }

    public class BasicGridLayoutPane extends BasicPanel {

        public BasicGridLayoutPane(int rows, int columns) {
            setLayout(new GridLayout(rows, columns));
        }
    }

}
