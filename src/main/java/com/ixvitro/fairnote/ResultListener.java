/*
 * Callback interface that receives a single String result through onResult.
 */
package com.ixvitro.fairnote;

public interface ResultListener {
    void onResult(String result);
}
