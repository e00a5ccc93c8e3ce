package com.solvozo.applicationframework.application.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.solvozo.applicationframework.application.form.model.FormModel;
import com.solvozo.applicationframework.application.form.model.PropertyAccessException;
import com.solvozo.applicationframework.application.form.model.SetPropertyCommand;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import org.junit.Test;

public class WidgetBinderManagerTest {

    /** Bean of the binding tests; announces its changes like a bound bean. */
    public static class Person implements Serializable {
        private final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);
        private String fName;
        private int fAge;

        public Person(String name, int age) {
            fName = name;
            fAge = age;
        }

        public String getName() { return fName; }

        public void setName(String name) { String old = fName; fName = name; fSupport.firePropertyChange("name", old, name); }

        public int getAge() { return fAge; }

        public void setAge(int age) { int old = fAge; fAge = age; fSupport.firePropertyChange("age", old, age); }

        public void addPropertyChangeListener(String property, PropertyChangeListener listener) { fSupport.addPropertyChangeListener(property, listener); }

        public void removePropertyChangeListener(String property, PropertyChangeListener listener) { fSupport.removePropertyChangeListener(property, listener); }
    }

    private final Person fPerson = new Person("Ann", 30);
    private final FormModel<Person> fModel = new FormModel<Person>(fPerson);
    private final WidgetBinderManager<FormModel<Person>> fManager = new WidgetBinderManager<FormModel<Person>>(fModel);

    @Test
    public void modelWritesBeanAndUpdatesBoundViews() {
        final Object[] shown = new Object[1];
        fManager.bindViewUpdater("name", value -> shown[0] = value);
        assertEquals("Ann", shown[0]);

        fModel.setProperty(new SetPropertyCommand("name", "Bob"));
        assertEquals("Bob", fPerson.getName());
        assertEquals("Bob", shown[0]);

        // a new model takes the bindings along; the old one no longer reaches the view
        FormModel<Person> other = new FormModel<Person>(new Person("Cid", 5));
        fManager.setModel(other);
        assertEquals("Cid", shown[0]);
        fModel.setProperty(new SetPropertyCommand("name", "Dan"));
        assertEquals("Cid", shown[0]);
    }

    @Test
    public void illegalInputSetsErrorStateUntilValidValue() {
        final Object[] error = { "none" };
        fManager.bindErrorStateListener("age", value -> error[0] = value);
        assertNull(error[0]);

        fModel.setProperty(new SetPropertyCommand(FormModel.getIllegalInputPropertyName("age"), "abc"));
        assertEquals("abc", error[0]);
        assertEquals("abc", fModel.getIllegalInput("age"));

        fModel.setProperty(new SetPropertyCommand("age", 31));
        assertEquals(31, fPerson.getAge());
        assertNull(error[0]);
        assertNull(fModel.getIllegalInput("age"));
    }

    @Test
    public void unknownPropertyAndWrongTypeAreRejected() {
        try {
            fModel.setProperty(new SetPropertyCommand("salary", 1));
            fail();
        } catch (PropertyAccessException expected) {
        }
        try {
            fModel.setProperty(new SetPropertyCommand("age", "old"));
            fail();
        } catch (PropertyAccessException expected) {
        }
        assertEquals(30, fPerson.getAge());
    }
}
