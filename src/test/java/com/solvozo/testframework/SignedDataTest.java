package com.solvozo.testframework;

import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

/**
 * The test framework's own signed data refuses content that no valid
 * signature covers.
 */
public class SignedDataTest {

    @Test
    public void refusesUnsignedContent() {
        try {
            // Three bytes with no valid signature over them must make create throw IOException.
            SignedData.create("licence", "1.0", new byte[] {1, 2, 3});
            fail("forged signature accepted");
        } catch (IOException expected) {
            // refused
        }
    }
}
