package com.ixvitro.fairnote;

import android.view.View;

import com.ixvitro.fairnote.activity.SettingsActivity;

/**
 * The settings toolbar's up button (kind 3): goes back as the back key does.
 */
public final class EndIconClickListener implements View.OnClickListener {

    public final SettingsActivity activity;
    public final byte kind;

    public EndIconClickListener(SettingsActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.navigateBack();
    }
}
