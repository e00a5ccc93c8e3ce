/*
 * Exception for remote failures whose raw message carries a server stack trace. When that message
 * has several lines, getMessage returns only the text after the first colon on its first line.
 * getServerStackTrace returns the raw text.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.NestedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class RemoteException extends NestedException {

    private static final String messagePrefix;
    static {
        messagePrefix = "".intern();
    }

    public RemoteException() {
    }

    public RemoteException(String message) {
        super(message);
    }

    @Override
    public String getMessage() {
        return new StringBuilder(messagePrefix).append(getMessageDetail()).toString();
    }

    /**
     * @return server stack trace
     */
    public String getServerStackTrace() {
        return super.getMessage();
    }

    /*
     * retrieve transmitted remote part from getMessage
     */
    private String getMessageDetail() {

        try {
            String msg = super.getMessage();
            if (msg == null) {
                return msg;
            }
            BufferedReader reader = new BufferedReader(new StringReader(msg));
            String firstLine = reader.readLine();
            // Only whether a second line exists matters; a single-line message is returned whole.
            boolean multiLine = reader.readLine() != null;

            // A first line "x.Y: boom" gives "boom". With no colon, indexOf returns -1, so the
            // whole trimmed line is kept.
            return multiLine ? firstLine.substring(firstLine.indexOf(':') + 1).trim() : firstLine;
        } catch (IOException e) {
            return super.getMessage();
        }
    }
}
