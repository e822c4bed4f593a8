package com.ixvitro.fairnote;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvitro.fairnote.activity.MainActivity;

import es.dmoral.toasty.Toasty;

/**
 * Keeps the arrow drawable and the drawer's accessibility description in step with the drawer
 * state.
 */
public final class NavigationDrawerHelper implements DrawerListener {
    public final MainActivity activity; // referencing activity context
    public final DrawerIndicator indicator;
    public boolean pendingHint;
    public final DrawerLayout drawerLayout;
    public final int openRes;
    public final int closeRes;
    public final ArrowDrawable arrow;

    public NavigationDrawerHelper(final MainActivity activity, MainActivity baseActivity, DrawerLayout dl, Toolbar toolbar, int openRes, int closeRes) {
        this.activity = activity;
        DrawerIndicator drawerIndicator;
        // With a toolbar, the indicator wraps it and its navigation click goes through
        // NavigationClickListenerHack. Without one, the activity delegate supplies the indicator.
        if (toolbar != null) {
            drawerIndicator = new DriveCredential(toolbar);
            this.indicator = drawerIndicator;
            toolbar.setNavigationOnClickListener(new NavigationClickListenerHack(this, (byte) 1));
        } else {
            drawerIndicator = baseActivity.getDelegate().createDrawerIndicator();
            this.indicator = drawerIndicator;
        }
        this.drawerLayout = dl;
        this.openRes = openRes;
        this.closeRes = closeRes;
        // Must come after the indicator is chosen, since the arrow wraps that indicator's theme
        // drawable.
        this.arrow = new ArrowDrawable(drawerIndicator.getThemeDrawable());
        this.pendingHint = false;
        drawerIndicator.init();
    }

    /**
     * Closes the drawer when Wwwwwwwwwwwwwwwwwwww holds, and opens it otherwise. Opening with no
     * drawer for the gravity throws.
     */
    public final void toggleDrawer() {
        DrawerLayout layout = this.drawerLayout;
        int lockMode = layout.getDrawerLockMode(8388611);
        View drawer = layout.findDrawerWithGravity(8388611);
        // lock mode 2 keeps the drawer open, 1 keeps it closed
        if ((drawer != null ? DrawerLayout.Wwwwwwwwwwwwwwwwwwww(drawer) : false) && lockMode != 2) {
            layout.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww();
            return;
        }
        if (lockMode != 1) {
            View startDrawer = layout.findDrawerWithGravity(8388611);
            if (startDrawer != null) {
                layout.openDrawer(startDrawer);
                return;
            }
            SettingsCallbacks.throwIllegalArgumentWithMessage(DrawerLayout.gravityToString(8388611),
                    "No drawer view found with gravity ");
        }
    }

    /**
     * Resyncs arrow and description from the layout's current state, for use when no drawer
     * callback has fired.
     */
    public final void updateIndicator() {
        DrawerLayout layout = this.drawerLayout;
        View drawer = layout.findDrawerWithGravity(8388611);
        if (drawer != null ? DrawerLayout.Wwwwwwwwwwwwwwwwwwwwww(drawer) : false) {
            this.setPosition(1.0F);
        } else {
            this.setPosition(0.0F);
        }
        View startDrawer = layout.findDrawerWithGravity(8388611);
        int description = (startDrawer != null ? DrawerLayout.Wwwwwwwwwwwwwwwwwwwwww(startDrawer) : false) ? this.closeRes
                : this.openRes;
        DrawerIndicator drawerIndicator = this.indicator;
        if (!this.pendingHint && !drawerIndicator.isNavigationVisible()) {
            this.pendingHint = true;
        }
        drawerIndicator.setActionBarUpIndicator(this.arrow, description);
    }

    /**
     * flipped changes only at the endpoints, so mid-slide positions keep the last direction. The
     * drawable is invalidated only when the flag actually flips.
     */
    public final void setPosition(float position) {
        ArrowDrawable drawable = this.arrow;
        if (position == 1.0F) {
            if (!drawable.flipped) {
                drawable.flipped = true;
                drawable.invalidateSelf();
            }
        } else if (position == 0.0F && drawable.flipped) {
            drawable.flipped = false;
            drawable.invalidateSelf();
        }

        drawable.setPosition(position);
    }

    @Override
    public final void setPositionClamped(float position) {
        // Clamps, e.g. 1.3 to 1.0 and -0.2 to 0.0, so the endpoint flip in setPosition still
        // fires.
        this.setPosition(Math.min(1.0F, Math.max(0.0F, position)));
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        this.setPosition(0.0F);
        int description = this.openRes;
        this.indicator.setActionBarDescription(description);
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        this.setPosition(1.0F);
        int description = this.closeRes;
        this.indicator.setActionBarDescription(description);
        int configFlag = MiscUtils.configFlag;
        int hintCount = LocalApplication.instance.prefs.getInt("PREF_CHECK_OUT_SETTINGS_COUNT", 0);
        boolean settingsExplored = LocalApplication.instance.prefs.getBoolean("PREF_SETTINGS_EXPLORED", false);
        // hint at the settings a few times until the user has looked at them
        if (hintCount < 3 && !settingsExplored) {
            Toasty.normal(LocalApplication.instance, this.activity.getString(StringResources.check_settings_for_options), Toast.LENGTH_LONG).show();
            Prefs.putInt(hintCount + 1, "PREF_CHECK_OUT_SETTINGS_COUNT");
        }
    }
}
