/*
 * Routes two callbacks through one stored BaseActivity: an image tap opens ImageFullscreenActivity
 * for the shown note, and a password result asks the settings screen to decrypt all notes. Both
 * paths pass on the same warnRecentlyDecrypted flag given at construction.
 */
package com.ixvitro.fairnote;

import android.content.Intent;

import com.ixvitro.fairnote.activity.BaseActivity;
import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.activity.NoteReadonlyActivity;
import com.ixvitro.fairnote.activity.SettingsActivity;

public final class ActivityNavigationHandler implements NavigationListener, ResultListener {

    public final BaseActivity activity;
    public final boolean warnRecentlyDecrypted;

    public ActivityNavigationHandler(BaseActivity activity, boolean warnRecentlyDecrypted) {
        this.activity = activity;
        this.warnRecentlyDecrypted = warnRecentlyDecrypted;
    }

    @Override // com.ixvitro.fairnote.NavigationListener
    public void openImageFullscreen(int imagePosition) {
        // The cast only succeeds if this handler was built with a NoteReadonlyActivity; any other
        // activity throws ClassCastException here.
        NoteReadonlyActivity caller = (NoteReadonlyActivity) activity;
        long mNoteId = caller.note.getId();
        // A note id of zero or below returns without starting any activity.
        if (mNoteId <= 0L) {
            return;
        }
        Intent intent = new Intent(caller, ImageFullscreenActivity.class);
        intent.putExtra("NOTE_ID", mNoteId);
        intent.putExtra("IMAGE_POSITION", imagePosition);
        // The fullscreen view opened from this path never offers image deletion.
        intent.putExtra("ALLOW_IMAGE_DELETE", false);
        intent.putExtra("WARN_RECENTLY_DECRYPTED", warnRecentlyDecrypted);
        caller.startActivity(intent);
    }

    @Override // com.ixvitro.fairnote.ResultListener
    public void onResult(String password) {
        // This callback only works when the handler was built with a SettingsActivity, otherwise
        // the cast throws.
        SettingsActivity caller = (SettingsActivity) activity;
        caller.decryptAllNotes(password, warnRecentlyDecrypted);
    }
}
