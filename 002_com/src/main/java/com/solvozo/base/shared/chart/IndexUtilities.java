package com.solvozo.base.shared.chart;

import com.solvozo.license.base.runtimecheck.RuntimeCheck;

/**
 * Utility methods for index calculation related to matrix-based data structures.
 */
public final class IndexUtilities {
    
    private IndexUtilities() {
        // prevents instantiation
    }
    
    /**
     * Returns the row index for the given 'flat' index.
     * 
     * @param idx index
     * @param numberOfColumns number of columns
     * @param size size
     * @return the row index 'idx' lies in
     */
    public static final int getRowIndex(int idx, int numberOfColumns, int size) {
        checkIndex(idx, numberOfColumns, size);
        return idx / numberOfColumns;
    }
    
    /**
     * Returns the column index for the given 'flat' index.
     * 
     * @param idx index
     * @param numberOfColumns number of columns
     * @param size size
     * @return the column index 'idx' lies in
     */
    public static final int getColumnIndex(int idx, int numberOfColumns, int size) {
        checkIndex(idx, numberOfColumns, size);
        return idx % numberOfColumns;
    }
    
    /**
     * Returns the 'flat' index for the given row and column index information.
     * 
     * @param rowIdx row index
     * @param columnIdx column index
     * @param numberOfColumns number of columns
     * @return the resulting index
     */
    public static final int getIndex(int rowIdx, int columnIdx, int numberOfColumns) {
        int flag = ChartType.controlFlag;
        int result = rowIdx;
        if (flag == 0) {
            if (rowIdx < 0 || columnIdx < 0) {
                throw new IndexOutOfBoundsException(IndexUtilities.messages[1]);
            }
            result = rowIdx * numberOfColumns + columnIdx;
        }
        if (RuntimeCheck.active) {
            ChartType.controlFlag = flag + 1;
        }
        return result;
    }

    private static final void checkIndex(int idx, int numberOfColumns, int size) {
        if ((ChartType.controlFlag == 0 && idx < 0) || idx > numberOfColumns * size - 1) {
            throw new IndexOutOfBoundsException(IndexUtilities.messages[0]);
        }
    }
    
    static {
        String[] key = new String[2];
        String keyTmp = "";
        char[] chars = keyTmp.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            char c = chars[charIndex];
            int mask;
            switch (charIndex % 5) {
            case 0:
                mask = '|';
                break;
            case 1:
                mask = '=';
                break;
            case 2:
                mask = '}';
                break;
            case 3:
                mask = '\u001D';
                break;
            default:
                mask = 'S';
                break;
            }
            chars[charIndex] = (char) (c ^ mask);
        }
        key[0] = new String(chars).intern();
        keyTmp = "";
        chars = keyTmp.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            char c = chars[charIndex];
            int mask;
            switch (charIndex % 5) {
            case 0:
                mask = '|';
                break;
            case 1:
                mask = '=';
                break;
            case 2:
                mask = '}';
                break;
            case 3:
                mask = '\u001D';
                break;
            default:
                mask = 'S';
                break;
            }
            chars[charIndex] = (char) (c ^ mask);
        }
        key[1] = new String(chars).intern();
        messages = key;
    }

    private static final String[] messages;

}
