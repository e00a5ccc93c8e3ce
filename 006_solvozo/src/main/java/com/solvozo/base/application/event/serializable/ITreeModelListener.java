/*
 * Joins the base ITreeModelListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface ITreeModelListener extends com.solvozo.base.application.event.ITreeModelListener, Serializable {

}
