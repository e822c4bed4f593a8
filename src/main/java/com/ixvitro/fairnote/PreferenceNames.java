package com.ixvitro.fairnote;

import android.content.Context;

/**
 * Names of the shared-preferences files. The app, its settings screens (androidx.preference
 * default file) and the widget configuration all share one file.
 */
public final class PreferenceNames {
    private PreferenceNames() {
    }

    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
