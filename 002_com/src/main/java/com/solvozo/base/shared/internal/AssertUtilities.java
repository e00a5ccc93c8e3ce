/*
 * Static argument checks that throw IllegalArgumentException when a value is null, negative or out
 * of order. Each message joins the given value or name to a text from a table that is decoded
 * once, when the class loads.
 */
package com.solvozo.base.shared.internal;

public final class AssertUtilities {
    private static final String[] strings = new String[] { decode("").intern(), decode("").intern(), decode("").intern(), decode("").intern() };

    private AssertUtilities() {
    }

    // Reverses the XOR encoding applied to the message texts
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by index modulo 5, so chars 0 and 5 share a key.
            // XOR undoes itself, so applying the same keys again restores the input.
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    public static void assertPositiveIntRange(int first, int second) {
        if (first < 0 || second < 0)
            throw new java.lang.IllegalArgumentException(strings[3]);

        // This check runs only after both bounds are known to be non-negative. Equal bounds pass,
        // so (3, 3) is accepted and (5, 2) is rejected.
        if (second < first)
            throw new java.lang.IllegalArgumentException(second + strings[2] + first + "");
    }

    public static void assertNotNull(Object value, String name) {
        if (value == null)
            throw new java.lang.IllegalArgumentException(StringUtilities.capitalize(name) + strings[1]);
    }

    public static void assertPositiveInt(int value) {
        if (value < 0)
            throw new java.lang.IllegalArgumentException(value + strings[0]);
    }
}
