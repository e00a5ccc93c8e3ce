/*
 * A tree expansion event that carries a TreePath and an id; the id selects the
 * ITreeExpansionListener callback, with 1 meaning collapsed and 2 meaning expanded. The
 * two-argument id constructor throws for any other id, using a message unmasked once at class
 * load. The path-only constructor sets id -1, so dispatch calls neither callback for such events.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.application.tree.TreePath;

public class TreeExpansionEvent extends UlcEvent {
    private int id;
    private TreePath path;

    /**
     * The path is stored as given, with no null check.
     */
    public TreeExpansionEvent(Object source, TreePath path) {
        super(source);
        this.id = -1;
        this.path = path;
    }

    public TreeExpansionEvent(Object source, int id, TreePath aPath) {
        super(source);
        this.id = id;
        this.path = aPath;
        // The check runs after both fields are set; throwing means the caller never receives the
        // half-checked event.
        if (id != 1 && id != 2) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessage);
        }
    }

    public void dispatch(IEventListener anEventListener) {
        if (anEventListener instanceof ITreeExpansionListener) {
            final ITreeExpansionListener listener = (ITreeExpansionListener) anEventListener;
            if (getId() == 1) {
                listener.treeCollapsed(this);
            }
            if (getId() == 2) {
                listener.treeExpanded(this);
            }
        }
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns the path object that was stored, not a copy made here.
     */
    public TreePath getPath() {
        return this.path;
    }

    /**
     * Category number used for tree expansion events.
     */
    public int getCategory() {
        return 5;
    }

    /**
     * Class initialization assigns this before any constructor can run, so the throw above sees it
     * set.
     */
    private static String errorMessage;
    // the message is stored XOR-masked with a five-value key
    static {
        char[] a = "".toCharArray();
        int d = a.length;
        for (int c = 0; d > c; c++) {
            int k;
            // Index 3 selects case 3 (3 % 5 = 3), key 54; index 8 selects the same case and key.
            switch (c % 5) {
                case 0:
                    k = 7;
                    break;
                case 1:
                    k = 25;
                    break;
                case 2:
                    k = 93;
                    break;
                case 3:
                    k = 54;
                    break;
                default:
                    k = 41;
                    break;
            }
            a[c] = (char) (a[c] ^ k);
        }
        // Interning stores the unmasked message as the shared pooled instance.
        errorMessage = new String(a).intern();
    }

}
