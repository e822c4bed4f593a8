/*
 * Adapts one of two targets to Executor. Kind 0 forwards each task, wrapped in a RunnableWrapper,
 * to a caller-supplied ExecutorService. The no-argument form posts tasks unwrapped to a
 * MessageHandler bound to the main Looper.
 */
package com.ixvitro.fairnote;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class ExecutorAdapter implements Executor {
    public final byte kind;
    public final Object target;

    public ExecutorAdapter() {

        this.kind = (byte) 1;
        MessageHandler messageHandler = new MessageHandler(Looper.getMainLooper(), (byte) 2, false);
        Looper.getMainLooper();
        this.target = messageHandler;
    }

    public ExecutorAdapter(ExecutorService executorService) {

        this.kind = (byte) 0;
        this.target = executorService;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // Any kind other than 0 is treated as the main-thread handler, so target must hold the
        // type that matches kind.
        switch (this.kind) {
            case 0:
                ((Executor) this.target).execute(new RunnableWrapper(runnable, (byte) 22));
                return;
            default:
                ((MessageHandler) this.target).post(runnable);
                return;
        }
    }
}
