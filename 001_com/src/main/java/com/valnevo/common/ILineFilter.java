package com.valnevo.common;

/**
 * Decides which lines of a text are kept, see {@link IOUtilities#toLineList}.
 */
public interface ILineFilter {

    /**
     * @return <code>true</code> if the line is kept; a filter may also change the line's text
     */
    boolean acceptLine(Line line);
}
