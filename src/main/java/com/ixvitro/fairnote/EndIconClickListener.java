package com.ixvitro.fairnote;

import android.view.View;

import com.ixvitro.fairnote.activity.SettingsActivity;

/**
 * The settings toolbar's up button: goes back as the back key does.
 */
public final class EndIconClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public EndIconClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.navigateBack();
    }
}
