package com.ixvitro.fairnote;

import android.view.MotionEvent;
import android.view.View;

/**
 * The title (kind 0) and content (kind 1) fields of the edit fragment start without focus, so a
 * note opens without the keyboard; the first touch makes the field focusable and lets the touch
 * through to place the cursor.
 */
public final class EditTouchListener implements View.OnTouchListener {
    public final EditNoteFragment fragment;
    public final byte kind;

    public EditTouchListener(EditNoteFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        return false;
    }
}
