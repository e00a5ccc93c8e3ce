/*
 * Joins the base IInternalFrameListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IInternalFrameListener extends com.solvozo.base.application.event.IInternalFrameListener, Serializable {

}
