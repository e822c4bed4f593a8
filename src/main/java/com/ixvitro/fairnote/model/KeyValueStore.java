package com.ixvitro.fairnote.model;

/**
 * A row of the key/value store (password hash, version code, sort settings, ...).
 */
public class KeyValueStore {
    private String key;
    private String value;

    public KeyValueStore(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
