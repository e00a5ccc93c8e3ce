/*
 * Joins the base IListSelectionListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IListSelectionListener extends com.solvozo.base.application.event.IListSelectionListener, Serializable {

}
