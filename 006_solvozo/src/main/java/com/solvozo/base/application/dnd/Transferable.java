/*
 * Stores transfer data in a map keyed by DataFlavor, so each flavor holds at most one value and
 * adding the same flavor again replaces the earlier data.
 */
package com.solvozo.base.application.dnd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Corresponds to java.awt.datatransfer.Transferable
 *
 */
public class Transferable implements Serializable {
    
    private Map dataByFlavor = new HashMap(2);
    
    public void addTransferData(DataFlavor flavor, Object data) {
        this.dataByFlavor.put(flavor, data);
    }
    
    public Object getTransferData(DataFlavor flavor) {
        // A flavor that was never added returns null here. A flavor added with null data also
        // returns null, so a null result alone does not tell the two apart.
        if (!this.isDataFlavorSupported(flavor)) {
            return null;
        }
        return dataByFlavor.get(flavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        final Set keySet = this.dataByFlavor.keySet();
        // The array order follows HashMap iteration, not the order in which flavors were added.
        return (DataFlavor[]) keySet.toArray(new DataFlavor[keySet.size()]);
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return this.dataByFlavor.containsKey(flavor);
    }

}
