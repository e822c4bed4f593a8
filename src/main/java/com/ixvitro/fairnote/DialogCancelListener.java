/*
 * Forwards a dialog cancel event to the held DialogState, passing that state's own dialog rather
 * than the DialogInterface received, and does nothing while that dialog is null.
 */
package com.ixvitro.fairnote;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DialogState fragment;

    public DialogCancelListener(DialogState fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Dialog mDialog = this.fragment.dialog;
        if (mDialog != null) {
            this.fragment.onCancel(mDialog);
        }
    }
}
