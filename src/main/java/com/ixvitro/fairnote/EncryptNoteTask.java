package com.ixvitro.fairnote;

import android.content.Intent;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;

/**
 * Encrypts the open note (text and images) with the master password off the main thread, then
 * leaves the note screen for the given intent. On failure the note stays open and an error shows.
 */
public final class EncryptNoteTask implements Runnable {
    public final NoteActivity activity;
    public final String password;
    public final AppDialog dialog;
    public final Intent intent;

    public EncryptNoteTask(NoteActivity activity, String password, AppDialog dialog, Intent intent) {
        this.activity = activity;
        this.password = password;
        this.dialog = dialog;
        this.intent = intent;
    }

    @Override
    public void run() {
        final boolean encrypted = AppUtils.encryptNote(activity.note, password);
        activity.runOnUiThread(() -> {
            MiscUtils.dismissIfAttached(dialog);
            activity.saving = false;
            if (!encrypted) {
                activity.encryptedOnSave = false;
                MiscUtils.showGenericError();
                return;
            }
            MainActivity.decryptedSession = null;
            if (intent != null) {
                activity.startActivity(intent);
            }
            activity.finish();
        });
    }
}
