/*
 * Joins the base IAdjustmentListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IAdjustmentListener extends com.solvozo.base.application.event.IAdjustmentListener, Serializable {

}
