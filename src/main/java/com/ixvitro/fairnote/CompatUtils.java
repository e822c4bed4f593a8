/*
 * Static wrappers that each forward to one Android framework call, fixing an option where the call
 * takes one: the hand system pointer icon, legacy HTML parsing, and generated replies enabled.
 */
package com.ixvitro.fairnote;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.icu.text.DecimalFormatSymbols;
import android.os.LocaleList;
import android.text.Html;
import android.text.Spanned;
import android.view.PointerIcon;

import java.util.Locale;

public abstract class CompatUtils {
    public static void clearRemoteInputHistory(Notification.Builder builder) {
        // The cast selects the CharSequence[] overload, and null clears the remote-input history
        // shown in the notification.
        builder.setRemoteInputHistory((CharSequence[]) null);
    }

    public static void enableGeneratedReplies(Notification.Action.Builder builder) {
        builder.setAllowGeneratedReplies(true);
    }

    public static PointerIcon createSystemPointerIcon(Context context) {
        return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND);
    }

    public static LocaleList getLocaleList(Configuration configuration) {
        return configuration.getLocales();
    }

    /**
     * LocaleList keeps the given order and throws on null entries or repeated locales.
     */
    public static LocaleList newLocaleList(Locale... locales) {
        return new LocaleList(locales);
    }

    public static boolean areNotificationsEnabled(NotificationManager notificationManager) {
        return notificationManager.areNotificationsEnabled();
    }

    public static Spanned fromHtml(String source) {
        // Legacy mode separates block-level elements with blank lines.
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }

    public static DecimalFormatSymbols getDecimalSymbols(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
