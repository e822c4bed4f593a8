/*
 * Creates threads named with a running counter whose format depends on the type byte: type 0
 * yields arch_disk_io_0, arch_disk_io_1, and so on, and any other type yields ModernAsyncTask #N.
 */
package com.ixvitro.fairnote;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final byte type;
    public final AtomicInteger counter;

    @Override
    public final Thread newThread(Runnable r) {
        switch (type) {
            case 0:
                Thread thread = new Thread(r);
                thread.setName("arch_disk_io_" + counter.getAndIncrement());

                return thread;
            default:
                return new Thread(r, "ModernAsyncTask #" + counter.getAndIncrement());
        }
    }

    public NamedThreadFactory(byte type) {
        this.type = type;

        // Type 1 starts at 1, so its first thread is "ModernAsyncTask #1"; every other type starts
        // at 0.
        switch (this.type) {
            case 1:
                counter = new AtomicInteger(1);

                break;

            default:
                counter = new AtomicInteger(0);
        }
    }
}
