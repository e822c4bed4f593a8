/*
 * Base page-change listener whose three callbacks do nothing, so subclasses override only the ones
 * they need.
 */
package com.ixvitro.fairnote;

public abstract class PageChangeListener {
    public void onPageSelected(int position) {
    }

    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(final int state) {
    }
}
