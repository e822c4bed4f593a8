/*
 * Holds a pending callback tied to a Google Play services client, together with an error code, an
 * extras bundle, a result flag and a cancel flag. The result starts as TRUE, and clearResult sets
 * it to null under the object's own lock. unregister first clears the result, then removes this
 * object from a collection on the client while locked on that collection. Subclasses decide
 * success and handle connection failures.
 */
package com.ixvitro.fairnote;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;

public abstract class PendingCallback {
    public final BaseGmsClient holder;
    public final BaseGmsClient owner;
    public boolean cancelled;
    public final int errorCode;
    public final Bundle extras;
    public Boolean result;

    public PendingCallback(BaseGmsClient client, int code, Bundle bundle) {
        owner = client;
        holder = client;
        result = Boolean.TRUE;
        cancelled = false;
        errorCode = code;
        extras = bundle;
    }

    public final void clearResult() {
        synchronized (this) {
            result = null;
        }
    }

    public final void unregister() {
        clearResult();
        BaseGmsClient client = holder;
        // Locks on the collection itself, so this removal is serialized with any other code that
        // synchronizes on the same object.
        synchronized (client.Wwwwwwwwwwwwwwwwwwwwwwww) {
            client.Wwwwwwwwwwwwwwwwwwwwwwww.remove(this);
        }
    }

    public abstract void onFailure(ConnectionResult connectionResult);

    public abstract boolean isSuccess();
}
