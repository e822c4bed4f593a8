/*
 * Wraps another FrameWritable so its output goes through an Http2FrameWriter built on each call
 * from the stream, logger and limit. The writer's sink is closed even if the delegate throws, and
 * the stream is flushed only after a normal return.
 */
package com.ixvitro.fairnote;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

public final class LoggingFrameWriter implements FrameWritable {
    public final FrameWritable delegate;
    public final Logger logger;
    public final short limit;

    public LoggingFrameWriter(FrameWritable delegate, Logger logger, int limit) {
        this.delegate = delegate;
        this.logger = logger;
        // Values outside the short range wrap around, e.g. 40000 becomes -25536.
        this.limit = (short) limit;
    }

    @Override
    public final void writeTo(OutputStream outputStream) throws IOException {
        Http2FrameWriter writer = new Http2FrameWriter(outputStream, logger, limit);
        FrameSink sink = writer.frameSink;
        try {
            delegate.writeTo(writer);
        } finally {
            sink.close();
        }
        outputStream.flush();
    }
}
