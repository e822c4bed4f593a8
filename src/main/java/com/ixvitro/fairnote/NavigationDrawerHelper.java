package com.ixvitro.fairnote;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvitro.fairnote.activity.MainActivity;

import es.dmoral.toasty.Toasty;

/**
 * The drawer toggle of MainActivity: AppCompat's ActionBarDrawerToggle keeps the arrow drawable
 * and the drawer's accessibility description in step with the drawer state; opening the drawer
 * also hints at the settings a few times.
 */
public final class NavigationDrawerHelper extends ActionBarDrawerToggle {
    public final MainActivity activity; // referencing activity context
    public final DrawerLayout drawerLayout;

    public NavigationDrawerHelper(final MainActivity activity, MainActivity baseActivity, DrawerLayout dl, Toolbar toolbar, int openRes, int closeRes) {
        super(baseActivity, dl, toolbar, openRes, closeRes);
        this.activity = activity;
        this.drawerLayout = dl;
    }

    /**
     * Closes the start drawer when it is visible and not locked open, and opens it otherwise
     * unless it is locked closed.
     */
    public final void toggleDrawer() {
        DrawerLayout layout = this.drawerLayout;
        int lockMode = layout.getDrawerLockMode(GravityCompat.START);
        // lock mode 2 keeps the drawer open, 1 keeps it closed
        if (layout.isDrawerVisible(GravityCompat.START) && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            layout.closeDrawer(GravityCompat.START);
        } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            layout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        int hintCount = LocalApplication.instance.prefs.getInt("PREF_CHECK_OUT_SETTINGS_COUNT", 0);
        boolean settingsExplored = LocalApplication.instance.prefs.getBoolean("PREF_SETTINGS_EXPLORED", false);
        // hint at the settings a few times until the user has looked at them
        if (hintCount < 3 && !settingsExplored) {
            Toasty.normal(LocalApplication.instance, this.activity.getString(StringResources.check_settings_for_options), Toast.LENGTH_LONG).show();
            Prefs.putInt(hintCount + 1, "PREF_CHECK_OUT_SETTINGS_COUNT");
        }
    }
}
