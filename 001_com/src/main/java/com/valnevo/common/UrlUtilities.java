package com.valnevo.common;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Utility class for URL manipulation
 *
 */
public class UrlUtilities {

    private static final char[] END_INDEX_CHARS = {';', '/'};
    private static final String JSESSIONID_KEY = ";jsessionid=";

    /**
     * Hidden constructor - utility class
     */
    private UrlUtilities() {
        // empty.
    }

    /**
     * Returns the position of sessionid - Used to determine if the servlet container uses cookies to store session
     * ids or url rewriting
     * @param url The url for which you want to determine the session id
     * @return An array containing the start and end position; if no session id is found both positions point to
     * the end of the path
     */
    public static int[] getSessionIdParamRange(URL url) {
        // The path excludes host and query, so both positions are first computed relative to the
        // path and shifted into the external form at the end.
        final String path = url.getPath();
        // Assume end index is the length of the path
        int endIndex = path.length();
        // Without a session id the start equals the path length, so the loop finds no terminator
        // and both returned positions equal the path end.
        final int startIndex = (path.indexOf(JSESSIONID_KEY) == -1) ? endIndex : path.indexOf(JSESSIONID_KEY);

        for (int i = 0; i < END_INDEX_CHARS.length; ++i) {
            // The search starts at the ';' of the key itself, so the strict "startIndex <" check
            // below is what skips that leading ';'.
            final int potentialEndIndex = path.indexOf(END_INDEX_CHARS[i], startIndex);

            // Smallest character index after ";jsessionid=" bounds the parameter
            if (startIndex < potentialEndIndex && potentialEndIndex < endIndex) {
                // Keeps the nearest terminator; for "/app;jsessionid=AB/x" with the id at 4, the
                // '/' at 18 wins and the range is 4..18.
                endIndex = potentialEndIndex;
            }
        }

        final String currentUrlString = url.toExternalForm();

        // find the part of the url where the path starts and increment start index accordingly; the path
        // follows "scheme:" and "//authority", so the search starts there, past any of the path's text in them
        final String authority = url.getAuthority();
        final int pathIndex = currentUrlString.indexOf(path, url.getProtocol().length() + 1
                + (authority == null || authority.length() == 0 ? 0 : authority.length() + 2));
        return new int[] {pathIndex + startIndex, pathIndex + endIndex};
    }

   /**
    * Creates a new URL derived from the provided URL by replacing the filename of the URL with the provided filename
    * Example:
    * 1) URL:       http://localhost:8080/myApp/myFile.browser
    *    Filename:  newFile.jar
    *    New Path:  http://localhost:8080/myApp/newFile.jar
    * 2) URL:       http://localhost:8080/myApp/myFile.browser
    *    Filename:  newFile.jar
    *    New Path:  http://localhost:8080/myApp/newFile.jar
    * @param url The URL to be used to derive the new URL
    * @param filename The file name which replaces the filename of the URL
    * @return URL
    */
    public static URL createFilePathURL(URL url, String filename) throws MalformedURLException {
        // Retrieve path only - skip query etc...
        String urlPath = url.getPath();
        // Working on the path alone drops any query or fragment, which is re-appended separately
        // below.
        String filePath = urlPath;

        final int pathEnd = filePath.lastIndexOf('/');
        if (pathEnd > -1) {
            // Keeps everything up to and including the last '/', e.g. "/myApp/myFile.browser"
            // becomes "/myApp/newFile.jar".
            filePath = filePath.substring(0, pathEnd + 1) + filename;
        } else {
            // A path with no '/' (for example empty) yields a root-level file name.
            filePath = '/' + filename;
        }
        // Only append session parameter extensions if available
        if (urlPath.contains(";")) {
            // Copies everything from the first ';' onward, such as a jsessionid parameter, so
            // URL-rewritten sessions survive the rename.
            filePath = filePath.concat(urlPath.substring(urlPath.indexOf(";"), urlPath.length()));
        }
        if (url.getQuery() != null) {
            filePath = filePath.concat("?" + url.getQuery());
        }

        // The fragment (ref) of the original URL is not carried over.
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), filePath);
    }


}
