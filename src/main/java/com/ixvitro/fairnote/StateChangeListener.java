/*
 * Single-method callback interface that receives a RequestHeaders argument.
 */
package com.ixvitro.fairnote;

public interface StateChangeListener {
    void onStateChanged(RequestHeaders stateChanger);
}
