/*
 * Forwards each of the three ActivityResultContract calls to an AndroidX contract chosen by mode,
 * so one launcher type serves both permission requests and activity results. For mode 2 callers
 * pass a permission name and get a Boolean back; otherwise they pass an Intent and get an
 * ActivityResult.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * One activity-result contract for the app's launchers, chosen by mode: 2 asks for a runtime
 * permission, anything else starts an activity for its result.
 */
public final class ResultContract extends ActivityResultContract<Object, Object> {
    public final byte mode;

    public ResultContract(byte mode) {
        this.mode = mode;
    }

    /**
     * Built anew on each call; mode is final, so every call picks the same kind.
     */
    private ActivityResultContract contract() {
        switch (mode) {
            case 2:
                return new ActivityResultContracts.RequestPermission();
            default:
                return new ActivityResultContracts.StartActivityForResult();
        }
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return contract().createIntent(context, input);
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return contract().parseResult(resultCode, intent);
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        return contract().getSynchronousResult(context, input);
    }
}
