/*
 * Listener with one callback that receives a Swing TableModelEvent describing a server table
 * change.
 */
package com.solvozo.base.client;

import java.util.EventListener;

import javax.swing.event.TableModelEvent;

public interface IServerTableModelListener extends EventListener {

    public void serverTableChanged(TableModelEvent event);

}
