/*
 * Lets a payload that is split over consecutive frames of a buffered source be read as one stream.
 * Each read returns payload bytes of the current frame while left is nonzero. Once left reaches 0,
 * it skips the padding, returns -1 if flag 4 was set on the last header, and otherwise reads the
 * next frame header, which must be type 9 with an unchanged stream id.
 */
package com.ixvitro.fairnote;

import java.io.IOException;
import java.util.logging.Level;

public final class ContinuationSource implements Source {
    public final BufferedSource source;
    /**
     * left counts unread payload bytes in the current frame and padding counts the bytes to skip
     * after it; streamId must hold the preceding frame's id before the next header is read.
     */
    public int left;
    public int padding;
    public int length;
    public int streamId;
    public int flags;

    public ContinuationSource(BufferedSource source) {
        this.source = source;
    }

    @Override
    public long read(long byteCount, Buffer2 sink) {
        while (true) {
            if (this.left != 0) {
                // Reads at most 8192 bytes per call.
                long read = this.source.read(Math.min(8192L, (long)this.left), sink);
                if (read == -1L) {
                    return -1L;
                } else {
                    // For example, with left at 20000 a read of 8192 bytes leaves 11808 for later
                    // calls.
                    this.left -= (int)read;
                    return read;
                }
            } else {
                this.source.skip((long)this.padding);
                this.padding = 0;
                if ((this.flags & 4) != 0) {
                    return -1L;
                }

                int previousStreamId = this.streamId;
                this.length = this.left = FrameHeaderReader.readMedium(this.source);
                // Masking with 255 turns the signed byte into 0 to 255, so -1 becomes 255.
                int type = this.source.readByte() & 255;
                this.flags = this.source.readByte() & 255;

                if (FrameLogger.logger.isLoggable(Level.FINE)) {
                    FrameLogger.logger.fine(FrameFormat.formatHeader(true, this.streamId, this.length, type, this.flags));
                }

                // Clearing the top bit keeps a 31-bit id, so 0x80000005 becomes 5.
                this.streamId = this.source.readInt() & Integer.MAX_VALUE;
                if (type != 9) {
                    throw sneakyThrow(new IOException(type + " != TYPE_CONTINUATION"));
                } else if (this.streamId != previousStreamId) {
                    SettingsCallbacks.throwIllegalState("TYPE_CONTINUATION streamId changed");
                    return 0L;
                }
            }
        }
    }

    @Override
    public Timeout timeout() {
        return this.source.timeout();
    }

    /**
     * Does nothing; the wrapped source is left open.
     */
    @Override
    public void close() {
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
