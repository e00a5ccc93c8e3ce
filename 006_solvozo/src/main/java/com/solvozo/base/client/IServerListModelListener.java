/*
 * Single callback that receives a Swing ListDataEvent through serverListChanged.
 */
package com.solvozo.base.client;

import javax.swing.event.ListDataEvent;

public interface IServerListModelListener {
	public void serverListChanged(ListDataEvent le);
}
