/*
 * Joins the base IActionListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IActionListener extends com.solvozo.base.application.event.IActionListener, Serializable {

}
