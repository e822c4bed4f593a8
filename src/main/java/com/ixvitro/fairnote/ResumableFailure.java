/*
 * A failure whose _resumed flag is reached through Unsafe at a field offset computed once when the
 * class loads.
 */
package com.ixvitro.fairnote;

public final class ResumableFailure extends AbstractFailure {

    // Offset of the _resumed field, for access through Unsafe.
    public static final long resumedFieldOffset;
    /**
     * Starts at 0 and is volatile, so reads through the stored offset see writes from other
     * threads.
     */
    private volatile int _resumed = 0;

    static {
        try {
            sun.misc.Unsafe unsafe = UnsafeHolder.unsafe;
            Class<?> k = ResumableFailure.class;
            resumedFieldOffset = unsafe.objectFieldOffset(k.getDeclaredField("_resumed"));
        } catch (Throwable e) {
            // Since rethrow always throws, this throw only tells the compiler the final offset is
            // never left unset.
            throw rethrow(e);
        }
    }

    /**
     * The owner argument is not stored.
     */
    public ResumableFailure(FailureOwner owner, Throwable cause, boolean enableSuppression) {
        super(cause, enableSuppression);
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }
}
