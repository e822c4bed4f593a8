/*
 * Callback that takes one Preference and returns nothing.
 */
package com.ixvitro.fairnote;

import androidx.preference.Preference;

public interface PreferenceCallback {
    void onPreference(Preference preference);
}
