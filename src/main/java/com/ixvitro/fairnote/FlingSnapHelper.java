/*
 * Abstract base that snaps a RecyclerView so that a chosen child settles in place, while
 * subclasses decide which view to snap to and how far away it is. attachToRecyclerView registers
 * the helper as both a scroll listener and the fling listener, creates a decelerating Scroller,
 * and then snaps once. scrollToSnapView asks the subclass for a snap view and its distance, and
 * scrolls only when the distance is nonzero.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class FlingSnapHelper extends FlingListener {
    /**
     * Recreated with a DecelerateInterpolator on each successful attach, and null before the first
     * attach.
     */
    public Scroller scroller;
    public RecyclerView recyclerView;
    public final ScrollStateListener scrollListener = new ScrollStateListener(this);

    public final void scrollToSnapView() {
        if (this.recyclerView != null) {
            final RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                final View snapView = this.findSnapView(layoutManager);
                if (snapView != null) {
                    final int[] distances = this.calculateDistanceToFinalSnap(layoutManager, snapView);
                    // When both offsets are zero the view already sits in place, so no scroll is
                    // issued.
                    if (distances[0] != 0 || distances[1] != 0) {
                        // Scroll the list by the remaining snap distance
                        this.recyclerView.Illllllllllllllllllllll(distances[0], distances[1], false);
                    }
                }
            }
        }
    }

    public abstract int findTargetPosition(final RecyclerView.LayoutManager layoutManager, final int velocityX, final int velocityY);

    public abstract View findSnapView(final RecyclerView.LayoutManager layoutManager);

    public SmoothScroller createScroller(final RecyclerView.LayoutManager layoutManager) {
        // Only layout managers that implement ScrollVectorProvider can drive the snap scroller,
        // and any other manager gets null.
        if (!(layoutManager instanceof ScrollVectorProvider)) {
            return null;
        }
        return new SnapScroller(this, this.recyclerView.getContext(), (byte) 2);
    }

    public abstract int[] calculateDistanceToFinalSnap(final RecyclerView.LayoutManager layoutManager, final View targetView);

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        // Reattaching the same list is a no-op, so the scroll listener is never added twice.
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            // Detach from the previous list's scroll listeners
            final ArrayList list = this.recyclerView.Illlllllllllllllllllll;
            if (list != null) {
                list.remove(this.scrollListener);
            }
            this.recyclerView.setOnFlingListener(null);
        }
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            // This is checked before anything is registered, so a list that already has another
            // fling listener does not get the scroll listener either.
            if (recyclerView.getOnFlingListener() != null) {
                SettingsCallbacks.throwIllegalState("An instance of OnFlingListener already set.");
                return;
            }
            this.recyclerView.Wwwwwwwwwwwwwwwwwwwwwwww(this.scrollListener);
            this.recyclerView.setOnFlingListener(this);
            this.scroller = new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
            // Snaps right away, so the current position is aligned without waiting for a scroll or
            // a fling.
            this.scrollToSnapView();
        }
    }
}
