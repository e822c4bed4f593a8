/*
 * Checked exception that carries only a message string.
 */
package com.ixvitro.fairnote;

public final class InvalidDataException extends Exception {

    public InvalidDataException(String message) {
        super(message);
    }

}
