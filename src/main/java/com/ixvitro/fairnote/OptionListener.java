package com.ixvitro.fairnote;

/**
 * Receives the index of the settings category that was tapped in {@link SettingsCategoryAdapter}.
 */
public interface OptionListener {
    void handleOption(int position);
}
