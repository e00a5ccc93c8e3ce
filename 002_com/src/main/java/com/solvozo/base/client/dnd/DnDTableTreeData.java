/*
 * Payload for a drag from a UITableTree. It keeps the tree, a two-dimensional array of node paths
 * and the selected row indices, and reports the tree as its source component. toAnything adds both
 * arrays to the base map from DnDData.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UITableTree;
import com.solvozo.base.shared.internal.Anything;

public class DnDTableTreeData extends DnDData {
    /**
     * Both keys are decoded once when the class loads.
     */
    private static final String ROWS_KEY = decode(""); //$NON-NLS-1$
    private static final String PATHS_KEY = decode(""); //$NON-NLS-1$

    private final UITableTree tableTree;
    private final int[][] nodePaths;
    private final int[] selectedRows;

    public DnDTableTreeData(final UITableTree tableTree, final int[][] nodePaths, final int[] selectedRows, final String type) {
        super(type);
        this.tableTree = tableTree;
        // Both arrays are stored by reference exactly as passed, with no check that their lengths
        // match.
        this.nodePaths = nodePaths;
        this.selectedRows = selectedRows;
    }

    // XOR-decodes an embedded string constant
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        // Each character is XORed with one of five values chosen by its index mod 5.
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 37 :
                    i % 5 == 1 ? 78 :
                            i % 5 == 2 ? 18 :
                                    i % 5 == 3 ? 83 :
                                            64;
        }
        return new String(chars).intern();
    }

    @Override
    public UIComponent getComponent() {
        return tableTree;
    }

    @Override
    public Anything toAnything() {
        // The base map supplies component and text; paths are put before rows.
        Anything data = super.toAnything();
        data.put(PATHS_KEY, nodePaths);
        data.put(ROWS_KEY, selectedRows);
        return data;
    }
}
