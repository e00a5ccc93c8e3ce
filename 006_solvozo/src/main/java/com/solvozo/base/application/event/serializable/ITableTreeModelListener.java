/*
 * Joins the base ITableTreeModelListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface ITableTreeModelListener extends com.solvozo.base.application.event.ITableTreeModelListener, Serializable {

}
