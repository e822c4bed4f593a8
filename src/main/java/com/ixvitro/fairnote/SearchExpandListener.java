package com.ixvitro.fairnote;

import android.view.Menu;
import android.view.MenuItem;

import com.ixvitro.fairnote.activity.MainActivity;

/** Search action of MainActivity: expanding starts a search, collapsing goes back to the list. */
public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final MainActivity activity;

    public SearchExpandListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        activity.searchActive = true;
        return true;
    }

    /**
     * Rebuilding the options menu also collapses the search, and onCreateOptionsMenu expands the
     * new one again while a search is active. So the search ends only when, once the menu has
     * settled, the search item is still collapsed: then the list it came from comes back.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        final MainActivity activity = this.activity;
        activity.getWindow().getDecorView().post(() -> {
            Menu menu = activity.optionsMenu;
            MenuItem search = menu == null ? null : menu.findItem(ViewIds.action_search);
            if (activity.searchActive && (search == null || !search.isActionViewExpanded())) {
                activity.searchActive = false;
                activity.searchQuery = null;
                activity.refreshNotesFragment();
            }
        });
        return true;
    }
}
