/*
 * Removes one stream id from an Http2Session's stream map while holding the session's monitor.
 * Kind 1 only removes the stream. Kind 0 and every other kind, including the 2 fixed by the second
 * constructor, first write a CANCEL reset for the stream. Every path returns VoidResult.INSTANCE.
 */
package com.ixvitro.fairnote;

import java.io.IOException;
import java.util.List;

/** Drops a stream from its connection; every kind except 1 first sends a cancel reset. */
public final class StreamCanceller implements StreamWriter {
    public final byte kind;
    public final Http2Session connection;
    public final int streamId;

    /**
     * Only the session, the stream id and the kind are stored.
     */
    public StreamCanceller(Http2Session connection, int streamId, Object obj, byte kind) {
        this.kind = kind;
        this.connection = connection;
        this.streamId = streamId;
    }

    public StreamCanceller(Http2Session connection, int streamId, List requestHeaders, boolean outFinished) {
        this.kind = 2;
        this.connection = connection;
        this.streamId = streamId;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                Http2Session session = connection;
                int id = streamId;
                // Fails with NullPointerException when lock is null, before anything is written.
                session.lock.getClass();
                try {
                    // Lets the IOException handler compile: the writer may throw it without declaring it.
                    if (false) {
                        throw (IOException) null;
                    }
                    // If the reset write throws IOException, the catch also skips the removal, so
                    // the stream stays in the map.
                    session.writer.resetStream(id, StreamErrorCode.CANCEL);
                    synchronized (session) {
                        session.streams.remove(id);
                    }
                } catch (IOException ignored) {
                }
                return VoidResult.INSTANCE;
            }
            case 1: {
                Http2Session session = connection;
                int id = streamId;
                session.lock.getClass();
                synchronized (session) {
                    // No reset is sent here; the stream is only forgotten locally.
                    session.streams.remove(id);
                }
                return VoidResult.INSTANCE;
            }
            default: {
                Http2Session session = connection;
                int id = streamId;
                session.lock.getClass();
                try {
                    // Lets the IOException handler compile: the writer may throw it without declaring it.
                    if (false) {
                        throw (IOException) null;
                    }
                    session.writer.resetStream(id, StreamErrorCode.CANCEL);
                    synchronized (session) {
                        session.streams.remove(id);
                    }
                } catch (IOException ignored) {
                }
                break;
            }
        }
        return VoidResult.INSTANCE;
    }
}
