/*
 * Keeps a single-column RowCache in step with a server list model and offers row-based access to
 * it. serverListChanged maps each ListDataEvent onto the cache: added intervals insert rows,
 * changed contents invalidate column 0, and removed intervals delete rows. Each event is then
 * described through toString for fine-level logging.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Logger;

import javax.swing.event.ListDataEvent;

public class ListCache implements IServerListModelListener {

	private static final Logger LOG = Logger.getLogger(ListCache.class);

	/**
	 * Every access goes through this one column, so a list index is used directly as the cache
	 * row.
	 */
	private static final int COLUMN = 0;

	private RowCache rows = new RowCache();

	public Object getValueAt(int row) {
		return rows.getValueAt(row, COLUMN);
	}

	public void setValueAt(Object o, int row) {
		rows.setValueAt(o, row, COLUMN);
	}

	public boolean isValueAtValid(int row) {
		return rows.isValueAtValid(row, COLUMN);
	}

	public int[] getInvalidRowRange(int offset, int count) {
		return rows.getInvalidRowRange(offset, count, new int[1]);
	}

	@Override
	public void serverListChanged(ListDataEvent e) {
		final int index0 = e.getIndex0();
		final int index1 = e.getIndex1();
		// Event types other than the three below leave the cache unchanged; with fine logging on,
		// eventTypeName then throws IllegalArgumentException from the log step.
		switch (e.getType()) {
		case ListDataEvent.INTERVAL_ADDED:
			rows.insertRows(index0, index1);
			break;
		case ListDataEvent.CONTENTS_CHANGED:
			rows.invalidate(index0, index1, COLUMN);
			break;
		case ListDataEvent.INTERVAL_REMOVED:
			rows.removeRows(index0, index1);
			break;
		default:
			break;
		}
		// The guard keeps string building and formatting off the path while fine logging is off.
		if (LOG.isFineEnabled()) {
			LOG.fine(String.format(STRINGS[7], toString(e)));
		}
	}

	public static String toString(ListDataEvent e) {
		return new StringBuilder(e.getClass().getSimpleName()).append(STRINGS[4]).append(eventTypeName(e.getType())).append(STRINGS[5]).append(e.getIndex0()).append(STRINGS[6]).append(e.getIndex1()).append("")
				.toString();
	}

	private static String eventTypeName(int type) {
		switch (type) {
		case ListDataEvent.INTERVAL_REMOVED:
			return STRINGS[0];
		case ListDataEvent.CONTENTS_CHANGED:
			return STRINGS[1];
		case ListDataEvent.INTERVAL_ADDED:
			return STRINGS[2];
		default:
			throw new IllegalArgumentException(String.format(STRINGS[3], type));
		}
	}
	private static final String[] STRINGS;
	static {
		// Fills the eight STRINGS slots in order, one per loop pass: each pass XORs the chars of
		// data with a mask that repeats every five positions, interns the result and stores it at
		// td[start].
		final String[] decode = new String[8];
		String[] td = decode;
		int start = 0;
		String data = "";
		int shift = -1;
		while (true) {
			int end = shift;
			char[] charAry = data.toCharArray();
			int mask = charAry.length;
			char[] array = charAry;
			for (int i = 0; mask > i; ++i) {
				char chr = array[i];
				int msk;
				switch (i % 5) {
				case 0:
					msk = 104;
					break;
				case 1:
					msk = 85;
					break;
				case 2:
					msk = 97;
					break;
				case 3:
					msk = 91;
					break;
				default:
					msk = 51;
					break;
				}
				array[i] = (char) (chr ^ msk);
			}
			String decodeSingleStringCandidate = new String(array).intern();
			int decodeSingleStringLength = mask;
			// The value of shift picks the next slot: -1 falls to default and stores slot 0, each
			// case n stores slot n+1, and case 6 stores slot 7, assigns STRINGS and leaves the
			// loop.
			switch (end) {
			case 0:
				td[start] = decodeSingleStringCandidate;
				td = decode;
				start = 2;
				data = "";
				shift = 1;
				continue;
			case 1:
				td[start] = decodeSingleStringCandidate;
				td = decode;
				start = 3;
				data = "";
				shift = 2;
				continue;
			case 2:
				td[start] = decodeSingleStringCandidate;
				td = decode;
				start = 4;
				data = "";
				shift = 3;
				continue;
			case 3:
				td[start] = decodeSingleStringCandidate;
				td = decode;
				start = 5;
				data = "";
				shift = 4;
				continue;
			case 4:
				td[start] = decodeSingleStringCandidate;
				td = decode;
				start = 6;
				data = "";
				shift = 5;
				continue;
			case 5:
				td[start] = decodeSingleStringCandidate;
				td = decode;
				start = 7;
				data = "";
				shift = 6;
				continue;
			case 6:
				td[start] = decodeSingleStringCandidate;
				STRINGS = decode;
				break;

			default:
				td[start] = decodeSingleStringCandidate;
				td = decode;
				start = 1;
				data = "";
				shift = 0;
				continue;
			}
			break;
		}
	}
}
