/*
 * Abstract subclass of BaseGmsClient whose constructor passes null or zero for every superclass
 * argument.
 */
package com.ixvitro.fairnote;

public abstract class AbstractCommonAdapter extends com.google.android.gms.common.internal.BaseGmsClient {
    protected AbstractCommonAdapter() {
        super(null, null, 0, null, null, null);
    }
}
