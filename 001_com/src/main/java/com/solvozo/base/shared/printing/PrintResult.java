package com.solvozo.base.shared.printing;

/**
 * The outcome of a print job on the client.
 */
public enum PrintResult {
    PRINTED,
    CANCELLED,
    FAILED
}
