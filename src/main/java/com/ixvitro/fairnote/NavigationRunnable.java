package com.ixvitro.fairnote;

import android.view.MenuItem;

import com.ixvitro.fairnote.activity.MainActivity;

/**
 * Posted drawer steps of MainActivity. Mode 1 opens the chosen item once the drawer has closed;
 * mode 0 follows navigateToItem and shows the list now on screen: its title in the toolbar and
 * its drawer item checked.
 */
public final class NavigationRunnable implements Runnable {
    public final MainActivity activity;
    public final MenuItem menuItem;
    public final byte mode;

    public NavigationRunnable(MainActivity activity, MenuItem menuItem, byte mode) {
        this.activity = activity;
        this.menuItem = menuItem;
        this.mode = mode;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (mode == 1) {
            activity.navigateToItem(menuItem);
            return;
        }
        activity.setTitle(activity.currentTitle);
        if (menuItem != null && menuItem.isCheckable() && activity.currentTitle != null
                && activity.currentTitle.equals(String.valueOf(menuItem.getTitle()))) {
            activity.navigationView.setCheckedItem(menuItem);
        }
    }
}
