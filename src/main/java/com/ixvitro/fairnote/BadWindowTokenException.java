/*
 * Android window BadTokenException subtype that carries only a message.
 */
package com.ixvitro.fairnote;

import android.view.WindowManager;

public final class BadWindowTokenException
        extends WindowManager.BadTokenException {

    public BadWindowTokenException(String message) {
        super(message);
    }
}
