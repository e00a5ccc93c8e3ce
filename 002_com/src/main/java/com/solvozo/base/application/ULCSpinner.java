/*
 * Server-side spinner that holds a non-null ISpinnerModel. Value reads and writes and value
 * changed listeners all go to that model, and the spinner itself only passes the model reference
 * to setStateUI.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.server.IDispatcher;

/**
 * A single line input field that lets the user step through the values of its model.
 */
public class ULCSpinner extends ULCComponent {
    private ISpinnerModel model;

    public ULCSpinner() {
        // The default model is a new ULCSpinnerNumberModel.
        this(new ULCSpinnerNumberModel());
    }

    public ULCSpinner(ISpinnerModel model) {
        if (model == null) {
            throw new IllegalArgumentException("model must not be null");
        }
        this.model = model;
    }

    public ISpinnerModel getModel() {
        return model;
    }

    public void setModel(ISpinnerModel model) {
        if (model == null) {
            throw new IllegalArgumentException("model must not be null");
        }
        // Listeners added through this spinner stay on the old model; they are not moved to the
        // new one.
        this.model = (ISpinnerModel) setStateUI("model", this.model, model);
    }

    public Object getValue() {
        return model.getValue();
    }

    public void setValue(Object value) {
        // The value goes straight to the model, and the spinner keeps no copy of it.
        model.setValue(value);
    }

    /**
     * The listener hears the model's value changes, which the client reports.
     */
    public void addValueChangedListener(IValueChangedListener listener) {
        // The listener is registered on the model, not under an event category of the spinner.
        model.addValueChangedListener(listener);
    }

    public void removeValueChangedListener(IValueChangedListener listener) {
        model.removeValueChangedListener(listener);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("model", null, model);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UISpinner";
    }

    protected String getPropertyPrefix() {
        return "Spinner";
    }

    protected IDispatcher createDispatcher() {
        return new ULCSpinnerDispatcher();
    }

    protected class ULCSpinnerDispatcher extends ULCComponentDispatcher {
        protected ULCSpinnerDispatcher() {
            super();
        }
    }
}
