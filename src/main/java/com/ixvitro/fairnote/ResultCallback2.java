/*
 * Callback that receives one untyped result and returns nothing.
 */
package com.ixvitro.fairnote;

public interface ResultCallback2 {
    void onResult(Object result);
}
