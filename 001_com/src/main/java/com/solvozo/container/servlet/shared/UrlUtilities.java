package com.solvozo.container.servlet.shared;

import java.net.URL;

public class UrlUtilities {
    private static final String sessionIdMarker;
    private static final char[] pathParamDelimiters = { ';',  '/'};

    // decodes the marker string
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        sessionIdMarker = new String(chars).intern();
    }

    private UrlUtilities() {
    }
    
    /**
     * Returns the range (start and end) of the servlet container's session id path parameter.
     *
     * @param url the URL to parse
     * @return the start and the end index of the session id path parameter (end exclusive)
     */
    public static int[] getSessionIdParamRange(URL url) {
        
        String path = url.getPath();
        int len = path.length();
        int start;

        start = path.indexOf(sessionIdMarker);
        if (start == -1) {
            // value returned if session id marker is not found
            start = len;
        }
        else {
            start = path.indexOf(sessionIdMarker);
        }
        int end = len;
        for (int i = 0; i < pathParamDelimiters.length; i++){
            int end2 = path.indexOf(pathParamDelimiters[i], start);
            if (end2 > start && end2 < end) {
                end = end2;
            }
        }

        String externalForm = url.toExternalForm();
        // the path follows "scheme:" and "//authority", whose text may hold the path's text too
        String authority = url.getAuthority();
        int pathStart = externalForm.indexOf(path, url.getProtocol().length() + 1 + (authority == null || authority.length() == 0 ? 0 : authority.length() + 2));
        return new int[]{pathStart + start, pathStart + end};
    }
}
