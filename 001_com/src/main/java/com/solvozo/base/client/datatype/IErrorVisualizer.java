package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

/**
 * <p>
 * The interface for classes that perform a visual effect in an error state of components.
 * </p>
 *
 */
public interface IErrorVisualizer {

    /**
     * <p>
     * Visualizes the error.
     * </p>
     *
     * @param errorMessage Error object to be visualized by this error visualizer.
     */
    public void errorSet(ErrorObject errorMessage);

    /**
     * <p>
     * Removes the visualization of an error if present.
     * </p>
     */
    public void errorCleared();

    /**
     * Gets the <code>ErrorObject</code> currently associated with this error visualizer, or null if no error object is associated.
     *
     * @return The <code>ErrorObject</code> currently associated with this error visualizer, or null if no error object is associated.
     */
    public ErrorObject getVisualizedError();
}
