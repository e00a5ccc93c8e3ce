/*
 * Binds a menu or tool bar action to a public method without parameters on an application and
 * calls that method by reflection when the action fires. Values such as the shown text, the
 * enabled flag and the enabler are kept in this object. Each change to them is announced to
 * PropertyChangeListeners through one shared PropertyChangeSupport.
 */
package com.solvozo.applicationframework.application;

import com.solvozo.base.application.IAction;
import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.event.ActionEvent;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * An action that calls a public method without parameters of the application, so that menus and
 * tool bars can reference application methods by name ("exit" calls {@code exit()}).
 */
public class ApplicationAction implements IAction, Serializable{

    private final Application fApplication;
    private final String fMethodName;
    /**
     * Holds the action's values by key; the constructor seeds it with the text and the method
     * name.
     */
    private final Map<String, Object> fValues = new HashMap<String, Object>();
    private final PropertyChangeSupport fChangeSupport = new PropertyChangeSupport(this);
    private boolean fEnabled = true;
    private IEnabler fEnabler;

    /**
     * @param text
     *            the text shown by menu items and buttons of this action.
     */
    public ApplicationAction(final Application application, final String methodName, final String text){
        fApplication = application;
        fMethodName = methodName;
        // With these two entries in place, getValue answers NAME and ACTION_COMMAND_KEY before any
        // putValue call.
        fValues.put(NAME, text);
        fValues.put(ACTION_COMMAND_KEY, methodName);
    }

    @Override
    public void actionPerformed(final ActionEvent event){
        try{
            // The method is looked up on the runtime class each time the action fires. getMethod
            // finds only public methods, inherited ones included, so a missing or non-public
            // method ends in the ReflectiveOperationException branch below.
            final Method method = fApplication.getClass().getMethod(fMethodName);
            method.invoke(fApplication);
        }
        catch(final InvocationTargetException e){
            final Throwable cause = e.getCause();
            if(cause instanceof RuntimeException) throw (RuntimeException) cause;
            if(cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException("action " + fMethodName + " failed", cause);
        }
        catch(final ReflectiveOperationException e){
            throw new IllegalStateException("action " + fMethodName + " can't be called", e);
        }
    }

    @Override
    public Object getValue(final String key){
        return fValues.get(key);
    }

    @Override
    public void putValue(final String key, final Object value){
        final Object oldValue = fValues.put(key, value);
        // PropertyChangeSupport sends no event when the old and new values are equal and not null,
        // so putting the same text twice notifies no one.
        fChangeSupport.firePropertyChange(key, oldValue, value);
    }

    @Override
    public boolean isEnabled(){
        return fEnabled;
    }

    @Override
    public void setEnabled(final boolean enabled){
        final boolean oldValue = fEnabled;
        fEnabled = enabled;
        // The booleans are compared first, so setting the same enabled state again fires no event.
        fChangeSupport.firePropertyChange(ENABLED, oldValue, enabled);
    }

    @Override
    public IEnabler getEnabler(){
        return fEnabler;
    }

    @Override
    public void setEnabler(final IEnabler enabler){
        final IEnabler oldValue = fEnabler;
        fEnabler = enabler;
        fChangeSupport.firePropertyChange(ENABLER, oldValue, enabler);
    }

    @Override
    public void addPropertyChangeListener(final PropertyChangeListener listener){
        fChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(final PropertyChangeListener listener){
        fChangeSupport.removePropertyChangeListener(listener);
    }
}
