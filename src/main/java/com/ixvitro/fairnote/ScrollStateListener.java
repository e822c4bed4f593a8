/*
 * Requests a snap once a RecyclerView settles after real movement: onScrolled sets scrolled on any
 * nonzero delta, and onScrollStateChanged, on idle state 0, clears it and calls scrollToSnapView.
 */
package com.ixvitro.fairnote;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollStateListener extends ScrollListener {

    public final FlingSnapHelper callback;
    public boolean scrolled;

    public ScrollStateListener(FlingSnapHelper callbackFlingSnap) {
        this.callback = callbackFlingSnap;
        this.scrolled = false;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        if (i == 0 && this.scrolled) {
            // Clearing the flag first lets a scroll caused by the snap set it again.
            this.scrolled = false;
            this.callback.scrollToSnapView();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        if (i != 0 || i2 != 0) {
            this.scrolled = true;
        }
    }
}
