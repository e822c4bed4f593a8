/*
 * Adapts the platform insets callback to an InsetsCallbacks listener by wrapping the raw
 * WindowInsets in WindowInsetsCompat and unwrapping the listener's result. Below API 30 it first
 * calls consumeInsets with the stored view. When the insets equal the last ones seen, it calls the
 * listener directly, without updating lastInsets or refreshing the view.
 */
package com.ixvitro.fairnote;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsCallbacks listener;
    public WindowInsetsCompat lastInsets;

    @Override
    public final WindowInsets onApplyWindowInsets(View input, WindowInsets insets) {
        WindowInsetsCompat result = WindowInsetsCompat.wrap(input, insets);
        if (Build.VERSION.SDK_INT < 30) {
            InsetsUtils.consumeInsets(insets, this.view);
            if (result.equals(this.lastInsets)) {
                return this.listener.onApplyInsets(input, result).toWindowInsets();
            }
        }
        this.lastInsets = result;
        WindowInsetsCompat output = this.listener.onApplyInsets(input, result);
        // Below API 30, the view is refreshed through ViewUtils after the listener has run.
        if (Build.VERSION.SDK_INT >= 30) {
            return output.toWindowInsets();
        } else {
            WeakHashMap weakHashMap = ViewCompat.tags;
            ViewUtils.refreshView(input);
            return output.toWindowInsets();
        }
    }

    public WindowInsetsListener(View view, InsetsCallbacks insetsCallbacks) {
        this.view = view;
        this.listener = insetsCallbacks;
        this.lastInsets = null;
    }
}
