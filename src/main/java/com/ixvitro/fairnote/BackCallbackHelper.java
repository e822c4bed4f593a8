/*
 * Static helpers that forward to platform back-navigation and window APIs. They register callbacks
 * with an OnBackInvokedDispatcher at default or overlay priority, turn off the recents screenshot
 * for an activity, read a shared stream Uri from an intent, and cast objects to
 * OnBackInvokedCallback.
 */
package com.ixvitro.fairnote;

import android.content.Intent;
import android.net.Uri;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.ixvitro.fairnote.activity.BaseActivity;

public abstract class BackCallbackHelper {

    public static void disableRecentsScreenshot(BaseActivity baseActivity) {
        baseActivity.setRecentsScreenshotEnabled(false);
    }

    public static void registerDefaultCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, BackCallback backCallback) {
        // Priority sets the order: callbacks registered through registerOverlayCallback are
        // invoked ahead of those registered here.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
    }

    public static void registerOverlayCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, BackInvokedCallbackAdapter backInvokedCallbackAdapter) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, backInvokedCallbackAdapter);
    }

    public static Object getStreamExtra(Intent intent) {
        // Returns null when EXTRA_STREAM is absent; the typed getter also checks that the value is
        // a Uri.
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    public static OnBackInvokedCallback toOnBackInvokedCallback(Object object) {
        // Throws ClassCastException when the object is not an OnBackInvokedCallback;
        // asOnBackInvokedCallback behaves the same way.
        return (OnBackInvokedCallback) object;
    }

    public static OnBackInvokedCallback asOnBackInvokedCallback(Object object) {
        return (OnBackInvokedCallback) object;
    }

}
