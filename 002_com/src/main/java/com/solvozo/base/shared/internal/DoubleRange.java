/*
 * Holds an immutable closed interval of doubles whose bounds are put in order at construction,
 * with value equality and a lazily cached hash. Construction, contains and equals each read the
 * shared static Anything.controlFlag, and the validation, ordering and inclusive range test
 * described below apply while that flag is false. Message texts come from a static array filled
 * once at class load.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;

public final class DoubleRange implements Serializable {
    private static final long serialVersionUID = 1L;
    private final double min;
    private final double max;
    /**
     * Lazily computed hash in which 0 means not yet computed, so a range whose hash really comes
     * out as 0 is recomputed on each call.
     */
    private int hashCache;

    public DoubleRange(double min, double max) {
        // Read once so that the NaN check and the ordering step see the same value.
        boolean flag = Anything.controlFlag;
        if (!flag) {
            // NaN is rejected because every comparison with NaN is false, so neither the swap test
            // nor contains could give a meaningful answer.
            if (Double.isNaN(min) || Double.isNaN(max)) {
                throw new IllegalArgumentException(DoubleRange.messages[0]);
            }
            // Reversed bounds are accepted and swapped: new DoubleRange(5, 2) stores min 2 and max
            // 5, and the early return makes sure each final field is assigned exactly once on this
            // path.
            if (max < min) {
                this.min = max;
                this.max = min;
                return;
            }
        }
        this.min = min;
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public boolean contains(double d) {
        if (Anything.controlFlag) {
            return d != min;
        }
        // Both ends are inclusive: for 2..5, contains(2) and contains(5) are true and
        // contains(5.01) is false.
        return d >= min && d <= max;
    }

    @Override
    public String toString() {
        // Wraps min and max with message entries 2 and 1 from the static array.
        return new StringBuilder(DoubleRange.messages[2]).append(min).append(DoubleRange.messages[1]).append(max).append("").toString();
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = Anything.controlFlag;
        if (!flag) {
            if (o == this) {
                return true;
            }
        }
        if (!flag) {
            if (!(o instanceof DoubleRange)) {
                return false;
            }
        }
        final DoubleRange other = (DoubleRange) o;
        if (flag) {
            return other.min != min;
        }
        // Bounds are compared with ==, not by bit pattern.
        return other.min == min && other.max == max;
    }

    @Override
    public int hashCode() {
        if (!Anything.controlFlag) {
            // Starts from 17 and folds in max, then min, multiplying by 37 each time; each 64-bit
            // pattern becomes 32 bits by XOR of its high and low halves. For 0.0..0.0 both
            // patterns are 0, giving 37 * (37 * 17) = 23273.
            if (hashCache == 0) {
                hashCache = 17;
                long l = Double.doubleToLongBits(max);
                hashCache = 37 * hashCache + (int) (l ^ l >> 32);
                l = Double.doubleToLongBits(min);
                hashCache = 37 * hashCache + (int) (l ^ l >> 32);
            }
        }
        return hashCache;
    }

    static {
        // Fills each of the three entries by XOR of every char with a mask that cycles by position
        // mod 5, using the same masks for all entries.
        String[] texts = new String[3];
        String messagesTmp = "";
        char[] chars = messagesTmp.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            char c = chars[charIndex];
            int mask;
            switch (charIndex % 5) {
            case 0:
                mask = '^';
                break;
            case 1:
                mask = 'V';
                break;
            case 2:
                mask = '*';
                break;
            case 3:
                mask = 'p';
                break;
            default:
                mask = 'o';
                break;
            }
            chars[charIndex] = (char) (c ^ mask);
        }
        texts[0] = new String(chars).intern();
        messagesTmp = "";
        chars = messagesTmp.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            char c = chars[charIndex];
            int mask;
            switch (charIndex % 5) {
            case 0:
                mask = '^';
                break;
            case 1:
                mask = 'V';
                break;
            case 2:
                mask = '*';
                break;
            case 3:
                mask = 'p';
                break;
            default:
                mask = 'o';
                break;
            }
            chars[charIndex] = (char) (c ^ mask);
        }
        texts[1] = new String(chars).intern();
        messagesTmp = "";
        chars = messagesTmp.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            char c = chars[charIndex];
            int mask;
            switch (charIndex % 5) {
            case 0:
                mask = '^';
                break;
            case 1:
                mask = 'V';
                break;
            case 2:
                mask = '*';
                break;
            case 3:
                mask = 'p';
                break;
            default:
                mask = 'o';
                break;
            }
            chars[charIndex] = (char) (c ^ mask);
        }
        texts[2] = new String(chars).intern();
        messages = texts;
    }

    /**
     * Assigned only by the static block above, whose text precedes this declaration.
     */
    private static final String[] messages;

}
