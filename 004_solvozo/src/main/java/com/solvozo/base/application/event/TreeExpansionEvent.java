/*
 * Reports that a tree path was collapsed or expanded, and routes itself to the matching
 * ITreeExpansionListener callback based on its id. dispatch ignores listeners of other types. For
 * id 1 it calls treeCollapsed, and for id 2 it calls treeExpanded.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.application.tree.TreePath;
import com.solvozo.base.shared.internal.IllegalArgumentException;

public class TreeExpansionEvent extends UlcEvent {
    private int id;

    private TreePath path;

    /**
     * Stores id -1, which the checked constructor below would reject; dispatch calls neither
     * callback for such an event.
     */
    public TreeExpansionEvent(Object source, TreePath path) {
        super(source);
        this.id = -1;
        this.path = path;
    }

    public TreeExpansionEvent(Object source, int id, TreePath path) {
        super(source);
        this.id = id;
        this.path = path;

        // only collapsed (1) and expanded (2) are valid ids
        if (id != 1 && id != 2)
            throw new IllegalArgumentException(errorMessage);
    }

    public void dispatch(IEventListener listener) {
        if (listener instanceof ITreeExpansionListener) {
            ITreeExpansionListener treeListener = (ITreeExpansionListener)listener;
            if (getId() == 1)
                treeListener.treeCollapsed(this);
            if (getId() == 2)
                treeListener.treeExpanded(this);
        }
    }

    public int getId() {
        return id;
    }

    public TreePath getPath() {
        return path;
    }

    /**
     * Fixed category number for this event class; ValueChangedEvent, WindowEvent and
     * TreeSelectionEvent return 4, 6 and 10.
     */
    public int getCategory() {
        return 5;
    }

    /**
     * Assigned once by the static block below when the class is initialised, so it is set before
     * any constructor can throw with it.
     */
    private static String errorMessage;

    // decodes the message when the class is loaded
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

}
