package com.ixvitro.fairnote;

import android.widget.Toast;

import com.ixvitro.fairnote.activity.SettingsActivity;

import es.dmoral.toasty.Toasty;

/**
 * Ends "decrypt all notes" (SettingsActivity.decryptAllNotes): run once every encrypted note is
 * stored decrypted (BackgroundTask kind 17), or at once when there were none. With removePassword
 * the master password, its hint and the biometric copy go too. The main screen then restarts.
 */
public final class PasswordSetter implements Runnable {
    public SettingsActivity host;
    public String password;
    public boolean removePassword;

    @Override
    public void run() {
        if (removePassword) {
            SqlUtils.clearPassword();
            SecurityHelper.resetBiometricKey();
        }
        int message = removePassword ? StringResources.password_removed_notes_decrypted : StringResources.decrypted_all_notes;
        Toasty.normal(LocalApplication.instance, host.getString(message), Toast.LENGTH_LONG).show();
        MiscUtils.restartMainActivity(host);
    }
}
