/*
 * Declares a key-value cache with lock and unlock calls, resizing, and several variants of put and
 * read.
 */
package com.ixvitro.fairnote;

public interface LockableCache {

    void lock();

    void unlock();

    void resize(int size);

    Object get(Object key);

    void put(Object key, Object value);

    void remove(Object key);

    void clear();

    Object peek(Object key);

    boolean putIfAbsent(Object key, Object value);

    void putQuietly(Object key, Object value);
}
