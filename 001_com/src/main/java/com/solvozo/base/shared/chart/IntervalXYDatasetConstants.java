package com.solvozo.base.shared.chart;

/**
 * Constants for the indices of the data arrays of an interval XY dataset.
 *
 * The basic representation is an array of six data series:
 *
 * <ol>
 * <li>{@code X_INDEX = 0}: array of x values</li>
 * <li>{@code Y_INDEX = 1}: array of y values</li>
 * <li>{@code START_X_INDEX = 2}: array of start x values</li>
 * <li>{@code END_X_INDEX = 3}: array of end x values</li>
 * <li>{@code START_Y_INDEX = 4}: array of start y values</li>
 * <li>{@code END_Y_INDEX = 5}: array of end y values</li>
 * </ol>
 *
 * For a single data series array in the above format, the i-th item is represented as follows:
 * <ul>
 * <li>{@code xy[X_INDEX][i]}: Its x value</li>
 * <li>{@code xy[Y_INDEX][i]}: Its y value</li>
 * <li>{@code xy[START_X_INDEX][i]}: Its start x value</li>
 * <li>{@code xy[END_X_INDEX][i]}: Its end x value</li>
 * <li>{@code xy[START_Y_INDEX][i]}: Its start y value</li>
 * <li>{@code xy[END_Y_INDEX][i]}: Its end y value</li>
 * </ul>
 */
public final class IntervalXYDatasetConstants {

    public static final int X_INDEX = 0;
    public static final int Y_INDEX = 1;
    public static final int START_X_INDEX = 2;
    public static final int END_X_INDEX = 3;
    public static final int START_Y_INDEX = 4;
    public static final int END_Y_INDEX = 5;
    public static final int DATA_ARRAY_LENGTH = 6;

    /**
     * This class is a static constants container and should never be instantiated.
     */
    private IntervalXYDatasetConstants() {
    }
}
