/*
 * Adds seeking to a byte-ordered input stream by marking the start of the stream and resetting to
 * that mark when asked to move backward. The buffered-stream constructor rejects any stream that
 * lacks mark support.
 */
package com.ixvitro.fairnote;

import java.io.BufferedInputStream;
import java.io.IOException;

public final class SeekableByteOrderedDataInputStream extends ByteOrderedInputStream {
    public SeekableByteOrderedDataInputStream(BufferedInputStream bufferedInputStream) {
        super(bufferedInputStream);
        if (!bufferedInputStream.markSupported()) {
            SettingsCallbacks.throwIllegalArgument("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
        // Marks at the start with the largest read limit, so a later reset can return there
        // however many bytes have been read.
        inputStream.mark(Integer.MAX_VALUE);
    }

    public SeekableByteOrderedDataInputStream(byte[] bytes) {
        super(bytes);
        inputStream.mark(Integer.MAX_VALUE);
    }

    public final void seek(long offset) throws IOException {
        int currentPosition = position;
        // A backward seek resets to the start mark and skips the full offset. A forward seek skips
        // only the gap, so moving from position 10 to offset 25 skips 15 bytes.
        if (currentPosition > offset) {
            position = 0;
            inputStream.reset();
        } else {
            offset -= currentPosition;
        }
        skipBytes((int) offset);
    }
}
