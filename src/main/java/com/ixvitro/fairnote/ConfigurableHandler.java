package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.NoteListWidgetConfigActivity;

/**
 * Single-choice dialog callback. Kind 4: the transparency list of the note-list widget
 * configuration (0 %, 25 %, 50 %, 75 %, 100 %); the chosen row is saved as a percentage.
 */
public final class ConfigurableHandler implements CancelListener {

    public final Object payload;
    public final byte kind;

    public ConfigurableHandler(Object payload, byte kind) {
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public boolean onSelection(AppDialog dialog, int which, CharSequence text) {
        if (kind == 4 && which >= 0) {
            ((NoteListWidgetConfigActivity) payload).saveOpacity(which * 25);
        }
        return true;
    }
}
