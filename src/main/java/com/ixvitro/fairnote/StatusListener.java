package com.ixvitro.fairnote;

/**
 * Reports an outcome: onSuccess with no detail, onFailure with a message.
 */
public interface StatusListener {
    void onSuccess();
    void onFailure(String message);
}
