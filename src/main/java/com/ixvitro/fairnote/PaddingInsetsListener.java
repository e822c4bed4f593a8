/*
 * Adds system window insets onto a view's initial padding, applies the sum as relative padding,
 * then passes the view, insets and adjusted padding on to a DropboxFileOperations listener. Three
 * flags choose which insets are added, and left and right insets map to start or end according to
 * the view's layout direction.
 */
package com.ixvitro.fairnote;

import android.view.View;

public final class PaddingInsetsListener implements InsetsApplier {

    public final DropboxFileOperations listener;
    public final boolean paddingEnd;
    public final boolean paddingTop;
    public final boolean paddingStart;

    public PaddingInsetsListener(boolean paddingEnd, boolean paddingTop, boolean paddingStart, DropboxFileOperations listener) {
        this.paddingEnd = paddingEnd;
        this.paddingTop = paddingTop;
        this.paddingStart = paddingStart;
        this.listener = listener;
    }

    @Override
    public final WindowInsetsState onApplyWindowInsets(View v, WindowInsetsState insets, Bounds initialPadding) {
        // paddingEnd gates the bottom inset, which is added to bottom padding.
        if (this.paddingEnd) {
            initialPadding.bottom = initialPadding.bottom + insets.getBottomInset();
        }

        boolean rtl = UriUtils.isLayoutRtl(v);

        // paddingTop gates the left inset, which lands on end padding in RTL layouts and on start
        // padding otherwise; e.g. a 24px left inset under RTL raises end by 24.
        if (this.paddingTop) {
            if (rtl) {
                initialPadding.end = initialPadding.end + insets.getLeftInset();
            } else {
                initialPadding.start = initialPadding.start + insets.getLeftInset();
            }
        }

        // paddingStart gates the right inset, mirrored the same way: start under RTL, end
        // otherwise.
        if (this.paddingStart) {
            if (rtl) {
                initialPadding.start = initialPadding.start + insets.getRightInset();
            } else {
                initialPadding.end = initialPadding.end + insets.getRightInset();
            }
        }

        // initialPadding is changed in place, so the listener below receives the summed values.
        v.setPaddingRelative(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom);
        this.listener.applyInsets(v, insets, initialPadding);
        // The insets are returned as received, not consumed.
        return insets;
    }
}
