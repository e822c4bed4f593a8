/*
 * Bridges untyped dispatcher and callback objects to the platform OnBackInvokedDispatcher API,
 * wrapping a listener in an EdgeMarker on registration and converting the stored object back on
 * removal.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackInvokedCompat {

    /**
     * Register a compat callback
     */
    public static OnBackInvokedCallback registerBackCallback(Object dispatcher, final ActivityWindowHost listener) {

        Objects.requireNonNull(listener);
        // The returned EdgeMarker is the handle callers must later pass to unregisterBackCallback.
        final EdgeMarker callback = new EdgeMarker(listener, (byte) 0);
        BackInvokedHelper.registerCallback((OnBackInvokedDispatcher) dispatcher, callback);
        return callback;
    }

    public static void unregisterBackCallback(Object dispatcher, Object callback) {
        OnBackInvokedDispatcher dispatcher2 = (OnBackInvokedDispatcher) dispatcher;
        // The stored object goes through BackInvokedHelper.toCallback before the platform removal
        // call.
        dispatcher2.unregisterOnBackInvokedCallback(BackInvokedHelper.toCallback(callback));
    }

    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }
}
