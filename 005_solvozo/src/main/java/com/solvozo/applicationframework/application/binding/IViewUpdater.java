/*
 * Declares a serializable callback that refreshes a view from a given value.
 */
package com.solvozo.applicationframework.application.binding;

import java.io.Serializable;

public interface IViewUpdater extends Serializable {

	void updateView(Object value);
}
