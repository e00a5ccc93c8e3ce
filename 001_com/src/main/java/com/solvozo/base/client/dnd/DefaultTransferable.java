/*
 * Carries drag data from the drag source to AbstractDropTargetListener as a flavor-to-object map.
 * The constructor stores the IDnDData under the drag flavor, the originating UISession under the
 * session flavor, and the data's text under the standard string flavor. That text lets another
 * session or application read the drop as text. Callers may add or remove flavors afterwards.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UISession;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultTransferable implements Transferable {

    /**
     * The keys decide which flavors are supported; a HashMap keeps no order, so
     * getTransferDataFlavors may list them in any order.
     */
    private final Map<java.awt.datatransfer.DataFlavor, Object> transferData;

    public DefaultTransferable(final IDnDData dropData, final UISession session) {
        transferData = new HashMap<java.awt.datatransfer.DataFlavor, Object>();
        transferData.put(DataFlavor.DRAG_FLAVOR, dropData);
        transferData.put(DataFlavor.SESSION_FLAVOR, session);
        // dropData must not be null, since toString is called on it here.
        transferData.put(java.awt.datatransfer.DataFlavor.stringFlavor, dropData.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    public Object getTransferData(final java.awt.datatransfer.DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!DnDData.dropDisabled) {
            // Refuses an unknown flavor with UnsupportedFlavorException, as the Transferable
            // contract expects; a flavor present with a null value returns null.
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return transferData.get(flavor);
        }
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
        final Set<java.awt.datatransfer.DataFlavor> keys = transferData.keySet();
        return keys.toArray(new java.awt.datatransfer.DataFlavor[keys.size()]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    public boolean isDataFlavorSupported(final java.awt.datatransfer.DataFlavor flavor) {
        return transferData.containsKey(flavor);
    }

    /**
     * Replaces any value already stored for the flavor, and isDataFlavorSupported reports a new
     * flavor at once.
     */
    public void addTransferData(final java.awt.datatransfer.DataFlavor flavor, final Object data) {
        transferData.put(flavor, data);
    }

    /**
     * After removal, getTransferData for that flavor throws UnsupportedFlavorException.
     */
    public void removeTransferData(final java.awt.datatransfer.DataFlavor flavor) {
        transferData.remove(flavor);
    }
}
