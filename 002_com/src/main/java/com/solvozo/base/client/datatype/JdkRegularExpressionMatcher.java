/*
 * Does full-string regex matching with java.util.regex, compiling each distinct expression once
 * and reusing it from a per-instance cache.
 */
package com.solvozo.base.client.datatype;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class JdkRegularExpressionMatcher implements IRegularExpressionMatcher {
	
	/**
	 * Keyed by expression text and never evicted, so it grows with the number of distinct
	 * expressions seen.
	 */
	private Map patternCache = new HashMap();
	
	private static final String errorMessage;

	// the message is stored XOR-encoded with a five-character rotating key
	static {
		char[] lChars = "".toCharArray();
		for (int i = 0; i < lChars.length; i++) {
			int lKey;
			switch (i % 5) {
				case 0:
					lKey = 81;
					break;
				case 1:
					lKey = 37;
					break;
				case 2:
					lKey = 79;
					break;
				case 3:
					lKey = 122;
					break;
				default:
					lKey = 33;
					break;
			}
			lChars[i] = (char) (lChars[i] ^ lKey);
		}
		errorMessage = new String(lChars).intern();
	}

	public boolean match(String aRegularExpression, String aString) {
		Pattern lPattern = (Pattern) patternCache.get(aRegularExpression);
		if(lPattern == null) {
			try {
				lPattern = Pattern.compile(aRegularExpression);
				patternCache.put(aRegularExpression, lPattern);
				
			} catch (PatternSyntaxException ex) {
				// A bad expression becomes an unchecked IllegalStateException that wraps the
				// syntax error, and nothing is cached, so the next call compiles again.
				throw new IllegalStateException(errorMessage, ex);
			} 
		}
		Matcher lMatcher = lPattern.matcher(aString);
		// matches() requires the whole input to match, so "a+" matches "aaa" but not "aab".
		return lMatcher.matches();
	}

}
