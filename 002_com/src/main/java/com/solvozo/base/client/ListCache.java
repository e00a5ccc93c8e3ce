/*
 * Adapts a row-and-column cache to a one-column list: each read, write and validity check passes
 * the row to RowCache with column 0. As an IServerListModelListener it mirrors every server list
 * event in the cache, inserting rows for added intervals, removing rows for removed ones and
 * invalidating values for changed ones. Cached rows stay aligned with the server list only if
 * every change of that list reaches serverListChanged. At fine log level each handled event is
 * also traced in readable form.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Logger;

import javax.swing.event.ListDataEvent;

/**
 * A cache for the list values.
 */
public class ListCache implements IServerListModelListener {

    /**
     * Used only to trace list events at fine level, so it costs nothing when fine logging is off.
     */
    private static final Logger LOGGER = Logger.getLogger(ListCache.class);

    /**
     * RowCache is addressed by row and column, but a list has only one column, so every call fixes
     * the column to this index.
     */
    private static final int COLUMN_INDEX = 0;

    /**
     * Created here and never handed out, so all changes to the cached values go through the
     * methods of this class.
     */
    private RowCache rowCache = new RowCache();

    public Object getValueAt(int row) {
        return rowCache.getValueAt(row, COLUMN_INDEX);
    }

    public void setValueAt(Object value, int row) {
        rowCache.setValueAt(value, row, COLUMN_INDEX);
    }

    public boolean isValueAtValid(int row) {
        return rowCache.isValueAtValid(row, COLUMN_INDEX);
    }

    /**
     * The fresh int[1] holds a single 0, equal to COLUMN_INDEX, so the range is asked for the
     * list's one column; if the constant changed, this argument would no longer match it.
     */
    public int[] getInvalidRowRange(int rowFrom, int rowTo) {
        return rowCache.getInvalidRowRange(rowFrom, rowTo, new int[1]);
    }

    public void serverListChanged(ListDataEvent e) {
        // ListDataEvent stores the smaller bound as index0 and the larger as index1, so both
        // intervals below arrive ordered and inclusive.
        int index0 = e.getIndex0();
        int index1 = e.getIndex1();
        switch (e.getType()) {
        case ListDataEvent.INTERVAL_ADDED:
            rowCache.insertRows(index0, index1);
            break;
        case ListDataEvent.INTERVAL_REMOVED:
            rowCache.removeRows(index0, index1);
            break;
        case ListDataEvent.CONTENTS_CHANGED:
            rowCache.invalidate(index0, index1, COLUMN_INDEX);
            break;
        // Other event types leave the cache untouched; with fine logging on, such an event still
        // reaches describeEventType below and throws IllegalArgumentException.
        default:
            break;
        }
        // The check keeps the event description from being built at all when fine logging is
        // disabled.
        if (LOGGER.isFineEnabled()) {
            LOGGER.fine(String.format(STRINGS[7], toString(e)));
        }
    }
    
    /**
     * Builds the event's simple class name, a label for its type and both interval bounds, joined
     * by entries of STRINGS; it is static so events can be described without a cache instance.
     */
    public static String toString(ListDataEvent e) {
		return new StringBuilder(e.getClass()
				.getSimpleName()).append(STRINGS[1])
				.append(describeEventType(e.getType()))
				.append(STRINGS[2])
				.append(e.getIndex0()).append(STRINGS[0])
				.append(e.getIndex1())
				.append("")
				.toString();
	}
    
	/**
	 * Only the three standard ListDataEvent types have labels; any other value throws, with the
	 * number formatted into the message.
	 */
	private static String describeEventType(int eventType) {
		switch (eventType) {
		case ListDataEvent.CONTENTS_CHANGED:
			return STRINGS[6];
		case ListDataEvent.INTERVAL_ADDED:
			return STRINGS[3];
		case ListDataEvent.INTERVAL_REMOVED:
			return STRINGS[4];
		default:
			throw new IllegalArgumentException(String.format(STRINGS[5], eventType));
		}
	}
	
	/**
	 * Filled once by the static initializer below; entries 5 and 7 serve as String.format
	 * patterns, the others as separators and labels.
	 */
	private static final String[] STRINGS;
	
	static {
		// Each of the eight entries is made the same way: every char is XORed with one of five key
		// chars picked by its position modulo 5, and the result is interned.
		String[] strings = new String[8];
		char[] chars = "".toCharArray();
		int firstLength = chars.length;
		for(int i = 0; firstLength > i; i++)
		{
			char ch = chars[i];
			char key;
			switch(i % 5)
			{
			default:
				key = '*';
				break;

			case 1: // '\001'
				key = 'S';
				break;

			case 2: // '\002'
				key = '\n';
				break;

			case 3: // '\003'
				key = ' ';
				break;

			case 0: // '\0'
				key = 'V';
				break;
			}
			chars[i] = (char)(ch ^ key);
		}

		String s = (new String(chars)).intern();
		int lastLength = firstLength;
		strings[0] = s;
		char[] chars1 = "".toCharArray();
		int length = chars1.length;
		for(int i = 0; length > i; i++)
		{
			char ch = chars1[i];
			char key;
			switch(i % 5)
			{
			default:
				key = '*';
				break;

			case 1: // '\001'
				key = 'S';
				break;

			case 2: // '\002'
				key = '\n';
				break;

			case 3: // '\003'
				key = ' ';
				break;

			case 0: // '\0'
				key = 'V';
				break;
			}
			chars1[i] = (char)(ch ^ key);
		}

		s = (new String(chars1)).intern();
		lastLength = length;
		strings[1] = s;
		char[] chars2 = "".toCharArray();
		length = chars2.length;
		for(int i = 0; length > i; i++)
		{
			char ch = chars2[i];
			char key;
			switch(i % 5)
			{
			default:
				key = '*';
				break;

			case 1: // '\001'
				key = 'S';
				break;

			case 2: // '\002'
				key = '\n';
				break;

			case 3: // '\003'
				key = ' ';
				break;

			case 0: // '\0'
				key = 'V';
				break;
			}
			chars2[i] = (char)(ch ^ key);
		}

		s = (new String(chars2)).intern();
		lastLength = length;
		strings[2] = s;
		char[] chars3 = "".toCharArray();
		length = chars3.length;
		for(int i = 0; length > i; i++)
		{
			char ch = chars3[i];
			char key;
			switch(i % 5)
			{
			default:
				key = '*';
				break;

			case 1: // '\001'
				key = 'S';
				break;

			case 2: // '\002'
				key = '\n';
				break;

			case 3: // '\003'
				key = ' ';
				break;

			case 0: // '\0'
				key = 'V';
				break;
			}
			chars3[i] = (char)(ch ^ key);
		}

		s = (new String(chars3)).intern();
		lastLength = length;
		strings[3] = s;
		char[] chars4 = "".toCharArray();
		length = chars4.length;
		for(int i = 0; length > i; i++)
		{
			char ch = chars4[i];
			char key;
			switch(i % 5)
			{
			default:
				key = '*';
				break;

			case 1: // '\001'
				key = 'S';
				break;

			case 2: // '\002'
				key = '\n';
				break;

			case 3: // '\003'
				key = ' ';
				break;

			case 0: // '\0'
				key = 'V';
				break;
			}
			chars4[i] = (char)(ch ^ key);
		}

		s = (new String(chars4)).intern();
		lastLength = length;
		strings[4] = s;
		char[] chars5 = "".toCharArray();
		length = chars5.length;
		for(int i = 0; length > i; i++)
		{
			char ch = chars5[i];
			char key;
			switch(i % 5)
			{
			default:
				key = '*';
				break;

			case 1: // '\001'
				key = 'S';
				break;

			case 2: // '\002'
				key = '\n';
				break;

			case 3: // '\003'
				key = ' ';
				break;

			case 0: // '\0'
				key = 'V';
				break;
			}
			chars5[i] = (char)(ch ^ key);
		}

		s = (new String(chars5)).intern();
		lastLength = length;
		strings[5] = s;
		char[] chars6 = "".toCharArray();
		length = chars6.length;
		for(int i = 0; length > i; i++)
		{
			char ch = chars6[i];
			char key;
			switch(i % 5)
			{
			default:
				key = '*';
				break;

			case 1: // '\001'
				key = 'S';
				break;

			case 2: // '\002'
				key = '\n';
				break;

			case 3: // '\003'
				key = ' ';
				break;

			case 0: // '\0'
				key = 'V';
				break;
			}
			chars6[i] = (char)(ch ^ key);
		}

		s = (new String(chars6)).intern();
		lastLength = length;
		strings[6] = s;
		char[] chars7 = "".toCharArray();
		length = chars7.length;
		for(int i = 0; length > i; i++)
		{
			char ch = chars7[i];
			char key;
			switch(i % 5)
			{
			default:
				key = '*';
				break;

			case 1: // '\001'
				key = 'S';
				break;

			case 2: // '\002'
				key = '\n';
				break;

			case 3: // '\003'
				key = ' ';
				break;

			case 0: // '\0'
				key = 'V';
				break;
			}
			chars7[i] = (char)(ch ^ key);
		}

		s = (new String(chars7)).intern();
		lastLength = length;
		strings[7] = s;
		// The array is published only after all eight entries are set, so no method sees it partly
		// filled.
		STRINGS = strings;
	}
}
