package com.solvozo.base.application.dnd;

import com.solvozo.base.application.ULCComponent;

import java.io.Serializable;

/**
 * Decides which drag and drop actions a component allows and does the transfer on the server.
 */
public abstract class TransferHandler implements Serializable {
    /**
     * Actions are bit flags. COPY_OR_MOVE is 1 | 2 = 3, and LINK takes a separate high bit so it
     * can be combined with either.
     */
    public static final int NONE = 0;
    public static final int COPY = 1;
    public static final int MOVE = 2;
    public static final int COPY_OR_MOVE = COPY | MOVE;
    public static final int LINK = 0x40000000;

    /**
     * @return the actions the component allows as a drag source.
     */
    public int getSourceActions(ULCComponent comp) {
        // LINK is not offered by default. Override to allow it, or return NONE to refuse every
        // action.
        return COPY_OR_MOVE;
    }

    /**
     * @return the actions the component allows as a drop target.
     */
    public int getTargetActions(ULCComponent comp) {
        return COPY_OR_MOVE;
    }

    /**
     * Imports the dropped data into the target component.
     * 
     * @return whether the data was imported
     */
    public abstract boolean importData(ULCComponent targetComponent, Transferable transferable);

    /**
     * Called on the drag source after the drop, with the action that was done.
     */
    public abstract void exportDone(ULCComponent sourceComponent, Transferable transferable, int action);
}
