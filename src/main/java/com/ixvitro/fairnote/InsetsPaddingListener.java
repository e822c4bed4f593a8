/*
 * Adds window insets to a target view's padding and, optionally, its height, starting each time
 * from base values fixed in the constructor so repeated inset passes never accumulate.
 */
package com.ixvitro.fairnote;

import android.view.View;

public final class InsetsPaddingListener implements InsetsListener {
    public final View targetView;
    public final int basePaddingLeft;
    public final int basePaddingRight;
    public final int basePaddingTop;
    public final int requestedHeight;

    public InsetsPaddingListener(View targetView, int requestedHeight, int basePaddingLeft,
            int basePaddingTop, int basePaddingRight) {
        this.requestedHeight = requestedHeight;
        this.targetView = targetView;
        this.basePaddingLeft = basePaddingLeft;
        this.basePaddingTop = basePaddingTop;
        this.basePaddingRight = basePaddingRight;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets ppt = windowInsets.impl.getInsets(7);

        View atomicReference = this.targetView;
        int freezeMultiplier = this.requestedHeight;
        // A negative requestedHeight such as -1 leaves the height untouched; otherwise a
        // requestedHeight of 100 with a top inset of 24 gives a height of 124.
        if (freezeMultiplier >= 0) {
            atomicReference.getLayoutParams().height = freezeMultiplier + ppt.top;
            atomicReference.setLayoutParams(atomicReference.getLayoutParams());
        }

        // Bottom padding is kept as is; only the left, top and right sides grow by their insets.
        atomicReference.setPadding(this.basePaddingLeft + ppt.left, this.basePaddingTop
                + ppt.top, this.basePaddingRight + ppt.right, atomicReference.getPaddingBottom());
        return windowInsets;
    }
}
