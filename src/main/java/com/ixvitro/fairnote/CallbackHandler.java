/*
 * Handles messages on the given looper by their what code. Code 1 carries a Pair whose first
 * element chooses between releasing resources and calling the ResultListener held in the second
 * slot. Code 2 carries a BasePendingResult, which is passed a Status constant.
 */
package com.ixvitro.fairnote;

import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class CallbackHandler extends TaskHandler {

    public CallbackHandler(Looper looper, byte b) {
        super(looper, b);
    }


    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Pair pair = (Pair) message.obj;
                if (pair.first != null) {
                    ResourceReleaser.releaseResources();
                    return;

                } else {
                    // This branch runs only when pair.first is null, so onResult below always
                    // receives null.
                    ResultListener resultCallbacks = (ResultListener) pair.second;

                    // A RuntimeException from the listener is rethrown unchanged out of
                    // handleMessage.
                    try {
                        resultCallbacks.onResult((String) pair.first);

                    } catch (RuntimeException e) {
                        PendingResultState state = BasePendingResult.Wwwwwwwwwwwwwwwwwwwwwwwww;
                        throw e;
                    }
                    return;
                }

            case 2:
                ((BasePendingResult) message.obj).Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Status.Wwwwwwwwwwwwwwwwwwwww);
                return;

            default:
                new Exception();
        }
    }
}
