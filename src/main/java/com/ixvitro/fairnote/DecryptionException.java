package com.ixvitro.fairnote;

/**
 * The data is not in the encryption scheme that was tried; the caller tries the next one.
 */
public class DecryptionException extends RuntimeException {

    public DecryptionException(String message) {
        super(message);
    }
}
