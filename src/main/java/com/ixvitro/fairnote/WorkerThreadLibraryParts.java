package com.ixvitro.fairnote;

/**
 * Library code that R8 merged into WorkerThread: OkHttp's AsyncTimeout watchdog thread, which
 * closes timed-out nodes until the queue stays empty. It is kept out of the build: the OkHttp
 * internals it names are not in the project, and the served OkHttp runs its own watchdog. The
 * app's analytics post stays in WorkerThread.
 */
public final class WorkerThreadLibraryParts extends Thread {

    public WorkerThreadLibraryParts(String name) {
        super(name);
    }

    @Override
    public final void run() {
        while (true) {
            try {
                while (true) {
                    AsyncTimeout timedOut;
                    AsyncTimeout.lock.lock();
                    try {
                        timedOut = Preconditions.takeHead();
                        if (timedOut == AsyncTimeout.head) {
                            AsyncTimeout.head = null;
                            return;
                        }
                    } finally {
                        AsyncTimeout.lock.unlock();
                    }

                    // Close the timed out node, if one was found.
                    if (timedOut != null) timedOut.timedOut();
                }
            } catch (InterruptedException ignored) {
            }
        }
    }
}
