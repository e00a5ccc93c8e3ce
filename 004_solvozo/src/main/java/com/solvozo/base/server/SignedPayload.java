/*
 * Holds a named byte payload with its signature and can only be built through createVerified,
 * since the constructor is private. That factory checks the signature with SignatureVerifier and
 * throws IOException with the shared error message on failure, so every returned instance has
 * passed verification once; verifySignature reruns it.
 */
package com.solvozo.base.server;

import java.io.IOException;
import com.solvozo.license.shared.SignatureVerifier;

public class SignedPayload {

    private String name;
    private String signature;
    private byte[] data;
    private static String errorMessage = "";

    private SignedPayload(String name, String signature, byte[] data) {
        super();
        this.name = name;
        this.signature = signature;
        this.data = data;
    }

    public static SignedPayload createVerified(String name, String signature, byte[] data) throws IOException {
        SignedPayload result = new SignedPayload(name, signature, data);
        if (!result.verifySignature()) {
            throw new IOException(errorMessage);
        }
        return result;
    }

    public String getSignature() {
        return signature;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }

    public boolean verifySignature() throws IOException {
        return SignatureVerifier.verify(getSignature(), getData());
    }
}
