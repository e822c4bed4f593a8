/*
 * Two shared instances differ only by mode: COMPLETED (0) throws IllegalStateException from
 * getContext and resumeWith, while RESUMED (1) returns EmptyExecutionContext.INSTANCE and accepts
 * resumes with no effect; toString follows the same split.
 */
package com.ixvitro.fairnote;

/**
 * Fixed {@link Session} instances: mode 0 rejects every use, any other mode ignores results.
 */
public final class EmptyContinuation implements Session {
    public static final EmptyContinuation COMPLETED = new EmptyContinuation((byte) 0);
    public static final EmptyContinuation RESUMED = new EmptyContinuation((byte) 1);

    public final byte mode;
    public EmptyContinuation(byte mode) { this.mode = mode; }

    @Override
    public ExecutionContext getContext() {
        if (mode != 0)
            return EmptyExecutionContext.INSTANCE;
        else 
            throw new IllegalStateException("This continuation is already complete");
    }

    private void consume(Object result) {
    }

    @Override
    public void resumeWith(Object result) {
        // Any nonzero mode takes this branch, not just 1, so the result is dropped without being
        // stored.
        if (mode != 0) {
            return;
        } else
            throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public String toString() {
        return mode != 0 ? super.toString() : "This continuation is already complete";
    }
}
