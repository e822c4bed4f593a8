package com.ixvitro.fairnote;

import android.view.View;
import android.widget.EditText;

import com.ixvitro.fairnote.activity.NoteActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * Choices of the note screen. As a single-choice list callback (insert_items): inserts the chosen
 * text (0 the date, 1 the time, 2 date and time) at the cursor of the focused field. As a colour
 * callback: the picked colour is applied to the note.
 */
public final class NoteChoiceCallback implements CancelListener, ColorChooserCallback {
    public final NoteActivity activity;

    public NoteChoiceCallback(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccentColorSelected(int color) {
        activity.changeNoteColor(color, false);
    }

    @Override
    public boolean onSelection(AppDialog dialog, int which, CharSequence text) {
        Date now = new Date();
        String insert;
        if (which == 0) {
            insert = DateFormat.getDateInstance(DateFormat.MEDIUM).format(now);
        } else if (which == 1) {
            insert = DateFormat.getTimeInstance(DateFormat.SHORT).format(now);
        } else {
            insert = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(now);
        }
        View focus = activity.getCurrentFocus();
        if (focus instanceof EditText) {
            EditText editText = (EditText) focus;
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            editText.getText().replace(Math.min(start, end), Math.max(start, end), insert);
        }
        return true;
    }
}
