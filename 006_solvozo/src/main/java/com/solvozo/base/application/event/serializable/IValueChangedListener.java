/*
 * Joins the base IValueChangedListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IValueChangedListener extends com.solvozo.base.application.event.IValueChangedListener, Serializable {

}
