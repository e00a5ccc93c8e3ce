package com.solvozo.base.shared.internal;

import java.io.Serializable;

/**
 * A mutable range of int indices given by a start and an end.
 */
public class Range implements Serializable {

    private static final String START_KEY = "";
    private static final String END_KEY = "";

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
     * Counterpart to {@link #toAnything(Range[])}. Reads one {@link Range} from each element of the given
     * <code>anything</code> instance.
     *
     * @param anything The {@link Anything} data to convert into an array of {@link Range}s.
     * @return The ranges read from the given data.
     */
    @Deprecated
    public static Range[] arrayFromAnything(Anything anything) {
        Range[] result = new Range[anything.size()];
        for (int i = 0; i < anything.size(); i++) {
            result[i] = Range.fromAnything(anything.get(i));
        }
        return result;
    }

    /**
     * Counterpart to {@link #toAnything()}. Reads start and end from the given <code>anything</code> instance,
     * using -1 for a missing value.
     *
     * @param anything The {@link Anything} data to convert into a {@link Range}.
     * @return The range read from the given data.
     */
    @Deprecated
    public static Range fromAnything(final Anything anything) {
        return new Range(anything.get(START_KEY, -1), anything.get(END_KEY, -1));
    }

    /**
     * Converts an array of {@link Range}s into an {@link Anything} that holds one element per range, each created
     * by {@link #toAnything()}.
     *
     * @return An {@link Anything} containing all the given ranges.
     */
    @Deprecated
    public static Anything toAnything(Range[] ranges) {
        Anything anything = new Anything();
        for (int i = 0; i < ranges.length; i++) {
            anything.append(ranges[i].toAnything());
        }
        return anything;
    }

    @Deprecated
    public Anything toAnything() {
        final Anything retValue = new Anything();
        retValue.put(START_KEY, getStart());
        retValue.put(END_KEY, getEnd());
        return retValue;
    }
}
