package com.solvozo.base.client;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

/**
 * A listener for both action and mouse events.
 * 
 */
public interface IActionMouseListener extends MouseListener, ActionListener {


}
