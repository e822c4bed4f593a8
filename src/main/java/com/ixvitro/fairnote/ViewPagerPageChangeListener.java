/*
 * One listener class serving two roles chosen by mode: mode 0 keeps ViewPager2's current item and
 * accessibility state in step with the selected page and refreshes the item once scrolling is
 * idle, while any other mode moves focus on selection and ignores scroll-state changes.
 */
package com.ixvitro.fairnote;

import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerPageChangeListener extends PageChangeListener {

    public final byte mode;

    public final ViewPager2 pager;

    public ViewPagerPageChangeListener(ViewPager2 pager, byte mode) {
        super();
        this.mode = mode;
        this.pager = pager;
    }

    @Override
    public final void onPageSelected(int position) {
        byte index = mode;
        ViewPager2 viewPager = pager;
        switch (index) {
            case 0:
                if (viewPager.mCurrentItem != position) {
                    viewPager.mCurrentItem = position;
                    // Accessibility information is refreshed only when the current item actually
                    // changes.
                    viewPager.mAccessibilityProvider.onSetNewCurrentItem();
                    return;
                }
                return;
            default:
                viewPager.clearFocus();
                // If focus is still inside the pager after clearFocus, it is handed to the
                // RecyclerView; 2 is View.FOCUS_FORWARD.
                if (viewPager.hasFocus()) {
                    viewPager.mRecyclerView.requestFocus(2);
                    return;
                }
                return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (mode) {
            case 0:
                // 0 is the idle scroll state, ViewPager2.SCROLL_STATE_IDLE.
                if (state == 0) {
                    pager.updateCurrentItem();
                    return;
                }
                return;
            default:
        }
    }
}
