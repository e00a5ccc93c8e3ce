/*
 * Builds a read-only ResponseInfo from header field 0 of a URLConnection, which for HTTP holds the
 * status line. If that line starts, ignoring case, with strings[2], it is split on spaces into
 * protocol, numeric code and message. Otherwise the result holds strings[0] as the protocol, code
 * -1, and a message made of strings[1] followed by the raw line. The constructor is private, so
 * fromConnection is the only way to get an instance.
 */
package com.solvozo.container.servlet.client;

import java.net.URLConnection;
import java.util.StringTokenizer;

/**
 * Parses the status line of an HTTP response.
 */
public class ResponseInfo {
    /**
     * Used both when no code token follows the protocol and when the status line does not match at
     * all.
     */
    public static final int UNKNOWN_RESPONSE_CODE = -1;
    private int responseCode;
    private String protocolVersion;
    private String message;
    
    /**
     * Index 2 is the status-line prefix to match; indices 0 and 1 supply the protocol and message
     * prefix for the fallback result.
     */
    private static String[] strings = {
		/* 0 */
    	unscramble(""),
		/* 1 */
    	unscramble(""),
		/* 2 */
		unscramble("")};
        
    private ResponseInfo(String protocolVersion, int responseCode, String message) {
        super();
        this.protocolVersion = protocolVersion;
        this.responseCode = responseCode;
        this.message = message;
    }

    // Restores a string stored XOR-scrambled with a repeating five-value mask
    private static String unscramble(String scrambled) {
        char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters: position 8 uses 110 because 8 % 5 = 3.
            switch (i % 5) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 110;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public String getMessage() {
        return message;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static ResponseInfo fromConnection(URLConnection connection) {
        String statusLineField = connection.getHeaderField(0);
        // The line is uppercased before the check, so strings[2] can only match if it is itself
        // uppercase.
        if (statusLineField != null && statusLineField.toUpperCase().startsWith(strings[2])) {
            String responseProtocol = null;
            int responseCode = UNKNOWN_RESPONSE_CODE;
            String responseMessage = null;
            StringTokenizer tokenizer = new StringTokenizer(statusLineField, " ");
            if (tokenizer.hasMoreTokens()) {
                responseProtocol = tokenizer.nextToken();
            }
            if (tokenizer.hasMoreTokens()) {
                // A code token that is not a number makes parseInt throw NumberFormatException
                // rather than falling back to UNKNOWN_RESPONSE_CODE.
                responseCode = Integer.parseInt(tokenizer.nextToken());
            }
            StringBuffer buf = new StringBuffer();
            // Joins the remaining tokens with single spaces, so for "HTTP/1.1 404 Not Found" the
            // message is "Not Found"; a run of spaces inside the reason collapses to one.
            while (tokenizer.hasMoreTokens()) {
                if (buf.length() > 0) {
                    buf.append(" ");
                }
                buf.append(tokenizer.nextToken());
            }
            
            // A status line with no reason phrase gives a null message, not an empty string.
            if (buf.length() == 0) {
            	responseMessage = null;
            } else {
            	responseMessage = buf.toString();
            }
            
            return new ResponseInfo(responseProtocol, responseCode, responseMessage);
        } else {
        	// statusLineField may be null here, and string concatenation then appends the text
        	// "null".
        	return new ResponseInfo(strings[0], UNKNOWN_RESPONSE_CODE, strings[1] + statusLineField);
        }

    }

    public String toString() {
    	// A null protocol or message prints as "null".
    	return new StringBuffer().append(protocolVersion).append(" ").append(responseCode).append(" ").append(message).toString();
    }
    

}
