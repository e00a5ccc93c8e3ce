/*
 * Server-side half of a grid-bag layout pane. Each child's GridBagConstraints are stored through
 * setConstraintsImpl and read through getConstraintsImpl, and both getConstraints and
 * setConstraints work on copies. internalConvertFromConstraints turns the constraints into an
 * Anything keyed by field name for the client.
 */
package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

/**
 * A container that lays out its components in a grid of cells by their {@link GridBagConstraints}.
 */
public class ULCGridBagLayoutPane extends ULCContainer {
    public ULCGridBagLayoutPane() {
    }

    /**
     * @return a copy of the component's constraints.
     */
    public GridBagConstraints getConstraints(ULCComponent component) {
        // A child that has no stored constraints yields null here, and the caller then gets a
        // fresh default GridBagConstraints instead.
        GridBagConstraints constraints = (GridBagConstraints) getConstraintsImpl(component);
        return constraints == null ? new GridBagConstraints() : (GridBagConstraints) constraints.clone();
    }

    public void setConstraints(ULCComponent component, GridBagConstraints constraints) {
        // The clone is stored, so editing the caller's object afterwards does not change the
        // child's layout; a null argument fails on the clone call.
        setConstraintsImpl(component, constraints.clone());
    }

    protected Object createDefaultConstraints(ULCComponent component) {
        return new GridBagConstraints();
    }

    protected Anything internalConvertFromConstraints(ULCComponent component, Object constraints) {
        // Constraints of any other type go through the container's default conversion.
        if (!(constraints instanceof GridBagConstraints)) {
            return defaultInternalConvertFromConstraints(constraints);
        }
        GridBagConstraints gbc = (GridBagConstraints) constraints;
        // Eleven fields are copied, each under its lower-case field name, e.g. weightx and ipady.
        Anything anything = new Anything();
        anything.put("gridx", gbc.getGridX());
        anything.put("gridy", gbc.getGridY());
        anything.put("gridwidth", gbc.getGridWidth());
        anything.put("gridheight", gbc.getGridHeight());
        anything.put("weightx", gbc.getWeightX());
        anything.put("weighty", gbc.getWeightY());
        anything.put("anchor", gbc.getAnchor());
        anything.put("fill", gbc.getFill());
        anything.put("insets", gbc.getInsets());
        anything.put("ipadx", gbc.getIpadX());
        anything.put("ipady", gbc.getIpadY());
        return anything;
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIGridBagLayoutPane";
    }

    protected String getPropertyPrefix() {
        return "Panel";
    }

    protected IDispatcher createDispatcher() {
        return new ULCGridBagLayoutPaneDispatcher();
    }

    protected class ULCGridBagLayoutPaneDispatcher extends ULCContainerDispatcher {
        protected ULCGridBagLayoutPaneDispatcher() {
            super();
        }
    }
}
