package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIRootPane;
import com.solvozo.base.client.UISession;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

/**
 * <code>AbstractDragGestureListener</code> is an abstraction of a
 * <code>DragGestureListener</code> which is registered at an object which can
 * act as the "source" of a Drag and Drop operation. It is mainly responsible
 * for starting a Drag and Drop operation, installing an appropriate
 * <code>DragSourceListener</code> for handling aspects of the DnD operation on
 * the source end and for creating a DnD image. Note that DnD images are not
 * necessarily supported (depending on the target platform).
 */
public abstract class AbstractDragGestureListener implements DragGestureListener {

    private AbstractDragSourceListener dragSourceListener;

    private UISession session;

    /**
     * Create a <code>DragGestureListener</code> based on the given
     * <code>dragSourceListener</code>.
     * 
     * @param dragSourceListener The <code>DragSourceListener</code> that should
     *            be installed on the source end DnD operation.
     * @param session The <code>UISession</code> the drag belongs to.
     */
    protected AbstractDragGestureListener(AbstractDragSourceListener dragSourceListener, UISession session) {
        this.dragSourceListener = dragSourceListener;
        this.session = session;
    }

    /**
     * Checks whether we should initiate a Drag and Drop operation, starts it up
     * and associates it with proper resources.
     * 
     * @param e DnD gesture from a source.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        DefaultTransferable transferable = createTransferable(createDragData(), session);

        boolean condition = isDragEnabled();
        if (condition) {
            Point p = e.getDragOrigin();
            condition = isDragPossibleAt(p);
            if (condition) {
                // drag is considered possible, create the image that should
                // be transferred to the target's side during the DnD operation.
                DragImage dragImage = createDragImage(e.getDragOrigin());

                if (DragSource.isDragImageSupported()) {
                    Cursor cursor = cursorForAction(e.getDragAction());
                    Image image = dragImage == null ? null : dragImage.getImage();
                    Point offset = dragImage == null ? null : dragImage.getOffset();
                    e.startDrag(cursor, image, offset, transferable, dragSourceListener);
                } else {
                    if (dragImage != null) {
                        // Note: If the target platform does not support DnD images,
                        // we can still display an image on the screen, but with a little
                        // bit of work.
                        UIRootPane[] rootPanes = session.getRegistry().findAssignables(UIRootPane.class);
                        DragImageContext.startDrag(rootPanes, dragImage);
                    }
                    Cursor cursor = cursorForAction(e.getDragAction());
                    e.startDrag(cursor, transferable, dragSourceListener);
                }
            }
        }
    }

    /**
     * Create a <code>Transferable</code>. The default implementation
     * wraps the dragData in a <code>DefaultTransferable</code>. Override
     * this method for use a different <code>Transferable</code>.
     * 
     * @param dragData
     *            <code>IDnDData</code> to be wrapped
     * @param session
     *            the currently active UI session
     * @return a new <code>Transferable</code> or maybe a compatible
     *            descendent
     * @see DefaultTransferable
     */
    protected DefaultTransferable createTransferable(IDnDData dragData, UISession session) {
        return new DefaultTransferable(dragData, this.session);
    }

    /**
     * @return <code>true</code> if a drag and drop gesture actually should start
     *         later on. This might be the case if the drag gesture starts at a
     *         particular location and this might be the same location at which
     *         the user intended to start a selection or to perform "in-place"
     *         editing.
     */
    public abstract boolean isDragEnabled();

    /**
     * Called for the start of a possible drag gesture.
     * 
     * @param p The origin of the drag gesture (e. g., the mouse click
     *            coordinates as absolute values).
     * @return <code>true</code> if a drag should really start, otherwise
     *         <code>false</code>.
     */
    public abstract boolean isDragPossibleAt(Point p);

    public abstract boolean isInSelection( Point p);
    
    /**
     * Creates the DnD data that should be sent to the target site via the
     * DnD framework.
     * 
     * @return <code>IDnDData</code> as initial payload for a DnD operation.
     */
    protected abstract IDnDData createDragData();

    /**
     * Creates the DnD image. Note that not every platform supports drag
     * images, so return <code>null</code> if an image cannot be created or
     * is not to be used.
     * 
     * @param origin Mouse position as absolute value inside the dnd source component.
     * 
     * @return Image and offset used to render the image of the data to be
     *         dragged and <code>null</code> if no image should be displayed.
     */
    protected abstract DragImage createDragImage( Point origin);

    private static Cursor cursorForAction( int action) {
        switch (action) {
            case DnDConstants.ACTION_COPY:
                return DragSource.DefaultCopyDrop;
            case DnDConstants.ACTION_MOVE:
                return DragSource.DefaultMoveDrop;
            case DnDConstants.ACTION_LINK:
                return DragSource.DefaultLinkDrop;
            default:
                return DragSource.DefaultCopyNoDrop;
        }
    }
}
