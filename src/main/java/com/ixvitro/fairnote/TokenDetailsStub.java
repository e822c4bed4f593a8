/*
 * A binder stub that registers itself under the token-with-details callback interface name and
 * holds the completion source it is given.
 */
package com.ixvitro.fairnote;

public final class TokenDetailsStub extends BinderBase2
{
    public final CompletionSource callback;

    public TokenDetailsStub(CompletionSource callback) {
        super((byte) 4);
        this.callback = callback;
        attachInterface(this, "com.google.android.gms.auth.account.data.IGetTokenWithDetailsCallback");
    }
}
