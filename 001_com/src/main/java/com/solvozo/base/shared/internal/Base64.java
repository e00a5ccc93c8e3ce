package com.solvozo.base.shared.internal;

/**
 * Base64 encoding (RFC 4648, without line breaks), e.g. for the credentials of HTTP basic authentication.
 */
public final class Base64 {

    private Base64() {
        // Utility class
    }

    public static String encodeBytes(byte[] source) {
        // The basic encoder adds no line breaks and pads with '='.
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String encoded) {
        // Throws IllegalArgumentException on input that is not valid Base64.
        return java.util.Base64.getDecoder().decode(encoded);
    }
}
