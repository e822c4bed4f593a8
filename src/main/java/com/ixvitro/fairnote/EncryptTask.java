package com.ixvitro.fairnote;

import android.widget.Toast;

import com.ixvitro.fairnote.activity.SettingsActivity;

import java.util.ArrayList;

import es.dmoral.toasty.Toasty;

/**
 * The "encrypt all notes" job of the settings screen: which notes, under which master password,
 * and its progress dialog. NoteCountTask does the work off the main thread.
 */
public class EncryptTask {
    public final Object activity;
    public final Object password;
    public final Object notes;
    public Object progressDialog;

    public EncryptTask(SettingsActivity activity, String password, ArrayList notes) {
        this.activity = activity;
        this.password = password;
        this.notes = notes;
    }

    /** On the UI thread: closes the dialog and says whether every note was encrypted. */
    public final void finish(int failures) {
        SettingsActivity settingsActivity = (SettingsActivity) activity;
        MiscUtils.dismissIfAttached((AppDialog) progressDialog);
        int message = failures == 0 ? StringResources.encrypted_all_notes : StringResources.encrypt_all_notes_partial;
        Toasty.normal(LocalApplication.instance, settingsActivity.getString(message, failures), Toast.LENGTH_LONG).show();
        settingsActivity.refreshContent();
    }
}
