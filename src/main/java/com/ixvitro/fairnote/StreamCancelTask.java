/*
 * Cancels one stream on a connection: skips skipBytes bytes from the source buffer, sends a CANCEL
 * for the stream id, then removes the id from the connection's stream map.
 */
package com.ixvitro.fairnote;

import java.io.IOException;

public final class StreamCancelTask implements BackAction {
    public final Buffer2 source;
    public final StreamConnection connection;
    public final int skipBytes;
    public final int streamId;

    public StreamCancelTask(StreamConnection connection, int streamId, Buffer2 source, int skipBytes, boolean finished) {
        this.connection = connection;
        this.streamId = streamId;
        this.source = source;
        this.skipBytes = skipBytes;
    }

    @Override
    public final Object call() {
        StreamConnection conn = this.connection;
        int id = this.streamId;
        Buffer2 buffer = this.source;
        int byteCount = this.skipBytes;
        try {
            // keeps the IOException handler valid for the compiler
            if (false) {
                throw (IOException) null;
            }
            conn.connection.getClass();
            buffer.skip(byteCount);
            conn.streamState.cancelStream(id, StreamErrorCode.CANCEL);
            // The removal holds the connection's monitor.
            synchronized (conn) {
                conn.streams.remove(id);
            }
        } catch (IOException e) {
        }
        // An IOException is swallowed, and UnitResult.INSTANCE is returned either way; if skip
        // throws, the cancel and the removal do not run.
        return UnitResult.INSTANCE;
    }
}
