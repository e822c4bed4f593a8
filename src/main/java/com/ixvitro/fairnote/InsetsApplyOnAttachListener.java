/*
 * Requests a fresh inset pass the first time the view is attached to a window.
 */
package com.ixvitro.fairnote;

import android.view.View;

public final class InsetsApplyOnAttachListener implements View.OnAttachStateChangeListener {

	@Override
	public void onViewAttachedToWindow(final View view) {
		// Removing itself first makes the listener fire only once per registration.
		view.removeOnAttachStateChangeListener(this);
		view.requestApplyInsets();
	}
	@Override
	public void onViewDetachedFromWindow(final View view) {
	}
}
