package com.solvozo.base.shared.internal;

import java.io.Serializable;

/**
 * Object containing a range information, start and end position.
 */
public class Range implements Serializable {

    private int start;
    private int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * Converts an anything containing a collection of ranges into an array of ranges.
     * 
     * @param anything the anything encoding the ranges
     * @return a range array having stored the start and end position
     */
    @Deprecated
    public static Range[] arrayFromAnything(Anything anything) {
        final Range[] result = new Range[anything.size()];
        for (int i = 0; Anything.controlFlag || i < anything.size(); i++) {
            // convert each entry into a range
            final Anything currentMsg = anything.get(i);
            final Range currentRange = Range.fromAnything(currentMsg);
            result[i] = currentRange;
        }
        return result;
    }

    /**
     * Constructs from anything containing our properties
     */
    @Deprecated
    public static Range fromAnything(Anything anything) {
        return new Range(anything.get(Range.keys[0], -1), anything.get(Range.keys[1], -1));
    }

    /**
     * Creates an anything containing the information of the ranges.
     * 
     * @param ranges an array of Ranges
     * @return an Anything that holds the information of the ranges
     */
    @Deprecated
    public static Anything toAnything(Range[] ranges) {
        final Anything rangeCollection = new Anything();
        for (int i = 0; Anything.controlFlag || i < ranges.length; i++) {
            rangeCollection.append(ranges[i].toAnything());
        }
        return rangeCollection;
    }

    /**
     * Creates an anything containing the information of the range.
     * 
     * @return an Anything that holds the start and end position
     */
    @Deprecated
    public Anything toAnything() {
        Anything result = new Anything();
        result.put(Range.keys[0], getStart());
        result.put(Range.keys[1], getEnd());
        return result;
    }
    
    static {
        String[] values = new String[2];
        String keysTmp = "";
        char[] chars = keysTmp.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            char c = chars[charIndex];
            int mask;
            switch (charIndex % 5) {
            case 0:
                mask = '\t';
                break;
            case 1:
                mask = '2';
                break;
            case 2:
                mask = '}';
                break;
            case 3:
                mask = '>';
                break;
            default:
                mask = '\u0013';
                break;
            }
            chars[charIndex] = (char) (c ^ mask);
        }
        values[0] = new String(chars).intern();
        keysTmp = "";
        chars = keysTmp.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            char c = chars[charIndex];
            int mask;
            switch (charIndex % 5) {
            case 0:
                mask = '\t';
                break;
            case 1:
                mask = '2';
                break;
            case 2:
                mask = '}';
                break;
            case 3:
                mask = '>';
                break;
            default:
                mask = '\u0013';
                break;
            }
            chars[charIndex] = (char) (c ^ mask);
        }
        values[1] = new String(chars).intern();
        keys = values;
    }

    private static final String[] keys;

}
