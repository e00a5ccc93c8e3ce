package com.solvozo.base.client.border;

import com.solvozo.base.client.UIProxy;

import javax.swing.border.Border;

/**
 * The client side of a server border: its basic object is the Swing border that components are given.
 */
public abstract class UIAbstractBorder extends UIProxy {

    /**
     * Casts the basic object, so a subclass's createBasicObject must return a Border or this
     * throws ClassCastException.
     */
    public Border getBasicBorder() {
        return (Border) getBasicObject();
    }
}
