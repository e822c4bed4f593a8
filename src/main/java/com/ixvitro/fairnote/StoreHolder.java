/*
 * Immutable wrapper that holds one ApiKey reference in a public final field.
 */
package com.ixvitro.fairnote;

public final class StoreHolder {
    public final ApiKey store;
    public StoreHolder(ApiKey store) {
        this.store = store;
    }
}
