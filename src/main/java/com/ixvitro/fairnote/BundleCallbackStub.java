/*
 * Handles incoming binder transactions for the token given to the base class. Only code 1 is
 * handled; any other code returns false.
 */
package com.ixvitro.fairnote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Binder stub that receives a {@link Bundle} with transaction code 1 and hands it to
 * {@link #handleBundle(Bundle)}.
 */
public abstract class BundleCallbackStub extends RemoteInterfaceBase {
    public BundleCallbackStub(String token) {
        super(token);
    }

    @Override
    public final boolean dispatchTransaction(int transact_code, Parcel in, Parcel out, int flags) {
        switch (transact_code) {
            case 1:
                Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                Bundle bundle = (Bundle) ParcelReader.readParcelable(in);
                // Runs after the Bundle is read and before the callback, so a parcel with unread
                // data stops before handleBundle is called.
                enforceNoDataAvail(in);

                handleBundle(bundle);
                // The no-exception reply is written only after handleBundle returns; if it throws,
                // this line is skipped.
                out.writeNoException();

                return true;
        }
        return false;
    }

    public abstract void handleBundle(Bundle bundle);
}
