/*
 * Base HTTP/2 connection listener whose default refuses each incoming stream and ignores settings
 * apart from a null check.
 */
package com.ixvitro.fairnote;

public abstract class ConnectionListener {
    public static final RefuseStreamHandler REFUSE_STREAM_HANDLER = new RefuseStreamHandler();

    public void onStream(Http2Stream http2Stream) {
        http2Stream.close(ErrorCode.REFUSED_STREAM, null);
    }

    public void onSettings(Http2Connection connection, BitmaskIntArray mask) {
        mask.getClass();
    }
}
