/*
 * Carries an error reported by the server, whose message may hold a full server stack trace.
 * getMessage shows a fixed prefix plus a short form of the message's first line.
 * getServerStackTrace returns the raw message untouched.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.NestedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class RemoteException extends NestedException {
    private static String text;

    static {
        text = decode("");
    }

    // Strings are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public RemoteException() {
    }

    public RemoteException(String msg) {
        super(msg);
    }

    @Override // com.solvozo.base.shared.NestedException, java.lang.Throwable
    public String getMessage() {
        // When the underlying message is null, firstLine returns null and the concatenation
        // appends the text null.
        return text + firstLine();
    }

    public String getServerStackTrace() {
        return super.getMessage();
    }

    private String firstLine() {
        try {
            String fullMessage = super.getMessage();
            if (fullMessage == null) {
                return fullMessage;
            }
            BufferedReader reader = new BufferedReader(new StringReader(fullMessage));
            String line = reader.readLine();
            // For a multi-line message, the first line is taken as an exception header and only
            // what follows its first colon (char 58) is kept, so "java.io.IOException: disk full"
            // becomes "disk full". With no colon, indexOf gives -1 and the whole line is trimmed.
            // A single-line message is returned as is.
            boolean multiline = reader.readLine() != null;
            return multiline ? line.substring(line.indexOf(58) + 1).trim() : line;
        } catch (IOException e) {
            return super.getMessage();
        }
    }
}
