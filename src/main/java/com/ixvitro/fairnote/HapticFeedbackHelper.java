/*
 * Gives short, rate-limited vibrations that follow the system haptic-feedback setting.
 * registerHapticObserver must run first. Until then vibrator is null and hapticEnabled is false,
 * so vibrate does nothing. It also registers settingsObserver on that setting's URI.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

public final class HapticFeedbackHelper {
    public final Context context;
    public boolean hapticEnabled;
    public long lastVibrateTime;
    public final SettingsObserver settingsObserver;
    public Vibrator vibrator;

    public HapticFeedbackHelper(FragmentActivity fragmentActivity) {
        this.context = fragmentActivity;
        this.settingsObserver = new SettingsObserver(this, (byte) 1);
    }

    public final void vibrate() {
        if (this.vibrator != null && this.hapticEnabled) {
            long uptimeMillis = SystemClock.uptimeMillis();

            // At most one pulse per 125 ms of uptime: with the last pulse at 1000, a call at 1100
            // is dropped and one at 1125 vibrates; lastVibrateTime starts at 0.
            if (uptimeMillis - this.lastVibrateTime >= 125) {

                this.vibrator.vibrate(50L);

                this.lastVibrateTime = uptimeMillis;
            }
        }
    }

    public final void registerHapticObserver() {
        Context context = this.context;
        // 0 is PERMISSION_GRANTED; without VIBRATE the vibrator stays null and vibrate keeps doing
        // nothing.
        if (context.getPackageManager().checkPermission("android.permission.VIBRATE", context.getPackageName()) == 0) {

            this.vibrator = (Vibrator) context.getSystemService("vibrator");
        }
        // A missing setting reads as 0, so haptics then count as off.
        this.hapticEnabled = Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 0) == 1;
        Uri uriFor = Settings.System.getUriFor("haptic_feedback_enabled");
        context.getContentResolver().registerContentObserver(uriFor, false, this.settingsObserver);
    }
}
