/*
 * Checks that WidgetBinderManager forwards a form model's illegal-input state for a property to a
 * bound listener, and that switching models moves the binding. The listener writes into a
 * one-element array, so each assertion reads the last value pushed to the view.
 */
package com.solvozo.applicationframework.application.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.applicationframework.application.form.model.SetPropertyCommand;

import org.junit.Test;

public class WidgetBinderManagerTest {

    private final FormModel<Object> fModel = new FormModel<Object>();
    private final WidgetBinderManager<FormModel<Object>> fManager = new WidgetBinderManager<FormModel<Object>>(fModel);

    @Test
    public void illegalInputSetsErrorStateOfTheBoundModel() {
        // Seeded with "none" so that the null assertion below shows that binding itself pushed the
        // current, empty error state.
        final Object[] error = { "none" };
        fManager.bindErrorStateListener("age", value -> error[0] = value);
        assertNull(error[0]);

        // Illegal input is stored under a property name derived from "age"; setting it both
        // notifies the binding and makes getIllegalInput return it.
        fModel.setProperty(new SetPropertyCommand(FormModel.getIllegalInputPropertyName("age"), "abc"));
        assertEquals("abc", error[0]);
        assertEquals("abc", fModel.getIllegalInput("age"));

        // a new model takes the bindings along; the old one no longer reaches the view
        FormModel<Object> other = new FormModel<Object>();
        fManager.setModel(other);
        // Switching models pushes the new model's state at once; other has no illegal input for
        // age, so the listener gets null.
        assertNull(error[0]);
        fModel.setProperty(new SetPropertyCommand(FormModel.getIllegalInputPropertyName("age"), "xyz"));
        // A change on the old model is no longer heard.
        assertNull(error[0]);
        other.setProperty(new SetPropertyCommand(FormModel.getIllegalInputPropertyName("age"), "def"));
        assertEquals("def", error[0]);
    }
}
