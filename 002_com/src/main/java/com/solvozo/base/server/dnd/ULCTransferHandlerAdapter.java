package com.solvozo.base.server.dnd;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.dnd.DataFlavor;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.shared.internal.Anything;

/**
 * The server side of the transfer handler of a component (client: UITransferHandlerAdapter): uploads the source and
 * target actions, and on a drop on the client lets the target's transfer handler import the data and the source's
 * transfer handler finish the export.
 */
public class ULCTransferHandlerAdapter extends ULCProxy {

    // the request and the keys of its values as the client counterpart sends them (hidden strings, in its order)
    private static final String[] DROP_KEYS = { "", "", "", "", "", "", "" };

    private final int sourceActions;
    private final int targetActions;

    public ULCTransferHandlerAdapter(int sourceActions, int targetActions) {
        this.sourceActions = sourceActions;
        this.targetActions = targetActions;
    }

    public int getSourceActions() {
        return sourceActions;
    }

    public int getTargetActions() {
        return targetActions;
    }

    @Override
    protected String typeString() {
        return "com.solvozo.base.client.dnd.UITransferHandlerAdapter";
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        // Sent on upload, so the client knows which actions the component allows as drag source
        // and as drop target.
        invokeUI("setSourceActions", new Object[] { Integer.valueOf(sourceActions) });
        invokeUI("setTargetActions", new Object[] { Integer.valueOf(targetActions) });
    }

    @Override
    public void handleRequest(String command, Anything parameter) {
        // Only the drop request whose parameter is a map of values is handled here. Other
        // commands, and a drop whose parameter is an array, go to the proxy's default handling.
        if (!command.equals(DROP_KEYS[1]) || parameter.toObject() instanceof Object[]) {
            super.handleRequest(command, parameter);
            return;
        }
        // Both components must implement IDnDComponent, else the casts fail before any data is
        // restored.
        IDnDComponent source = (IDnDComponent) parameter.getObject(DROP_KEYS[6]);
        IDnDComponent target = (IDnDComponent) parameter.getObject(DROP_KEYS[0]);
        // Each component restores its own part of the data before the drop runs.
        drop(parameter.getInt(DROP_KEYS[4]), source, source.restoreDnDSourceData(parameter.get(DROP_KEYS[5])), target,
                target.restoreDnDTargetData(parameter.get(DROP_KEYS[3])));
    }

    /**
     * Lets the target import the dragged data and the source finish the export with the action done
     * ({@link TransferHandler#NONE} when the target refused the data).
     */
    protected void drop(int action, IDnDComponent source, Object sourceData, IDnDComponent target, Object targetData) {
        Transferable transferable = new Transferable();
        transferable.addTransferData(DataFlavor.DRAG_FLAVOR, sourceData);
        transferable.addTransferData(DataFlavor.DROP_FLAVOR, targetData);
        // The import must come first, because its result decides which action exportDone reports
        // to the source.
        boolean imported = target.getTransferHandler().importData((ULCComponent) target, transferable);
        source.getTransferHandler().exportDone((ULCComponent) source, transferable, imported ? action : TransferHandler.NONE);
    }
}
