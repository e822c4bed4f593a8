/*
 * Extends Android's binder IInterface without adding any methods.
 */
package com.ixvitro.fairnote;

import android.os.IInterface;

public interface RemoteInterface extends IInterface {
}
