package com.ixvitro.fairnote;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

/**
 * OK button of the database error dialog: nothing can run without the database, so the activity
 * is finished and the process ended.
 */
public final class ErrorDialogListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;

    public ErrorDialogListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
