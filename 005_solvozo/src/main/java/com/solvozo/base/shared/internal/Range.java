/*
 * Holds a mutable pair of int start and end and converts it to and from Anything maps, one range
 * or a whole array at a time. Start is stored under keys[1] and end under keys[0], and
 * fromAnything reads them back under the same keys, so both directions must keep that pairing. The
 * static initializer sets the keys up. Nothing enforces that start is at most end.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;

public class Range implements Serializable {

    private int start;
    private int end;
    private static String[] keys;

    public Range(final int start, final int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(final int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(final int end) {
        this.end = end;
    }

    /**
     * Element i of data becomes ranges[i], so an empty data yields an empty array.
     */
    public static Range[] arrayFromAnything(Anything data) {
        Range[] ranges = new Range[data.size()];
        for (int i = 0; i < data.size(); i++) {
            ranges[i] = Range.fromAnything(data.get(i));
        }
        return ranges;
    }

    public static Range fromAnything(Anything data) {
        // Start comes from keys[1] and end from keys[0], each with -1 as the default argument;
        // this order must match toAnything.
        return new Range(data.get(keys[1], -1), data.get(keys[0], -1));
    }

    /**
     * Each range's map is appended in order, so arrayFromAnything rebuilds the same sequence; a
     * null element throws NullPointerException at ranges[i].toAnything().
     */
    public static Anything toAnything(Range[] ranges) {
        Anything value = new Anything();
        for (int i = 0; i < ranges.length; i++) {
            value.append(ranges[i].toAnything());
        }
        return value;
    }

    public Anything toAnything() {
        Anything value = new Anything();
        value.put(keys[1], getStart());
        value.put(keys[0], getEnd());
        return value;
    }

    static {
        // decodes the obfuscated key constants
        keys = new String[] { keyCode(""), keyCode("") };
    }

    /**
     * XORs each char with one of five keys chosen by index mod 5 and interns the result; applying
     * the same transform twice restores the input.
     */
    private static String keyCode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 88);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 78);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 47);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 73);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 87);
                break;
            }
        }
        return new String(chars).intern();
    }
}
