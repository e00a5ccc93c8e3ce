/*
 * Shows a tree built from an ITreeModel and takes part in drag and drop through IDnDComponent;
 * drag-and-drop data arriving as an Anything is rebuilt as DnDTreeData.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.dnd.DnDTreeData;
import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.tree.ITreeModel;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.shared.internal.Anything;

/**
 * A tree of the nodes of an {@link ITreeModel}.
 */
public class ULCTree extends ULCComponent implements IDnDComponent {

    private ITreeModel model;
    private TransferHandler transferHandler;

    public ITreeModel getModel() {
        return model;
    }

    public TransferHandler getTransferHandler() {
        return transferHandler;
    }

    public IDnDData restoreDnDSourceData(Anything anything) {
        // Source and target use the same decoding, so both ends of a drag on a tree get data in
        // one form.
        return DnDTreeData.fromAnything(anything);
    }

    public IDnDData restoreDnDTargetData(Anything anything) {
        return DnDTreeData.fromAnything(anything);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UITree";
    }

    protected String getPropertyPrefix() {
        return "Tree";
    }
}
