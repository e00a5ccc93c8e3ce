/*
 * Grid-bag layout pane that adds no behavior of its own.
 */
package com.solvozo.base.client;

public class UIBoxPane extends UIGridBagLayoutPane
{
    public UIBoxPane() {
        super();
    }
}
