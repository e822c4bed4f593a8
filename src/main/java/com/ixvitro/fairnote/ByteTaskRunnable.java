/*
 * Runs one action on an AppDialog, chosen by the byte code given at construction. Codes 2 and 6
 * dismiss the dialog if it is attached and then show a generic error. Code 7 only dismisses it if
 * attached, and code 3 dismisses it directly. Every other code, listed or not, advances the
 * dialog's progress through MiscUtils.incrementProgress.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;

import java.util.concurrent.ExecutorService;

public final class ByteTaskRunnable implements Runnable {
    public final byte taskType;
    public final AppDialog target;

    public ByteTaskRunnable(AppDialog dismissibleView, byte taskType) {
        this.taskType = taskType;
        this.target = dismissibleView;
    }

    @Override
    public final void run() {
        byte type = this.taskType;
        AppDialog dismissibleView = this.target;
        switch (type) {
            case 0:
                MiscUtils.incrementProgress(dismissibleView);
                return;
            case 1:
                MiscUtils.incrementProgress(dismissibleView);
                return;
            case 2:
                boolean restoreFileOption = MainActivity.yandexBackupPending;
                MiscUtils.dismissIfAttached(dismissibleView);
                MiscUtils.showGenericError();
                return;
            case 3:
                ExecutorService executorService = NoteActivity.executor;
                // Unlike codes 2, 6 and 7, this calls dismiss without the attached check that
                // MiscUtils.dismissIfAttached makes.
                dismissibleView.dismiss();
                return;
            case 4:
                MiscUtils.incrementProgress(dismissibleView);
                return;
            case 5:
                MiscUtils.incrementProgress(dismissibleView);
                return;
            case 6:
                MiscUtils.dismissIfAttached(dismissibleView);
                MiscUtils.showGenericError();
                return;
            case 7:
                MiscUtils.dismissIfAttached(dismissibleView);
                return;
            case 8:
                MiscUtils.incrementProgress(dismissibleView);
                return;
            case 9:
                MiscUtils.incrementProgress(dismissibleView);
                return;
            case 10:
                MiscUtils.incrementProgress(dismissibleView);
                return;
            case 11:
                MiscUtils.incrementProgress(dismissibleView);
                return;
            // Codes above 11 and negative codes land here and get the same progress step as the
            // listed progress codes.
            default:
                MiscUtils.incrementProgress(dismissibleView);
                return;
        }
    }
}
