/*
 * Single-method callback with no arguments or result, invoked to perform one action.
 */
package com.ixvitro.fairnote;

public interface ActionCallback {

    void performAction();
}
