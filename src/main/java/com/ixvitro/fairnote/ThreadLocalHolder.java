package com.ixvitro.fairnote;

/**
 * Only the NO_FLAGS constant is reachable from this class.
 */
public abstract class ThreadLocalHolder {

    public static final int NO_FLAGS = 0;

    static {
        // The thread-local slots are created here but not kept
        ThreadLocal[] buffers = new ThreadLocal[4];
        for (int i = 0; i < 4; i++) {
            buffers[i] = new ThreadLocal<>();
        }
    }
}
