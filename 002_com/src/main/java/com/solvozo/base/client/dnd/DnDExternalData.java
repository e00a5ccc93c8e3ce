/*
 * Payload for data coming from outside the session, either plain text or a list of dropped files
 * turned into one prefixed string. It reports no source component.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DnDExternalData extends DnDData {
    /**
     * Decoded once and placed in front of every file-list representation.
     */
    private static final String FILE_LIST_PREFIX = decode(""); //$NON-NLS-1$

    /**
     * The given string becomes the textual representation.
     */
    public DnDExternalData(final String type) {
        super(type);
    }

    // XOR-decodes an embedded string constant
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        // Each character is XORed with one of five values chosen by its index mod 5.
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 44 :
                    i % 5 == 1 ? 80 :
                            i % 5 == 2 ? 56 :
                                    i % 5 == 3 ? 26 :
                                            83;
        }
        return new String(chars).intern();
    }


    public static DnDExternalData fromFileList(final List<File> files) {
        // Each path is preceded by File.pathSeparator: on Unix, files /a and /b give the prefix
        // followed by ":/a:/b", and an empty list gives just the prefix.
        final StringBuilder fbuf = new StringBuilder();
        fbuf.append(FILE_LIST_PREFIX);
        Iterator<File> iterator = files.iterator();

        while (iterator.hasNext()) {
            File f = iterator.next();
            fbuf.append(File.pathSeparator);
            fbuf.append(f.getPath());
        }
        return new DnDExternalData(fbuf.toString());
    }

    /**
     * External data has no source component.
     */
    @Override
    public UIComponent getComponent() {
        return null;
    }
}
