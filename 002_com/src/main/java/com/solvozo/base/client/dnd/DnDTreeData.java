/*
 * Holds drag-and-drop data for a tree: the source tree and a two-dimensional array of selection
 * rows, alongside the string data passed to the parent class. Serialization extends the parent's
 * Anything with the selection rows under a key computed once at class load. getComponent returns
 * the tree as a general UIComponent.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UITree;
import com.solvozo.base.shared.internal.Anything;

public class DnDTreeData extends DnDData {

    private final UITree treeComponent;
    private final int[][] selectionRows;
    private static final String dataKey = decode("");

    public DnDTreeData(UITree treeComponent, int[][] selectionRows, String data) {
        super(data);
        this.treeComponent = treeComponent;
        // The array reference is stored as given and toAnything passes that same reference on, so
        // changes the caller makes to it later are seen there.
        this.selectionRows = selectionRows;
    }
    
    public UIComponent getComponent() {
        return treeComponent;    
    }

    @Override
    public Anything toAnything() {
        Anything anything = super.toAnything();
        anything.put(dataKey, selectionRows);
        return anything;
    }

    // Reverses the XOR encoding of the stored key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index i uses the value for case i % 5, cycling through five values, and the interned
            // result is cached in the static dataKey field.
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
