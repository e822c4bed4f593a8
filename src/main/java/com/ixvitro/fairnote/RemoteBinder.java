/*
 * BinderBase that also implements BinderCallback; its constructor passes binder, target and call
 * straight to the superclass.
 */
package com.ixvitro.fairnote;

import android.os.IBinder;

public final class RemoteBinder extends BinderBase implements BinderCallback {

	public RemoteBinder(final IBinder binder,
			final String target, final byte call) {

		super(binder, target, call);
	}
}
