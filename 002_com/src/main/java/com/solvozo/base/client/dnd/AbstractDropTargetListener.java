/*
 * Base drop-target listener that checks each drag against the handler's allowed actions and the
 * supported data flavors, then passes accepted drops to a UITransferHandlerAdapter. dragEnter
 * saves the target component's state and sets dragImageShown; dragExit restores it only when that
 * flag is set, and drop restores it through its own hook. While a drag hovers over the target, a
 * one-shot 500 ms timer brings the enclosing window to the front. Every callback first reads the
 * shared static DnDData.dropDisabled, which switches the listener to fewer checks. Drag data comes
 * from the transferable and drop data from the subclass.
 */
package com.solvozo.base.client.dnd;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.UISession;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public abstract class AbstractDropTargetListener implements DropTargetListener {

    /**
     * Decoded once at class initialization. They are used for the constructor's null assertion,
     * the unsupported-flavor exception and the drop-failure exception.
     */
    private static final String TRANSFER_HANDLER_MESSAGE = decode(""); //$NON-NLS-1$
    private static final String UNSUPPORTED_FLAVOR_MESSAGE = decode(""); //$NON-NLS-1$
    private static final String DROP_FAILED_MESSAGE = decode(""); //$NON-NLS-1$

    /**
     * Supplies the allowed target actions and the session used for identity checks, and receives
     * every completed drop.
     */
    private final UITransferHandlerAdapter transferHandler;
    /**
     * Stays null until the first accepted dragOver; dragExit stops it so a pending raise does not
     * fire after the cursor has left.
     */
    private Timer autoRaiseTimer;
    /**
     * Set only when dragEnter accepted the drag and saved component state, so that
     * restoreComponentState runs only after a matching save.
     */
    private boolean dragImageShown;

    public AbstractDropTargetListener(final UITransferHandlerAdapter transferHandler) {
        // A null handler is rejected here, so later calls on transferHandler need no null checks.
        AssertUtilities.assertNotNull(transferHandler, TRANSFER_HANDLER_MESSAGE);
        this.transferHandler = transferHandler;
    }

    // XOR-decodes an embedded string constant
    private static String decode(final String s) {
        // The XOR key repeats every five characters: index 7 uses 94 because 7 % 5 == 2. Interning
        // makes equal results share one instance.
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 22 :
                    i % 5 == 1 ? 55 :
                            i % 5 == 2 ? 94 :
                                    i % 5 == 3 ? 123 :
                                            94;
        }
        return new String(chars).intern();
    }

    @Override
    public void dragEnter(final DropTargetDragEvent dtde) {
        if (!DnDData.dropDisabled) {
            if (acceptOrReject(dtde)) {
                dragImageShown = true;
                saveComponentState(getDropComponent(dtde));
            }
        }
        // The drag image is drawn even when the drag was rejected or drops are disabled.
        updateDragImage(dtde);
    }

    @Override
    public void dragExit(final DropTargetEvent dte) {
        if (!DnDData.dropDisabled) {
            if (autoRaiseTimer != null) {
                autoRaiseTimer.stop();
            }
        }
        if (!DnDData.dropDisabled) {
            if (dragImageShown) {
                restoreComponentState(getDropComponent(dte));
                dragImageShown = false;
            }
        } else {
            dragImageShown = false;
        }
        // The image is erased on every exit, whether or not component state was restored.
        DragImageContext.eraseDragImage();
    }

    @Override
    public void dragOver(final DropTargetDragEvent dtde) {
        if (!DnDData.dropDisabled) {
            if (acceptOrReject(dtde)) {
                final Component component = getDropComponent(dtde);
                // A new timer is made only when none exists or the previous one has already fired
                // or stopped, so at most one raise is pending at a time.
                if (DnDData.dropDisabled || autoRaiseTimer == null || DnDData.dropDisabled || !autoRaiseTimer.isRunning()) {
                    autoRaiseTimer = new Timer(500, new ActionListener() {

                        @Override
                        public void actionPerformed(final ActionEvent ae) {
                            // Looks up the enclosing Window of the component captured when the
                            // timer was created.
                            final Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, component);
                            if (!DnDData.dropDisabled && window == null) {
                                return;
                            }
                            window.toFront();
                        }
                    });
                    // The timer fires once; further raises need a later dragOver to create a fresh
                    // timer.
                    autoRaiseTimer.setRepeats(false);
                    autoRaiseTimer.start();
                }
                // The location is in the drop component's coordinates, as delivered by the event.
                updateInsertionLocation(component, dtde.getLocation());
            }
        }
        updateDragImage(dtde);
    }

    @Override
    public void dropActionChanged(final DropTargetDragEvent dtde) {
        // Re-runs the accept/reject decision when the user changes the drop gesture; the boolean
        // result is not used here.
        acceptOrReject(dtde);
    }

    @Override
    public void drop(final DropTargetDropEvent dtde) {
        // Restoring component state runs only after performDrop returns normally.
        performDrop(dtde);
        restoreComponentStateForDrop(getDropComponent(dtde));
    }

    private boolean isAcceptedAction(final int dropAction) {
        // Masks the event's action with the handler's actions: a MOVE (2) against COPY_OR_MOVE (3)
        // gives 2, which is nonzero and so accepted.
        final int acceptedActions = dropAction & transferHandler.getTargetActions();
        if (!DnDData.dropDisabled) {
            return acceptedActions != 0;
        }
        // With drops disabled, only the copy bit counts.
        return (acceptedActions & DnDConstants.ACTION_COPY) != 0;
    }

    protected boolean acceptOrReject(final DropTargetDragEvent dtde) {
        boolean result;
        // determine the type of transfer specified by the user
        final int sourceActions = dtde.getDropAction();
        boolean isAcceptableType = isAcceptedAction(sourceActions);
        // With drops disabled, neither acceptDrag nor rejectDrag is called and flavors are not
        // checked.
        if (DnDData.dropDisabled) {
            result = isAcceptableType;
        } else if (isAcceptableType) {
            isAcceptableType = isDataFlavorSupported(dtde);
            if (isAcceptableType) {
                // The drag is accepted with the user's own drop action, not the masked value.
                dtde.acceptDrag(sourceActions);
                result = true;
            } else {
                dtde.rejectDrag();
                result = false;
            }
        } else {
            dtde.rejectDrag();
            result = false;
        }
        return result;
    }

    protected boolean isDataFlavorSupported(final DropTargetDragEvent dtde) {
        boolean result;
        final Transferable transfer = dtde.getTransferable();
        // DRAG_FLAVOR is tried first; text and file-list flavors are checked only when drops are
        // enabled.
        result = transfer.isDataFlavorSupported(DataFlavor.DRAG_FLAVOR);
        if (!DnDData.dropDisabled && !result) {
            result = transfer.isDataFlavorSupported(DataFlavor.EXTERNAL_FLAVOR);
            if (!result) {
                result =  transfer.isDataFlavorSupported(DataFlavor.FILE_LIST_FLAVOR);
            }
        }
        return result;
    }

    private void performDrop(final DropTargetDropEvent dtde) {
        try {
            // The drop must be accepted before the transfer data is read below.
            dtde.acceptDrop(dtde.getDropAction());
            // Drop data is built before drag data, so the subclass sees the event first.
            final IDnDData dropData = createDropData(dtde);
            final IDnDData dragData = createDragData(dtde);
            final int dropAction = dtde.getDropAction();
            // With drops enabled, the session check is inverted, so isExternal is true when the
            // transferable is not from this handler's session.
            boolean isExternal = isSessionTransferable(dtde.getTransferable());
            if (!DnDData.dropDisabled) {
                isExternal = !isExternal;
            }
            transferHandler.handleDrop(dropAction, dragData, dropData, isExternal);
            // Completion is reported as successful only after the handler returns.
            dtde.dropComplete(true);
        } catch (final Exception e) {
            // Any failure, including in data extraction, reports the drop as failed before it is
            // wrapped and rethrown.
            dtde.dropComplete(false);
            throw new IllegalStateException(DROP_FAILED_MESSAGE, e);
        }
    }

    protected IDnDData createDragData(final DropTargetDropEvent dtde) throws UnsupportedFlavorException, IOException {
        // Order of preference: this session's DRAG_FLAVOR payload, then text wrapped in
        // DnDExternalData (null data gives null text), then a file list.
        final Transferable t = dtde.getTransferable();
        boolean isSupported = isSessionTransferable(t);
        if (!DnDData.dropDisabled) {
            if (isSupported && t.isDataFlavorSupported(DataFlavor.DRAG_FLAVOR)) {
                return (IDnDData) t.getTransferData(DataFlavor.DRAG_FLAVOR);
            }
            if (t.isDataFlavorSupported(DataFlavor.EXTERNAL_FLAVOR)) {
                final Object data = t.getTransferData(DataFlavor.EXTERNAL_FLAVOR);
                final String textData = data != null ? data.toString() : null;
                return new DnDExternalData(textData);
            }
            isSupported = t.isDataFlavorSupported(DataFlavor.FILE_LIST_FLAVOR);
        }
        if (!isSupported) {
            // The message lists every flavor the transferable offers.
            throw new IllegalArgumentException(UNSUPPORTED_FLAVOR_MESSAGE + Arrays.asList(t.getTransferDataFlavors()));
        }
        return DnDExternalData.fromFileList((List<File>) t.getTransferData(DataFlavor.FILE_LIST_FLAVOR));
    }

    /**
     * Describes the drop target; called from performDrop before the drag data is read.
     */
    protected abstract IDnDData createDropData(DropTargetDropEvent dtde);

    private boolean isSessionTransferable(final Transferable t) throws UnsupportedFlavorException, IOException {
        boolean result;
        // Requires SESSION_FLAVOR, and then that its UISession payload is the very same instance
        // (==) as the handler's session.
        result = t.isDataFlavorSupported(DataFlavor.SESSION_FLAVOR);
        if (DnDData.dropDisabled || !result) {
            return result;
        }
        final UISession sessionData = (UISession) t.getTransferData(DataFlavor.SESSION_FLAVOR);
        return transferHandler.getSession() == sessionData;
    }

    private Component getDropComponent(final DropTargetEvent dte) {
        // The component that the DropTarget is registered on.
        return dte.getDropTargetContext().getComponent();
    }

    /**
     * Called on an accepted dragEnter.
     */
    protected abstract void saveComponentState(Component component);

    /**
     * Called on dragExit, only after a save.
     */
    protected abstract void restoreComponentState(Component component);

    /**
     * Called after a drop completes without an exception.
     */
    protected abstract void restoreComponentStateForDrop(Component component);

    private void updateDragImage(final DropTargetDragEvent dtde) {
        final Point point = new Point(dtde.getLocation());
        // Converts to screen coordinates: a component at screen (100,200) with event point (10,5)
        // gives (110,205).
        SwingUtilities.convertPointToScreen(point, getDropComponent(dtde));
        DragImageContext.drawDragImage(point);
    }

    /**
     * Called on each accepted dragOver with the component-relative cursor point.
     */
    protected abstract void updateInsertionLocation(Component component, Point location);
}
