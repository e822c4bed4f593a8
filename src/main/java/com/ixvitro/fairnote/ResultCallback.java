package com.ixvitro.fairnote;

/**
 * Called with a TaskCompletionSource when a result is delivered.
 */
public interface ResultCallback {
  void onResult(TaskCompletionSource taskCompletionSource);
}
