/*
 * Adds tick marks to an AppCompatSeekBar. loadFromAttributes reads the thumb, tick drawable and
 * tick tint from XML attributes. applyTickTint puts the stored tint on a mutated tick drawable,
 * and drawTickMarks paints one tick per step. A tint or mode is applied only when its has-flag is
 * set, so an unset attribute leaves the drawable's own tint.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public final class SeekBarHelper extends RequestConfig {
	public final AppCompatSeekBar mView;
	public Drawable mTickMark;
	public ColorStateList mTickMarkTintList = null;
	public PorterDuff.Mode mTickMarkTintMode = null;
	public boolean mHasTickMarkTint = false;
	public boolean mHasTickMarkTintMode = false;

	public SeekBarHelper(AppCompatSeekBar view) {
		super(view);
		mView = view;
	}

	public final void drawTickMarks(Canvas canvas) {
		if (mTickMark != null) {
			final int count = mView.getMax();
			// Ticks are drawn only when max exceeds 1, so bars with 0 or 1 steps show none.
			if (count > 1) {
				final int w = mTickMark.getIntrinsicWidth();
				final int h = mTickMark.getIntrinsicHeight();
				// A negative intrinsic size, meaning none, gives a half-size of 1; the bounds
				// center the drawable on the canvas origin.
				final int halfW = w >= 0 ? w / 2 : 1;
				final int halfH = h >= 0 ? h / 2 : 1;
				mTickMark.setBounds(-halfW, -halfH, halfW, halfH);

				// The padded width is split into max gaps and the loop draws max + 1 ticks: width
				// 300, padding 10 each side and max 4 give spacing 70 and ticks at x 10, 80, 150,
				// 220 and 290.
				final float spacing = (mView.getWidth() - mView.getPaddingLeft()
						- mView.getPaddingRight()) / (float) count;
				// Saving first lets restoreToCount undo every translate, returning the canvas to
				// the caller's state.
				final int saveCount = canvas.save();
				canvas.translate(mView.getPaddingLeft(), mView.getHeight() / 2);
				for (int i = 0; i <= count; i++) {
					mTickMark.draw(canvas);
					canvas.translate(spacing, 0);
				}
				canvas.restoreToCount(saveCount);
			}
		}
	}

	public final void applyTickTint() {
		if (mTickMark != null && (mHasTickMarkTint || mHasTickMarkTintMode)) {
			// Mutating first keeps the tint off other drawables that share the same constant
			// state.
			mTickMark = mTickMark.mutate();

			if (mHasTickMarkTint) {
				mTickMark.setTintList(mTickMarkTintList);
			}

			if (mHasTickMarkTintMode) {
				mTickMark.setTintMode(mTickMarkTintMode);
			}

			// Passes the view's current state in again so a stateful tint shows the right color at
			// once.
			if (mTickMark.isStateful()) {
				mTickMark.setState(mView.getDrawableState());
			}
		}
	}

	@Override
	public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
		super.loadFromAttributes(attrs, defStyleAttr);

		final Context context = mView.getContext();
		final int[] attrsArray = R.styleable.AppCompatSeekBar;
		final StyledAttributes attributes =
				StyledAttributes.newInstance(defStyleAttr, 0, context, attrs, attrsArray);
		final TypedArray array = attributes.array;
		em1.Wwwwwwwwwwwwwwwwwwww(mView, context, attrsArray, attrs,
				attributes.array, defStyleAttr);

		Drawable drawable = attributes.getDrawable(R.styleable.AppCompatSeekBar_android_thumb);
		if (drawable != null) {
			mView.setThumb(drawable);
		}

		Drawable tickMark = attributes.getDrawableFallback(R.styleable.AppCompatSeekBar_tickMark);
		// The old tick drawable is detached so it no longer invalidates this view after being
		// replaced.
		if (mTickMark != null) {
			mTickMark.setCallback(null);
		}

		mTickMark = tickMark;

		if (tickMark != null) {
			tickMark.setCallback(mView);
			tickMark.setLayoutDirection(mView.getLayoutDirection());
			if (tickMark.isStateful()) {
				tickMark.setState(mView.getDrawableState());
			}
			applyTickTint();
		}

		mView.invalidate();

		if (array.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
			// Parses the raw enum value, passing the current mode along with it.
			mTickMarkTintMode = fp.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(
					array.getInt(R.styleable.AppCompatSeekBar_tickMarkTintMode, -1),
					mTickMarkTintMode);
			mHasTickMarkTintMode = true;
		}

		if (array.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
			mTickMarkTintList = attributes.getColorStateList(
					R.styleable.AppCompatSeekBar_tickMarkTint);
			mHasTickMarkTint = true;
		}
		// Recycled before the last tint step, which reads only the fields already copied out.
		attributes.recycle2();
		// Runs again because the first call came before the tint and mode were read from the
		// attributes.
		applyTickTint();
	}
}
