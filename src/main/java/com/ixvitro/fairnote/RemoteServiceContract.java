/*
 * Marker interface for a remote service binding; it adds no methods to IInterface.
 */
package com.ixvitro.fairnote;

import android.os.IInterface;

public interface RemoteServiceContract extends IInterface {
}
