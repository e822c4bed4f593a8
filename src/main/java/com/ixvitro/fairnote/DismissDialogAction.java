/*
 * Performs a deferred UI step chosen by mode. Modes 0 to 3 dismiss the dialog held in payload and
 * show a generic error unless flag is true. Any other mode gives the activity in payload a new
 * NoteState that carries flag.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.NoteActivity;

import java.util.concurrent.ExecutorService;

public final class DismissDialogAction implements Runnable
{
    public final byte mode;
    public final Object payload;
    public final boolean flag;

    public DismissDialogAction(byte mode, Object payload, boolean flag) {
        this.mode = mode;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                MiscUtils.dismissIfAttached((AppDialog) payload);
                if (!flag) {
                    MiscUtils.showGenericError();
                }
                break;
            default:
            {
                // payload must be an AppDialog for modes 0 to 3 and a NoteActivity otherwise, or
                // the cast throws.
                NoteActivity activity = (NoteActivity) payload;
                ExecutorService unusedExecutor = NoteActivity.executor;
                activity.noteState = new NoteState(null, -1, flag);
            }
        }
    }
}
