/*
 * Abstract base for Parcelable.Creator implementations; it adds no members of its own.
 */
package com.ixvitro.fairnote;

import android.os.Parcelable;

public abstract class BaseParcelableCreator implements Parcelable.Creator {
}
