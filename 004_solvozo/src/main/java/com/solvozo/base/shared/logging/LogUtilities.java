/*
 * Replaces carriage returns and line feeds in a message with escape strings taken from a two-entry
 * map. Each map entry gets its own pass over the text, and each pass tokenizes the output of the
 * previous one.
 */
package com.solvozo.base.shared.logging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class LogUtilities {

	private static String[] escapeStrings = new String[] {
			decodeString(prepareChars("")),
			decodeString(prepareChars("")) };

	/**
	 * This must follow escapeStrings, because static initializers run in textual order and
	 * createEscapes reads that array.
	 */
	private final static Map lineBreakEscapes = createEscapes();

	private LogUtilities() {
	}

	public static String escapeLineBreaks(String message) {
		StringBuffer temp;
		String newString = message;
		temp = new StringBuffer();
		for (Iterator iter = lineBreakEscapes.keySet().iterator(); iter.hasNext();) {
			String segment = (String) iter.next();
			// Because returnDelims is true, the break characters come back as tokens and can be
			// swapped; example: "a\nb" yields "a", "\n", "b".
			StringTokenizer st = new StringTokenizer(newString, segment, true);
			while (st.hasMoreElements()) {
				String t = st.nextToken();
				if (t.equals(segment)) {
					temp.append(lineBreakEscapes.get(segment));
				}else {
					temp.append(t);
				}
			}
			newString = temp.toString();
			// A fresh buffer makes sure the next pass does not keep the previous pass's text.
			temp = new StringBuffer();
		}
		return newString;
	}

	private static Map createEscapes() {
		Map lineBreakEscapes = new HashMap();
		lineBreakEscapes.put("\r", escapeStrings[0]);
		lineBreakEscapes.put("\n", escapeStrings[1]);
		return lineBreakEscapes;
	}

	private static char[] prepareChars(String string) {
		char[] chars = string.toCharArray();
		return chars;
	}

	/**
	 * Each char is XORed with a mask that repeats every five positions, and the result is
	 * interned.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char mask = 0;
			switch (i % 5) {
			case 0:
				mask = 'Y';
				break;
			case 1:
				mask = '=';
				break;
			case 2:
				mask = 'y';
				break;
			case 3:
				mask = 'c';
				break;
			default:
				mask = 'E';
				break;
			}
			chars[i] ^= mask;
		}
		return new String(chars).intern();
	}

}
