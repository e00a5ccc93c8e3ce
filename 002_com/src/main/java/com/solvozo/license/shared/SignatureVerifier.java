/*
 * Checks a message's signature against a public key read from a static string table, and turns any
 * failure during setup or checking into an IOException.
 */
package com.solvozo.license.shared;

import java.io.IOException;
import java.io.Serializable;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String[] decodedStrings = new String[] {
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern()
    };

    /**
     * Returns false when the signature does not match. A bad key, an unknown algorithm or a
     * malformed signature raises an IOException instead.
     */
    public static boolean verify(String message, byte[] signatureValue) throws IOException {
        try {
            byte[] publicKey = Base64.decode(decodedStrings[1].getBytes());
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(decodedStrings[3]);
            Signature verificator = Signature.getInstance(decodedStrings[2]);
            verificator.initVerify(keyFactory.generatePublic(publicKeySpec));
            // The message is hashed in the platform default charset, so the signer must encode it
            // the same way.
            verificator.update(message.getBytes());
            return verificator.verify(signatureValue);
        } catch (Exception e) {
            // Only the cause's message text, after the table's first entry, is carried over.
            throw new IOException(decodedStrings[0] + e.getMessage());
        }
    }

}
