/*
 * Listens to a ValueAnimator and, on each frame, takes the animated Float fraction and passes it
 * to AnimatorUtils.blendColors with appBar.Wwwwww and the default color of colorList. The result
 * goes to the ColorTarget as a single-color ColorStateList. The same color tints the app bar's
 * Wwwww drawable when appBar.Wwww equals targetColor. Each SearchBarHolder's SearchBar gets its
 * own color from the same fraction. All four fields are fixed in the constructor, so one instance
 * serves one app bar and one target.
 */
package com.ixvitro.fairnote;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.search.SearchBar;

import java.util.AbstractCollection;
import java.util.Iterator;

public final class AppBarColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final AppBarLayout appBarLayout;
    public final ColorStateList colorList;
    public final ColorTarget targetHolder;
    public final Integer targetColor;

    public AppBarColorAnimator(AppBarLayout appBarLayout,
                               ColorStateList colorStateList,
                               ColorTarget colorTarget,
                               Integer colorInt) {
        this.appBarLayout = appBarLayout;
        this.colorList = colorStateList;
        this.targetHolder = colorTarget;
        this.targetColor = colorInt;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int i = AppBarLayout.Kkkkkkkkkkkkkkkkkkkkkkkkk;
        AppBarLayout appBar = this.appBarLayout;
        AbstractCollection<SearchBarHolder> searchBarWrappers = appBar.Wwwwwwwwww;
        boolean noListeners = appBar.Wwwwwwwwwww.isEmpty();
        // The cast expects the animator to produce Float values, as ValueAnimator.ofFloat does;
        // any other value type throws ClassCastException on the first frame.
        float fraction = ((Float) animator.getAnimatedValue()).floatValue();
        int blendedArgb = AnimatorUtils.blendColors(
                appBar.Wwwwww,
                fraction,
                colorList.getDefaultColor());
        // valueOf builds a list that holds this one color for every state.
        ColorStateList tintColor = ColorStateList.valueOf(blendedArgb);

        ColorTarget colorTarget = targetHolder;
        colorTarget.setColor(tintColor);

        Drawable appBarBackground = appBar.Wwwww;
        if (appBarBackground != null) {
            Integer tintHolder = appBar.Wwww;
            // Integer.equals compares values, not boxes, so the background is tinted only when
            // appBar.Wwww holds the same color value as targetColor; a null on either side leaves
            // it untouched.
            if (tintHolder != null && tintHolder.equals(targetColor)) {
                appBarBackground.setTint(blendedArgb);
            }
        }
        if (!noListeners) {
            Iterator iterator = appBar.Wwwwwwwwwww.iterator();
            while (true) {
                if (!iterator.hasNext())
                    break;
                Object next = iterator.next();
                if (next != null) {
                    ResourceReleaser.release();
                    return;
                } else if (colorTarget.colorHolder.tint != null) {
                    throw null;
                }
            }
        }
        // Each search bar gets its own color from the same fraction, with sbar.Kkk as the first
        // color input and its list's default color as the third; bars whose
        // Illllllllllllllllllllllllllll list is null are skipped.
        if (!searchBarWrappers.isEmpty()) {
            Iterator it = searchBarWrappers.iterator();
            while (it.hasNext()) {
                SearchBarHolder wrapper = (SearchBarHolder) it.next();
                SearchBar sbar = wrapper.searchBar;
                ColorStateList surfaceTint = sbar.Illllllllllllllllllllllllllll;
                if (surfaceTint != null) {
                    int linearColor = AnimatorUtils.blendColors(
                            sbar.Kkk,
                            fraction,
                            surfaceTint.getDefaultColor());
                    sbar.Illllllllllllllll.setColor(
                            ColorStateList.valueOf(linearColor));
                }
            }
        }
    }
}
