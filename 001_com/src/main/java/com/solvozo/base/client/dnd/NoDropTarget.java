/*
 * Makes a component refuse every drop. The DropTarget links the component to a listener whose
 * acceptOrReject rejects each drag, whose state and insertion hooks do nothing, and whose drop
 * data is null. Its transfer handler adapter ignores drops as well.
 */
package com.solvozo.base.client.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

public class NoDropTarget extends DropTarget {

    /**
     * Installs the listener
     */
    public NoDropTarget(Component c) {
        super(c, new NoDropTargetListener());
    }

    /**
     * Rejects all actions, doesn't allow to change any properties
     */
    public static class NoDropTargetListener extends AbstractDropTargetListener {

        public NoDropTargetListener() {
            // The adapter's handleDrop is empty, so even a drop that reaches it changes nothing.
            super(new NoDropTransferHandlerAdapter());
        }

        @Override
        protected boolean acceptOrReject(DropTargetDragEvent dtde) {
            // Rejecting through the AWT event refuses the drag at this target, whatever the action
            // or data flavor.
            dtde.rejectDrag();
            return true;
        }

        @Override
        protected void updateInsertionLocation(Component dropTarget, Point location) {
        }

        @Override
        protected void saveComponentState(Component c) {
        }

        @Override
        protected void restoreComponentState(Component c) {
        }

        @Override
        protected void restoreComponentStateForDrop(Component c) {
        }
        
        @Override
        protected IDnDData createDropData(DropTargetDropEvent dtde) {
            return null;
        }

        /**
         * Used by the NoDropTargetListener
         */
        public static class NoDropTransferHandlerAdapter extends UITransferHandlerAdapter {
            @Override
            public void handleDrop(int sourceAction, IDnDData sourceData, IDnDData dropData, boolean successfulDefaultTransfer) {
            }
        }
    }
}
