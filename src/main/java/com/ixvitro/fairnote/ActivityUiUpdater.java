package com.ixvitro.fairnote;

import android.app.Activity;
import android.widget.Toast;

import com.ixvitro.fairnote.activity.SettingsActivity;

import es.dmoral.toasty.Toasty;

/**
 * The end of a background job, posted to the UI thread: closes the progress dialog, then by kind.
 * 1: a font download, a failure is told. 2: the notes encrypted under a password without a valid
 * hash were decrypted (target a NavigationState: key the SettingsActivity, title the password);
 * the password gets its hash and every note is encrypted anew. 3: "decrypt all notes" finished
 * (target the PasswordSetter). 4: a thumbnail of the edit screen whose image is gone is taken
 * out of the strip (no dialog).
 */
public final class ActivityUiUpdater implements Runnable {
    public final Object target;
    public final AppDialog dialog;
    public final boolean success;
    public final byte kind;
    public final android.view.View view;

    public ActivityUiUpdater(Object target, AppDialog dialog, boolean success, byte kind) {
        this.target = target;
        this.dialog = dialog;
        this.success = success;
        this.kind = kind;
        this.view = null;
    }

    public ActivityUiUpdater(boolean downloaded, Activity activity, AppDialog dialog) {
        this(activity, dialog, downloaded, (byte) 1);
    }

    public ActivityUiUpdater(EditNoteFragment fragment, boolean stale, android.view.View view) {
        this.target = fragment;
        this.dialog = null;
        this.success = stale;
        this.kind = 4;
        this.view = view;
    }

    @Override
    public void run() {
        if (kind == 4) {
            android.widget.LinearLayout strip = ((EditNoteFragment) target).imagesContainer;
            if (success && strip != null) {
                strip.removeView(view);
            }
            return;
        }
        MiscUtils.dismissIfAttached(dialog);
        switch (kind) {
            case 1: {
                Activity activity = (Activity) target;
                if (!success) {
                    Toasty.normal(LocalApplication.instance, activity.getString(StringResources.network_error), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: {
                NavigationState state = (NavigationState) target;
                SettingsActivity activity = (SettingsActivity) state.key;
                String password = (String) state.title;
                if (!success) {
                    MiscUtils.showGenericError();
                    return;
                }
                SqlUtils.clearPassword();
                NoteRepository.putKeyValue("MP_HASH", CryptoUtils.tripleHash(password));
                activity.startEncryption(password, null);
                return;
            }
            default: {
                PasswordSetter setter = (PasswordSetter) target;
                if (success) {
                    setter.run();
                    return;
                }
                Toasty.normal(LocalApplication.instance, setter.host.getString(StringResources.decrypt_all_failed_locked_notes), Toast.LENGTH_LONG).show();
                MiscUtils.restartMainActivity(setter.host);
            }
        }
    }
}
