/*
 * Pairs a ConfigurableHandler with the Executor it runs on, and has two settable slots that start
 * null.
 */
package com.ixvitro.fairnote;

import java.util.concurrent.Executor;

public final class CallbackHolder {
  public WebDavClient listener;
  public CallbackHandle callback;
  public final ConfigurableHandler future;
  public final Executor executor;

  public CallbackHolder(ConfigurableHandler asyncCallableImpl, Executor executor) {
    // Throws NullPointerException for a null executor, so the holder is never built without one.
    executor.getClass();

    this.future = asyncCallableImpl;
    this.executor = executor;
  }
}
