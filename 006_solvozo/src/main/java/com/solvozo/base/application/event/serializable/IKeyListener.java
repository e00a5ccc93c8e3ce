/*
 * Joins the base IKeyListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IKeyListener extends com.solvozo.base.application.event.IKeyListener, Serializable {

}
