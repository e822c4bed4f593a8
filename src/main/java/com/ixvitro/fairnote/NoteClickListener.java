package com.ixvitro.fairnote;

import android.view.View;

import com.ixvitro.fairnote.activity.NoteActivity;

/**
 * Clicks on the note screen. kind 0: the save button saves the note (a new note then goes on in
 * the edit fragment). kind 1: the toolbar's up arrow leaves the note as the back key does.
 */
public final class NoteClickListener implements View.OnClickListener {
    public final NoteActivity activity;
    public final byte kind;

    public NoteClickListener(NoteActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        NoteActivity activity = this.activity;
        if (kind == 0) {
            if (activity.newNoteFragment != null) {
                if (activity.ensureNoteSaved()) {
                    activity.updateNoteInfo(activity.getString(StringResources.saved));
                }
            } else if (activity.editNoteFragment != null && activity.hasUnsavedChanges() && activity.saveNote()) {
                activity.updateNoteInfo(activity.getString(StringResources.saved));
            }
            return;
        }
        activity.saveAndProceed();
    }
}
