/*
 * Runnable for SettingsActivity that dispatches on its mode byte. Mode 0 navigates back. Mode 1
 * decides whether encrypted notes exist and stores the answer in the activity's busy flag. Any
 * other mode fetches the encrypted note ids and hands them to a TaskRunnable with mode 11 through
 * runOnUiThread.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.SettingsActivity;

import java.util.ArrayList;

public final class SettingsCallback implements Runnable {
    public final byte mode;
    public final SettingsActivity owner;

    public SettingsCallback(SettingsActivity settingsActivity, byte b) {
        this.mode = b;
        this.owner = settingsActivity;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        SettingsActivity settingsActivity = this.owner;
        switch (b) {
            case 0:
                settingsActivity.navigateBack();
                break;
            case 1:
                boolean z = false;
                try {
                    if (CollectionUtils.hasValidHash() && CollectionUtils.isNotEmpty(AppUtils.getEncryptedNoteIds())) {
                        z = true;
                    }
                } catch (Exception e) {
                    CollectionUtils.stackTraceToString(e);
                }
                settingsActivity.busy.set(z);
                break;
            default:
                ArrayList encryptedNoteIds = AppUtils.getEncryptedNoteIds();
                settingsActivity.runOnUiThread(new TaskRunnable(settingsActivity, encryptedNoteIds, (byte) 11));
                break;
        }
    }
}
