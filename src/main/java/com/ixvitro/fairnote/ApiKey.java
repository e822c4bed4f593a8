package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.BaseActivity;

/**
 * The app lock's answer for one guarded start of an activity: proceed runs the guarded action once
 * the user is through, onFailure closes the activity.
 */
public final class ApiKey {
    public final BaseActivity activity;
    public final Runnable wrapped;
    public final byte kind;

    public ApiKey(BaseActivity activity, Runnable action, byte kind) {
        this.activity = activity;
        this.wrapped = action;
        this.kind = kind;
    }

    public void proceed() {
        LocalApplication.instance.markStartupDone();
        if (wrapped != null) {
            wrapped.run();
        }
    }

    public void onFailure() {
        activity.finish();
    }
}
