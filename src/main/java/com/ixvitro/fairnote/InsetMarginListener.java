/*
 * Keeps a view's horizontal margins equal to the window insets plus fixed extra space, and returns
 * the insets unchanged.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.search.SearchView;

public final class InsetMarginListener implements InsetsListener {
    public final ViewGroup.MarginLayoutParams params;
    public final int leftInset;
    public final int rightInset;

    public InsetMarginListener(ViewGroup.MarginLayoutParams params, int leftInset, int rightInset) {
        this.params = params;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    @Override
    public final ViewInsets onApplyWindowInsets(View v, ViewInsets insets) {
        int unused = SearchView.Kkkkkkkkkkkkkkkkkkkkkk;
        EdgeInsets insetValues = insets.impl.getInsets(135);
        ViewGroup.MarginLayoutParams mlp = params;
        // Each margin is the inset plus the stored extra: a left inset of 24 with leftInset 16
        // gives leftMargin 40. The params object is written in place.
        mlp.leftMargin = insetValues.left + leftInset;
        mlp.rightMargin = insetValues.right + rightInset;
        return insets;
    }
}
