package com.ixvitro.fairnote;

public final class ThreadStateHolder {

  /**
   * The sentinel uses the non-registering constructor, so creating it records no thread.
   */
  public static final ThreadStateHolder SENTINEL = new ThreadStateHolder(0);

  public volatile ThreadStateHolder next;
  public volatile Thread thread;

  public ThreadStateHolder() {
    ThreadRegistry.INSTANCE.register(this, Thread.currentThread());
  }

  // Creates an instance without registering the current thread.
  public ThreadStateHolder(int unused) {
  }
}
