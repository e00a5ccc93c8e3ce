/*
 * Implements the AWT drop-target callbacks for a Swing component and hands an accepted drop to a
 * UITransferHandlerAdapter. While DnDData.dropDisabled is false, a drag is accepted only when the
 * handler's target actions overlap the user's drop action and the transferable offers the drag,
 * string or file-list flavor. An accepted dragEnter has the subclass save the component's state,
 * and dragExit restores it. Each accepted dragOver reports the insertion point and starts a timer
 * that raises the window. drop builds the drag and drop data, works out whether the data came from
 * the handler's own session, and passes it all to handleDrop. The drag image is redrawn on each
 * enter and over event and erased on exit.
 */
package com.solvozo.base.client.dnd;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.UISession;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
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
     * Supplies the allowed target actions and the session used for comparison, and receives the
     * final drop; it is checked with AssertUtilities.assertNotNull in the constructor.
     */
    private final UITransferHandlerAdapter handler;

    /**
     * One-shot timer created in dragOver; a new one is made only when none exists or the last one
     * has stopped, so steady hovering does not restart the 500 ms countdown.
     */
    private Timer raiseTimer;
    /**
     * Set only after saveComponentState has run, so dragExit calls restoreComponentState only for
     * a state that was actually saved.
     */
    private boolean componentStateSaved;

    /**
     * Message constants filled by the static block: index 0 is the constructor's assertion
     * message, index 1 the drop failure message, and index 2 the start of the unsupported-flavor
     * message.
     */
    private static final String[] strings;
    // decodes the string constants
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int state = -1;
        // Each pass XORs the current input with a key that repeats every five characters and
        // stores the result at index; state then goes from -1 to 0 to 1, filling slots 0, 1 and 2
        // before the final break.
        for(;;) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int pos = 0; pos < length; ++pos) {
                char c = chars[pos];
                int m = pos % 5;
                m = m == 0 ? 99:(m == 1 ? 21:(m == 2 ? 79:(m == 3 ? 46:77)));
                c ^= m;
                chars[pos] = c;
            }
            String value = new String(chars).intern();
            decoded[index] = value;

            switch( state ) {
                case 0:
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    break;
                default:
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
        strings = decoded;
    }

    public AbstractDropTargetListener(final UITransferHandlerAdapter aTransferHandler) {
        AssertUtilities.assertNotNull(aTransferHandler, strings[0]);
        handler = aTransferHandler;
    }

    /**
     * Saves component state only for an accepted drag, while the drag image is updated whether or
     * not the drag was accepted.
     */
    public void dragEnter(final DropTargetDragEvent anEvent) {
        if (!DnDData.dropDisabled) {
            if (acceptOrReject(anEvent)) {
                final Component component = getDropComponent(anEvent);
                componentStateSaved = true;
                saveComponentState(component);
            }
        }
        updateDragImage(anEvent);
    }

    /**
     * Stops a pending raise so the window is not brought forward after the pointer has left,
     * restores the state saved in dragEnter, and clears the flag so a second exit cannot restore
     * twice.
     */
    public void dragExit(final DropTargetEvent anEvent) {
        if (!DnDData.dropDisabled) {
            if (raiseTimer != null) {
                raiseTimer.stop();
            }
        }

        if (!DnDData.dropDisabled) {
            if (componentStateSaved) {
                final Component component = getDropComponent(anEvent);
                restoreComponentState(component);
                componentStateSaved = false;
            }
        } else {
            componentStateSaved = false;
        }

        DragImageContext.eraseDragImage();
    }

    public void dragOver(final DropTargetDragEvent anEvent) {
        if (!DnDData.dropDisabled) {
            if (acceptOrReject(anEvent)) {
                final Component component = getDropComponent(anEvent);

                // brings the target window to the front after hovering for a while
                if (raiseTimer == null || !raiseTimer.isRunning()) {
                    // Fires once, 500 ms after the first accepted dragOver; later dragOver events
                    // leave a running timer alone, so the window rises half a second after
                    // hovering starts rather than after the pointer stops.
                    raiseTimer = new Timer(500, new ActionListener() {
                        public void actionPerformed(final ActionEvent anActionEvent) {
                            // The enclosing window is looked up when the timer fires, using the
                            // component captured from the event that created the timer.
                            Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, component);
                            if (!DnDData.dropDisabled && (window == null)) {
                                return;
                            }
                            window.toFront();
                        }
                    });
                    raiseTimer.setRepeats(false);
                    raiseTimer.start();
                }

                // Called on every accepted dragOver, so subclasses can follow the pointer; a
                // rejected position does not call it, and the subclass keeps its previous
                // insertion point.
                updateInsertionLocation(component, anEvent.getLocation());
            }
        }

        updateDragImage(anEvent);
    }

    /**
     * Re-runs the acceptance check when the user switches the drop action, for example from move
     * to copy, without touching component state or the image.
     */
    public void dropActionChanged(final DropTargetDragEvent anEvent) {
        acceptOrReject(anEvent);
    }

    /**
     * The component is restored only after performDrop returns; if it throws,
     * restoreComponentStateForDrop is skipped.
     */
    public void drop(final DropTargetDropEvent anEvent) {
        performDrop(anEvent);
        restoreComponentStateForDrop(getDropComponent(anEvent));
    }

    /**
     * Intersects the event's action with the handler's target actions; for example, ACTION_MOVE
     * (2) against a handler allowing only ACTION_COPY (1) gives 2 & 1 = 0, which equals
     * ACTION_NONE, so the drag is refused.
     */
    private boolean hasAcceptableAction(int actionMask) {
        final int srcActions = handler.getTargetActions();
        actionMask &= srcActions;
        return DnDData.dropDisabled ? (actionMask & java.awt.dnd.DnDConstants.ACTION_COPY) != 0:actionMask != java.awt.dnd.DnDConstants.ACTION_NONE;
    }

    /**
     * Accepts the drag with the event's own drop action only when both the action check and the
     * flavor check pass; otherwise rejectDrag tells the source the drop is refused, and false
     * tells callers to skip state saving and insertion updates.
     */
    protected boolean acceptOrReject(final DropTargetDragEvent anEvent) {
        final int dropAction = anEvent.getDropAction();
        boolean result = hasAcceptableAction(dropAction);
        if (!DnDData.dropDisabled) {
            if (result) {
                result = isDataFlavorSupported(anEvent);
                if (result) {
                    anEvent.acceptDrag(dropAction);
                    return true;
                }
            }
            anEvent.rejectDrag();
            return false;
        }
        return result;
    }

    /**
     * Checks the drag, string and file-list flavors in that order and stops at the first one
     * supported; any one of the three is enough.
     */
    protected boolean isDataFlavorSupported(final DropTargetDragEvent anEvent) {
        final Transferable transferable = anEvent.getTransferable();
        boolean result = transferable.isDataFlavorSupported(DataFlavor.DRAG_FLAVOR);
        if (!DnDData.dropDisabled) {
            if (!result) {
                result = transferable.isDataFlavorSupported(DataFlavor.EXTERNAL_FLAVOR);
                if (!result) {
                    result = transferable.isDataFlavorSupported(DataFlavor.FILE_LIST_FLAVOR);
                }
            }
        }
        return result;
    }

    /**
     * The drop is accepted before any transfer data is read. Any exception, including one thrown
     * by handleDrop, reports dropComplete(false) and is rethrown wrapped in an
     * IllegalStateException with strings[1].
     */
    private void performDrop(final DropTargetDropEvent anEvent) {
        try {
            anEvent.acceptDrop(anEvent.getDropAction());
            final IDnDData dropData = createDropData(anEvent);
            final IDnDData dragData = createDragData(anEvent);
            boolean externalData = isSessionTransfer(anEvent.getTransferable());
            if (!DnDData.dropDisabled) {
                // The flag is inverted here, so handleDrop receives true for data from another
                // session or from outside the application.
                externalData = !externalData;
            }
            handler.handleDrop(anEvent.getDropAction(), dragData, dropData, externalData);
            anEvent.dropComplete(true);
        } catch (final Exception ex) {
            anEvent.dropComplete(false);
            throw new IllegalStateException(strings[1], ex);
        }
    }

    /**
     * Picks the richest form available. If the transfer comes from the same session and offers the
     * drag flavor, the IDnDData itself is returned. Otherwise the string flavor is wrapped in
     * DnDExternalData, and failing that the file list goes through fromFileList. A transfer from
     * another session is never unwrapped as IDnDData, even if it carries the drag flavor. A null
     * string value gives DnDExternalData with null text.
     */
    protected IDnDData createDragData(final DropTargetDropEvent anEvent) throws UnsupportedFlavorException, IOException  {
        final Transferable transferable = anEvent.getTransferable();
        boolean result = isSessionTransfer(transferable);
        if (!DnDData.dropDisabled) {
            if (result) {
                result = transferable.isDataFlavorSupported(DataFlavor.DRAG_FLAVOR);
                if (result) {
                    return (IDnDData) transferable.getTransferData(DataFlavor.DRAG_FLAVOR);
                }
                result = transferable.isDataFlavorSupported(DataFlavor.EXTERNAL_FLAVOR);
            } else {
                result = transferable.isDataFlavorSupported(DataFlavor.EXTERNAL_FLAVOR);
            }
        }

        if (!DnDData.dropDisabled) {
            if (result) {
                final Object value = transferable.getTransferData(DataFlavor.EXTERNAL_FLAVOR);
                return new DnDExternalData((value != null) ? value.toString():null);
            }
            result = transferable.isDataFlavorSupported(DataFlavor.FILE_LIST_FLAVOR);
        }

        if (!result) {
            // With none of the three flavors available, the exception message lists the flavors
            // that were offered.
            throw new IllegalArgumentException(new StringBuilder(strings[2]).append(Arrays.asList(transferable.getTransferDataFlavors())).toString());
        }
        // Data in the AWT file-list flavor is a List of File, hence the unchecked cast.
        return DnDExternalData.fromFileList((List<File>) transferable.getTransferData(DataFlavor.FILE_LIST_FLAVOR));
    }

    /**
     * Compares the transfer's UISession with the handler's by reference, so only the very same
     * session object counts; a transfer without the session flavor is never a session transfer.
     */
    private boolean isSessionTransfer(final Transferable transferable) throws UnsupportedFlavorException, IOException {
        boolean result = transferable.isDataFlavorSupported(DataFlavor.SESSION_FLAVOR);
        if (!DnDData.dropDisabled) {
            if (result) {
                final UISession dragSession = (UISession) transferable.getTransferData(DataFlavor.SESSION_FLAVOR);
                result = handler.getSession() == dragSession;
            }
        }
        return result;
    }

    protected IDnDData createDropData(DropTargetDropEvent anEvent) {
        return createDropData(anEvent.getLocation());
    }

    // the drop data at a location of the drop component; listeners override this or the event form above
    protected IDnDData createDropData(Point location) {
        return null;
    }

    /**
     * Called from dragEnter only for an accepted drag, and paired with restoreComponentState on
     * exit.
     */
    protected abstract void saveComponentState(Component component);

    protected abstract void restoreComponentState(Component component);

    /**
     * Called after each drop that performDrop finishes without throwing.
     */
    protected abstract void restoreComponentStateForDrop(Component component);

    /**
     * Receives the pointer in the drop component's own coordinates, as given by the event.
     */
    protected abstract void updateInsertionLocation(Component component, Point point);

    private Component getDropComponent(final DropTargetEvent anEvent) {
        return anEvent.getDropTargetContext().getComponent();
    }

    private void updateDragImage(final DropTargetDragEvent anEvent) {
        // A copy is made because convertPointToScreen changes its argument in place, so the
        // event's own Point stays unchanged while DragImageContext gets a screen position.
        final Point loc = new Point(anEvent.getLocation());
        SwingUtilities.convertPointToScreen(loc, getDropComponent(anEvent));
        DragImageContext.drawDragImage(loc);
    }

}
