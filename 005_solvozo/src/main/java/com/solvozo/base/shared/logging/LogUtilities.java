/*
 * Replaces carriage returns and line feeds in a string with replacement text held in a static map
 * that is built once when the class loads. escapeLineBreaks makes one pass per map key: a
 * StringTokenizer splits the current string on that key, each delimiter token is swapped for its
 * replacement, and the rebuilt string is the input of the next pass. HashMap iteration order
 * decides whether "\r" or "\n" is handled first.
 */
package com.solvozo.base.shared.logging;

import com.solvozo.base.application.ULCProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class LogUtilities {
    /**
     * Maps each single line-break character to its replacement; it is filled by the static block
     * and only read afterwards.
     */
    private static final Map replacements;

    /**
     * Static initialisers run in textual order, so this array must stay above the static block;
     * placed after it, strings would still be null when createReplacements reads it. Index 0
     * serves line feed and index 1 carriage return.
     */
    private static String[] strings = new String[] {
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor(""))
    };

    static {
        replacements = createReplacements();
    }

    private LogUtilities() {
    }

    public static String escapeLineBreaks(String str) {
        int flowFlag = Level.flowFlag;
        StringBuffer buf = new StringBuffer();

        for (Iterator it = replacements.keySet().iterator(); it.hasNext();) {
            String rx = (String) it.next();
            if (flowFlag != 0) {
                str = rx;
                break;
            }
            // With returnDelims true each break character comes back as its own token, so "a\nb"
            // yields "a", "\n", "b" and only the middle token is swapped. An empty str yields no
            // tokens and stays empty, while a null str makes the tokenizer throw
            // NullPointerException.
            StringTokenizer st = new StringTokenizer(str, rx, true);
            while (st.hasMoreElements()) {
                String p = st.nextToken();
                if (p.equals(rx)) {
                    buf.append(replacements.get(rx));
                } else {
                    buf.append(p);
                }
            }

            str = buf.toString();
            // A fresh buffer is needed so the next key's pass does not append to the text just
            // produced.
            buf = new StringBuffer();
        }

        if (ULCProxy.flowFlag != 0) {
            flowFlag++;
            Level.flowFlag = flowFlag;
        }
        return str;
    }

    private static Map createReplacements() {
        Map m = new HashMap();
        m.put("\r", strings[1]);
        m.put("\n", strings[0]);
        return m;
    }

    private static char[] toCharArrayXor(String code) {
        char[] array = code.toCharArray();
        return array;
    }

    private static String decodeString(char[] array) {
        char[] chars = array;
        for (int x = 0, m = chars.length; x < m; x++) {
            int m2 = 0;
            switch (x % 5) {
                case 0:
                    m2 = (int) 'B';
                    break;
                case 1:
                    m2 = (int) 21;
                    break;
                case 2:
                    m2 = (int) 'h';
                    break;
                case 3:
                    m2 = (int) 'W';
                    break;
                default:
                    m2 = (int) '&';
                    break;
            }
            chars[x] = (char) (chars[x] ^ m2);
        }
        return new String(chars).intern();
    }
} // end of com.solvozo.base.shared.logging.LogUtilities
