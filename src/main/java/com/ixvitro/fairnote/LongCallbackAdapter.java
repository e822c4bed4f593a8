/*
 * Adapter that passes each long-keyed dispatch unchanged to the callback handed to its parent.
 */
package com.ixvitro.fairnote;

public final class LongCallbackAdapter extends CallbackDelegate {

	@Override
	public final void dispatch(final long l, final Buffer2 provider) {
		callback.dispatch(l, provider);
	}

	public LongCallbackAdapter(final LongCallback callback) {
		super(callback);
	}
}
