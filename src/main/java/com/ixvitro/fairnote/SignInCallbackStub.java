/*
 * Receives sign-in callback transactions under the ISignInCallbacks descriptor and passes the
 * reported Status to a SignInCallbacks result. The mode byte picks which callback is accepted:
 * mode 0 handles code 102 and mode 1 handles code 103. The other one of those two codes, and code
 * 101, throw UnsupportedOperationException after reading their arguments.
 */
package com.ixvitro.fairnote;

import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class SignInCallbackStub extends BaseBinderStub implements IInterface {
    /**
     * Receives the Status through its Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww method and is used as a
     * BasePendingResult in handleTransaction.
     */
    public final SignInCallbacks callbacks;
    public final byte mode;

    public SignInCallbackStub(SignInCallbacks callbacks, byte mode) {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks", (byte) 1);
        this.mode = mode;
        this.callbacks = callbacks;
    }

    @Override
    public final boolean handleTransaction(int code, Parcel parcel, Parcel reply) {
        BasePendingResult result = this.callbacks;
        switch (code) {
            case 101: {
                // Both parcelables are read in wire order, account first and then status, and the
                // parcel is checked before the call is rejected.
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) ParcelUtils.readParcelable(parcel, GoogleSignInAccount.CREATOR);
                Status status = (Status) ParcelUtils.readParcelable(parcel, Status.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                throw new UnsupportedOperationException();
            }
            case 102: {
                Status status = (Status) ParcelUtils.readParcelable(parcel, Status.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                switch (this.mode) {
                    case 0:
                        result.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(status);
                        // writeNoException marks the reply as successful for the remote caller.
                        reply.writeNoException();
                        return true;
                    default:
                        throw new UnsupportedOperationException();
                }
            }
            case 103: {
                Status status = (Status) ParcelUtils.readParcelable(parcel, Status.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                switch (this.mode) {
                    case 1:
                        result.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(status);
                        reply.writeNoException();
                        return true;
                    default:
                        throw new UnsupportedOperationException();
                }
            }
            default:
                return false;
        }
    }
}
