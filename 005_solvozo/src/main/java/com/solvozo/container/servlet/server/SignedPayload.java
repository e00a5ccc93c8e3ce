package com.solvozo.container.servlet.server;

import com.solvozo.license.shared.SignatureVerifier;

import java.io.IOException;

/**
 * Bundles a label, a checksum string and a byte array, and permits construction only through
 * create. create checks the checksum against the data with SignatureVerifier and throws
 * IOException with a fixed message if the check fails. Therefore every instance that create
 * returns has passed verification once, and verify can repeat the check later.
 */
public class SignedPayload {
    private String checksum;
    private byte[] data;
    private String label;
    private static final String message;

    static {
        // The error message is built at class load by XOR-ing each character with a key that
        // repeats every five positions.
        char[] cArray = "".toCharArray();
        for (int i2 = 0; i2 < cArray.length; ++i2) {
            int n = i2 % 5;
            cArray[i2] = (char)(cArray[i2] ^ (n != 0 ? (n != 1 ? (n != 2 ? (n != 3 ? 99 : 2) : 119) : 27) : 70));
        }
        message = new String(cArray).intern();
    }

    private SignedPayload(String string, String string2, byte[] byArray) {
        this.label = string;
        this.checksum = string2;
        this.data = byArray;
    }

    public static SignedPayload create(String string, String string2, byte[] byArray) throws IOException {
        SignedPayload signedPayload = new SignedPayload(string, string2, byArray);
        if (!signedPayload.verify()) {
            throw new IOException(message);
        }
        return signedPayload;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public String getLabel() {
        return this.label;
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * Repeats the check against the data currently held, so it can be run again after creation.
     */
    public boolean verify() throws IOException {
        return SignatureVerifier.verify(this.getChecksum(), this.getData());
    }
}
