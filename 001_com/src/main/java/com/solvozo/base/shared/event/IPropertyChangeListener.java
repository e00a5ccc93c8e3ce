package com.solvozo.base.shared.event;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * A serializable variant of the JavaBeans style {@link PropertyChangeListener}.
 */
public interface IPropertyChangeListener extends PropertyChangeListener, Serializable {

}
