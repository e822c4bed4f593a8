/*
 * Defines an unchecked Android runtime exception carrying only a message string.
 */
package com.ixvitro.fairnote;

import android.util.AndroidRuntimeException;

public final class AppRuntimeException extends AndroidRuntimeException {

    public AppRuntimeException(final String cause) {
        super(cause);
    }
}
