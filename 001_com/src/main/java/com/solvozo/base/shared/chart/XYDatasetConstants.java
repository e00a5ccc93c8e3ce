package com.solvozo.base.shared.chart;

/**
 * Constants for the indices of the data arrays of an XY dataset.
 *
 * The basic representation is a length-2 array of data series:
 *
 * <ol>
 * <li>{@code X_INDEX = 0}: an array of x values</li>
 * <li>{@code Y_INDEX = 1}: an array of y values</li>
 * </ol>
 *
 * For a single data series array in the above format, the i-th point is represented as follows:
 * <ul>
 * <li>{@code xy[X_INDEX][i]}: Its x value</li>
 * <li>{@code xy[Y_INDEX][i]}: Its y value</li>
 * </ul>
 */
public final class XYDatasetConstants {

    public static final int X_INDEX = 0;
    public static final int Y_INDEX = 1;
    public static final int DATA_ARRAY_LENGTH = 2;

    /**
     * This class is a static constants container and should never be instantiated.
     */
    private XYDatasetConstants() {
    }
}
