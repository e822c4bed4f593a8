/*
 * Runnable that performs one deferred view operation chosen by a byte code: request a new layout,
 * take focus, or show the soft keyboard. Code 1 takes focus and then posts a new instance with
 * code 3, so the keyboard request runs on a later pass, after focus has been taken.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class DelayedViewAction implements Runnable {
    public final byte action;
    public final View view;
    public DelayedViewAction(View view, byte action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                int arv = BottomAppBar.Illllllllll;
                this.view.requestLayout();
                break;
            case 1:
                this.view.requestFocus();
                this.view.post(new DelayedViewAction(this.view, (byte) 3));
                break;
            case 2:
                // Code 2 passes flag 0 to showSoftInput; code 3 and any other unmatched value use
                // SHOW_IMPLICIT.
                InputMethodManager imm = (InputMethodManager)this.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(this.view, 0);
                break;
            default:
                InputMethodManager manager = this.view.getContext().getSystemService(InputMethodManager.class);
                manager.showSoftInput(this.view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
