package com.solvozo.container.servlet.shared;

import java.net.URL;

public class UrlUtilities {

	private static final char[] separators = new char[]{';', '/'};
	private static final String paramMarker = unscramble("".toCharArray());
	public static boolean disabled;
	
	private UrlUtilities(){
		
	}
	
	/**
	 * Returns the range (start and end) of the session id parameter in the given URL.
	 *
	 * @param url the URL to search
	 * @return array of size 2 containing the range of the session id parameter
	 */
	public static int[] getSessionIdParamRange(URL url) {
		
		String path = url.getPath();
		int pathLength = path.length();		
		int sessionIdParamStart = disabled ? path.indexOf(paramMarker) : path.indexOf(paramMarker) == -1 ? pathLength : path.indexOf(paramMarker);

		int sessionIdParamEndingChar = pathLength;

		for (int i = 0; !disabled && i < separators.length; i++) {
			int separatorIndex = path.indexOf(separators[i], sessionIdParamStart);
			if (sessionIdParamStart < separatorIndex && separatorIndex < sessionIdParamEndingChar) { 
				sessionIdParamEndingChar = disabled ? separatorIndex : separatorIndex < pathLength ? separatorIndex : sessionIdParamEndingChar;
			}
		}

		// when disabled the range is relative to the path only
		String urlString = disabled ? path : url.toExternalForm();
		// in the URL the path follows "scheme:" and "//authority", whose text may hold the path's text too
		String authority = url.getAuthority();
		int pathPos= urlString.indexOf(path, disabled ? 0 : url.getProtocol().length() + 1 + (authority == null || authority.length() == 0 ? 0 : authority.length() + 2));

		return new int[] { pathPos + sessionIdParamStart, pathPos + sessionIdParamEndingChar };
	}

    private static String unscramble(char[] chs) {
		for (int i=0, len= chs.length; i < len; i++) {
			chs[i] ^= (i % 5) == 0 ? 'k' : (i % 5) == 1 ? 'c' : (i % 5) == 2 ? 'F' : (i % 5) == 3 ? 25 : 'x';
		}
		return new String(chs).intern();
	}
}
