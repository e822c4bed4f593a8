package com.ixvitro.fairnote;

import android.view.MotionEvent;
import android.view.View;

/**
 * kind 1: a checklist row's text field becomes focusable on its first touch, and the touch goes on
 * to the field.
 */
public final class ChecklistTouchListener implements View.OnTouchListener {
    public final byte kind;

    public ChecklistTouchListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (kind == 1) {
            view.setFocusableInTouchMode(true);
            view.setFocusable(true);
        }
        return false;
    }
}
