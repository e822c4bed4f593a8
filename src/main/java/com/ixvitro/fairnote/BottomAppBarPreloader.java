package com.ixvitro.fairnote;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Has no state of its own; preload only reads from BottomAppBar.
 */
public final class BottomAppBarPreloader extends AppBarCallback {

    // Only reads a BottomAppBar constant; the value is not used.
    @Override
    public final void preload() {
        int value = BottomAppBar.Illllllllll;
    }
}
