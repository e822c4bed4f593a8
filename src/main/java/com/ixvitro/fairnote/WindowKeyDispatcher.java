/*
 * Adapts a ThemedDialog to SuperKeyEventDispatcher by passing each key event straight to the
 * dialog's superDispatchKeyEvent and returning its result.
 */
package com.ixvitro.fairnote;

import android.view.KeyEvent;

public final class WindowKeyDispatcher implements SuperKeyEventDispatcher {

    public final ThemedDialog owner;

    public WindowKeyDispatcher(ThemedDialog host) {
        owner = host;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return owner.superDispatchKeyEvent(keyEvent);
    }
}
