/*
 * Escapes carriage returns and line feeds in log text by replacing each with a string from a small
 * table. The static initializer must decode both replacement strings before createEscapes runs,
 * because the table reads them from strings; escapeLineBreaks then walks that table.
 */
package com.solvozo.base.shared.logging;

import com.solvozo.base.client.UIProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class LogUtilities {

    private static final Map escapes;
    private static String[] strings;
    
    static {
        String[] values = new String[2];
        
        final char[] first = "".toCharArray();
        // Each character is masked with a key chosen by its position modulo 5, the same five-key
        // cycle used for the second entry.
        for (int i = 0; first.length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 17;
                    break;
            }
            first[i] ^= key;
        }
        values[0] = new String(first).intern();

        final char[] second = "".toCharArray();
        for (int j = 0; second.length > j; j++) {
            final int key;
            switch (j % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 17;
                    break;
            }
            second[j] ^= key;
        }
        values[1] = new String(second).intern();
        strings = values;
        // Runs last because createEscapes reads strings[0] and strings[1], which would still be
        // null earlier.
        escapes = createEscapes();
    }
    
    // constructors
    private LogUtilities() {
    }
    
    // methods
    public static String escapeLineBreaks(String s) {
        final boolean flag = Logger.a;
        StringBuffer sb = new StringBuffer();
        String result = s;
        // One pass per table key; each pass's output becomes the next pass's input, so both
        // escapes apply, in HashMap order.
        final Iterator iterator = LogUtilities.escapes.keySet().iterator();
        while (iterator.hasNext()) {
            final String s2 = (String) iterator.next();
            if (flag) {
                result = s2;
                break;
            }
            // With returnDelims true each break character comes back as its own token and can be
            // swapped; e.g. "a\nb" gives "a", "\n", "b". An empty input yields no tokens and
            // becomes an empty string.
            final StringTokenizer tokenizer = new StringTokenizer(s, s2, true);
            while (tokenizer.hasMoreElements()) {
                final String str = tokenizer.nextToken();
                if (str.equals(s2)) {
                    sb.append(LogUtilities.escapes.get(s2));
                }
                else {
                    sb.append(str);
                }
            }
            s = sb.toString();
            sb = new StringBuffer();
            result = s;
        }
        // When UIProxy.k is set, Logger.a is flipped relative to the value read on entry.
        if (UIProxy.k) {
            Logger.a = !flag;
        }
        return result;
    }
    
    private static Map createEscapes() {
        final HashMap hashMap = new HashMap();
        hashMap.put("\r", LogUtilities.strings[1]);
        hashMap.put("\n", LogUtilities.strings[0]);
        return hashMap;
    }
}
