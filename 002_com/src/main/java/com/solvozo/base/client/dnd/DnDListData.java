/*
 * Payload for a drag from a UIList. It holds the list and the selected indices, reports the list
 * as its component, and adds the indices to the Anything map built by DnDData.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIList;
import com.solvozo.base.shared.internal.Anything;

public class DnDListData extends DnDData {
    /**
     * Map key for the selected indices, decoded at class load.
     */
    private static final String INDICES_KEY = decode(""); //$NON-NLS-1$

    private final UIList list;
    private final int[] selectedIndices;

    public DnDListData(final UIList list, final int[] selectedIndices, final String type) {
        super(type);
        this.list = list;
        // The array reference is stored as passed, so later changes to the caller's array appear
        // in toAnything.
        this.selectedIndices = selectedIndices;
    }

    // XOR-decodes an embedded string constant
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        // Each character is XORed with one of five values chosen by its index mod 5.
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 4 :
                    i % 5 == 1 ? 76 :
                            i % 5 == 2 ? 12 :
                                    i % 5 == 3 ? 81 :
                                            26;
        }
        return new String(chars).intern();
    }

    @Override
    public UIComponent getComponent() {
        return list;
    }

    @Override
    public Anything toAnything() {
        // Starts from the base map of component and text, then adds the indices.
        Anything data = super.toAnything();
        data.put(INDICES_KEY, selectedIndices);
        return data;
    }
}
