/*
 * Clears the authentication-required flag on a notification action builder supplied by the caller.
 */
package com.ixvitro.fairnote;

import android.app.Notification;

public abstract class NotificationActions {
    public static void clearAuthenticationRequired(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }
}
