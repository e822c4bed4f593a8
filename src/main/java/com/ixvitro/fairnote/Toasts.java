package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.NoteActivity;

/** The note editor's toasts: the text of messageId, shown on the application for duration. */
public final class Toasts {
    private Toasts() {
    }

    public static void show(NoteActivity activity, int messageId, LocalApplication application, int duration) {
        NoteUtils.showToast(activity, messageId, application, duration);
    }
}
