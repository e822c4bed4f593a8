package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.NoteActivity;

/**
 * kind 4: asks for the notification permission for the note screen. forPin tells whether the pin
 * (true) or the reminder (false) asked, so the launcher's result goes on with the right one.
 */
public final class PermissionCallbacks implements Runnable {
    public final byte kind;
    public final NoteActivity activity;
    public final boolean forPin;

    public PermissionCallbacks(byte kind, NoteActivity activity, boolean forPin) {
        this.kind = kind;
        this.activity = activity;
        this.forPin = forPin;
    }

    @Override
    public void run() {
        activity.permissionForPin = forPin;
        activity.notificationLauncher.launch("android.permission.POST_NOTIFICATIONS");
    }
}
