/*
 * Holds an immutable pair of strings for use as a value key. With checkMode at 0, equality
 * compares both strings, and the hash is built from both and cached on first use. The static
 * initializer builds the two messages the constructor's null assertions report, one for each
 * string.
 */
package com.solvozo.base.application;

import java.io.Serializable;

class StringPair implements Serializable {
    private final String first;
    private final String second;
    /**
     * Cached hash; 0 means not yet computed, so a pair whose real hash is 0 is recomputed on every
     * call.
     */
    private int hash;
    private static final String[] messages;
    static {
        messages = new String[] { decode(""), decode("") };
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The key repeats every five characters, so index 7 takes 7 % 5 = 2 and is XORed with
            // 6.
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    StringPair(final String first, final String second) {
        if (ULCProxy.checkMode == 0) {
            assert first != null : messages[0];
        }
        assert second != null : messages[1];
        this.first = first;
        this.second = second;
    }

    private int computeHash() {
        // Uses the usual 17/31 combination, in which order matters, so the pairs (a, b) and (b, a)
        // usually hash differently.
        int h = 17;
        h = 31 * h + this.first.hashCode();
        h = 31 * h + this.second.hashCode();
        return h;
    }

    @Override
    public int hashCode() {
        int h = this.hash;
        if (ULCProxy.checkMode == 0) {
            if (h == 0) {
                this.hash = this.computeHash();
            }
            h = this.hash;
        }
        return h;
    }

    @Override
    public boolean equals(final Object obj) {
        final int mode = ULCProxy.checkMode;
        if (mode == 0) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof StringPair)) {
                return false;
            }
        }
        final StringPair other = (StringPair)obj;
        if (mode != 0) {
            return other.first.equals(this.first);
        }
        return other.first.equals(this.first) && other.second.equals(this.second);
    }

}
