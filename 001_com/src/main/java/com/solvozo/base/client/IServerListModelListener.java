/*
 * Listener with one callback that receives a Swing ListDataEvent describing a server list change.
 */
package com.solvozo.base.client;

import java.util.EventListener;

import javax.swing.event.ListDataEvent;

public interface IServerListModelListener extends EventListener {

    public void serverListChanged(ListDataEvent event);

}
