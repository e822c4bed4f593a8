/*
 * Wraps a stream's buffered sink so that body bytes are framed in HTTP/1.1 chunked transfer
 * encoding. Each write emits one chunk as a hexadecimal length, CRLF, the bytes and CRLF. Close
 * emits the terminating zero-size chunk, detaches the timeout and sets the stream state to 3.
 */
package com.ixvitro.fairnote;

public final class ChunkedSink implements Sink {

    public final ForwardingTimeout forwardingTimeout;
    public boolean closed;
    public final ChunkedStream stream;


    @Override
    public final void write(long byteCount, Buffer buffer) {
        ChunkedStream webRequest = this.stream;
        BufferedSink delegate = webRequest.sink;

        if (!this.closed) {

            // A zero-length write is skipped because a chunk of size 0 would mark the end of the
            // body.
            if (byteCount == 0L)
                return;

            // For example, a 26-byte write produces the header "1a" followed by CRLF.
            delegate.writeHexadecimalUnsignedLong(byteCount);
            delegate.writeUtf8("\r\n");
            delegate.writeFromBuffer(byteCount, buffer);
            delegate.writeUtf8("\r\n");
        } else
            StateChecks.fail("closed");
    }

    @Override
    public final Timeout timeout() {
        return this.forwardingTimeout;
    }

    @Override
    public final synchronized void close() {
        if (this.closed)
            return;

        this.closed = true;
        this.stream.sink.writeUtf8("0\r\n\r\n");
        ForwardingTimeout forwardingTimeout = this.forwardingTimeout;
        Timeout delegate = forwardingTimeout.delegate;

        // Swapping in NONE detaches this sink from the stream's timeout; the finally block clears
        // the deadline and sets the state even when throwIfReached throws.
        forwardingTimeout.delegate = Timeout.NONE;
        try {
            delegate.throwIfReached();
        } finally {
            delegate.clearDeadline();

            this.stream.state = 3;
        }
    }

    @Override
    public final synchronized void flush() {
        // A flush after close does nothing, whereas a write after close fails.
        if (this.closed)
            return;

        this.stream.sink.flush();
    }

    public ChunkedSink(ChunkedStream stream) {
        this.stream = stream;
        this.forwardingTimeout = new ForwardingTimeout(stream.sink.timeout());
    }
}
