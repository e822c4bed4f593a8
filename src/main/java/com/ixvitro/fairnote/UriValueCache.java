/*
 * Keeps one cache per Uri in a static registry, and registers each cache as a content observer on
 * its Uri. getInstance finds or builds a cache under the class lock. getValue loads the whole
 * key/value map on first use through ConnectionPool.readAllPairs, using double-checked locking on
 * the volatile values field, and then answers from memory. clearAll unregisters every observer and
 * empties the registry.
 */
package com.ixvitro.fairnote;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Binder;
import android.os.StrictMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class UriValueCache {
    /**
     * This registry is only touched while holding UriValueCache.class, through the static
     * synchronized clearAll and the synchronized block in getInstance.
     */
    public static final UriKeyedMap mapFactory = new UriKeyedMap(0);
    public static final String[] projection = {"key", "value"};
    /**
     * The field is volatile so that the unsynchronized fast path in getValue sees a fully built
     * map. A null value means the map is not loaded yet or the last load failed, so the next call
     * tries again.
     */
    public volatile Map values;
    public final SettingsObserver observer = new SettingsObserver(this, (byte) 2);
    public final Object lock = new Object();
    public final ArrayList listeners = new ArrayList();
    public final ContentResolver resolver;
    public final Uri uri;

    public UriValueCache(ContentResolver contentResolver, Uri uri) {
        Objects.requireNonNull(contentResolver);
        Objects.requireNonNull(uri);
        this.resolver = contentResolver;
        this.uri = uri;
        // If registration throws SecurityException, getInstance catches it and returns null.
        contentResolver.registerContentObserver(uri, false, observer);
    }

    public static synchronized void clearAll() {
        // Each observer is unregistered before the registry is cleared, so a dropped cache stops
        // receiving notifications.
        for (UriValueCache uriValueCache : (Iterable<UriValueCache>) (ObserverMap) mapFactory.values()) {
            uriValueCache.resolver.unregisterContentObserver(uriValueCache.observer);
        }
        mapFactory.clear();
    }

    public static UriValueCache getInstance(ContentResolver resolver, Uri uri) {
        UriValueCache uriValueCache;
        synchronized (UriValueCache.class) {
            uriValueCache = (UriValueCache) mapFactory.get(uri);
            if (uriValueCache == null) {
                try {
                    uriValueCache = new UriValueCache(resolver, uri);
                    try {
                        // If storing throws SecurityException, the new cache is still returned but
                        // is not kept, so the next call for the same Uri builds another.
                        mapFactory.put(uri, uriValueCache);
                    } catch (SecurityException ignored) {
                    }
                } catch (SecurityException e) {
                    uriValueCache = null;
                }
            }
        }
        return uriValueCache;
    }

    public final Object getValue(String str) {
        Map map = values;
        if (map == null) {
            synchronized (lock) {
                map = values;
                if (map == null) {
                    // Disk reads are permitted on this thread only for the load, and the finally
                    // block restores the previous policy.
                    StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
                    try {
                        ConnectionPool query = new ConnectionPool(this, (byte) 22);
                        Object result;
                        try {
                            result = query.readAllPairs();
                        } catch (SecurityException e) {
                            // Retry with the caller's identity cleared.
                            long identity = Binder.clearCallingIdentity();
                            try {
                                result = query.readAllPairs();
                            } finally {
                                Binder.restoreCallingIdentity(identity);
                            }
                        }
                        map = (Map) result;
                    } catch (SecurityException | SQLiteException | IllegalStateException unused2) {
                        // A failed load leaves values null, so this call returns null and a later
                        // call retries the load.
                        map = null;
                    } finally {
                        StrictMode.setThreadPolicy(allowThreadDiskReads);
                    }
                    values = map;
                }
            }
        }
        // When the load failed, the code falls back to an empty map, so any key returns null. A
        // stored value that is not a String throws ClassCastException here.
        return (String) (map != null ? map : Collections.EMPTY_MAP).get(str);
    }
}
