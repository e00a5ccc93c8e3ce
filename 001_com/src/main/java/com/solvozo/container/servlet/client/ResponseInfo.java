/*
 * Turns the first header line of a URLConnection into an immutable holder of protocol version,
 * status code and message. fromConnection checks the line against a known prefix and splits it on
 * spaces. The first token becomes the version, the second the code, and the remaining tokens are
 * rejoined with single spaces as the message. For any status other than 200 on an HTTP connection,
 * the text built by readErrorBody is appended to the message. An unrecognised or missing line
 * yields the fallback version from the table, UNKNOWN_RESPONSE_CODE, and a prefix followed by the
 * raw line.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.IOUtilities;
import com.valnevo.common.StringUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class ResponseInfo {

    private final String protocolVersion;
    private final int responseCode;
    private final String message;

    /**
     * Used when the line was not recognised or had no second token.
     */
    public final static int UNKNOWN_RESPONSE_CODE = -1;

    private static final String[] decodedStrings;

    // Decodes the obfuscated string constants.
    static {
        String[] encodedStrings = {"", "", "", "", "", ""};
        String[] strings = new String[encodedStrings.length];
        for (int index = 0; index < encodedStrings.length; index++) {
            // Each entry is XORed character by character with a five-key cycle chosen by i % 5,
            // then interned.
            char[] character = encodedStrings[index].toCharArray();
            for (int i = 0; i < character.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 113;
                        break;
                    case 3:
                        key = 82;
                        break;
                    default:
                        key = 100;
                        break;
                }
                character[i] = (char) (character[i] ^ key);
            }
            strings[index] = new String(character).intern();
        }
        decodedStrings = strings;
    }

    /**
     * Private, so instances only come from fromConnection.
     */
    private ResponseInfo(String protocolVersion, int responseCode, String message) {
        this.protocolVersion = protocolVersion;
        this.responseCode = responseCode;
        this.message = message;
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

        // For HttpURLConnection, header field 0 is the status line, for example "HTTP/1.1 404 Not
        // Found"; it can be null.
        String responseLine = connection.getHeaderField(0);
        // The line is upper-cased only for the prefix test; the original line is what gets
        // tokenized.
        if (responseLine != null && responseLine.toUpperCase().startsWith(decodedStrings[4])) {
            String version = null;
            int statusCode = UNKNOWN_RESPONSE_CODE;
            // Tracing "HTTP/1.1 404 Not Found" gives version "HTTP/1.1", code 404 and message "Not
            // Found". A non-numeric second token makes Integer.parseInt throw
            // NumberFormatException, which is not caught here.
            StringTokenizer tokenizer = new StringTokenizer(responseLine, " ");
            if (tokenizer.hasMoreTokens()) {
                version = tokenizer.nextToken();
            }
            if (tokenizer.hasMoreTokens()) {
                statusCode = Integer.parseInt(tokenizer.nextToken());
            }
            StringBuilder messageBuilder = new StringBuilder();
            while (tokenizer.hasMoreTokens()) {
                if (messageBuilder.length() > 0) {
                    messageBuilder.append(" ");
                }
                messageBuilder.append(tokenizer.nextToken());
            }
            // UNKNOWN_RESPONSE_CODE is also not 200, so a line holding only a version still
            // triggers the error-body read on HTTP connections.
            if (statusCode != HttpURLConnection.HTTP_OK && connection instanceof HttpURLConnection) {
                messageBuilder.append(readErrorBody((HttpURLConnection) connection));
            }
            // An empty builder becomes null, so getMessage may return null.
            String message = messageBuilder.length() == 0 ? null : messageBuilder.toString();
            return new ResponseInfo(version, statusCode, message);
        }
        // responseLine may be null on this path, and StringBuilder.append then adds the text
        // "null".
        String message = new StringBuilder(decodedStrings[3]).append(responseLine).toString();
        return new ResponseInfo(decodedStrings[5], UNKNOWN_RESPONSE_CODE, message);
    }

    /**
     * Returns a fixed prefix followed by the error body lines, joined with no separator because
     * readLine strips line ends. When the body is absent or empty, a placeholder replaces it. If
     * reading fails, an IOException adds a different fixed text after the prefix instead of the
     * body. The method never throws IOException to its caller.
     */
    private static String readErrorBody(final HttpURLConnection connection) {

        int flag = ConnectorCommandException.flag;
        final StringBuilder result = new StringBuilder();
        BufferedReader readerToClose = null;
        try {
            result.append(decodedStrings[2]);
            final StringBuilder errorMessage = new StringBuilder();
            // the error stream is null when the server sent no error body
            final InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                readerToClose = new BufferedReader(new InputStreamReader(errorStream));
                String line;
                while (true) {

                    line = readerToClose.readLine();
                    if (line != null) {
                        errorMessage.append(line);
                    } else if (flag == 0) {
                        break;
                    }
                }
            }
            if (flag == 0) {
                if (flag == 0) {
                    // This also covers a null error stream: errorMessage stays empty, so the
                    // placeholder at index 1 is used.
                    if (StringUtilities.isEmpty(errorMessage.toString())) {
                        errorMessage.append(decodedStrings[1]);
                    }
                    result.append(errorMessage);
                }
            }
        } catch (final IOException exception) {
            result.append(decodedStrings[0]);
        } finally {
            // Runs on both the normal and the IOException path; readerToClose is still null when
            // there was no error stream.
            IOUtilities.closeQuietly(readerToClose);
        }
        return result.toString();
    }

    @Override
    public String toString() {
        // String.valueOf and append print a null version or message as "null".
        return new StringBuilder(String.valueOf(protocolVersion)).append(" ").append(responseCode).append(" ").append(message).toString();
    }
}
