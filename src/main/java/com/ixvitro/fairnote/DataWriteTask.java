/*
 * Task that sends an RST_STREAM frame with the given error code for one stream on an HTTP/2
 * connection. If the write fails, it tears down the whole connection instead.
 */
package com.ixvitro.fairnote;

import java.io.IOException;

public final class DataWriteTask implements StreamWriter {
    public final Http2Connection connection;
    public final int streamId;
    public final ErrorCode errorCode;

    public DataWriteTask(Http2Connection connection, int streamId, ErrorCode errorCode) {
        this.connection = connection;
        this.streamId = streamId;
        this.errorCode = errorCode;
    }

    @Override
    public final Object call() {
        Http2Connection connection = this.connection;
        int streamId = this.streamId;
        ErrorCode errorCode = this.errorCode;
        try {
            // the writer throws IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            // Resets only the stream identified by streamId, using the stored error code.
            connection.writer.rstStream(streamId, errorCode);
        } catch (IOException exception) {
            // A failed reset write closes the connection with PROTOCOL_ERROR as both codes,
            // passing the IOException along as the cause.
            ErrorCode errorCode2 = ErrorCode.PROTOCOL_ERROR;
            connection.close(errorCode2, errorCode2, exception);
        }
        // Returns Unit whether the write succeeded or the connection was closed.
        return Unit.INSTANCE;
    }
}
