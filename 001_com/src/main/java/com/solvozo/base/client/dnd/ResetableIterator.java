package com.solvozo.base.client.dnd;

import java.util.Iterator;

/**
 * An iterator that can start again from its first element.
 */
public interface ResetableIterator extends Iterator {

    /**
     * After this, next returns the first element again.
     */
    void reset();
}
