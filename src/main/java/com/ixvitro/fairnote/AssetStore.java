/*
 * Holds the settings of an asset store: the executor that runs its work, the listener, a name and
 * a directory, plus a byte array picked once from VersionBytes by the device's API level. enqueue
 * wraps a type code and a serializable payload in an EnqueueTask and hands it to the executor, so
 * the work runs wherever that executor runs it. openAssetStream opens a named asset through its
 * file descriptor and gives null when the asset cannot be opened that way.
 */
package com.ixvitro.fairnote;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetStore {
    public final Executor executor;
    public final AssetListener listener;
    public final String name;
    public final File directory;
    public final byte[] keyBytes;
    public byte[] platformBytes;
    public AssetEntry[] entries;
    public boolean ready = false;

    public AssetStore(AssetManager assetManager, Executor executor,
                      AssetListener listener, String name, File directory) {
        this.executor = executor;
        this.listener = listener;
        this.name = name;
        this.directory = directory;
        // Levels 24 to 34 map onto five arrays, with neighbouring levels sharing one (24–25,
        // 28–30, 31–34); any other level leaves keyBytes null, so readers must handle null.
        int apiLevel = Build.VERSION.SDK_INT;
        byte[] pbArray = null;
        if (apiLevel >= 24 && apiLevel <= 34) {
            switch (apiLevel) {
                case 24:
                case 25:
                    pbArray = VersionBytes.FOR_API_24;
                    break;
                case 26:
                    pbArray = VersionBytes.FOR_API_26;
                    break;
                case 27:
                    pbArray = VersionBytes.FOR_API_27;
                    break;
                case 28:
                case 29:
                case 30:
                    pbArray = VersionBytes.FOR_API_28;
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                    pbArray = VersionBytes.FOR_API_31;
                    break;
                default:
                    break;
            }
        }
        this.keyBytes = pbArray;
    }

    public final void enqueue(int type, Serializable data) {
        EnqueueTask task = new EnqueueTask(this, type, data);
        executor.execute(task);
    }

    public final FileInputStream openAssetStream(AssetManager assetManager, String name) throws IOException {
        try {
            // openFd only works for assets stored uncompressed in the package; the
            // FileNotFoundException path below covers the other cases and, whatever its message,
            // yields null rather than an exception.
            AssetFileDescriptor descriptor = assetManager.openFd(name);
            return descriptor.createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                return null;
            }
            return null;
        }
    }
}
