/*
 * Client wrapper around a Swing JMenuBar.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JMenuBar;

public class UIMenuBar extends UIContainer {
    public class BasicMenuBar extends JMenuBar {
        /**
         * Passes the cursor to each current child component and does not call super, so the bar
         * itself keeps its own cursor.
         */
        public void setCursor(Cursor c) {
            Component[] cs = getComponents();
            for (int i = 0; i < cs.length; i++) {
                cs[i].setCursor(c);
            }
        }
    }

    protected Object createBasicObject(Object[] params) {
        return new BasicMenuBar();
    }
    
    public BasicMenuBar getBasicMenuBar() {
        return (BasicMenuBar)getBasicObject();
    }
}
