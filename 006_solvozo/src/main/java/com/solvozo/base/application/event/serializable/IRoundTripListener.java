/*
 * Joins the base IRoundTripListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IRoundTripListener extends com.solvozo.base.application.event.IRoundTripListener, Serializable {

}
