/*
 * A plain EventObject holding only its source; it is passed to the popup-menu listener callbacks.
 */
package com.solvozo.base.application.event;

import java.util.EventObject;

public class PopupMenuEvent extends EventObject {
    public PopupMenuEvent(Object source) {
        super(source);
    }
}
