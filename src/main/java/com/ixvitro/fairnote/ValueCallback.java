/*
 * Listener that is given a lifecycle owner and event through onResult.
 */
package com.ixvitro.fairnote;

public interface ValueCallback extends LifecycleListener {
   void onResult(LifecycleOwner2 owner, LifecycleEvent event);
}
