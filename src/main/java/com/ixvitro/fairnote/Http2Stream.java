/*
 * Tracks the state of one HTTP/2 stream: queued incoming header blocks, read and write counters, a
 * framing source and sink, and an error code that, once set, marks the stream closed. State reads
 * and changes synchronize on the stream itself, and changes call notifyAll so waiting threads
 * re-check. The closing paths in markClosed, receiveHeaders and cancel decide under the lock
 * whether the stream is done, then call connection.removeStream outside it. markClosed is shared
 * by closeWithError, which queues a reset through the connection, and closeWithException, which
 * writes the reset through the connection's writer directly.
 */
package com.ixvitro.fairnote;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.internal.http2.StreamResetException;

public final class Http2Stream {
    public final Http2Connection connection;
    public boolean receivedHeaders;
    public final ArrayDeque<Headers> headersQueue;
    public ErrorCode errorCode;
    public final int streamId;
    public IOException errorException;
    public final StreamTimeout readTimeout;
    public final StreamTimeout writeTimeout;
    public final WindowCounter windowCounter;
    public final FramingSink sink;
    public final FramingSource source;
    public long readBytesAcknowledged = 0L;
    public long writeBytesAvailable = 0L;

    /**
     * Only the first error code is kept, so later calls change nothing, and waiters are woken only
     * when a code is actually set.
     */
    public final void setErrorCodeIfAbsent(ErrorCode errorCode) {
        synchronized (this) {
            if (this.getErrorCode() == null) {
                this.errorCode = errorCode;
                this.notifyAll();
            }
        }
    }

    public Http2Stream(
        int id,
        Http2Connection connection,
        boolean outFinished,
        boolean inFinished,
        Headers headers
    ) {
        this.streamId = id;
        this.connection = connection;
        this.windowCounter = new WindowCounter(id);
        // Send capacity starts at the peer's advertised initial window, while the source below is
        // sized by the local initial window, so each side's limit governs what the other may send.
        this.writeBytesAvailable = connection.peerSettings.initialWindowSize();
        this.headersQueue = new ArrayDeque<>();
        this.source = new FramingSource(
            this,
            connection.localSettings.initialWindowSize(),
            inFinished
        );
        this.sink = new FramingSink(this, outFinished);
        this.readTimeout = new StreamTimeout(this);
        this.writeTimeout = new StreamTimeout(this);
        // Headers passed here are the block that opened a remote stream. A locally initiated
        // stream must start with none and a remote one must start with some, otherwise
        // Checks.illegalState is called.
        if (headers != null) {
            if (this.isLocallyInitiated()) {
                Checks.illegalState("locally-initiated streams shouldn't have headers yet");
                throw null;
            }

            this.headersQueue.add(headers);
            return;
        }
        if (!this.isLocallyInitiated()) {
            Checks.illegalState("remotely-initiated streams should have headers");
            throw null;
        }
    }

    public final void receiveHeaders(Headers headers, boolean inFinished) {
        boolean open;
        
        TimeZone timeZone = TimeUtil.timeZone;
        synchronized (this) {
            // Only the first header block, or one carrying a status or method, is queued.
            if (!this.receivedHeaders || headers.get(":status") != null
                    || headers.get(":method") != null) {
                this.receivedHeaders = true;
                this.headersQueue.add(headers);
            }
            // End of input marks the source finished, which isOpen uses to decide whether both
            // directions are done.
            if (inFinished) {
                this.source.finished = true;
            }
            open = this.isOpen();
            this.notifyAll();
        }
        // Removal from the connection happens after leaving the lock, using the open flag captured
        // inside it.
        if (!open) {
            this.connection.removeStream(this.streamId);
        }
    }

    public final boolean isOpen() {
        synchronized (this) {
            if (this.getErrorCode() != null) {
                return false;
            }
            // Both directions must be finished or closed and headers must have arrived. For
            // example, a stream whose source and sink are both finished but which has received no
            // headers still counts as open.
            if ((this.source.finished || this.source.closed)
                    && (sink.finished || sink.closed) && receivedHeaders) {
                return false;
            }

            return true;
        }
    }

    /**
     * Odd ids count as locally initiated: id 3 gives 3 & 1 = 1, so true, and id 4 gives 0, so
     * false.
     */
    public final boolean isLocallyInitiated() {
        boolean streamIsClient;
        streamIsClient = (this.streamId & 1) == 1;
        return streamIsClient;
    }

    public final ErrorCode getErrorCode() {
        synchronized (this) {
            return errorCode;
        }
    }

    public final void closeWithError(ErrorCode errorCode) {
        if (markClosed(errorCode, null)) {
            this.connection.writeResetLater(streamId, errorCode);
        }
    }

    /**
     * Returns true only when this call set the error while at least one direction was unfinished,
     * and in that case it first removes the stream from the connection. Callers treat true as the
     * signal to send a reset. If an error already existed, or both source and sink had finished,
     * it returns false and no reset goes out.
     */
    public final boolean markClosed(ErrorCode errorCode, IOException errorException) {
        TimeZone timeZone = TimeUtil.timeZone;

        synchronized (this) {
            if (getErrorCode() != null) {
                return false;
            }
            
            this.errorCode = errorCode;
            this.errorException = errorException;
            this.notifyAll();
            
            if (this.source.finished
                && this.sink.finished) {
                return false;
            }
        }
        
        this.connection.removeStream(this.streamId);
        return true;
    }

    public final void closeWithException(ErrorCode errorCode, IOException errorException) {
        if (markClosed(errorCode, errorException)) {
            this.connection.writer.resetStream(streamId, errorCode);
        }
    }

    /**
     * Checks run in this order: closed sink, then finished sink, then a stored error. For a stored
     * error, the saved IOException is rethrown if there is one, otherwise a StreamResetException
     * carrying the error code.
     */
    public final void checkWritable() {
        try {
            FramingSink sink = this.sink;
            if (!sink.closed) {
                if (!sink.finished) {
                    if (getErrorCode() != null) {
                        IOException exception = this.errorException;
                        throw exception == null
                                ? new StreamResetException(Objects.requireNonNull(getErrorCode())) : exception;
                    }
                    return;
                }
                Checks.ioError("stream finished");
                return;
            }
            Checks.ioError("stream closed");
        } catch (Throwable thrown) {
            // sneakyThrow lets a checked exception escape even though the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Cancels only when the reader closed the source before it finished and the sink is already
     * finished or closed; then a CANCEL reset is written. Otherwise a stream that is no longer
     * open is just removed from the connection.
     */
    public final void cancel() {
        boolean cancel;
        boolean open;
        TimeZone timeZone = TimeUtil.timeZone;
        
        synchronized (this) {
            cancel = !this.source.finished && this.source.closed
                    && (this.sink.finished || this.sink.closed);
            open = isOpen();
        }
        
        if (cancel) {
            closeWithException(ErrorCode.CANCEL, null);
        } else if (!open) {
            this.connection.removeStream(streamId);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
