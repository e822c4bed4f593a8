package com.ixvitro.fairnote;

import android.os.Build;

/** Device checks of the note list. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Android 12 (API 31) or newer, where exact alarms need their own permission. */
    public static boolean isSupportedSdk() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
