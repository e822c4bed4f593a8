/*
 * Contract whose authorize method may throw GoogleAuthIOException while handling RequestHeaders.
 */
package com.ixvitro.fairnote;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException;

public interface AuthHandler {

    void authorize(RequestHeaders request) throws GoogleAuthIOException;

}
