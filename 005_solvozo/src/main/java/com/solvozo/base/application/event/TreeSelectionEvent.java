/*
 * TreeSelectionEvent carries tree paths paired by index with flags that say whether each path was
 * added to or removed from the selection, and hands itself to tree selection listeners. The
 * single-path constructor wraps its arguments in one-element arrays and delegates to the array
 * constructor. getPath and isAddedPath() read entry zero, while isAddedPath(TreePath) finds a
 * matching path with equals and returns the flag at that index.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.application.tree.TreePath;

/**
 * A UlcEvent representing the selection state of the {@link TreePath}(s)
 * passed to {@code ITreeSelectionListener#valueChanged(TreeSelectionEvent)}.
 */
public class TreeSelectionEvent extends UlcEvent {
    /**
     * Parallel with addedFlags: addedFlags[i] belongs to paths[i], so both arrays need equal
     * length. The arrays are stored as passed, without copying.
     */
    private TreePath[] paths;
    private boolean[] addedFlags;
    private static String unknownPathMessage;

    // Decodes the XOR-masked message text.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        unknownPathMessage = new String(chars).intern();
    }

    public TreeSelectionEvent(Object source, TreePath path, boolean addedFlag) {
        this(source, new TreePath[] { path }, new boolean[] { addedFlag });
    }

    public TreeSelectionEvent(
            Object source,
            TreePath[] paths,
            boolean[] addedFlags
    ) {
        super(source);

        this.paths = paths;
        this.addedFlags = addedFlags;
    }

    public TreePath[] getPaths() {
        return paths;
    }

    public TreePath getPath() {
        // An empty paths array makes this throw ArrayIndexOutOfBoundsException.
        return paths[0];
    }

    public boolean isAddedPath() {
        return addedFlags[0];
    }

    public boolean isAddedPath(TreePath path) {
        int flag = UlcEvent.controlFlag;
        for (int i = 0; i < paths.length; i++) {
            boolean equal = paths[i].equals(path);
            if (flag != 0) {
                return equal;
            }
            if (equal) {
                return addedFlags[i];
            }
        }
        // Reached when paths is empty or, with controlFlag zero, no entry equals the argument.
        throw new com.solvozo.base.shared.internal.IllegalArgumentException(unknownPathMessage);
    }

    @Override
    public int getCategory() {
        return 10;
    }

    @Override
    public void dispatch(IEventListener listener) {
        // With controlFlag zero, listeners of other types are skipped instead of failing the cast.
        if (UlcEvent.controlFlag == 0 && !(listener instanceof ITreeSelectionListener)) {
            return;
        }
        ((ITreeSelectionListener) listener).valueChanged(this);
    }
}
