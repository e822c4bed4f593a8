/*
 * Declares one no-argument callback that returns nothing and carries no result data.
 */
package com.ixvitro.fairnote;

public interface Callback {
    void onResult();
}
