/*
 * TreeExpansionEvent.dispatch calls treeCollapsed for id 1 and treeExpanded for id 2.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface ITreeExpansionListener extends IEventListener, Serializable {
    public void treeCollapsed(TreeExpansionEvent e);

    public void treeExpanded(TreeExpansionEvent e);
}
