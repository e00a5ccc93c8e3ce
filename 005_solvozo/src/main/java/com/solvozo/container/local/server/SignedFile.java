/*
 * Holds a named file's path and bytes and accepts it only when SignatureVerifier approves that
 * path and data. Because the constructor is private, instances come only from create, which throws
 * IOException when the check fails.
 */
package com.solvozo.container.local.server;

import com.solvozo.license.shared.SignatureVerifier;

import java.io.IOException;

public class SignedFile {

    private String name;

    private String path;

    private byte[] data;

    private SignedFile(String name, String path, byte[] data) {
        this.name = name;
        this.path = path;
        this.data = data;
    }

    static public SignedFile create(String name, String path, byte[] data) throws IOException {
        SignedFile f = new SignedFile(name, path, data);
        // The check runs before the instance is returned, so create returns only files that passed
        // it.
        if (!f.verify())
            throw new IOException(strings);
        return f;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored array itself, so a caller who changes it also changes what a later verify
     * checks.
     */
    public byte[] getData() {
        return data;
    }

    public boolean verify() throws IOException {
        return SignatureVerifier.verify(getPath(), getData());
    }

    /**
     * Message of the IOException thrown by create.
     */
    private static String strings;

    static {
        char[] data = "".toCharArray();
        for (int i = 0, c = data.length; i < c; i++) {
            data[i] ^= switch (i % 5) {
            case 0 -> 95;
            case 1 -> 69;
            case 2 -> 15;
            case 3 -> 51;
            default -> 123;
            };
        }

        strings = (new String(data)).intern();
    }
}
