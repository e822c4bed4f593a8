/*
 * Binder stub that accepts one transaction: code 1 reads a Bundle from the parcel and hands it to
 * the subclass's onBundleReceived.
 */
package com.ixvitro.fairnote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BundleTransactionBinder extends RemoteInterfaceBase {

    public BundleTransactionBinder(String descriptor){
        super(descriptor);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            Bundle param = (Bundle) ParcelReader.readParcelable(data);
            // Runs on the incoming parcel before the subclass sees the Bundle.
            enforceNoDataAvail(data);

            onBundleReceived(param);
            return true;
        } else {
            // Other codes return false.
            return false;
        }
    }


    public abstract void onBundleReceived(Bundle param);
}
