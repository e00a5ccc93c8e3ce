/*
 * Accepts every line unconditionally, so filtering with it keeps all input.
 */
package com.valnevo.common;

public class TrueLineFilter implements ILineFilter {

    public boolean acceptLine(final Line line ) {
        // The line is never examined, so even null yields true.
        return true;
    }
}
