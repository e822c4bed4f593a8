/*
 * Navigation rail item view that uses the rail icon margin dimension and, when its height is
 * unconstrained, grows to at least the size carried in the height spec.
 */
package com.ixvitro.fairnote;

import android.content.Context;

public final class NavigationRailItemView extends NavigationItemBase {
    @Override
    public final int getItemDefaultMarginResId() {
        return R.dimen.mtrl_navigation_rail_icon_margin;
    }

    public NavigationRailItemView(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Mode 0 is MeasureSpec.UNSPECIFIED; for example, a measured height of 40 with a spec size
        // of 56 yields 56.
        if (MeasureSpec.getMode(heightMeasureSpec) == 0) {
            int measuredHeight = getMeasuredHeight();
            int minHeightSpec = MeasureSpec.getSize(heightMeasureSpec);
            int height = Math.max(measuredHeight, minHeightSpec);
            setMeasuredDimension(getMeasuredWidthAndState(), height);
        }
    }
}
