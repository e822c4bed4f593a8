/*
 * Base client that binds to a remote service through a shared supervisor, keeps a numbered
 * connection state under a lock, and reports results as messages to a handler on the caller's
 * looper. Connecting stores a progress callback and moves to state 2, which unbinds any earlier
 * connection and binds a new one; a failed bind posts message 7. Once a stub is present, a
 * get-service request is built and sent with the current value of an atomic counter, and failures
 * become handler messages. Disconnecting bumps that counter, clears pending callbacks and the
 * stub, and returns to state 1, so each posted message carries the counter value from the moment
 * it was made.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.ixvitro.fairnote.AbstractCommonAdapter;
import com.ixvitro.fairnote.AccountAccessor;
import com.ixvitro.fairnote.ApiClient;
import com.ixvitro.fairnote.AuthConfirmAction;
import com.ixvitro.fairnote.BinderBase;
import com.ixvitro.fairnote.ClientConnectionManager;
import com.ixvitro.fairnote.ClientSettings;
import com.ixvitro.fairnote.ConnectionCallbacks;
import com.ixvitro.fairnote.ConnectionKey;
import com.ixvitro.fairnote.ConnectionPool;
import com.ixvitro.fairnote.ConnectionProgressCallback;
import com.ixvitro.fairnote.ConnectionSupervisor;
import com.ixvitro.fairnote.ConnectionFailedNotifier;
import com.ixvitro.fairnote.ErrorNotifier;
import com.ixvitro.fairnote.OnConnectionFailedListener;
import com.ixvitro.fairnote.PendingCallback;
import com.ixvitro.fairnote.PlayServicesChecker;
import com.ixvitro.fairnote.PlayServicesConstants;
import com.ixvitro.fairnote.Preconditions;
import com.ixvitro.fairnote.ResultDispatcher;
import com.ixvitro.fairnote.ServiceCallback;
import com.ixvitro.fairnote.ServiceConnectionImpl;
import com.ixvitro.fairnote.ServiceHandler;
import com.ixvitro.fairnote.ServiceStub;
import com.ixvitro.fairnote.SettingsCallbacks;
import com.ixvitro.fairnote.SignInServiceProxy;
import com.ixvitro.fairnote.TransportContextLoader;
import com.ixvitro.fairnote.AdapterViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseGmsClient implements ApiClient {
    /**
     * Shared empty feature array, used as the default available-features value and placed in every
     * get-service request.
     */
    public static final Feature[] Wwwwwwwwwww = new Feature[0];
    /**
     * Passed as the last argument of each get-service request; no code in this class assigns it.
     */
    public volatile String Wwwwwwwwwwwwwwwww;
    public final Context Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
    /**
     * Stub used to send get-service requests; read and cleared only while holding the monitor
     * created second in the constructor.
     */
    public ServiceStub Wwwwwwwwwwwwwwwwwwwwwwwwwww;
    /**
     * Action string and explicit flag of the current binding, rebuilt on every bind and reused as
     * the key when unbinding; the package check requires it to be non-null.
     */
    public AuthConfirmAction Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
    /**
     * Token stored by the token-taking method just before it disconnects, and returned by the
     * matching getter.
     */
    public volatile String Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2;
    public final AdapterViewHolder Wwwwwwwwwwwwwwwwwwww;
    public final ConnectionPool Wwwwwwwwwwwwwwwwwwwww;
    /**
     * Account name from the settings; when non-null it is the client name given to the supervisor
     * on bind, otherwise the context's class name is used.
     */
    public final String Wwwwwwwwwwwwwwwwww;
    /**
     * Set to true only when the state-3 path of the message-posting method runs.
     */
    public boolean Wwwwwwwwwwwwwww;
    public final Set Wwwwwwwwwwww;
    /**
     * Service id narrowed to short, so ids above 32767 wrap to negative values.
     */
    public final short Wwwwwwwwwwwwwwwwwww;
    public final ConnectionSupervisor Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
    public final ServiceHandler Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
    /**
     * Sequence counter, incremented when an old connection is unbound and on every disconnect; new
     * connections, callbacks and handler messages copy its current value.
     */
    public final AtomicInteger Wwwwwwwwwwwww;
    public final Object Wwwwwwwwwwwwwwwwwwwwwwwwwwww;
    public final Object Wwwwwwwwwwwwwwwwwwwwwwwwwwwww;
    // Connection state: 1 = disconnected, 2 and 3 = connecting, 4 = connected, 5 = service died.
    public byte Wwwwwwwwwwwwwwwwwwwwww;
    /**
     * Bound service interface; the state-change check keeps it non-null only in state 4.
     */
    public IInterface Wwwwwwwwwwwwwwwwwwwwwwwww;
    /**
     * Pending callbacks, guarded by the list's own monitor rather than the state lock.
     */
    public final ArrayList Wwwwwwwwwwwwwwwwwwwwwwww;
    public ServiceConnectionImpl Wwwwwwwwwwwwwwwwwwwwwww;
    public ConnectionResult Wwwwwwwwwwwwwwww;
    /**
     * Progress callback stored by the connect method before binding starts.
     */
    public ConnectionProgressCallback Wwwwwwwwwwwwwwwwwwwwwwwwww;
    /**
     * Resolved data whose feature array the feature getter returns; null until set.
     */
    public volatile zzj Wwwwwwwwwwwwww;

    /**
     * Callbacks and failure listener are checked before any field is assigned, context and looper
     * only afterwards, so a null there still fails before the handler is made.
     */
    public BaseGmsClient(Context context, Looper looper, int serviceId, ClientSettings settings,
                                ConnectionCallbacks connectionCallbacks,
                                OnConnectionFailedListener connectionFailedListener) {
        ConnectionSupervisor supervisor = ConnectionSupervisor.getInstance(context);
        PlayServicesChecker checker = PlayServicesChecker.instance;
        Preconditions.checkNotNull(connectionCallbacks);
        Preconditions.checkNotNull(connectionFailedListener);
        ConnectionPool callbacks = new ConnectionPool(connectionCallbacks, (byte) 19);
        AdapterViewHolder failed = new AdapterViewHolder(connectionFailedListener, (byte) 27);
        String accountName = (String) settings.accountName;

        this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2 = null;
        this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww = new Object();
        this.Wwwwwwwwwwwwwwwwwwwwwwwwwwww = new Object();
        this.Wwwwwwwwwwwwwwwwwwwwwwww = new ArrayList();
        this.Wwwwwwwwwwwwwwwwwwwwww = 1;
        this.Wwwwwwwwwwwwwwww = null;
        this.Wwwwwwwwwwwwwww = false;
        this.Wwwwwwwwwwwwww = null;
        // Counter starts at 0, so the first connection and messages carry 0 until an unbind or
        // disconnect.
        this.Wwwwwwwwwwwww = new AtomicInteger(0);

        Preconditions.checkNotNull(context, "Context must not be null");
        this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww = context;
        Preconditions.checkNotNull(looper, "Looper must not be null");
        this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww = supervisor;
        // Handler runs on the given looper, so every notification posted below is delivered on
        // that thread.
        this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww = new ServiceHandler(this, looper);
        this.Wwwwwwwwwwwwwwwwwww = (short) serviceId;
        this.Wwwwwwwwwwwwwwwwwwwww = callbacks;
        this.Wwwwwwwwwwwwwwwwwwww = failed;
        this.Wwwwwwwwwwwwwwwwww = accountName;

        Set scopes = (Set) settings.scopes;
        Iterator scopeIterator = scopes.iterator();
        while (scopeIterator.hasNext()) {
            Scope scope = (Scope) scopeIterator.next();
            if (!scopes.contains(scope)) {
                SettingsCallbacks.throwIllegalArgument("Expanding scopes is not permitted, use implied scopes instead");
                throw null;
            }
        }
        // The settings' scope set is stored by reference and returned by the scope getter only
        // when sign-in is required.
        this.Wwwwwwwwwwww = scopes;
    }

    // Moves to the given state, unbinding the old service connection and binding a new one as needed.
    public final void Wwwwwwwwwww(int state, IInterface service) {
        // Applies a change only when state 4 comes with a service and every other state comes
        // without one; for example (4, null) or (2, service) is not applied and only recorded by
        // the loader.
        if ((state == 4) == (service != null)) {
            synchronized (this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww) {
                // State and service are written together under the state lock, and every reader
                // takes the same lock, so no reader sees one without the other.
                this.Wwwwwwwwwwwwwwwwwwwwww = (byte) state;
                this.Wwwwwwwwwwwwwwwwwwwwwwwww = service;
                switch (state) {
                    case 4:
                        Preconditions.checkNotNull(service);
                        System.currentTimeMillis();
                        return;
                    case 2:
                    case 3:
                        ServiceConnectionImpl connection = this.Wwwwwwwwwwwwwwwwwwwwwww;
                        ConnectionSupervisor supervisor;
                        String action;
                        // An earlier connection is unbound with its old action key before a new
                        // one is made, and the counter is bumped so the new connection holds a
                        // larger number than the old.
                        if (connection != null && this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww != null) {
                            new StringBuilder(String.valueOf((String) this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.action).length() + 70 + "com.google.android.gms".length());
                            supervisor = this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
                            action = (String) this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.action;
                            Preconditions.checkNotNull(action);
                            this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.getClass();
                            if (this.Wwwwwwwwwwwwwwwwww == null) {
                                this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.getClass();
                            }
                            supervisor.getClass();
                            supervisor.unbindService(new ConnectionKey(action, this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.explicit), connection);
                            this.Wwwwwwwwwwwww.incrementAndGet();
                        }
                        connection = new ServiceConnectionImpl(this, this.Wwwwwwwwwwwww.get());
                        this.Wwwwwwwwwwwwwwwwwwwwwww = connection;
                        boolean explicit;
                        // The action comes from the start-action method and the explicit flag from
                        // the version check, so the same client switches binding style by version
                        // alone.
                        this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww = new AuthConfirmAction((byte) 8, Wwwwwwwwwwwwwwww(), explicit = Wwwwwwwwwwwwwww());
                        // Explicit binding is refused below the version threshold with an
                        // IllegalStateException, leaving the state at 2 or 3 with a connection
                        // that was never bound.
                        if (explicit && getClientVersion() < 17895000) {
                            throw new IllegalStateException("Internal Error, the minimum apk version of this BaseGmsClient is too low to support dynamic lookup. Start service action: " + (String) this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.action);
                        }
                        supervisor = this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
                        action = (String) this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.action;
                        Preconditions.checkNotNull(action);
                        this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.getClass();
                        String clientName = this.Wwwwwwwwwwwwwwwwww == null ? this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.getClass().getName() : this.Wwwwwwwwwwwwwwwwww;
                        ConnectionResult result = supervisor.bindService(new ConnectionKey(action, this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.explicit), connection, clientName);
                        // A failed bind leaves the state unchanged and instead posts message 7
                        // with the current counter; an error of -1 is reported as 16, and a
                        // pending intent, if any, travels in a bundle under "pendingIntent".
                        if (!result.isSuccess()) {
                            new StringBuilder(String.valueOf((String) this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.action).length() + 34 + "com.google.android.gms".length());
                            int error = result.Wwwwwwwwwwwwwwwwwwwwwwwwwww;
                            int errorCode = error == -1 ? 16 : error;
                            Bundle bundle = null;
                            if (result.Wwwwwwwwwwwwwwwwwwwwwwwwww != null) {
                                bundle = new Bundle();
                                bundle.putParcelable("pendingIntent", result.Wwwwwwwwwwwwwwwwwwwwwwwwww);
                            }
                            int id = this.Wwwwwwwwwwwww.get();
                            ConnectionFailedNotifier notifier = new ConnectionFailedNotifier(this, errorCode, bundle);
                            Handler handler = this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
                            handler.sendMessage(handler.obtainMessage(7, id, -1, notifier));
                            return;
                        }
                        return;
                    // Dropping to state 1 unbinds the current connection and forgets it, then
                    // falls through to return; with no connection it does nothing.
                    case 1:
                        connection = this.Wwwwwwwwwwwwwwwwwwwwwww;
                        if (connection != null) {
                            supervisor = this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
                            action = (String) this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.action;
                            Preconditions.checkNotNull(action);
                            this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.getClass();
                            if (this.Wwwwwwwwwwwwwwwwww == null) {
                                this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.getClass();
                            }
                            supervisor.getClass();
                            supervisor.unbindService(new ConnectionKey(action, this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.explicit), connection);
                            this.Wwwwwwwwwwwwwwwwwwwwwww = null;
                        }
                    default:
                        return;
                }
            }
        } else {
            TransportContextLoader.recordStateChange();
        }
    }

    /**
     * Reads the state under the lock and posts message 5 when it is 3 (also setting the flag),
     * otherwise message 4, both with arg2 16 and the current counter as arg1.
     */
    public final void Wwwwwwwwwwww() {
        byte state;
        synchronized (this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww) {
            state = this.Wwwwwwwwwwwwwwwwwwwwww;
        }
        int msgWhat;
        if (state == 3) {
            this.Wwwwwwwwwwwwwww = true;
            msgWhat = 5;
        } else {
            msgWhat = 4;
        }
        Handler handler = this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
        handler.sendMessage(handler.obtainMessage(msgWhat, this.Wwwwwwwwwwwww.get(), 16));
    }

    /**
     * Compare-and-set on the state: the change is applied only if the state still equals the
     * expected value, checked and applied under one lock so no other change can slip between.
     */
    public final boolean Wwwwwwwwwwwww(int currentState, int newState, IInterface newService) {
        synchronized (this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww) {
            if (this.Wwwwwwwwwwwwwwwwwwwwww == currentState) {
                this.Wwwwwwwwwww(newState, newService);
                return true;
            }
            return false;
        }
    }

    /**
     * True only for subclasses of AbstractCommonAdapter; it sets a flag on each get-service
     * request.
     */
    public boolean Wwwwwwwwwwwwww() {
        return this instanceof AbstractCommonAdapter;
    }

    /**
     * Versions at or above the threshold bind with the explicit flag set, which the bind step then
     * checks against its own minimum.
     */
    public boolean Wwwwwwwwwwwwwww() {
        return this.getClientVersion() >= 211700000;
    }

    public String Wwwwwwwwwwwwwwww() {
        return "com.google.android.gms.signin.service.START";
    }

    /**
     * State 5 raises DeadObjectException so callers can tell a dead service from a client that
     * never connected, which gets IllegalStateException.
     */
    public final IInterface Wwwwwwwwwwwwwwwwww() throws DeadObjectException {
        IInterface service;
        synchronized (this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww) {
            if (this.Wwwwwwwwwwwwwwwwwwwwww == 5) {
                throw new DeadObjectException();
            }
            if (!this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()) {
                throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
            }
            service = this.Wwwwwwwwwwwwwwwwwwwwwwwww;
            Preconditions.checkNotNull(service, "Client is connected but service is null");
        }
        return service;
    }

    /**
     * Extra bundle copied into each get-service request; empty unless a subclass returns another.
     */
    public Bundle Wwwwwwwwwwwwwwwwwww() {
        return new Bundle();
    }

    public Feature[] Wwwwwwwwwwwwwwwwwwww() {
        return Wwwwwwwwwww;
    }

    /**
     * The counter is bumped first, so any result that arrives while callbacks, stub and state are
     * being cleared carries an older number than the one now in effect.
     */
    public final void Wwwwwwwwwwwwwwwwwwwww() {
        this.Wwwwwwwwwwwww.incrementAndGet();
        ArrayList list = this.Wwwwwwwwwwwwwwwwwwwwwwww;
        synchronized (list) {
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                ((PendingCallback) list.get(i)).clearResult();
            }
            list.clear();
        }

        synchronized (this.Wwwwwwwwwwwwwwwwwwwwwwwwwwww) {
            this.Wwwwwwwwwwwwwwwwwwwwwwwwwww = null;
        }

        this.Wwwwwwwwwww(1, null);
    }

    /**
     * Null binder gives null; an in-process proxy found under the interface name is reused,
     * otherwise the binder is wrapped in a new proxy.
     */
    public IInterface Wwwwwwwwwwwwwwwwwwwwww(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.signin.internal.ISignInService");
        if (local instanceof SignInServiceProxy) {
            return (SignInServiceProxy) local;
        } else {
            return new SignInServiceProxy(binder, "com.google.android.gms.signin.internal.ISignInService", (byte) 0);
        }
    }

    @Override
    public boolean Wwwwwwwwwwwwwwwwwwwwwww() {
        return false;
    }

    public String Wwwwwwwwwwwwwwwww() {
        return "com.google.android.gms.signin.internal.ISignInService";
    }

    @Override
    public final void Wwwwwwwwwwwwwwwwwwwwwwww(AccountAccessor accountAccessor, Set requestedScopes) {
        Bundle extra = this.Wwwwwwwwwwwwwwwwwww();
        String tag = this.Wwwwwwwwwwwwwwwww;
        short serviceId = this.Wwwwwwwwwwwwwwwwwww;
        int clientVersion = PlayServicesConstants.CLIENT_VERSION;
        Scope[] defaultScopes = GetServiceRequest.Wwwwwwwwwwwwww;
        Bundle bundle = new Bundle();
        Feature[] defaultFeatures = GetServiceRequest.Wwwwwwwwwwwww;
        GetServiceRequest request = new GetServiceRequest(6, serviceId, clientVersion, null, null, defaultScopes, bundle, null, defaultFeatures, defaultFeatures, true, 0, false, tag);
        request.Wwwwwwwwwwwwwwwwwwwwwwwww = this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.getPackageName();
        request.Wwwwwwwwwwwwwwwwwwwwww = extra;
        if (requestedScopes != null) {
            // Scopes are copied into an array only when given; with null the request keeps the
            // shared default scopes.
            request.Wwwwwwwwwwwwwwwwwwwwwww = (Scope[]) requestedScopes.toArray(new Scope[0]);
        }
        if (this.Wwwwwwwwwwwwwwwwwwwwwww()) {
            // A placeholder account of type "com.google" is always set when sign-in is required;
            // the accessor's account, if any, goes into a separate field.
            request.Wwwwwwwwwwwwwwwwwwwww = new Account("<<default account>>", "com.google");
            if (accountAccessor != null) {
                request.Wwwwwwwwwwwwwwwwwwwwwwww = ((BinderBase) accountAccessor).account;
            }
        }
        request.Wwwwwwwwwwwwwwwwwwww = Wwwwwwwwwww;
        request.Wwwwwwwwwwwwwwwwwww = this.Wwwwwwwwwwwwwwwwwwww();
        if (this.Wwwwwwwwwwwwww()) {
            request.Wwwwwwwwwwwwwwww = true;
        }

        try {
            if (false) {
                throw new DeadObjectException();
            }
            synchronized (this.Wwwwwwwwwwwwwwwwwwwwwwwwwwww) {
                ServiceStub stub = this.Wwwwwwwwwwwwwwwwwwwwwwwwwww;
                if (stub != null) {
                    int sequence = this.Wwwwwwwwwwwww.get();
                    stub.getService(new ServiceCallback(this, sequence), request);
                }
            }
        } catch (DeadObjectException dead) {
            int sequence = this.Wwwwwwwwwwwww.get();
            Handler handler = this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
            handler.sendMessage(handler.obtainMessage(6, sequence, 3));
        } catch (SecurityException sec) {
            throw sec;
        } catch (RemoteException | RuntimeException ex) {
            int sequence = this.Wwwwwwwwwwwww.get();
            ErrorNotifier notifier = new ErrorNotifier(this, 8, null, null);
            Handler handler = this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
            handler.sendMessage(handler.obtainMessage(1, sequence, -1, notifier));
        }

    }

    @Override
    public final String Wwwwwwwwwwwwwwwwwwwwwwwww() {
        return this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2;
    }

    @Override
    public final void Wwwwwwwwwwwwwwwwwwwwwwwwww() {
        if (this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww() && this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww != null) {
            return;
        }
        SettingsCallbacks.throwRuntimeException("Failed to connect when checking package");
    }

    @Override
    public final Feature[] Wwwwwwwwwwwwwwwwwwwwwwwwwww() {
        zzj resolved = this.Wwwwwwwwwwwwww;
        if (resolved == null) {
            return null;
        } else {
            return resolved.Wwwwwwwwwwwwwwwwwwwwwwwwwww;
        }
    }

    @Override
    public final boolean Wwwwwwwwwwwwwwwwwwwwwwwwwwww() {
        synchronized (this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww) {
            byte state = this.Wwwwwwwwwwwwwwwwwwwwww;
            if (state != 2) {
                if (state != 3) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(String token) {
        this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_2 = token;
        this.Wwwwwwwwwwwwwwwwwwwww();
    }

    @Override
    public final void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(AdapterViewHolder failedListener) {
        ClientConnectionManager connectionManager = (ClientConnectionManager) failedListener.target;
        connectionManager.manager.handler.post(new ResultDispatcher(failedListener, (byte) 1));
    }

    @Override
    public final void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(ConnectionProgressCallback callback) {
        this.Wwwwwwwwwwwwwwwwwwwwwwwwww = callback;
        this.Wwwwwwwwwww(2, null);
    }

    @Override
    public final Set Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww() {
        return this.Wwwwwwwwwwwwwwwwwwwwwww() ? this.Wwwwwwwwwwww : Collections.EMPTY_SET;
    }

    @Override
    public final boolean Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww() {
        synchronized (this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww) {
            return this.Wwwwwwwwwwwwwwwwwwwwww == 4;
        }
    }
}
