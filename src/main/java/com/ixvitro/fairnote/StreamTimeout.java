/*
 * Timeout hook for an HTTP/2 stream. throwIfTimedOut turns an expired timeout into
 * SocketTimeoutException. cancel closes the stream with CANCEL and may queue a ping on the
 * connection's task queue.
 */
package com.ixvitro.fairnote;

import java.net.SocketTimeoutException;

public final class StreamTimeout extends AsyncTimeout {
    public final Http2Stream stream;

    public StreamTimeout(Http2Stream stream) {
        this.stream = stream;
    }

    public final void throwIfTimedOut() throws SocketTimeoutException {
        if (timedOut()) {
            throw new SocketTimeoutException("timeout");
        }
    }

    @Override
    public final void cancel() {
        stream.closeWithError(ErrorCode.CANCEL);
        Http2Connection connection = stream.connection;
        // schedule a ping only when the counters allow another one
        synchronized (connection) {
            long unacknowledgedPingsSent = connection.pingsSent;
            long sentPingCount = connection.nextPingId;
            // For example, with pingsSent 3 and nextPingId 3 it bumps nextPingId to 4, sets the
            // deadline one second ahead and queues a ping; with 2 and 3 it returns without
            // queueing.
            if (unacknowledgedPingsSent >= sentPingCount) {
                connection.nextPingId = sentPingCount + 1L;
                connection.pongDeadlineNanos = System.nanoTime() + 1000000000L;
            } else {
                return;
            }
        }
        // The task is named after the connection plus " ping" and is queued outside the
        // synchronized block.
        TaskRunner.execute(connection.taskQueue, StringHelper.appendName(new StringBuilder(), connection.connectionName, " ping"), new ConnectionTask(connection, (byte) 3));
    }
}
