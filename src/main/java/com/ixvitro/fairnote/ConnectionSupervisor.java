/*
 * Keeps one process-wide supervisor that shares service bindings between callers by ConnectionKey.
 * bindService finds or creates the ServiceBindingConnection for a key, registers the caller's
 * ServiceConnection on it, and connects or reports an existing connection depending on its state.
 * unbindService removes the caller. When the last caller leaves, it posts delayed message 0 for
 * that key, and a bind for the same key arriving first cancels that message. Every read or change
 * of the key map happens under the map's own monitor.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionSupervisor {
    /**
     * Guards both static singletons, handlerThread and instance.
     */
    public static final Object lock = new Object();
    public static HandlerThread handlerThread;
    public static ConnectionSupervisor instance;
    /**
     * Delay in milliseconds before message 0 is delivered after a key loses its last callback.
     */
    public final short unbindDelayMillis;
    public final int retryDelayMillis;
    /**
     * Maps each ConnectionKey to its ServiceBindingConnection; lock on this map before touching
     * it.
     */
    public final HashMap connectionStatus;
    public final Context applicationContext;
    public final ConnectionTracker connectionTracker;
    public volatile TaskHandler handler;

    /**
     * Lazily creates and starts the shared thread on the first call, under lock, so concurrent
     * callers get the same started thread; 9 is passed as its priority.
     */
    public static HandlerThread obtainHandlerThread() {
        HandlerThread handlerThread;
        synchronized (lock) {
            handlerThread = ConnectionSupervisor.handlerThread;
            if (null == handlerThread) {
                handlerThread = new HandlerThread("GoogleApiHandler", 9);
                ConnectionSupervisor.handlerThread = handlerThread;
                handlerThread.start();
                handlerThread = ConnectionSupervisor.handlerThread;
            }
        }
        return handlerThread;
    }

    /**
     * Messages sent to the handler are processed by a HandlerCallback in mode 1 on the given
     * looper.
     */
    public ConnectionSupervisor(Context context, Looper looper) {
        HandlerCallback handlerCallback = new HandlerCallback(this, (byte) 1);
        this.connectionStatus = new HashMap();
        this.applicationContext = context.getApplicationContext();
        this.handler = new TaskHandler(looper, handlerCallback, (byte) 3);
        Looper.getMainLooper();
        // Double-checked creation: the outer check skips the lock once the tracker exists, and the
        // inner one stops two threads from both creating it.
        if (null == ConnectionTracker.instance) {
            Object obj = ConnectionTracker.lock;
            synchronized (obj) {
                if (null == ConnectionTracker.instance) {
                    ConnectionTracker connectionTracker = new ConnectionTracker();
                    new ConcurrentHashMap();
                    ConnectionTracker.instance = connectionTracker;
                }
            }
        }
        ConnectionTracker connectionTracker2 = ConnectionTracker.instance;
        Preconditions.checkNotNull(connectionTracker2);
        this.connectionTracker = connectionTracker2;
        this.unbindDelayMillis = (short) 5000;
        this.retryDelayMillis = 300000;
    }

    /**
     * Built with the application context and the main looper, so delayed messages are handled on
     * the main thread.
     */
    public static ConnectionSupervisor getInstance(Context context) {
        ConnectionSupervisor connectionSupervisor;
        Object obj = lock;
        synchronized (obj) {
            connectionSupervisor = ConnectionSupervisor.instance;
            if (null == connectionSupervisor) {
                connectionSupervisor = new ConnectionSupervisor(context.getApplicationContext(), context.getMainLooper());
                ConnectionSupervisor.instance = connectionSupervisor;
            }
        }
        return connectionSupervisor;
    }

    public final void unbindService(ConnectionKey key, ServiceConnection serviceConnection) {
        Preconditions.checkNotNull(serviceConnection, "ServiceConnection must not be null");
        HashMap hashMap = this.connectionStatus;
        synchronized (hashMap) {
            ServiceBindingConnection conn = (ServiceBindingConnection) hashMap.get(key);
            // An unknown key or a callback that was never bound throws IllegalStateException, and
            // the map and callbacks stay unchanged.
            if (null == conn) {
                String config = key.toString();
                StringBuilder sb = new StringBuilder(config.length() + 50);
                sb.append("Nonexistent connection status for service config: ");
                sb.append(config);
                throw new IllegalStateException(sb.toString());
            } else if (!conn.connectionCallbacks.containsKey(serviceConnection)) {
                String config = key.toString();
                StringBuilder sb = new StringBuilder(config.length() + 76);
                sb.append("Trying to unbind a GmsServiceConnection  that was not bound before.  config=");
                sb.append(config);
                throw new IllegalStateException(sb.toString());
            } else {
                conn.connectionCallbacks.remove(serviceConnection);
                // With two callbacks bound, the first unbind schedules nothing and the second
                // schedules message 0 after 5000 ms.
                if (conn.connectionCallbacks.isEmpty()) {
                    // unbind later, after the delay, unless a new bind arrives first
                    Message message = this.handler.obtainMessage(0, key);
                    this.handler.sendMessageDelayed(message, this.unbindDelayMillis);
                }
            }
        }
    }

    public final ConnectionResult bindService(ConnectionKey key, ServiceConnection callback, String callerTag) {
        HashMap hashMap = this.connectionStatus;
        synchronized (hashMap) {
            ServiceBindingConnection conn = (ServiceBindingConnection) hashMap.get(key);
            ConnectionResult connectResult;
            // A new key registers the callback before connecting and is put in the map only after
            // connect returns.
            if (conn == null) {
                conn = new ServiceBindingConnection(this, key);
                conn.connectionCallbacks.put(callback, callback);
                connectResult = conn.connect(callerTag, null);
                this.connectionStatus.put(key, conn);
            } else {
                // Cancels any pending delayed message 0 for this key, so the existing connection
                // is reused.
                this.handler.removeMessages(0, key);
                // Binding the same ServiceConnection twice for a key throws.
                if (conn.connectionCallbacks.containsKey(callback)) {
                    String config = key.toString();
                    StringBuilder sb = new StringBuilder(config.length() + 81);
                    sb.append("Trying to bind a GmsServiceConnection that was already connected before.  config=");
                    sb.append(config);
                    throw new IllegalStateException(sb.toString());
                }
                conn.connectionCallbacks.put(callback, callback);
                // State 1 delivers the cached name and binder to the callback at once, state 2
                // reconnects, and any other state just adds the callback.
                byte r1 = conn.state;
                if (r1 != (byte) 1) {
                    if (r1 == (byte) 2) {
                        connectResult = conn.connect(callerTag, null);
                    } else {
                        connectResult = null;
                    }
                } else {
                    callback.onServiceConnected(conn.connectedName, conn.binder);
                    connectResult = null;
                }
            }
            // A bound connection reports success whatever connect returned; otherwise a missing
            // result becomes a ConnectionResult with code -1.
            if (conn.bound) {
                return ConnectionResult.RESULT_SUCCESS;
            }
            if (connectResult == null) {
                connectResult = new ConnectionResult(-1, null, null);
            }
            return connectResult;
        }
    }
}
