/*
 * Keeps one API client's connection and its queue of calls. Calls wait in pendingCalls while the
 * client is disconnected. A connection starts after a Play services availability check, with an
 * optional sign-in step first, and queued calls run once it is up. Callbacks from other threads
 * are reposted to the manager's handler, and most methods assert they run on its thread. Failures
 * either fail queued calls with a Status, go to an active resolution manager, or lead to delayed
 * handler messages keyed by clientKey.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.UnsupportedApiCallException;
import com.google.android.gms.common.internal.BaseGmsClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements both connection listener interfaces and passes itself twice into the client factory,
 * so the client it builds reports connection events back to this object.
 */
public final class ClientConnectionManager implements ConnectionCallbackListener, ConnectionFailureListener {
    public final ApiClient client;
    public final ResourceKey clientKey;
    public final ApiManager manager;
    /**
     * Calls waiting for a connection or a missing feature. They are touched only on the handler
     * thread and run in insertion order by flushQueue.
     */
    public final LinkedList pendingCalls;
    public final Node2 taskSource;
    public final int sessionId;
    public final SignInCoordinator signInCoordinator;
    /**
     * Cleared by notifyCallbacks when it holds no entries.
     */
    public final HashSet pendingKeys;
    public final HashMap pendingRequests;
    public final ArrayList featureChecks;
    /**
     * Failure kept by handleConnectionFailure when no calls were waiting. enqueueCall may replay
     * it instead of reconnecting, and a connect or a suspension resets it to null.
     */
    public ConnectionResult lastConnectionResult;
    public int retryCount;
    /**
     * Set on a suspension or a failure with value 18. While it is set, failures resend message 9
     * after a delay instead of failing calls. handleConnected clears it.
     */
    public boolean signInInProgress;

    /**
     * Builds the client on the manager's handler looper from the request's credential triple. A
     * SignInCoordinator is created only when the client requires sign-in; otherwise it stays null,
     * which handleConnectionFailure checks for.
     */
    public ClientConnectionManager(ApiManager z, ClientRequest u) {
        this.manager = z;
        this.pendingCalls = new LinkedList();
        this.pendingKeys = new HashSet();
        this.pendingRequests = new HashMap();
        this.featureChecks = new ArrayList();
        this.lastConnectionResult = null;
        this.retryCount = 0;
        Looper looper = z.handler.getLooper();
        Triple credentialInfo = u.credential();
        ClientSettings settings = new ClientSettings((ActivityRefList) credentialInfo.first, (String) credentialInfo.second, (String) credentialInfo.third);
        ApiClient apiClient = ((Preconditions) u.factory.factory).create(u.context, looper, settings, u.listener, this, this);
        this.client = apiClient;
        String string2 = u.accountName;
        // The account name is copied only onto BaseGmsClient instances.
        if (string2 != null && apiClient instanceof BaseGmsClient) {
            ((BaseGmsClient) this.client).Wwwwwwwwwwwwwwwww = string2;
        }
        if (string2 != null && apiClient instanceof ExternalServiceClient) {
            NoteUtils.checkBufferSize(apiClient);
            throw null;
        }
        this.clientKey = u.key;
        this.taskSource = new Node2((byte) 1);
        this.sessionId = u.sessionId;
        if (this.client.requiresSignIn()) {
            // A second credential() call gives the coordinator its own ClientSettings object.
            // connectClient later writes clientId into it without touching the client's settings.
            Triple signInInfo = u.credential();
            ClientSettings signInSettings = new ClientSettings((ActivityRefList) signInInfo.first, (String) signInInfo.second, (String) signInInfo.third);
            this.signInCoordinator = new SignInCoordinator(z.context, z.handler, signInSettings);
            return;
        }
        this.signInCoordinator = null;
    }

    /**
     * Exactly one of status and exception must be non-null, and each affected call is failed and
     * removed. With bl true only calls whose state is 2 are failed, and the rest stay queued for a
     * retry. If both or neither are null, no call is touched and the argument check at the end is
     * reached.
     */
    public final void failPendingCalls(Status status, Exception exception, boolean bl) {
        Preconditions.checkMainThread(this.manager.handler);
        if ((status == null) != (exception == null)) {
            Iterator iterator = this.pendingCalls.iterator();
            while (iterator.hasNext()) {
                ApiCall fs = (ApiCall) iterator.next();
                if (bl && fs.state != 2) continue;
                if (status != null) {
                    fs.setFailure(status);
                } else {
                    fs.reject(exception);
                }
                iterator.remove();
            }
            return;
        }
        Assertions.checkArgument("Status XOR exception should be null");
    }

    /**
     * Tears the connection down in a fixed order. Queued calls fail with the manager's shared
     * status, taskSource gets the same status, and one completion call is enqueued per key in
     * pendingRequests. Callbacks are then notified with a result of value 4, and the client is
     * disconnected if still connected.
     */
    public final void cancelPendingRequests() {
        Preconditions.checkMainThread(this.manager.handler);
        Status status = ApiManager.status;
        this.failWithStatus(status);
        this.taskSource.setResult(false, status);
        // The keys are copied to an array before the loop, so enqueueCall runs without iterating
        // the live key set.
        ResourceReleaser[] keyArray = (ResourceReleaser[]) this.pendingRequests.keySet().toArray(new ResourceReleaser[0]);
        for (ResourceReleaser ed : keyArray) {
            this.enqueueCall(new CompletionSource(new ResultTask()));
        }
        this.notifyCallbacks(new ConnectionResult(4, null, null));
        ApiClient apiClient = this.client;
        if (apiClient.isConnected()) {
            apiClient.disconnect(new AdapterViewHolder(this, (byte) 26));
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        this.handleConnectionFailure(connectionResult, null);
    }

    @Override
    public final void onConnected() {
        // May be called from any thread. It runs handleConnected inline only on the handler's
        // looper; otherwise it posts a runnable to the handler.
        Looper looper = Looper.myLooper();
        Handler handler = this.manager.handler;
        if (looper == handler.getLooper()) {
            this.handleConnected();
            return;
        }
        handler.post(new ResultRunnable(this, (byte) 0));
    }

    @Override
    public final void onConnectionSuspended(int n) {
        // Same thread rule as onConnected, with the reason n passed along to
        // handleConnectionSuspended.
        Looper looper = Looper.myLooper();
        Handler handler = this.manager.handler;
        if (looper == handler.getLooper()) {
            this.handleConnectionSuspended(n);
            return;
        }
        handler.post(new ClientRequestRunnable(this, n, (byte) 6));
    }

    public final void onSignInFailed(ConnectionResult connectionResult) {
        Preconditions.checkMainThread(this.manager.handler);
        ApiClient apiClient = this.client;
        apiClient.log("onSignInFailed for " + apiClient.getClass().getName() + " with " + connectionResult);
        // Takes the same path as a direct connection failure, with no exception attached.
        this.handleConnectionFailure(connectionResult, null);
    }

    public final void failWithStatus(Status status) {
        Preconditions.checkMainThread(this.manager.handler);
        // Fails every queued call, whatever its state.
        this.failPendingCalls(status, null, false);
    }

    public final void notifyCallbacks(ConnectionResult connectionResult) {
        HashSet set = this.pendingKeys;
        Iterator iterator = set.iterator();
        // With an empty set, the set is just cleared. With a non-null first key, JoinSupport is
        // told and the method returns without clearing.
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (ConnectionPoolUtils.isSuccess(connectionResult, ConnectionResult.RESULT_SUCCESS)) {
                    this.client.getConnectionInfo();
                }
                throw null;
            }
            JoinSupport.onCallbacksComplete();
            return;
        }
        set.clear();
    }

    /**
     * Decides how a failed connection affects queued calls. It first resets any sign-in client and
     * clears the manager's availability cache, so the next connectClient checks again. It then
     * notifies callbacks and takes exactly one of the outcomes below.
     */
    public final void handleConnectionFailure(ConnectionResult connectionResult, RuntimeException runtimeException) {
        Preconditions.checkMainThread(this.manager.handler);
        SignInCoordinator coordinator = this.signInCoordinator;
        if (coordinator != null) {
            BaseGmsClient signInClient = coordinator.client;
            if (signInClient != null) {
                signInClient.Wwwwwwwwwwwwwwwwwwwww();
            }
        }
        Preconditions.checkMainThread(this.manager.handler);
        this.lastConnectionResult = null;
        ((SparseIntArray) this.manager.pool.cache).clear();
        this.notifyCallbacks(connectionResult);
        // For a TelemetryClient failing with any value but 24, the manager is flagged and message
        // 19 is sent after 300000 ms, which is five minutes.
        if (this.client instanceof TelemetryClient && connectionResult.Wwwwwwwwwwwwwwwwwwwwwwwwwww != 24) {
            this.manager.flagged = true;
            Handler handler = this.manager.handler;
            handler.sendMessageDelayed(handler.obtainMessage(19), 300000L);
        }
        // A value of 4 fails all queued calls at once with the manager's error status.
        if (connectionResult.Wwwwwwwwwwwwwwwwwwwwwwwwwww == 4) {
            this.failWithStatus(ApiManager.statusForError);
            return;
        }
        // With nothing queued, the result is only remembered, and a later enqueueCall may replay
        // it through this method.
        if (this.pendingCalls.isEmpty()) {
            this.lastConnectionResult = connectionResult;
            return;
        }
        ApiManager object = this.manager;
        // An exception from connectClient (security or illegal state) rejects every queued call
        // with that exception.
        if (runtimeException != null) {
            Preconditions.checkMainThread(object.handler);
            this.failPendingCalls(null, runtimeException, false);
            return;
        }
        // Without retries, every queued call fails with a status built from clientKey and the
        // result.
        if (!object.retryEnabled) {
            this.failWithStatus(ApiManager.statusFor(this.clientKey, connectionResult));
            return;
        }
        // With retries, only calls in state 2 fail now. The rest stay unless an active resolution
        // manager and manager.shouldRetry both decline the result.
        this.failPendingCalls(ApiManager.statusFor(this.clientKey, connectionResult), null, true);
        if (!this.pendingCalls.isEmpty() && !this.tryPostResult(connectionResult) && !this.manager.shouldRetry(connectionResult, this.sessionId)) {
            if (connectionResult.Wwwwwwwwwwwwwwwwwwwwwwwwwww == 18) {
                this.signInInProgress = true;
            }
            // During sign-in or after a suspension, message 9 for this key is sent again in 5000
            // ms instead of failing the remaining calls.
            if (this.signInInProgress) {
                Handler handler = this.manager.handler;
                handler.sendMessageDelayed(Message.obtain(handler, 9, this.clientKey), 5000L);
                return;
            }
            this.failWithStatus(ApiManager.statusFor(this.clientKey, connectionResult));
        }
    }

    /**
     * When connected, the call runs at once and pushes the heartbeat back; a call waiting on a
     * missing feature is queued instead. When disconnected, the call is queued and either the
     * cached failure is replayed or a connection starts.
     */
    public final void enqueueCall(ApiCall fs) {
        Preconditions.checkMainThread(this.manager.handler);
        boolean bl = this.client.isConnected();
        LinkedList object = this.pendingCalls;
        if (bl) {
            if (this.tryRunCall(fs)) {
                this.scheduleHeartbeat();
                return;
            }
            object.add(fs);
            return;
        }
        object.add(fs);
        ConnectionResult result = this.lastConnectionResult;
        // A cached result is replayed only if its value is non-zero and its other field is
        // non-null. A cached success, or a result without that field, leads to a fresh connect.
        if (result != null && result.Wwwwwwwwwwwwwwwwwwwwwwwwwww != 0 && result.Wwwwwwwwwwwwwwwwwwwwwwwwww != null) {
            this.handleConnectionFailure(result, null);
            return;
        }
        this.connectClient();
    }

    public final void connectClient() {
        ApiManager apiManager = this.manager;
        Preconditions.checkMainThread(apiManager.handler);
        ApiClient apiClient = this.client;
        // Does nothing while connected or connecting, so repeated enqueues start only one
        // connection.
        if (!apiClient.isConnected() && !apiClient.isConnecting()) {
            try {
                Context context = apiManager.context;
                SparseIntArray availability = (SparseIntArray) apiManager.pool.cache;
                Preconditions.checkNotNull(context);
                int version = apiClient.getClientVersion();
                int status = ((SparseIntArray) apiManager.pool.cache).get(version, -1);
                // On a cache miss, any higher version already cached as 0 counts as available. For
                // example, with cache {12000:0} and version 11000, the scan finds 12000 and status
                // becomes 0 without asking PlayServicesChecker. With no such entry the checker is
                // asked, and either way the answer is cached under this version.
                if (status == -1) {
                    // A newer version already known to be available counts as available.
                    status = 0;
                    int index = 0;
                    while (true) {
                        if (index >= availability.size()) {
                            status = -1;
                            break;
                        }
                        int knownVersion = availability.keyAt(index);
                        if (knownVersion > version && availability.get(knownVersion) == 0) {
                            break;
                        }
                        index++;
                    }
                    if (status == -1) {
                        status = PlayServicesChecker.instance.isGooglePlayServicesAvailable(context, version);
                    }
                    availability.put(version, status);
                }
                // Any non-zero availability status becomes a connection failure, and connect is
                // never called.
                if (status != 0) {
                    ConnectionResult connectionResult = new ConnectionResult(status, null, null);
                    connectionResult.toString();
                    this.handleConnectionFailure(connectionResult, null);
                    return;
                }
            }
            catch (IllegalStateException illegalStateException) {
                // An IllegalStateException from the check becomes a failure with value 10 carrying
                // the exception, which rejects the queued calls.
                this.handleConnectionFailure(new ConnectionResult(10, null, null), illegalStateException);
                return;
            }
            ConnectionCallback callback = new ConnectionCallback(apiManager, apiClient, this.clientKey);
            // For sign-in clients, any previous sign-in client is reset and a new one is created
            // on the coordinator's looper. Its clientId is set to the coordinator's identity hash.
            if (apiClient.requiresSignIn()) {
                SignInCoordinator coordinator = this.signInCoordinator;
                Preconditions.checkNotNull(coordinator);
                Handler handler = coordinator.handler;
                ClientSettings settings = coordinator.settings;
                BaseGmsClient previousClient = coordinator.client;
                if (previousClient != null) {
                    previousClient.Wwwwwwwwwwwwwwwwwwwww();
                }
                settings.clientId = System.identityHashCode(coordinator);
                coordinator.client = (SignInServiceClient) coordinator.factory.create(coordinator.context, handler.getLooper(), settings, (ClientFactoryArgs) settings.options, coordinator, coordinator);
                coordinator.callback = callback;
                Set scopes = coordinator.scopes;
                // A non-empty scope set starts the sign-in client with a callback; otherwise a
                // runnable is posted to the coordinator's handler.
                if (scopes != null && !scopes.isEmpty()) {
                    BaseGmsClient signInClient = coordinator.client;
                    signInClient.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(new ProvisionalCallback(signInClient));
                } else {
                    handler.post(new ResultRunnable(coordinator, (byte) 2));
                }
            }
            // A SecurityException from connect is mapped to the same value-10 failure as an
            // illegal-state failure above.
            try {
                apiClient.connect(callback);
                return;
            }
            catch (SecurityException securityException) {
                this.handleConnectionFailure(new ConnectionResult(10, null, null), securityException);
                return;
            }
        }
    }

    /**
     * Runs under ApiManager.lock so the active manager and its key set are read together. It
     * returns true whenever this key is tracked by an active manager, and false otherwise.
     */
    public final boolean tryPostResult(ConnectionResult connectionResult) {
        synchronized (ApiManager.lock) {
            if (this.manager.activeManager != null && this.manager.activeKeys.contains(this.clientKey)) {
                Marker3 snapshot = this.manager.activeManager;
                int singInError = this.sessionId;
                SignInFailure signInFailure = new SignInFailure(connectionResult, singInError);
                AtomicReference pending;
                do {
                    pending = snapshot.pending;
                    do {
                        // The failure is posted only if the pending slot was empty. The loops
                        // retry the compare-and-set while the slot still reads null, and end with
                        // true once another failure occupies it, dropping this one.
                        if (pending.compareAndSet(null, signInFailure)) {
                            snapshot.handler.post(new ResultPoster(snapshot, signInFailure, (byte) 13, false));
                            return true;
                        }
                    } while (pending.get() == null);
                } while (pending.get() == null);
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true when the call ran or was finally rejected, so the caller can drop it. Returns
     * false when it must stay queued waiting for a feature. Calls that are not ApiCallRunner skip
     * the feature check.
     */
    public final boolean tryRunCall(ApiCall apiCall) {
        if (!(apiCall instanceof ApiCallRunner)) {
            apiCall.prepare(this.taskSource, this.client.requiresSignIn());
            try {
                apiCall.run(this);
                return true;
            } catch (DeadObjectException deadObjectException) {
                // A DeadObjectException is handled as a suspension with reason 1 and still counts
                // as handled, so the caller does not keep the call queued.
                this.onConnectionSuspended(1);
                this.client.log("DeadObjectException thrown while running ApiCallRunner.");
                return true;
            }
        }
        ApiCallRunner runner = (ApiCallRunner) apiCall;
        Feature[] featureArray = runner.getRequiredFeatures(this);
        Feature missingFeature = null;
        if (featureArray != null && featureArray.length != 0) {
            Feature[] availableFeatures = this.client.getAvailableFeatures();
            if (availableFeatures == null) {
                availableFeatures = new Feature[0];
            }
            // Maps each available feature's identifying field to its version, so each required
            // feature is found by that same field.
            KeyValueMap versions = new EmptyValue(availableFeatures.length);
            for (int i = 0; i < availableFeatures.length; i++) {
                Feature available = availableFeatures[i];
                versions.put(available.Wwwwwwwwwwwwwwwwwwwwwwwwwwww, available.getVersion());
            }
            int n = featureArray.length;
            for (int i = 0; i < n; i++) {
                Feature feature = featureArray[i];
                Long version = (Long) versions.get(feature.Wwwwwwwwwwwwwwwwwwwwwwwwwwww);
                // A feature is missing when absent or older. For example, required version 4
                // against available 3 sets missingFeature, while available 5 passes.
                if (version == null || version < feature.getVersion()) {
                    missingFeature = feature;
                    break;
                }
            }
        }
        if (missingFeature == null) {
            apiCall.prepare(this.taskSource, this.client.requiresSignIn());
            try {
                apiCall.run(this);
                return true;
            } catch (DeadObjectException deadObjectException) {
                this.onConnectionSuspended(1);
                this.client.log("DeadObjectException thrown while running ApiCallRunner.");
                return true;
            }
        }
        // Without retries, or when the runner declines, the call is rejected with
        // UnsupportedApiCallException and counts as handled.
        if (!this.manager.retryEnabled || !runner.shouldRun(this)) {
            runner.reject(new UnsupportedApiCallException(missingFeature));
            return true;
        }
        // The key pairs clientKey with the missing feature. If an equal key is already tracked,
        // its message 15 is only pushed back to 5000 ms from now.
        HeartbeatKey heartbeatKey = new HeartbeatKey(this.clientKey, missingFeature);
        int n = this.featureChecks.indexOf(heartbeatKey);
        if (n >= 0) {
            HeartbeatKey existing = (HeartbeatKey) this.featureChecks.get(n);
            this.manager.handler.removeMessages(15, existing);
            Handler handler = this.manager.handler;
            handler.sendMessageDelayed(Message.obtain(handler, 15, existing), 5000L);
            return false;
        }
        // A new key schedules message 15 in 5000 ms and message 16 in 120000 ms. A result with
        // value 2 then goes to an active resolution manager or, failing that, to
        // manager.shouldRetry.
        this.featureChecks.add(heartbeatKey);
        Handler handler = this.manager.handler;
        handler.sendMessageDelayed(Message.obtain(handler, 15, heartbeatKey), 5000L);
        Handler timeoutHandler = this.manager.handler;
        timeoutHandler.sendMessageDelayed(Message.obtain(timeoutHandler, 16, heartbeatKey), 120000L);
        ConnectionResult connectionResult = new ConnectionResult(2, null, null);
        if (!this.tryPostResult(connectionResult)) {
            this.manager.shouldRetry(connectionResult, this.sessionId);
        }
        return false;
    }

    public final void scheduleHeartbeat() {
        ApiManager obj = this.manager;
        Handler handler = obj.handler;
        ResourceKey key = this.clientKey;
        // Removing this key's pending message 12 first means repeated calls replace the heartbeat
        // message rather than stack it. Each successful call pushes it back by heartbeatInterval.
        handler.removeMessages(12, key);
        handler.sendMessageDelayed(handler.obtainMessage(12, key), obj.heartbeatInterval);
    }

    /**
     * Marks the connection as lost. It clears the cached failure and sets signInInProgress, so
     * later failures keep retrying. taskSource gets a status with code 20, whose message names the
     * cause (1 service disconnection, 3 dead object) and the client's last disconnect reason.
     */
    public final void handleConnectionSuspended(int n) {
        ApiManager apiManager = this.manager;
        Handler handler = apiManager.handler;
        Preconditions.checkMainThread(apiManager.handler);
        this.lastConnectionResult = null;
        this.signInInProgress = true;
        String lastReason = this.client.getLastDisconnectReason();
        Node2 jp = this.taskSource;
        StringBuilder stringBuilder = new StringBuilder("The connection to Google Play services was lost");
        if (n == 1) {
            stringBuilder.append(" due to service disconnection.");
        } else if (n == 3) {
            stringBuilder.append(" due to dead object exception.");
        }
        if (lastReason != null) {
            stringBuilder.append(" Last reason for disconnect: ");
            stringBuilder.append(lastReason);
        }
        String message = stringBuilder.toString();
        jp.setResult(true, new Status(20, message, null, null));
        ResourceKey mmm = this.clientKey;
        // Messages 9 and 11 for this key fire after 5000 ms and 120000 ms. handleConnected removes
        // both if the connection comes back first.
        handler.sendMessageDelayed(Message.obtain(handler, 9, mmm), 5000L);
        handler.sendMessageDelayed(Message.obtain(handler, 11, mmm), 120000L);
        ((SparseIntArray) apiManager.pool.cache).clear();
        Iterator iterator = this.pendingRequests.values().iterator();
        if (iterator.hasNext()) {
            throw NoteUtils.castFailure(iterator);
        }
    }

    /**
     * Runs on the handler thread after connecting. It clears the cached failure, notifies
     * callbacks with success, and removes messages 9 and 11 left by a suspension. It then runs
     * queued calls and starts the heartbeat.
     */
    public final void handleConnected() {
        ApiManager apiManager = this.manager;
        Preconditions.checkMainThread(apiManager.handler);
        this.lastConnectionResult = null;
        this.notifyCallbacks(ConnectionResult.RESULT_SUCCESS);
        Handler handler = apiManager.handler;
        if (this.signInInProgress) {
            ResourceKey mmm = this.clientKey;
            handler.removeMessages(11, mmm);
            handler.removeMessages(9, mmm);
            this.signInInProgress = false;
        }
        Iterator iterator = this.pendingRequests.values().iterator();
        if (iterator.hasNext()) {
            throw NoteUtils.castFailure(iterator);
        }
        this.flushQueue();
        this.scheduleHeartbeat();
    }

    /**
     * Iterates a snapshot copy, so removals from pendingCalls do not disturb the loop. Calls for
     * which tryRunCall returns false stay queued.
     */
    public final void flushQueue() {
        LinkedList object = this.pendingCalls;
        ArrayList arrayList = new ArrayList(object);
        int n = arrayList.size();
        int n2 = 0;
        while (n2 < n) {
            ApiCall e = (ApiCall) arrayList.get(n2);
            // The connection can be lost mid-loop, so it is checked before each call, and the
            // remaining calls stay queued.
            if (!this.client.isConnected()) {
                return;
            }
            if (this.tryRunCall(e)) {
                object.remove(e);
            }
            ++n2;
        }
    }
}
