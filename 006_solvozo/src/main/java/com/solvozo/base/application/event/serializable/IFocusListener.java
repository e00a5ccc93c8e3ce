/*
 * Joins the base IFocusListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IFocusListener extends com.solvozo.base.application.event.IFocusListener, Serializable {

}
