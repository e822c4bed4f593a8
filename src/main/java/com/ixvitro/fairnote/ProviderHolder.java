/*
 * Keeps one SnackbarHost reference, fixed at construction, for later use.
 */
package com.ixvitro.fairnote;

public final class ProviderHolder {

    public final SnackbarHost provider;

    public ProviderHolder(SnackbarHost snackbarHost) {
        this.provider = snackbarHost;
    }
}
