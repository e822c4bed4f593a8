package com.ixvitro.fairnote;

/**
 * "Choose another color" in the black-accent warning of the display settings: opens the accent
 * colour picker again.
 */
public final class FragmentCallback implements DialogButtonListener {
    public final DisplaySettingsFragment fragment;
    public final byte kind;

    public FragmentCallback(DisplaySettingsFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        fragment.showAccentColorPicker();
    }
}
