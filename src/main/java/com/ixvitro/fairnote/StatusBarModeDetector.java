package com.ixvitro.fairnote;

import android.content.res.Configuration;
import android.content.res.Resources;

import kotlin.jvm.functions.Function1;

/** Tells the edge-to-edge system bar style whether the system is in night mode. */
public final class StatusBarModeDetector implements Function1<Resources, Boolean> {
    public static final StatusBarModeDetector INSTANCE = new StatusBarModeDetector();

    @Override
    public Boolean invoke(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
