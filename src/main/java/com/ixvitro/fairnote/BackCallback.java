/*
 * Adapts a LoadTask to Android's OnBackInvokedCallback, so each back invocation calls the task's
 * run method directly.
 */
package com.ixvitro.fairnote;

import android.window.OnBackInvokedCallback;

public final class BackCallback implements OnBackInvokedCallback {
	public final LoadTask callback;

	public BackCallback(final LoadTask callback) {
		this.callback = callback;
	}

	@Override
	public final void onBackInvoked() { callback.run(); }
}
