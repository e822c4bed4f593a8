package com.ixvitro.fairnote;

/**
 * Reports the outcome of a password check: onSuccess with the verified password, onFailure when
 * it did not match.
 */
public interface StatusListener {
    void onSuccess(String password);
    void onFailure();
}
