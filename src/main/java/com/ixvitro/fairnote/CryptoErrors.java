package com.ixvitro.fairnote;

/**
 * Stops a decryption whose data cannot be trusted (bad iteration count, failed integrity check).
 */
public abstract class CryptoErrors {

    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
