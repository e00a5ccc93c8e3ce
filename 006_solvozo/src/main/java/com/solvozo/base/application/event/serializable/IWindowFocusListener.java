/*
 * Joins the base IWindowFocusListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IWindowFocusListener extends com.solvozo.base.application.event.IWindowFocusListener, Serializable {

}
