package com.solvozo.base.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Exception whose detail message holds the stack trace of an exception that occurred on the server.
 * 
 */
public class RemoteException extends Exception {

    private static final String messagePrefix;

    static {
        final char[] data = "".toCharArray();
        for (int j = 0, dataLength = data.length; j < dataLength; j++) {
            char c = data[j];
            switch (j % 5) {
            case 0:
                c ^= 19;
                break;
            case 1:
                c ^= 39;
                break;
            case 2:
                c ^= 56;
                break;
            case 3:
                c ^= 92;
                break;
            default:
                c ^= 121;
            }
            data[j] = c;
        }
        messagePrefix = new String(data).intern();
    }

    /**
     * Default constructor.
     */
    public RemoteException() {
        super();
    }

    /**
     * Constructor that initializes a new instance using the specified detail message.
     * 
     * @param message
     *            The detail message.
     */
    public RemoteException(String message) {
        super(message);
    }

    @Override
    public String getMessage() {
        return new StringBuilder(messagePrefix).append(getSummaryMessage()).toString();
    }

    /**
     * @return The stack trace at the time the server exception occured.
     */
    public String getServerStackTrace() {
        return super.getMessage();
    }

    /**
     * Returns the first line of the stack trace string, stripped of the part up to the first colon when more lines
     * follow.
     * 
     * @return The summary message
     */
    private String getSummaryMessage() {
        String string = super.getMessage();
        if (string == null) {
            return string;
        }
        try {
            BufferedReader r = new BufferedReader(new StringReader(string));
            String firstLine = r.readLine();
            boolean hasSecondLine = (r.readLine() != null);
            if (hasSecondLine) {
                return firstLine.substring(firstLine.indexOf(':') + 1).trim();
            }
            return firstLine;
        } catch (IOException e) {
            return string;
        }
    }

}
