/*
 * Limits reading of a response body to a known byte count and reports to the exchange when the
 * body ends. bytesRemaining starts at the content length and drops with each read. Reaching zero,
 * at construction or after a read, completes the body normally. A stream that ends early cancels
 * the connection and fails the body, and close tries to drain unread bytes before falling back to
 * cancelling.
 */
package com.ixvitro.fairnote;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class ContentLengthSource extends ForwardingSource {
    public long bytesRemaining;
    public final Exchange exchange;

    public ContentLengthSource(Exchange exchange, Source source, long contentLength) {
        super(exchange, source);
        source.getClass();
        this.exchange = exchange;
        this.bytesRemaining = contentLength;
        if (contentLength == 0) {
            completeResponseBody(Headers.EMPTY);
        }
    }

    @Override
    public final long read(long byteCount, Buffer2 sink) {
        try {
            sink.getClass();
            if (!ContentLengthSource.this.closed) {
                long remaining = this.bytesRemaining;
                if (remaining == 0) {
                    return -1L;
                }
                // Reads at most 8192 bytes and never past the declared length; for example, a
                // 20000-byte body takes reads of 8192, 8192 and 3616 before it completes.
                long bytesRead = super.read(Math.min(remaining, 8192L), sink);
                if (bytesRead != -1) {
                    long newRemaining = this.bytesRemaining - bytesRead;
                    this.bytesRemaining = newRemaining;
                    if (newRemaining == 0) {
                        completeResponseBody(Headers.EMPTY);
                    }
                    return bytesRead;
                }
                // The source ended before the declared length was delivered, so the connection is
                // cancelled and the body is reported as failed before the exception is thrown.
                this.exchange.connection.cancel();
                ProtocolException protocolException = new ProtocolException("unexpected end of stream");
                completeResponseBody(Exchange.RESPONSE_BODY_ERROR);
                throw protocolException;
            }
            Util.checkNotClosed("closed");
            return 0L;
        }catch (Throwable th) {
			throw sneakyThrow(th);
		}
    }

    @Override
    public final void close() {
        if (ContentLengthSource.this.closed) {
            return;
        }
        if (this.bytesRemaining != 0) {
            TimeZone timeZone = TimeUtil.defaultZone;
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            timeUnit.getClass();
            boolean discard = false;
            try {
                // Lets the IOException handler compile; discard does not declare it
                if (false) {
                    throw (IOException) null;
                }
                // Tries to consume the unread remainder with a limit of 100. If that fails or
                // raises an IOException, discard stays false and the connection is cancelled.
                discard = TimeUtil.discard(this, 100);
            } catch (IOException e) {
            }
            if (!discard) {
                this.exchange.connection.cancel();
                completeResponseBody(Exchange.RESPONSE_BODY_ERROR);
            }
        }
        ContentLengthSource.this.closed = true;
    }
    
	/**
	 * Rethrows any throwable, checked ones included, without declaring it, since read declares no
	 * checked exceptions.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable t ) throws T {
		throw (T) t;
	}
}
