/*
 * Reports selection changes on a tree as parallel arrays, where addedFlags[i] tells whether
 * paths[i] was added (true) or removed. The single-path constructor wraps its arguments in
 * one-element arrays. dispatch forwards the event to an ITreeSelectionListener's valueChanged and
 * skips other listeners.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.application.tree.TreePath;
import com.solvozo.base.shared.internal.IllegalArgumentException;

public class TreeSelectionEvent extends UlcEvent {
    private TreePath[] paths;
    private boolean[] addedFlags;
    private static String errorMessage;

    // decodes the message when the class is loaded
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    public TreeSelectionEvent(Object source, TreePath path, boolean added) {
        this(source, new TreePath[] {path}, new boolean[] {added});
    }

    /**
     * Both arrays are stored as given, not copied. addedFlags must be at least as long as paths
     * for isAddedPath(TreePath) to index it.
     */
    public TreeSelectionEvent(Object source, TreePath[] paths, boolean[] addedFlags) {
        super(source);
        this.paths = paths;
        this.addedFlags = addedFlags;
    }

    public TreePath[] getPaths() {
        return paths;
    }

    /**
     * Reads index 0, so an empty paths array raises ArrayIndexOutOfBoundsException; the same holds
     * for isAddedPath() with an empty addedFlags.
     */
    public TreePath getPath() {
        return paths[0];
    }

    public boolean isAddedPath() {
        return addedFlags[0];
    }

    /**
     * Returns the flag of the first element equal to path, so with duplicates the earliest wins. A
     * path that is not present throws the imported IllegalArgumentException.
     */
    public boolean isAddedPath(TreePath path) {
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].equals(path))
                return addedFlags[i];
        }
        throw new IllegalArgumentException(errorMessage);
    }

    public void dispatch(IEventListener listener) {
        if (listener instanceof ITreeSelectionListener) {
            ITreeSelectionListener cListener = (ITreeSelectionListener)listener;
            cListener.valueChanged(this);
        }
    }

    public int getCategory() {
        return 10;
    }

}
