package com.valnevo.common.logging;

import com.valnevo.common.StringUtilities;

/**
 * Utility class for processing log messages.
 * 
 */
public class LogUtilities {

    /**
     * Private constructor - Utility class
     */
    private LogUtilities() {
        // empty
    }

    /**
     * Method replaces line breaks (with printable line breaks).
     * 
     * @param aMessage
     *            Message to be processed.
     * @return Output message containing escaped line breaks
     */
    public static String escapeLineBreaks(final String aMessage) {
        // Carriage returns are escaped before newlines, so "a\r\nb" becomes the single line
        // "a\\r\\nb".
        return StringUtilities.replaceAll(StringUtilities.replaceAll(aMessage, "\r", "\\r"), "\n", "\\n");
    }
}
