/*
 * Single-method callback that receives a TaskCompletionSource to act on.
 */
package com.ixvitro.fairnote;

import com.google.android.gms.tasks.TaskCompletionSource;

public interface ResultCallback {
  void onResult(TaskCompletionSource taskCompletionSource);
}
