/*
 * An input stream that first serves bytes already held in a buffer, from pos up to limit, and then
 * reads from the wrapped stream. Once the buffered bytes are consumed or skipped, the buffer goes
 * back to its pool and the field is set to null. From then on every call passes straight through.
 * While the buffer is held, mark and reset do nothing and markSupported reports false.
 */
package com.ixvitro.fairnote;

import java.io.IOException;
import java.io.InputStream;

public final class PrefetchInputStream extends InputStream {
    public byte[] buffer;
    public final BufferPool bufferPool;
    public final InputStream stream;
    public final int limit;
    public int pos;

    public PrefetchInputStream(BufferPool bufferPool, InputStream stream, byte[] buffer, int pos, int limit) {
        this.bufferPool = bufferPool;
        this.stream = stream;
        this.buffer = buffer;
        this.pos = pos;
        this.limit = limit;
    }

    /**
     * Clearing the field before releasing means a second call, for example from close, cannot
     * return the same array to the pool twice.
     */
    public final void releaseBuffer() {
        byte[] buf = this.buffer;
        if (buf != null) {
            this.buffer = null;
            this.bufferPool.release(buf);
        }
    }

    @Override
    public final int available() throws IOException {
        return this.buffer != null ? this.limit - this.pos : this.stream.available();
    }

    @Override
    public final void close() throws IOException {
        this.releaseBuffer();
        this.stream.close();
    }

    @Override
    public final synchronized void mark(int readLimit) {
        if (this.buffer == null) {
            this.stream.mark(readLimit);
        }

    }

    @Override
    public final boolean markSupported() {
        return this.buffer == null && this.stream.markSupported();
    }

    @Override
    public final int read() throws IOException {
        byte[] buf = this.buffer;
        // Assumes a held buffer always has pos below limit; the release after each read keeps that
        // true.
        if (buf != null) {
            int index = this.pos++;
            int res = buf[index] & 255;
            if (this.pos >= this.limit) {
                this.releaseBuffer();
            }

            return res;
        } else {
            return this.stream.read();
        }
    }

    @Override
    public final int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        byte[] buf = this.buffer;
        if (buf != null) {
            int avail = this.limit - this.pos;
            // A read crossing the end of the buffer is cut short. For example, with 3 bytes left
            // and len 10 it returns 3 and does not touch the stream, so callers must loop.
            if (len > avail) {
                len = avail;
            }

            System.arraycopy(buf, this.pos, b, off, len);
            this.pos += len;
            if (this.pos >= this.limit) {
                this.releaseBuffer();
            }

            return len;
        } else {
            return this.stream.read(b, off, len);
        }
    }

    @Override
    public final synchronized void reset() throws IOException {
        if (this.buffer == null) {
            this.stream.reset();
        }

    }

    @Override
    public final long skip(long n) throws IOException {
        long freed = 0L;
        if (this.buffer != null) {
            freed = (long)(this.limit - this.pos);
            // With 10 buffered bytes, skipping 4 only moves pos. Skipping 15 releases the buffer
            // and asks the stream for the other 5. Skipping exactly 10 releases it and returns 10
            // without calling the stream.
            if (freed > n) {
                this.pos += (int)n;
                return n;
            }

            this.releaseBuffer();
            n -= freed;
        }

        return n > 0L ? freed + this.stream.skip(n) : freed;
    }
}
