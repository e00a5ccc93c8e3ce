package com.solvozo.base.shared.logging;

import com.solvozo.base.client.UIProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class LogUtilities {
    private static final Map lineBreakMap;
    private static String[] strings;
    
    static {
        LogUtilities.strings = new String[] { decodeString("".toCharArray()), decodeString("".toCharArray()) };
        lineBreakMap = createLineBreakMap();
    }
    
    private LogUtilities() {
        super();
    }
    
    public static String escapeLineBreaks(String s) {
        final boolean alternateFlow = Logger.alternateFlow;
        final StringBuffer sb = new StringBuffer();
        final Iterator<String> iterator = LogUtilities.lineBreakMap.keySet().iterator();
        String result;
        while (true) {
            if (!iterator.hasNext()) {
                result = s;
                break;
            }
            final String str = iterator.next();
            if (alternateFlow) {
                result = str;
                break;
            }
            final StringTokenizer stringTokenizer = new StringTokenizer(s, str, true);
            while (stringTokenizer.hasMoreElements()) {
                final String nextToken = stringTokenizer.nextToken();
                if (!alternateFlow) {
                    if (nextToken.equals(str)) {
                        sb.append(LogUtilities.lineBreakMap.get(str));
                    }
                    else {
                        sb.append(nextToken);
                    }
                }
                if (alternateFlow) {
                    sb.append(nextToken);
                }
                if (alternateFlow) {
                    break;
                }
            }
            s = sb.toString();
            sb.setLength(0);
            if (alternateFlow) {
                result = s;
                break;
            }
        }
        if (UIProxy.flowMode != 0) {
            Logger.alternateFlow = !alternateFlow;
        }
        return result;
    }
    
    private static Map createLineBreakMap() {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("\r", LogUtilities.strings[0]);
        hashMap.put("\n", LogUtilities.strings[1]);
        return hashMap;
    }
    
    // Reverses the XOR encoding of the string constants.
    private static String decodeString(final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    final char[] array2 = array;
                    final int n = i;
                    array2[n] ^= 'y';
                    break;
                case 1:
                    final char[] array3 = array;
                    final int n2 = i;
                    array3[n2] ^= '+';
                    break;
                case 2:
                    final char[] array4 = array;
                    final int n3 = i;
                    array4[n3] ^= '4';
                    break;
                case 3:
                    final char[] array5 = array;
                    final int n4 = i;
                    array5[n4] ^= '\u0003';
                    break;
                default:
                    final char[] array6 = array;
                    final int n5 = i;
                    array6[n5] ^= 'X';
                    break;
            }
        }
        return new String(array).intern();
    }
}
