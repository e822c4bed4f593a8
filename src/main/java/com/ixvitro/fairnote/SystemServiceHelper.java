/*
 * Static helpers that each make one platform call: setting a configuration's color mode,
 * registering broadcast receivers, deleting a fixed notification channel, clipping a canvas,
 * getting a binder, requesting a pinned shortcut, marking a text field for autofill, and setting
 * font variations.
 */
package com.ixvitro.fairnote;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.IBinder;
import android.text.TextPaint;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public abstract class SystemServiceHelper {

    public static void setColorMode(Configuration configuration, int i) {
        configuration.colorMode = i;
    }

    public static void registerReceiverWithFlags(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        // The flags argument i is passed straight through as the receiver registration flags.
        context.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static void registerReceiverWithPermission(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        // Only broadcasters holding the fixed permission named here reach the receiver, and the
        // null scheduler means onReceive runs on the main thread.
        context.registerReceiver(broadcastReceiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, i);
    }

    public static void deleteChannel(NotificationManager notificationManager) {
        // Deletes the channel with this fixed id, which must match the id used when the channel
        // was created.
        notificationManager.deleteNotificationChannel("FairNote_C1");
    }

    public static void clipOutRectangle(Canvas canvas, RectF rectF) {
        // Removes the rectangle from the current clip, so later drawing skips it until the canvas
        // state is restored.
        canvas.clipOutRect(rectF);
    }

    public static void noOp() {
    }

    public static IBinder getServiceBinder(BinderProvider binderProvider) {
        return binderProvider.getBinder();
    }

    public static boolean requestPinShortcut(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo) {
        // The null callback means the caller gets no notice when the user accepts the pin; the
        // boolean only tells whether the request was made.
        return shortcutManager.requestPinShortcut(shortcutInfo, null);
    }

    public static void setAutofillImportant(TextInputLayout textInputLayout) {
        textInputLayout.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static void setFontVariation(TextPaint textPaint, String str) {
        textPaint.setFontVariationSettings(str);
    }

}
