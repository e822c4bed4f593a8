/*
 * One update listener serves three animations, chosen by type. Type 0 tints an app bar and its
 * search bars from a float value, type 1 redraws a wave indicator, and any other type widens a
 * view's clip rectangle. host and data are cast for the chosen type, so objects of the wrong kind
 * fail with ClassCastException on the first frame.
 */
package com.ixvitro.fairnote;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.search.SearchBar;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class MultiAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	public final byte type;
	public final Object host, data;

	public MultiAnimatorUpdateListener(Object host, Object data, byte type) {
		this.type = type;
		this.data = data;
		this.host = host;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		switch (this.type) {
			case 0:
				AppBarLayout layout = (AppBarLayout) host;
				int ignored = AppBarLayout.Kkkkkkkkkkkkkkkkkkkkkkkkk;
				// Type 0 needs a float-valued animator; this one value sets both ColorTarget
				// progresses and feeds the search bar blend.
				float animatedValue = (float) animator.getAnimatedValue();
				((ColorTarget) data).setProgress(animatedValue);
				Drawable drawable = layout.Wwwww;
				if (drawable instanceof ColorTarget) {
					((ColorTarget) drawable).setProgress(animatedValue);
				}

				// Any element in this collection is an error.
				Iterator iterator = layout.Wwwwwwwwwww.iterator();
				if (iterator.hasNext()) {
					throw IterationErrors.unexpected(iterator);
				}
				
				for (SearchBarHolder searchBarAnimationHelper : (LinkedHashSet<SearchBarHolder>) layout.Wwwwwwwwww) {
					// The blend fraction is the value divided by layout.Www, so 0.5 over 2 gives
					// 0.25.
					float f = animatedValue / layout.Www;
					SearchBar bb = searchBarAnimationHelper.searchBar;
					ColorStateList colorStateList = bb.Illllllllllllllllllllllllllll;
					// Search bars without this color list keep their current fill.
					if (colorStateList != null) {
						int j = AnimatorUtils.blendColors(bb.Kkk, f, colorStateList.getDefaultColor());
						bb.Illllllllllllllll.setFillColor(ColorStateList.valueOf(j));
					}
				}
				break;
			case 1:
				IndicatorDrawable indicator = (IndicatorDrawable) host;
				// Only a visible indicator with an animating wave and nonzero speed is redrawn.
				if (((BaseIndicatorSpec) data).shouldAnimateWave(true) && ((BaseIndicatorSpec) data).waveSpeed != 0 && indicator.isVisible()) {
					indicator.invalidateSelf();
				}
				break;
			default:
				Rect rect = (Rect) data;
				// Other types need an int-valued animator; only the right edge changes, and the
				// same Rect is reapplied each frame.
				rect.right = (int) animator.getAnimatedValue();
				((ClipHolder) host).view.setClipBounds(rect);
		}
	}
}
