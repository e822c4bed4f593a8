/*
 * Sends an HTTP/2 WINDOW_UPDATE frame for one stream through the connection's writer as a deferred
 * call, returning Unit.
 */
package com.ixvitro.fairnote;

import java.io.IOException;

import kotlin.Unit;

public final class WindowUpdateCall implements BackAction
{
    public WindowUpdateCall(
            Http2Connection http2Connection,
            int streamId,
            long increment)
    {
        this.connection = http2Connection;
        this.streamId = streamId;
        this.increment = increment;
    }

    @Override
    public final Object call() {
        try {
            connection.writer.windowUpdate(streamId, increment);
        } catch (IOException e) {
            connection.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e);
        }
        return Unit.INSTANCE;
    }

    public final Http2Connection connection;

    public final long increment;

    public final int streamId;
}
