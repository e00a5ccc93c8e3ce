package com.solvozo.base.server.dnd;

import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.shared.internal.Anything;

/**
 * A server component that takes part in drag and drop: it has a transfer handler and restores the drag and drop
 * data its client counterpart sends.
 */
public interface IDnDComponent {

    TransferHandler getTransferHandler();

    /**
     * Turns the data the client sent for the drag source back into drag and drop data on the
     * server.
     */
    IDnDData restoreDnDSourceData(Anything data);

    IDnDData restoreDnDTargetData(Anything data);
}
