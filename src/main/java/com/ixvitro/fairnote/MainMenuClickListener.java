/*
 * Handles taps on main-screen menu entries; the action byte chosen at construction decides what
 * happens. Action 0 records that settings were opened and replaces MainActivity with
 * SettingsActivity. Actions 1 and any value other than 0 or 2 look up a navigation item by id,
 * while 2 looks up the trash entry by its title. Each item found is passed to the activity's
 * closeDrawerAndNavigate.
 */
package com.ixvitro.fairnote;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.SettingsActivity;

public final class MainMenuClickListener implements View.OnClickListener{
    public final MainActivity activity;
    public final byte action;

    public MainMenuClickListener(MainActivity act, byte action) {
        this.action = action;
        activity = act;
    }

    @Override
    public void onClick(View v) {
        switch(action) {
            case 0 -> {
                boolean isDefaultOptionSelected
                    = MainActivity.yandexBackupPending;
                // The preference is written only when it is not already true, which avoids a
                // redundant write on later visits.
                if (!LocalApplication.instance.prefs.getBoolean("PREF_SETTINGS_EXPLORED", false)) {
                    Prefs.putBoolean("PREF_SETTINGS_EXPLORED", true);
                }
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                // Finishing after starting settings removes MainActivity from the back stack.
                activity.finish();
            }
            case 1 -> {
                boolean isDefaultOptionSelected
                    = MainActivity.yandexBackupPending;
                MenuItem menuItem = null;

                // Scans only the top-level menu items and stops at the first matching id; if none
                // matches, the tap does nothing.
                for (int i = 0; i < activity.navigationView.getMenu().size(); i++) {
                    final MenuItem item = activity.navigationView.getMenu().getItem(i);

                    if (item.getItemId() == ViewIds.nav_backup_restore) {
                        menuItem = item;
                        break;
                    }
                }

                if (menuItem != null) {
                    activity.closeDrawerAndNavigate(menuItem);
                }
            }
            case 2 -> {
                boolean isDefaultOptionSelected = MainActivity.yandexBackupPending;

                // The title is matched against the localized trash string, so this depends on the
                // menu using that same string resource.
                MenuItem item = activity.findMenuItemByTitle(activity.getString(StringResources.trash));

                activity.closeDrawerAndNavigate(item);
            }
            default -> {
                boolean isDefaultOptionSelected
                    = MainActivity.yandexBackupPending;
                MenuItem menuItem = null;

                for (int i = 0; i < activity.navigationView.getMenu().size(); i++) {
                    final MenuItem item = activity.navigationView.getMenu().getItem(i);

                    if (item.getItemId() == ViewIds.nav_go_pro) {
                        menuItem = item;
                        break;
                    }
                }

                if (menuItem != null) {
                    activity.closeDrawerAndNavigate(menuItem);
                }
            }
        }
    }
}
