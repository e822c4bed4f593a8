/*
 * Holds one key and value pair of strings, both fixed at construction.
 */
package com.ixvitro.fairnote;

public final class EventMetadata {
    public final String key;
    public final String value;

    public EventMetadata(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
