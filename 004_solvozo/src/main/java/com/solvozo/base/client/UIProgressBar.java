/*
 * Client wrapper that creates a Swing JProgressBar as its widget and returns it through
 * getBasicProgressBar.
 */
package com.solvozo.base.client;

import javax.swing.JProgressBar;

public class UIProgressBar extends UIComponent {
    public class BasicProgressBar extends JProgressBar {
    }

    protected Object createBasicObject(Object[] params) {
        return new BasicProgressBar();
    }

    public BasicProgressBar getBasicProgressBar() {
        return (BasicProgressBar)getBasicObject();
    }
}
