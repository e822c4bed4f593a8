/*
 * Dialog click handler that starts the stored intent for a result with request code 2, then
 * dismisses the dialog. Mode 0 uses the target as a GoogleApiActivity and any other mode as an
 * ActivityResultHost. A null intent starts nothing, and an ActivityNotFoundException is caught, so
 * a click never leaves the dialog open.
 */
package com.ixvitro.fairnote;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiActivity;

/**
 * Generic {@link DialogInterface.OnClickListener}
 * implementation that starts an {@link Intent}.
 *
 */

public final class IntentLauncherClickListener implements DialogInterface.OnClickListener {

    public final byte mode;

    public final Intent intent;

    public final Object target;

    public IntentLauncherClickListener(final Intent intent, final Object t, final byte mode) {
        this.mode = mode;
        this.intent = intent;
        this.target = t;
    }

    /**
     * The cast follows mode, so target must be of the matching type or a ClassCastException is
     * thrown, which onClick does not catch.
     */
    public final void startIntent() {
        if (mode == 0) {
            if (intent != null) {
                ((GoogleApiActivity) target).startActivityForResult(intent, 2);
            }
            return;
        }
        if (intent != null) {
            ((ActivityResultHost) target).startActivityForResult(intent, 2);
        }
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        try {
            startIntent();
        } catch (final ActivityNotFoundException err) {
            Build.FINGERPRINT.contains("generic");
        } finally {
            // In finally, so the dialog closes whether the start succeeds, finds no activity or
            // throws something else.
            dialogInterface.dismiss();
        }
    }
}
