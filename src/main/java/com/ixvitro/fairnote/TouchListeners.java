package com.ixvitro.fairnote;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listeners by kind. 0: swallows every touch, so a view that is not focusable stays
 * untouched (the title while a checklist is edited).
 */
public final class TouchListeners implements View.OnTouchListener {
    public final byte kind;

    public TouchListeners(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return kind == 0;
    }
}
