/*
 * Joins the base IHyperlinkListener contract with Serializable and adds no methods.
 */
package com.solvozo.base.application.event.serializable;

import java.io.Serializable;

public interface IHyperlinkListener extends com.solvozo.base.application.event.IHyperlinkListener, Serializable {

}
