/*
 * Floating action button that the user can drag inside its parent. On release it slides to a spot
 * near the closest edge, and a touch that barely moves acts as a click. The view is its own touch
 * listener: a down event records the finger position and its offset from the button, move events
 * reposition the button from these, and an up event decides between click and snapping. The
 * coordinatorLayout field is only stored and returned here.
 */
package com.ixvitro.fairnote.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MFab extends FloatingActionButton implements View.OnTouchListener {

	/**
	 * Raw screen position of the down event, compared at release to tell a click from a drag.
	 */
	public float touchDownX;
	public float touchDownY;

	/**
	 * Offset from the finger to the view's top-left corner, so the button does not jump under the
	 * finger while being dragged.
	 */
	public float offsetX;
	public float offsetY;

	public CoordinatorLayout coordinatorLayout;

	public MFab(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public MFab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public MFab(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnTouchListener(this);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getRawX();
				touchDownY = event.getRawY();
				offsetX = view.getX() - touchDownX;
				offsetY = view.getY() - touchDownY;
				// Returning true on down is needed to receive the move and up events that follow.
				return true;

			case MotionEvent.ACTION_MOVE:
				int viewWidth = view.getWidth();
				int viewHeight = view.getHeight();

				View viewParent = (View)view.getParent();
				int parentWidth = viewParent.getWidth();
				int parentHeight = viewParent.getHeight();

				// The position is clamped so the button stays inside its parent: with a parent
				// 1080 wide and a button 168 wide, x stays between 0 and 912.
				float newX = event.getRawX() + offsetX;
				newX = Math.max(0, newX);
				newX = Math.min(parentWidth - viewWidth, newX);

				float newY = event.getRawY() + offsetY;
				newY = Math.max(0, newY);
				newY = Math.min(parentHeight - viewHeight, newY);

				// A zero duration moves the button at once, so it follows the finger.
				view.animate()
					.x(newX)
					.y(newY)
					.setDuration(0)
					.start();
				return true;

			case MotionEvent.ACTION_UP:
				float upRawX = event.getRawX();
				float upRawY = event.getRawY();

				float upDX = upRawX - touchDownX;
				float upDY = upRawY - touchDownY;

				// Movement under 10 pixels on both axes counts as a click. If performClick returns
				// false, the code falls through to snapping.
				if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) { // a click
					if(performClick()) {
						return true;
					}
				}

				View v = (View) view.getParent();

				final float distanceToTop = view.getY() - v.getTop();
				final float distanceToBottom = v.getBottom() - view.getY();
				final float distanceToLeft = view.getX() - v.getLeft();
				final float distanceToRight = v.getRight() - view.getX();
				final float distYMin = Math.min(distanceToTop, distanceToBottom);
				final float distXMin = Math.min(distanceToLeft, distanceToRight);

				final float defaultMargin = 42;

				float newViewX = view.getX();
				float newViewY = view.getY();

				// Snaps toward top or bottom when a vertical edge is nearer, otherwise toward left
				// or right. Example: y=50, x=500 in a parent 1080 wide with top 0 gives distYMin
				// 50 and distXMin about 500, so the button moves to y=42.
				if (distXMin > distYMin) {
					// We will be using top or bottom margins
					if (view.getY() > v.getHeight() / 2) {
						// Bottom
						newViewY = Math.min(v.getHeight() - view.getHeight(), v.getBottom() - view.getHeight());
						newViewY -= defaultMargin;
					} else {
						// Top
						newViewY = Math.max(0, v.getTop());
						newViewY += defaultMargin;
					}
					// Along the other axis the button is also pulled in when it sits within the
					// margin of a side.
					if (view.getX() + v.getLeft() < defaultMargin) {
						newViewX = v.getLeft() + defaultMargin;
					}
					if (v.getRight() - view.getX() - view.getWidth() < defaultMargin) {
						newViewX = v.getRight() - view.getWidth() - defaultMargin;
					}
				} else {
					// We will be using left or right margins
					if (view.getX() > v.getWidth() / 2) {
						// Right
						newViewX = Math.max(0, v.getRight() - view.getWidth());
						newViewX -= defaultMargin;
					} else {
						// Left
						newViewX = Math.min(v.getWidth() - view.getWidth(), v.getLeft());
						newViewX += defaultMargin;
					}
					if (view.getY() + v.getTop() < defaultMargin) {
						newViewY = v.getTop() + defaultMargin;
					}
					if (v.getBottom() - view.getY() - view.getHeight() < defaultMargin) {
						newViewY = v.getBottom() - view.getHeight() - defaultMargin;
					}
				}

				// The snap is animated over 400 ms.
				view.animate()
					.x(newViewX)
					.y(newViewY)
					.setDuration(400)
					.start();
				return false;

			default:
				// Other actions, such as cancel, go to the button's own touch handling.
				return onTouchEvent(event);
		}
	}

	public CoordinatorLayout getCoordinatorLayout() {
		return coordinatorLayout;
	}

	public void setCoordinatorLayout(CoordinatorLayout coordinatorLayout) {
		this.coordinatorLayout = coordinatorLayout;
	}
}
