package com.ixvitro.fairnote;

import androidx.preference.Preference;

/**
 * Supplies the summary text shown for a preference.
 */
public interface SummaryProvider {
    CharSequence provideSummary(Preference preference);
}
