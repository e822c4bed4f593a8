/*
 * Contract for string values saved, read and deleted by string key.
 */
package com.ixvitro.fairnote.service;

public interface KeyValueStoreService {

    String get(String key);

    boolean save(String key, String value);


    boolean delete(String key);
}
