/*
 * Lets a caller invoke the superclass key dispatch for an event.
 */
package com.ixvitro.fairnote;

import android.view.KeyEvent;

public interface SuperKeyEventDispatcher {

    boolean superDispatchKeyEvent(KeyEvent event);
}
