/*
 * Holds the outcome of a one-shot operation: a result or an ApiException is set once under a
 * shared lock, a second set is rejected with DuplicateTaskCompletionException, and after each set
 * the notifier is told outside the lock. Readers synchronize on the same lock.
 */
package com.ixvitro.fairnote;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.DuplicateTaskCompletionException;
import com.google.android.gms.tasks.RuntimeExecutionException;

public final class CompletionTask {
    public Exception exception;
    public Object result;
    public boolean complete;
    /**
     * Guards complete, result and exception.
     */
    public final Object lock = new Object();
    public final PasswordSetter notifier;

    public CompletionTask() {
        PasswordSetter queue = new PasswordSetter();
        queue.lock = new Object();
        notifier = queue;
    }

    public final void dispatchCompletion() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        notifier.notifyCompletion(this);
    }

    // Throws when the task has already been completed.
    public final void throwIfCompleted() {
        // The unsynchronized check skips the lock on the common path; the setters call this while
        // holding the lock, which Java allows because monitors are reentrant.
        if (complete) {
            boolean canThrow;
            synchronized (lock) {
                canThrow = complete;
            }
            IllegalStateException error;
            if (canThrow) {
                Exception failure = get();
                // The message names the failure when an exception is set, otherwise the stored
                // result.
                String state = failure == null
                        ? isSuccessful()
                        ? "result " + getResult() : "unknown issue"
                        : "failure";
                error = new DuplicateTaskCompletionException("Complete with: " + state, failure);
            } else {
                error = new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
            }
            throw error;
        }
    }

    public final void setResult(Object value) {
        synchronized (lock) {
            throwIfCompleted();
            complete = true;
            result = value;
        }
        // Notification happens after the synchronized block ends, so the notifier runs without
        // this task's lock held by the caller.
        notifier.notifyCompletion(this);
    }

    public final void setException(ApiException exception) {
        synchronized (lock) {
            throwIfCompleted();
            complete = true;
            this.exception = exception;
        }
        notifier.notifyCompletion(this);
    }

    public final boolean isSuccessful() {
        boolean z;
        synchronized (lock) {
            boolean completed = complete;
            z = false;
            if (completed && exception == null) {
                z = true;
            }
        }
        return z;
    }

    public final Object getResult() {
        synchronized (lock) {
            // Rejects reads before completion; a stored exception is rethrown wrapped in
            // RuntimeExecutionException.
            Preconditions.checkState("Task is not yet complete", complete);
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            } else {
                return result;
            }
        }
    }

    /**
     * Returns null both before completion and after a successful result.
     */
    public final Exception get() {
        synchronized (lock) {
            return exception;
        }
    }
}
