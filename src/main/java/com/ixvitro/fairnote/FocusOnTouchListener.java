/*
 * On touch, makes the owner's title field focusable in touch mode when mode is 0, or its content
 * field for any other mode, and never consumes the event.
 */
package com.ixvitro.fairnote;

import android.view.MotionEvent;
import android.view.View;

/**
 * Makes the note's title or content field focusable in touch mode once it is touched.
 */

public final class FocusOnTouchListener implements View.OnTouchListener {

    public final byte mode;
    public final NoteViewHolder owner;

    public FocusOnTouchListener(final NoteViewHolder owner, final byte mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (mode) {
            case 0: {
                owner.titleEdit.setFocusableInTouchMode(true);
                break;
            }
            default:
                owner.contentEdit.setFocusableInTouchMode(true);
                break;
        }
        // Returning false leaves the event unconsumed, so the touched view still gets its own
        // touch handling.
        return false;
    }
}
