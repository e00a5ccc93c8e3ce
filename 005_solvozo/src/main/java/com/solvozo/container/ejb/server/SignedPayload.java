/*
 * Holds a name, a URL and a byte array, and accepts them only if SignatureVerifier confirms the
 * content against the URL. The private constructor means callers must use create, which runs
 * verify and throws IOException instead of returning an unverified instance.
 */
package com.solvozo.container.ejb.server;

import com.solvozo.license.shared.SignatureVerifier;

import java.io.IOException;

/**
 * SignedPayload holds a name, a URL and the corresponding data,
 * verified when it is created.
 */
public class SignedPayload {

    private String name;

    private String url;

    private byte[] content;
    
    private static String message = decode("");

    /**
     * Strings are stored XOR-masked with a five-value key.
     */
    private static String decode(String text) {
        // Each character is XORed with a key chosen by its index modulo 5, so the same call undoes
        // the masking.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private SignedPayload(String name, String url, byte[] content) {
        this.name = name;
        this.url = url;
        // Stores the array reference as passed, and getContent returns that same array.
        this.content = content;
    }

    public static SignedPayload create(String name, String url, byte[] content)
            throws IOException {
        SignedPayload u = new SignedPayload(name, url, content);
        if (!u.verify()) {
            throw new IOException(message);
        }
        return u;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public byte[] getContent() {
        return content;
    }

    public boolean verify() throws IOException {
        // Can be called again later to recheck the current URL and content.
        return SignatureVerifier.verify(getUrl(), getContent());
    }
}
