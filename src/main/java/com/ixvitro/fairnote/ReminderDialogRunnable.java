package com.ixvitro.fairnote;

import android.app.Activity;

import com.ixvitro.fairnote.activity.MainActivity;

/**
 * One-off notices on the UI thread, by mode: 1 the changelog after an upgrade, 2 the reminder to
 * set up backups, 3 to 6 "no backup files found" for Yandex, Google Drive, WebDAV and Dropbox.
 * As a dialog button it answers the startup prompts: 7 forgets the remembered password, 8 stops
 * the backup reminder and 9 opens the backup choices.
 */
public final class ReminderDialogRunnable implements Runnable, DialogButtonListener {
    public final Activity activity;
    public final byte mode;

    public ReminderDialogRunnable(Activity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        final Activity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        DialogBuilder builder = new DialogBuilder(activity);
        switch (mode) {
            case 1:
                // Written before showing, so the changelog of this version appears only once.
                Prefs.putString("pref_changelog_10588", "shown");
                builder.setTitle(StringResources.whats_new);
                builder.setMessage(StringResources.changelog_desc);
                builder.setPositiveButton(StringResources.ok);
                break;
            case 2:
                Prefs.putLong("pref_create_backup_reminder_last_shown_time", System.currentTimeMillis());
                builder.setTitle(StringResources.auto_backup);
                builder.setMessage(StringResources.auto_backup_description);
                builder.setPositiveButton(StringResources.backup);
                builder.onPositive = new ReminderDialogRunnable(activity, (byte) 9);
                builder.setNegativeButton(StringResources.dont_show_again);
                builder.onNegative = new ReminderDialogRunnable(activity, (byte) 8);
                builder.setNeutralButton(StringResources.close);
                break;
            default: {
                int place;
                if (mode == 3) {
                    place = StringResources.yandex;
                } else if (mode == 4) {
                    place = StringResources.google_drive;
                } else if (mode == 5) {
                    place = StringResources.webdav;
                } else {
                    place = StringResources.dropbox;
                }
                builder.setMessage(activity.getString(StringResources.no_backup_files_found, activity.getString(place)));
                builder.setPositiveButton(StringResources.ok);
            }
        }
        builder.show();
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        dialog.dismiss();
        switch (mode) {
            case 7:
                BiometricSettings.clear();
                return;
            case 8:
                Prefs.putBoolean("pref_create_backup_reminder_dont_show_again", true);
                return;
            default:
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    android.view.MenuItem item = mainActivity.navigationView.getMenu().findItem(ViewIds.nav_backup_restore);
                    if (item != null) {
                        mainActivity.navigateToItem(item);
                    }
                }
        }
    }
}
