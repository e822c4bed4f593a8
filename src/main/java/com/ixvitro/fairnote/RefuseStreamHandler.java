/*
 * Connection listener that refuses every incoming stream by closing it with REFUSED_STREAM and no
 * exception.
 */
package com.ixvitro.fairnote;

public final class RefuseStreamHandler extends ConnectionListener {
    @Override
    public final void rejectStream(Http2Stream http2Stream) {
        http2Stream.closeWithException(StreamErrorCode.REFUSED_STREAM, null);
    }
}
