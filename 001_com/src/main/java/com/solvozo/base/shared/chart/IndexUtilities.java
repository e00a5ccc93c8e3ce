package com.solvozo.base.shared.chart;

/**
 * Static helpers to convert between flat indices and row/column indices.
 */
public final class IndexUtilities {

    /**
     * This class is a static utility class and should never be instantiated.
     */
    private IndexUtilities() {
    }

    /**
     * Returns the row index of the given flat index in an array of the given dimensions.
     *
     * @param index The flat array index.
     * @param rows The first dimension of the array.
     * @param columns The second dimension of the array.
     * @return The row index of the given flat index.
     * @throws IndexOutOfBoundsException When the given index is negative or greater than {@code rows * columns - 1}.
     */
    public static final int getRowIndex(int index, int rows, int columns) {
        checkBounds(index, rows, columns);
        return index / columns;
    }

    /**
     * Returns the column index of the given flat index in an array of the given dimensions.
     *
     * @param index The flat array index.
     * @param rows The first dimension of the array.
     * @param columns The second dimension of the array.
     * @return The column index of the given flat index.
     * @throws IndexOutOfBoundsException When the given index is negative or greater than {@code rows * columns - 1}.
     */
    public static final int getColumnIndex(int index, int rows, int columns) {
        checkBounds(index, rows, columns);
        return index % columns;
    }

    /**
     * Returns the flat index of the given row and column index in an array of the given dimensions.
     *
     * @param rowIndex The row index in the array, starting with 0.
     * @param columnIndex The column index in the array, starting with 0.
     * @param columns The number of columns in the array.
     * @return The flat array index of the given row and column combination.
     * @throws IndexOutOfBoundsException When any of the given indices is negative.
     */
    public static final int getIndex(int rowIndex, int columnIndex, int columns) {
        if (rowIndex < 0 || columnIndex < 0) {
            throw new IndexOutOfBoundsException("");
        }
        return rowIndex * columns + columnIndex;
    }

    private static final void checkBounds(int index, int rows, int columns) {
        if (index < 0 || index > rows * columns - 1) {
            throw new IndexOutOfBoundsException("");
        }
    }
}
