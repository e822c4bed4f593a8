package com.ixvitro.fairnote;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvitro.fairnote.activity.NoteReadonlyActivity;

/**
 * A small posted job picked by kind: 1 shows the keyboard for the target view, 14 is the back
 * action of the read-only note screen; any other kind runs the target when it is a Runnable.
 */
public final class LoadTask implements Runnable {
    public final Object target;
    public final byte kind;

    public LoadTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                View view = (View) target;
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            case 14:
                ((NoteReadonlyActivity) target).openNoteEditor();
                return;
            default:
                if (target instanceof Runnable) {
                    ((Runnable) target).run();
                }
        }
    }
}
