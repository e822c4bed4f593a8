package com.ixvitro.fairnote;

import android.os.IBinder;

/**
 * Anything that hands out the binder of a bound service.
 */
public interface BinderProvider {
    IBinder getBinder();
}
