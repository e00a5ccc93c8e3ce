/*
 * Single callback that receives a Swing TableModelEvent through serverTableChanged.
 */
package com.solvozo.base.client;

import javax.swing.event.TableModelEvent;

public interface IServerTableModelListener {
	public void serverTableChanged(TableModelEvent tme);
}
