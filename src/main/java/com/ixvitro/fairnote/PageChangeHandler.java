package com.ixvitro.fairnote;

import androidx.viewpager2.widget.ViewPager2;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;

/**
 * Keeps the fullscreen viewer's current position in step with the pager.
 */
public final class PageChangeHandler extends ViewPager2.OnPageChangeCallback {
    public final ImageFullscreenActivity activity;

    public PageChangeHandler(ImageFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPosition = position;
    }
}
