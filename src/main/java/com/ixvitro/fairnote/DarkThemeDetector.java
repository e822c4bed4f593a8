package com.ixvitro.fairnote;

import android.content.res.Resources;

import kotlin.jvm.functions.Function1;

/** Tells the edge-to-edge system bar style whether the app's own theme is dark. */
public final class DarkThemeDetector implements Function1<Resources, Boolean> {
    public final boolean darkMode;

    public DarkThemeDetector(boolean darkMode) {
        this.darkMode = darkMode;
    }

    @Override
    public Boolean invoke(Resources resources) {
        return darkMode;
    }
}
