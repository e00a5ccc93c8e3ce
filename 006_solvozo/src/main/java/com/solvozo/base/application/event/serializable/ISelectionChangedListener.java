/*
 * Joins the base ISelectionChangedListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface ISelectionChangedListener extends com.solvozo.base.application.event.ISelectionChangedListener, Serializable {

}
