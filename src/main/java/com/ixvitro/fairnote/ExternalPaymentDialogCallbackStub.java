/*
 * Binder stub for the external payment dialog intent callback. Transaction code 1 carries a
 * Bundle, which is read, checked for leftover data and passed to onResult. Any other code returns
 * false as unhandled.
 */
package com.ixvitro.fairnote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class ExternalPaymentDialogCallbackStub extends BillingBinderStub {
    public ExternalPaymentDialogCallbackStub() {
        super("com.android.vending.billing.IInAppBillingGetExternalPaymentDialogIntentCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
        Bundle bundle = (Bundle) BillingParcels.readBundle(parcel);
        enforceNoDataAvail(parcel);
        onResult(bundle);
        return true;
    }

    /**
     * Receives the Bundle read from transaction code 1, after the parcel has been checked for
     * trailing data.
     */
    public abstract void onResult(Bundle bundle);
}
