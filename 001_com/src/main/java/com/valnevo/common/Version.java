/*
 * Holds one package-private long constant; the private constructor prevents instances.
 */
package com.valnevo.common;

final class Version {
    static final long VERSION = 1;

    private Version() {
        // constants only
    }
}
