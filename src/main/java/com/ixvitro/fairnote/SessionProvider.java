/*
 * Exposes a SessionStore and reports whether it has been loaded.
 */
package com.ixvitro.fairnote;

public interface SessionProvider {
    SessionStore getStore();
    boolean isLoaded();
}
