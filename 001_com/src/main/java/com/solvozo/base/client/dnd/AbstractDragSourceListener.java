package com.solvozo.base.client.dnd;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * The <i>drag source</i> is responsible for creating the Transferable
 * for the transfer operation. The drag source is implemented by a
 * DragGestureRecognizer which detects a drag gesture and a DragSource
 * implementing the semantics of the drag.
 * 
 * A DragGestureListener is responsible for creating the Transferable
 * and attaching an appropriate DragSourceListener. Optionally, it can
 * also provide an image used to image the transfer during the drag.
 * 
 * The DragSourceListener is informed of various significant events when
 * a user drags over sites that are able to process the DataFlavors supported by 
 * the Drag operation. 
 *
 */
public abstract class AbstractDragSourceListener implements DragSourceListener {

    public abstract void dragEnter(DragSourceDragEvent dsde);

    public abstract void dragOver(DragSourceDragEvent dsde);

    public abstract void dragExit(DragSourceEvent dse);
    
    public abstract void dropActionChanged(DragSourceDragEvent dsde);

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
        DnDContext.setDragInProgress(false);
        DragImageContext.dragDropEnd();
    }

}
