package com.ixvitro.fairnote;

import android.app.Activity;
import android.widget.Toast;

import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;

import es.dmoral.toasty.Toasty;

/**
 * Small helpers: the master password entries, decrypting notes, error toasts and Dropbox sign-in.
 */
public abstract class SqlUtils {

    /** Removes the stored master password hash and its hint. */
    public static void clearPassword() {
        NoteRepository.deleteKeyValue("MP_HASH");
        NoteRepository.deleteKeyValue("MP_HINT");
    }

    /**
     * Stores every listed note decrypted with the password, one progress step on the dialog per
     * note. False when a note is gone or the password does not open it; the others are still done.
     */
    public static boolean importFiles(java.util.ArrayList notes, AppDialog dialog, Activity activity, String password) {
        boolean allDone = true;
        for (Object listed : notes) {
            com.ixvitro.fairnote.model.Note note = NoteRepository.getNoteWithImageCount(((com.ixvitro.fairnote.model.Note) listed).getId());
            if (note == null || !NoteTask.decryptNote(note, password)) {
                allDone = false;
            }
            activity.runOnUiThread(new UiTask(dialog, (byte) 5));
        }
        return allDone;
    }

    /** importFiles where a master password is set (its stored hash is valid): the same run. */
    public static boolean importFilesWithPrompt(AppDialog dialog, Activity activity, String password, java.util.ArrayList notes) {
        return importFiles(notes, dialog, activity, password);
    }

    /** Tells the user that an operation failed, with the exception's message. */
    public static void showError(Exception e, Activity activity) {
        Toasty.normal(LocalApplication.instance, activity.getString(StringResources.error_encountered, e.getMessage()), Toast.LENGTH_LONG).show();
    }

    /** Starts Dropbox sign-in (OAuth 2 with PKCE); the result comes back to the activity's onResume. */
    public static void startDropboxAuth(Activity activity, String appKey) {
        Auth.startOAuth2PKCE(activity, appKey, DbxRequestConfig.newBuilder("FairNote/10025").build(), (DbxHost) null);
    }

    /**
     * Asks for a password hint; SettingsDialogActions checks that it differs from the password and
     * then stores it (MP_HINT). Also shown again after a rejected hint.
     */
    public static void setPasswordHint(Activity activity) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(StringResources.set_password_hint);
        builder.setInput(activity.getString(StringResources.password_hint), "", false,
                new SettingsDialogActions(activity, (byte) 1));
        builder.setPositiveButton(StringResources.ok);
        builder.setNegativeButton(StringResources.cancel);
        // The input callback closes the dialog itself; an empty hint keeps it open.
        builder.autoDismiss = false;
        builder.onNegative = new SettingsCallbacks((byte) 3);
        builder.show();
    }

    /** Asks for the password; DialogClickHandler checks it and then enrolls the fingerprint. */
    public static void enableBiometric(androidx.appcompat.app.AppCompatActivity activity) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setCustomView(LayoutRes.custom_view_dialog_get_password);
        builder.setTitle(StringResources.enable_biometric_auth);
        builder.setPositiveButton(StringResources.ok);
        builder.setNegativeButton(StringResources.cancel);
        builder.autoDismiss = false;
        builder.onPositive = new DialogClickHandler(activity, (byte) 1);
        builder.onNegative = new SettingsCallbacks((byte) 3);
        builder.show();
    }
}
