package com.ixvitro.fairnote;

import android.view.View;

import com.ixvitro.fairnote.activity.SettingsActivity;

/**
 * Click listener by kind. Kind 3 is the settings toolbar's up button. Kinds 1 and 2 were the end
 * icons of Material's text fields (dropdown arrow, password toggle); the served Material library
 * handles those itself, so they do nothing here.
 */
public final class EndIconClickListener implements View.OnClickListener {

    public final Object target;
    public final byte kind;

    public EndIconClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 3) {
            ((SettingsActivity) target).navigateBack();
        }
    }
}
