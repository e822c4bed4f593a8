/*
 * Passes writes and flushes straight through to the owner's sink, while handing callers their own
 * DelegatingTimeout that forwards to the sink's timeout. Closing works once: it blocks further
 * writes, points the wrapper at Timeout.NONE, clears the deadline and timeout on the detached one,
 * and sets the owner's state to 3.
 */
package com.ixvitro.fairnote;

public final class BufferedSinkWrapper implements DataSink {
  public final StreamCodec owner;
  public final DelegatingTimeout buffer;
  public boolean closed;

  public BufferedSinkWrapper(StreamCodec owner) {
    this.owner = owner;
    this.buffer = new DelegatingTimeout(owner.sink.timeout());
  }

  @Override
  public Timeout timeout() {
    return buffer;
  }

  @Override
  public void write(long byteCount, Buffer2 source) {
    if (closed) {
      // A write after close goes to the illegal-state helper and never reaches the sink.
      SettingsCallbacks.throwIllegalState("closed");
      return;
    }

    // Checks byteCount against the source size from offset 0 before anything is passed to the
    // sink.
    FrameHeaderReader.checkOffsetAndCount(source.size, 0, byteCount);
    owner.sink.write(byteCount, source);
  }

  @Override
  public void flush() {
    if (closed) return; // nothing to flush once closed
    owner.sink.flush();
  }

  @Override
  public void close() {
    if (closed) return;
    closed = true;
    // detach the wrapped timeout and clear it
    DelegatingTimeout wrapper = buffer;
    Timeout detached = wrapper.delegate;
    // Swapping in Timeout.NONE first means the object returned by timeout() stops reaching the
    // sink's real timeout.
    wrapper.delegate = Timeout.NONE;
    detached.clearDeadline();
    detached.clearTimeout();
    owner.state = 3;
  }
}
