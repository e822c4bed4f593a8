package com.ixvitro.fairnote;

/** Gets the outcome of a password or fingerprint check (see PasswordVerifier for the codes). */
public interface BiometricAuthCallback {
    void onResult(int result);
}
