/*
 * Joins the base ITableModelListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface ITableModelListener extends com.solvozo.base.application.event.ITableModelListener, Serializable {

}
