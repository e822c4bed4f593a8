package com.ixvitro.fairnote;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.ixvitro.fairnote.activity.MainActivity;

/**
 * MainActivity's deferred steps, by mode: 0 shows the remember-password reminder, 1 builds the
 * main layout once the app lock lets the user in, 2 handles the back gesture, 3 shows the title
 * and drawer item of the all-notes list.
 */
public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final byte mode;

    public MainActivityRunnable(MainActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        final MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                Prefs.putLong("pref_remember_password_reminder_last_shown_time", System.currentTimeMillis());
                DialogBuilder builder = new DialogBuilder(MiscUtils.unwrapActivity(activity));
                builder.setTitle(StringResources.remember_password_reminder_dialog_title);
                builder.setMessage(StringResources.remember_password_reminder_dialog_content);
                builder.setPositiveButton(StringResources.remember_password_reminder_yes);
                builder.setNegativeButton(StringResources.remember_password_reminder_no);
                // "No" forgets the password kept for biometric unlock; "Yes" keeps it.
                builder.onNegative = new ReminderDialogRunnable(activity, (byte) 7);
                builder.show();
                return;
            }
            case 1:
                activity.setupMainLayout();
                return;
            case 2: {
                // Back closes the drawer first, then leaves batch selection, and only then the app.
                if (activity.drawerLayout != null && activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    activity.drawerLayout.closeDrawer(GravityCompat.START);
                    return;
                }
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
                if (NotesFragment.inSelectionMode && fragment instanceof NotesFragment) {
                    ((NotesFragment) fragment).exitBatchMode();
                    return;
                }
                activity.finish();
                return;
            }
            default:
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.setTitle(activity.notesTitle);
                activity.navigationView.setCheckedItem(ViewIds.nav_home);
        }
    }
}
