package com.ixvitro.fairnote;

/**
 * A deferred action that produces a value when run.
 */
public interface BackAction {
    Object get();
}
