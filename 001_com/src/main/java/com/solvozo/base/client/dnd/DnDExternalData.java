/*
 * Wraps drag data that did not come from a component of this session, either plain text or a list
 * of files; getComponent always returns null.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;

import java.io.File;
import java.util.List;

public class DnDExternalData extends DnDData {

    /**
     * Placed at the start of every text built by fromFileList.
     */
    private static final String prefix;

    // decodes the prefix constant
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int pos = 0; pos < length; ++pos) {
            char c = chars[pos];
            int m = pos % 5;
            m = m == 0 ? 115:(m == 1 ? 63:(m == 2 ? 63:(m == 3 ? 60:72)));
            c ^= m;
            chars[pos] = c;
        }
        prefix = new String(chars).intern();
    }

    public DnDExternalData(final String aTextualRepresentation) {
        super(aTextualRepresentation);
    }

    /**
     * Adds the path separator before each path. For example, files a and b on a system whose
     * separator is ':' give prefix + ":a:b". An empty list gives just the prefix.
     */
    public static DnDExternalData fromFileList(final List<File> filelist) {
        final StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        for (final File aFilelist : filelist) {
            sb.append(File.pathSeparator);
            sb.append(aFilelist.getPath());
        }
        return new DnDExternalData(sb.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see IDnDData#getComponent()
     */
    public UIComponent getComponent() {
        return null;
    }

}
