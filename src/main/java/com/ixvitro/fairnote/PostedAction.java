package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.NoteActivity;

/**
 * Work the edit fragment posts to the main thread. kind 9: scrolls the content back to the offset
 * the activity kept before the fragment was replaced. kind 10: after the first edit, rebuilds the
 * menu so undo and redo show.
 */
public final class PostedAction implements Runnable {
    public final EditNoteFragment fragment;
    public final byte kind;

    public PostedAction(EditNoteFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        NoteActivity activity = fragment.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (kind == 9) {
            if (fragment.contentScrollView != null) {
                fragment.contentScrollView.scrollTo(0, activity.scrollOffset);
            }
            activity.scrollOffset = 0;
            return;
        }
        activity.invalidateOptionsMenu();
    }
}
