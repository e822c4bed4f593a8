/*
 * Checked exception type that carries either a wrapped cause or a plain message.
 */
package com.ixvitro.fairnote.util;

public class FNDateException extends Exception {

    public FNDateException(Throwable cause) {
        super(cause);
    }

    public FNDateException(String message) {
        super(message);
    }
}
