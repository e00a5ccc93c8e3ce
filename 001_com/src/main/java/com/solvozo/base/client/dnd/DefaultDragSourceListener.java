package com.solvozo.base.client.dnd;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceEvent;

/**
 * Provides simple feedback for the user about the state of the current drag
 * operation, by changing the drag pointer (cursor). If no drop action is
 * supported by the drop target, a "no drop" cursor is shown (when the drag
 * pointer moves over the target). If more than one action is supported, the
 * following order is applied:
 * <ul>
 * <li>copy
 * <li>move
 * <li>link
 * </ul>
 */
public class DefaultDragSourceListener extends AbstractDragSourceListener {

    private int dropActions;

    private Cursor noDropCursor;

    private Cursor copyDropCursor;

    private Cursor moveDropCursor;

    private Cursor linkDropCursor;

    /**
     * Create a <code>DefaultDragSourceListener</code> object.
     * 
     * @param dropActions <code>DnDConstants.ACTION_COPY</code>,
     *            <code>DnDConstants.ACTION_MOVE</code> and
     *            <code>DnDConstants.ACTION_LINK</code> can be OR'ed together to
     *            denote several possible actions for the same drop target.
     */
    public DefaultDragSourceListener(int dropActions) {
        this.dropActions = dropActions;
        noDropCursor = DragSource.DefaultCopyNoDrop;
        copyDropCursor = DragSource.DefaultCopyDrop;
        moveDropCursor = DragSource.DefaultMoveDrop;
        linkDropCursor = DragSource.DefaultLinkDrop;
    }

    /**
     * @return Current cursor shown if no drop is possible.
     */
    public Cursor getNoDropCursor() {
        return noDropCursor;
    }

    /**
     * Sets the cursor to be shown if no drop is possible.
     */
    public void setNoDropCursor( Cursor noDropCursor) {
        this.noDropCursor = noDropCursor;
    }

    /**
     * @return Current cursor shown if a copy operation is possible.
     */
    public Cursor getCopyDropCursor() {
        return copyDropCursor;
    }

    /**
     * Sets the cursor to be used in case of a copy operation.
     */
    public void setCopyDropCursor( Cursor copyDropCursor) {
        this.copyDropCursor = copyDropCursor;
    }

    /**
     * @return Current cursor shown if a move operation is possible.
     */
    public Cursor getMoveDropCursor() {
        return moveDropCursor;
    }

    /**
     * Sets the cursor to be used in case of a move operation.
     */
    public void setMoveDropCursor( Cursor moveDropCursor) {
        this.moveDropCursor = moveDropCursor;
    }

    /**
     * @return Current cursor shown if a link operation is possible.
     */
    public Cursor getLinkDropCursor() {
        return linkDropCursor;
    }

    /**
     * Sets the cursor to be used in case of a link operation.
     */
    public void setLinkDropCursor( Cursor linkDropCursor) {
        this.linkDropCursor = linkDropCursor;
    }

    @Override
    public void dragEnter( DragSourceDragEvent dsde) {
        updateCursor( dsde);
    }

    @Override
    public void dragOver( DragSourceDragEvent dsde) {
        updateCursor( dsde);
    }

    @Override
    public void dropActionChanged( DragSourceDragEvent dsde) {
        // empty implementation
    }

    @Override
    public void dragExit( DragSourceEvent dse) {
        DragSourceContext context = dse.getDragSourceContext();
        context.setCursor( noDropCursor);
    }

    private void updateCursor( DragSourceDragEvent dsde) {
        int action = dsde.getDropAction();
        DragSourceContext context = dsde.getDragSourceContext();
        if ((action & dropActions) == 0) {
            context.setCursor( noDropCursor);
        } else if ((action & DnDConstants.ACTION_COPY) != 0) {
            context.setCursor( copyDropCursor);
        } else if ((action & DnDConstants.ACTION_MOVE) != 0) {
            context.setCursor( moveDropCursor);
        } else if ((action & DnDConstants.ACTION_LINK) != 0) {
            context.setCursor( linkDropCursor);
        } else {
            context.setCursor( noDropCursor);
        }
    }
}
