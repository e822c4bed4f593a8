/*
 * Static helpers that cast an untyped object to LocaleManager and set or read the app-specific
 * locale list.
 */
package com.ixvitro.fairnote;

import android.app.LocaleManager;
import android.os.LocaleList;

public abstract class LocaleManagerHelper {
    public static void setLocales(Object obj, LocaleList localeList) {
        ((LocaleManager) obj).setApplicationLocales(localeList);
    }

    public static LocaleList getLocales(Object obj) {
        return ((LocaleManager) obj).getApplicationLocales();
    }
}
