package com.ixvitro.fairnote;

import android.view.MotionEvent;
import android.view.View;

/**
 * A checklist row's text field becomes focusable on its first touch, and the touch goes on
 * to the field.
 */
public final class ChecklistTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        return false;
    }
}
