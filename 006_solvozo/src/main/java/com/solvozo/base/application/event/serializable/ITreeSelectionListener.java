/*
 * Joins the base ITreeSelectionListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface ITreeSelectionListener extends com.solvozo.base.application.event.ITreeSelectionListener, Serializable {

}
