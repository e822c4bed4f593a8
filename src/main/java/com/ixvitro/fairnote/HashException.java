package com.ixvitro.fairnote;

/**
 * The password hash could not be computed (the Argon2id KDF ran out of memory). Callers
 * recover from it instead of crashing.
 */
public class HashException extends RuntimeException {

    public HashException(String message, Throwable cause) {
        super(message, cause);
    }
}
