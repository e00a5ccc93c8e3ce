package com.solvozo.license.shared;

/**
 * Base64 decoding for the verifier's key, on the JDK's decoder.
 */
final class Base64 {

    private Base64() {
    }

    static byte[] decode(byte[] encoded) {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
        return java.util.Base64.getMimeDecoder().decode(encoded);
    }
}
