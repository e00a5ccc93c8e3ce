/*
 * Finds where the session-id parameter lies within a URL's external form. getSessionIdParamRange
 * finds the marker in the URL path, ends the parameter at the nearest separator after it, then
 * shifts both path offsets into the full URL string. The result is a start index, which is the
 * marker's first character, and an exclusive end index at the separator or the path end. When the
 * marker is absent and c is false, both indexes equal the path end, giving an empty range.
 */
package com.solvozo.container.servlet.shared;

import com.solvozo.container.servlet.server.l;

import java.net.URL;

public class UrlUtilities
{
    /**
     * Order does not matter, because the loop keeps whichever separator comes nearest after the
     * start.
     */
    private static final char[] separators;
    private static final String paramMarker;
    public static boolean c;
    
    private UrlUtilities() {
    }
    
    public static int[] getSessionIdParamRange(final URL baseUrl) {
        // With c set, a missing marker gives a start of -1 instead of the path length.
        final boolean flag = UrlUtilities.c;
        final String path = baseUrl.getPath();
        int length = path.length();
        int sessionIdParamStartIndex;
        if (!flag) {
            if (path.indexOf(UrlUtilities.paramMarker) == -1) {
                sessionIdParamStartIndex = length;
            }
            else {
                sessionIdParamStartIndex = path.indexOf(UrlUtilities.paramMarker);
            }
        }
        else {
            sessionIdParamStartIndex = path.indexOf(UrlUtilities.paramMarker);
        }
        if (flag) {
            ++l.d;
        }
        // the parameter ends at the nearest separator that follows its start
        for (int k = 0; k < UrlUtilities.separators.length; k++) {
            final int separatorIndex = path.indexOf(UrlUtilities.separators[k], sessionIdParamStartIndex);
            // Example: start 4 in a path of length 20, with ';' at 9 and '/' at 12, leaves length
            // at 9. A separator exactly at the start index is skipped by the strict comparison.
            if (sessionIdParamStartIndex < separatorIndex && separatorIndex < length) {
                length = separatorIndex;
            }
        }
        final String fullUrl = baseUrl.toExternalForm();
        // the path follows "scheme:" and "//authority", whose text may hold the path's text too
        final String authority = baseUrl.getAuthority();
        final int pathIndex = fullUrl.indexOf(path, baseUrl.getProtocol().length() + 1 + (authority == null || authority.length() == 0 ? 0 : authority.length() + 2));
        return new int[] { pathIndex + sessionIdParamStartIndex, pathIndex + length };
    }
	
	// XOR-decodes the characters with a five-value rotating key
	private static String decode(final char[] chars) {
		int i = 0;
		final int length = chars.length;
		while (i < length) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 8;
					break;
				}
				case 1: {
					chars[i] ^= 84;
					break;
				}
				case 2: {
					chars[i] ^= 8;
					break;
				}
				case 3: {
					chars[i] ^= 98;
					break;
				}
				default: {
					chars[i] ^= 126;
					break;
				}
			}
			++i;
		}
		return new String(chars).intern();
	}
	
	static {
		paramMarker = decode("".toCharArray());
		separators = new char[] { ';', '/' };
	}
}
