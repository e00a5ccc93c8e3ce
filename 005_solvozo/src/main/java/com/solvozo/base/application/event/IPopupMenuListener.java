/*
 * A serializable listener with three popup-menu callbacks, for becoming visible, becoming
 * invisible and being cancelled, each given a PopupMenuEvent.
 */
package com.solvozo.base.application.event;

import java.io.Serializable;

public interface IPopupMenuListener extends IEventListener, Serializable {
    public void popupMenuHasBecomeVisible(PopupMenuEvent e);

    public void popupMenuHasBecomeInvisible(PopupMenuEvent e);

    public void popupMenuCanceled(PopupMenuEvent e);
}
