package com.solvozo.base.application.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.solvozo.base.shared.internal.Anything;

/**
 * Job 17 (server side): the data of a drag and of a drop travel in a transferable, keyed by flavor.
 */
public class TransferableTest {

    @Test
    public void dragAndDropDataAreKeptApart() {
        Transferable transferable = new Transferable();
        transferable.addTransferData(DataFlavor.DRAG_FLAVOR, "dragged");
        assertTrue(transferable.isDataFlavorSupported(DataFlavor.DRAG_FLAVOR));
        assertFalse(transferable.isDataFlavorSupported(DataFlavor.DROP_FLAVOR));
        assertNull(transferable.getTransferData(DataFlavor.DROP_FLAVOR));
        assertEquals("dragged", transferable.getTransferData(DataFlavor.DRAG_FLAVOR));
        assertEquals(1, transferable.getTransferDataFlavors().length);
    }

    @Test
    public void theTextOfTheClientDataIsRestored() {
        Anything data = new Anything();
        data.put(DnDData.TEXT_KEY, "some text");
        assertEquals("some text", DnDData.extractTextualRepresentation(data));
        assertNull(DnDData.extractTextualRepresentation(new Anything()));
    }
}
