/*
 * Binds to the one service named by a ConnectionKey for a ConnectionSupervisor, and passes each
 * connection event on to the ServiceConnection callbacks stored in connectionCallbacks. connect
 * resolves the key to an Intent, relaxes StrictMode on API 31 and later, and binds. On success it
 * posts handler message 1 keyed by the key. The connect and disconnect callbacks remove that
 * message, and they update binder, connectedName and state under the supervisor's lock. state is 2
 * when idle or disconnected, 3 after the intent resolves, and 1 once connected.
 */
package com.ixvitro.fairnote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zzaf;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ServiceBindingConnection implements ServiceConnection {

  /**
   * Values are cast to ServiceConnection and each one receives every connect and disconnect event.
   */
  public final HashMap connectionCallbacks;
  public final ConnectionSupervisor manager;
  public boolean bound;
  public byte state;
  public IBinder binder;
  public final ConnectionKey key;
  public ComponentName connectedName;

  public ServiceBindingConnection(ConnectionSupervisor manager, ConnectionKey key) {
    this.manager = manager;
    this.key = key;
    this.connectionCallbacks = new HashMap();
    // Starts at 2, the same value used after a failed bind or a disconnect.
    this.state = 2;
  }

  public final ConnectionResult connect(String tag, Executor executor) {
    Intent resolvedIntent;
    try {
      resolvedIntent =
          IntentUtils.resolveIntent(this.manager.applicationContext, this.key);
    } catch (zzaf e) {
        // If the key cannot be resolved, the exception's ConnectionResult is returned and state
        // keeps its old value.
        return e.Wwwwwwwwwwwwwwwwwwwwwwwwwwww;
    }
    this.state = 3;

    // The old policy is saved so the finally block restores it on every exit, including the
    // success return.
    final StrictMode.VmPolicy oldVmPolicy = StrictMode.getVmPolicy();
    if (Build.VERSION.SDK_INT >= 31) {
      StrictMode.setVmPolicy(StrictModePolicyBuilder
              .relax(new StrictMode.VmPolicy.Builder(oldVmPolicy))
              .build());
    }
    try {
        final Context context = this.manager.applicationContext;
        final ComponentName component = resolvedIntent.getComponent();
        boolean bindResult;
        attempt: {
            if (component != null) {
                final String packageName = component.getPackageName();
                "com.google.android.gms".equals(packageName);
                try {
                    final PackageManager packageManager =
                            PackageManagerWrapper.forContext(context).context.getPackageManager();
                    // A stopped package leaves bindResult false and leaves the block without
                    // binding. A missing package is ignored and the bind is still tried.
                    bindResult = false;
                    // A package in the stopped state cannot be bound
                    if ((packageManager.getApplicationInfo(packageName, 0).flags & 0x200000) != 0) {
                        break attempt;
                    }
                } catch (final PackageManager.NameNotFoundException e) {
                }
            }
            // On API 29 and later, an executor-based bind is used when an executor is given;
            // otherwise the classic bindService with fixed flags runs.
            bindResult = Build.VERSION.SDK_INT >= 29 && executor != null
                    ? BindServiceApi29.bindService(context, resolvedIntent, executor, this)
                    : context.bindService(resolvedIntent, this, 4225);
        }
        this.bound = bindResult;
        if (this.bound) {
            // Both connection callbacks remove this delayed message for the key, so it is handled
            // only if neither arrives within retryDelayMillis.
            final Message obtainMessage = this.manager.handler.obtainMessage(1, this.key);
            this.manager.handler.sendMessageDelayed(obtainMessage, this.manager.retryDelayMillis);
            return ConnectionResult.RESULT_SUCCESS;
        }

        // A failed bind returns state to 2 and unbinds through the tracker. An
        // IllegalArgumentException from unbinding is ignored so the failure result is still
        // returned.
        this.state = 2;
        try {
            this.manager.connectionTracker.unbind(this.manager.applicationContext, this);
        } catch (final IllegalArgumentException e) {
        }
        return new ConnectionResult(16, null, null);
    }
      finally {
      StrictMode.setVmPolicy(oldVmPolicy);
    }
  }

  @Override
  public final void onBindingDied(final ComponentName name) {
    // A dead binding is handled the same way as a disconnect.
    onServiceDisconnected(name);
  }

  @Override
  public final void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
    synchronized (this.manager.lock) {
      this.manager.handler.removeMessages(1, this.key);
      this.binder = iBinder;
      this.connectedName = componentName;
      // Every callback receives the same binder before state becomes 1.
      for (final ServiceConnection next : (Collection<ServiceConnection>) this.connectionCallbacks.values()) {
        next.onServiceConnected(componentName, iBinder);
      }
      this.state = 1;
    }
  }

  @Override
  public final void onServiceDisconnected(final ComponentName componentName) {
    synchronized (this.manager.lock) {
      this.manager.handler.removeMessages(1, this.key);
      this.binder = null;
      // Only binder is cleared; connectedName keeps the name of the service that disconnected.
      this.connectedName = componentName;
      for (final ServiceConnection next : (Collection<ServiceConnection>) this.connectionCallbacks.values()) {
        next.onServiceDisconnected(componentName);
      }
      this.state = 2;
    }
  }
}
