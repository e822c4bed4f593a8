/*
 * Holds a binder, a string id and a kind byte, passing all three unchanged to BinderBase.
 */
package com.ixvitro.fairnote;

import android.os.IBinder;

public final class BinderSession extends BinderBase {
    public BinderSession(IBinder binder, String id, byte kind) {
        super(binder, id, kind);
    }
}
