/*
 * Builds a Google Sign-In binder client whose stored options merge the caller's
 * GoogleSignInOptions with the scopes requested in the client settings. The constructor starts a
 * SignInConfig from the options, stamps a random session id, adds the requested scopes, adjusts
 * them by fixed rules and freezes the result into signInOptions. The overridden methods give the
 * base client fixed strings and a fixed number, and wrap the service binder.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public final class GoogleSignInClient extends BaseGmsClient {

    public final GoogleSignInOptions signInOptions;

    public GoogleSignInClient(Context context, Looper looper, ClientSettings clientSettings, GoogleSignInOptions signInOptions,
                              ClientConnectionManager connectionCallbacks, ClientConnectionManager connectionFailedListener) {
        super(context, looper, 91, clientSettings, connectionCallbacks, connectionFailedListener);
        Set requestedScopes = (Set) clientSettings.allRequestedScopes;
        // A null options argument starts from a default SignInConfig; otherwise one is built from
        // the given options.
        SignInConfig signInConfig = signInOptions != null ? new SignInConfig(signInOptions) : new SignInConfig();
        // Sixteen fresh random bytes, Base64-encoded, become the log session id, so each client
        // instance gets its own.
        byte[] bytes = new byte[16];
        Randomness.random.nextBytes(bytes);
        signInConfig.logSessionId = Base64.encodeToString(bytes, 11);
        if (!requestedScopes.isEmpty()) {
            Iterator it = requestedScopes.iterator();
            while (it.hasNext()) {
                signInConfig.scopes.add((Scope) it.next());
                signInConfig.scopes.addAll(Arrays.asList(new Scope[0]));
            }
        }
        // When scope Wwwwwwwwwwwwww is present, scope Wwwwwwwwwwwwwww is dropped from the result.
        if (signInConfig.scopes.contains(GoogleSignInOptions.Wwwwwwwwwwwwww)) {
            Scope scope = GoogleSignInOptions.Wwwwwwwwwwwwwww;
            if (signInConfig.scopes.contains(scope)) {
                signInConfig.scopes.remove(scope);
            }
        }
        // With an id token requested, scope Wwwwwwwwwwwwwwww is added when no account is set or
        // other scopes already exist; no account and no scopes still adds it.
        if (signInConfig.idTokenRequested && (signInConfig.account == null || !signInConfig.scopes.isEmpty())) {
            signInConfig.scopes.add(GoogleSignInOptions.Wwwwwwwwwwwwwwww);
        }
        this.signInOptions = new GoogleSignInOptions(3, new ArrayList(signInConfig.scopes), signInConfig.account, signInConfig.idTokenRequested, signInConfig.serverAuthCodeRequested, signInConfig.forceCodeForRefreshToken, signInConfig.serverClientId, signInConfig.hostedDomain, signInConfig.extensionMap, signInConfig.logSessionId);
    }

    @Override
    public final int Wwwwwwwwwwwwwwwwwwwwwwwwwwwww() {
        return 12451000;
    }

    @Override
    public final String Wwwwwwwwwwwwwwww() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }

    @Override
    public final String Wwwwwwwwwwwwwwwww() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    public final IInterface Wwwwwwwwwwwwwwwwwwwwww(IBinder iBinder) {
        // A null binder yields null rather than a wrapper; a local BinderSession is returned
        // directly, and a remote binder is wrapped in a new one for the same descriptor.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
        return queryLocalInterface instanceof BinderSession ? (BinderSession) queryLocalInterface : new BinderSession(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService", (byte) 1);
    }
}
