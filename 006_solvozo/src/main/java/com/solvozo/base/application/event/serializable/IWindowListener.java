/*
 * Joins the base IWindowListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IWindowListener extends com.solvozo.base.application.event.IWindowListener, Serializable {

}
