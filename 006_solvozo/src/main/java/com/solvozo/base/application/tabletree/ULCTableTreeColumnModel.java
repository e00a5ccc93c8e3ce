/*
 * A column model for ULCTableTreeColumn. Adding, removing, fetching and index lookup all delegate
 * to AbstractColumnModel's generic column methods. This class only narrows the parameter type to
 * ULCTableTreeColumn and casts fetched columns back to it.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.AbstractColumnModel;
import com.solvozo.base.server.IDispatcher;

public class ULCTableTreeColumnModel extends AbstractColumnModel
{
    /**
     * Decoded once when the class loads and returned by typeString.
     */
    private static String typeName;

    static
    {
        typeName = decode("");
    }

    // Strings are stored masked; each character is XOR-ed with a value cycling over five positions.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 34;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    @Override
    protected String typeString()
    {
        return typeName;
    }

    public void addColumn(ULCTableTreeColumn column)
    {
        // Accepting only ULCTableTreeColumn here keeps getColumn's cast valid for every column
        // added through this class.
        addAbstractColumn(column);
    }

    public void removeColumn(ULCTableTreeColumn column)
    {
        removeAbstractColumn(column);
    }

    public ULCTableTreeColumn getColumn(int noOfColumn)
    {
        // Throws ClassCastException if the base model holds a column of another type at that
        // position.
        return (ULCTableTreeColumn) getAbstractColumn(noOfColumn);
    }

    public int getColumnIndex(ULCTableTreeColumn column)
    {
        // The index lookup itself happens in the base model.
        return getAbstractColumnIndex(column);
    }

    @Override
    protected IDispatcher createDispatcher()
    {
        // The dispatcher subclass adds nothing to the base column model dispatcher.
        return new ULCTableTreeColumnModelDispatcher();
    }

    protected class ULCTableTreeColumnModelDispatcher extends AbstractColumnModelDispatcher
    {

        protected ULCTableTreeColumnModelDispatcher()
        {
            super();
        }
    }
}
