/*
 * Joins the base ITreeExpansionListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface ITreeExpansionListener extends com.solvozo.base.application.event.ITreeExpansionListener, Serializable {

}
