/*
 * Static helpers for the platform's back-navigation API. They find a view's dispatcher, wrap a
 * Runnable as a callback, and register or unregister it. Dispatcher and callback are typed as
 * Object and cast, so callers must pass the platform types.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackCallbackCompat {

    public static void registerBackCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(1000000, (OnBackInvokedCallback) callback);
    }

    public static void unregisterBackCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }

    public static OnBackInvokedDispatcher findBackDispatcher(View view) {
        return view.findOnBackInvokedDispatcher();
    }

    public static OnBackInvokedCallback createBackCallback(Runnable action) {
        // A null action fails here, before any callback is built.
        Objects.requireNonNull(action);
        return new RunnableCallback(action, (byte) 3);
    }
}
