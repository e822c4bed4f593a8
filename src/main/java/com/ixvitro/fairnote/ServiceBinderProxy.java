/*
 * Wraps an IBinder through ServiceProxy and exposes it as a RemoteInterface, adding no behaviour
 * of its own.
 */
package com.ixvitro.fairnote;

import android.os.IBinder;

public final class ServiceBinderProxy extends ServiceProxy implements RemoteInterface {
    public ServiceBinderProxy(IBinder iBinder) {
        super(iBinder);
    }
}
