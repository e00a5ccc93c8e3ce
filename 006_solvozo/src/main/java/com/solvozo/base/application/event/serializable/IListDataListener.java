/*
 * Joins the base IListDataListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IListDataListener extends com.solvozo.base.application.event.IListDataListener, Serializable {

}
