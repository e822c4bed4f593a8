/*
 * Completes its CompletionTask once, with either a result or an exception; later attempts return
 * false.
 */
package com.ixvitro.fairnote;

public final class CompletionSource {

    public final CompletionTask task = new CompletionTask();

    public final boolean trySetResult(Object result) {

        final CompletionTask task = this.task;
        synchronized (task.lock) {
            // The check and the set share the task lock, so only one of several concurrent
            // completers wins.
            if (task.complete) return false;
            task.complete = true;
            task.result = result;
        }

        // Listeners are notified outside the lock, after the completion state is set.
        task.notifier.notifyListeners(task);
        return true;
    }

    public final boolean trySetException(Exception exception) {

        final CompletionTask task = this.task;
        AppUtils.checkNotNull(exception, "Exception must not be null");

        synchronized (task.lock) {
            if (task.complete) return false;
            task.complete = true;
            task.exception = exception;
        }

        task.notifier.notifyListeners(task);
        return true;
    }
}
