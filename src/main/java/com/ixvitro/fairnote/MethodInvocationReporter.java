/*
 * Turns a finished Task into a telemetry record and posts it to the ApiManager's handler as
 * message 18. onResult reads the shared root telemetry configuration from TypedHolder, looks up
 * this key's ClientConnectionManager in apiManager.connectionManagers, and takes batching values
 * from the root configuration or fixed defaults. When the service client carries connection info,
 * getTelemetryConfiguration may narrow timing and batch size or cancel the report. The task's
 * outcome then sets the status codes, timing sets the latency, and everything is wrapped in a
 * ConnectionResultMessage.
 */
package com.ixvitro.fairnote;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.zzj;

/**
 * Reports one finished call as a MethodInvocation to the ApiManager handler. Nothing is sent
 * unless telemetry is on, a connection manager exists for apiKey, and its client is a
 * BaseGmsClient.
 */
public final class MethodInvocationReporter implements ResultListener2 {
    public final ApiManager client;
    /**
     * Narrowed to short in the constructor, so values outside -32768..32767 wrap, e.g. 40000
     * becomes -25536; that wrapped value is what the allow and deny lists are matched against.
     */
    public final short clientVersion;
    public final ResourceKey apiKey;
    /**
     * Wall-clock start of the request; a value of 0 or below turns off timing for the report.
     */
    public final long requestTimeMillis;
    /**
     * Baseline from SystemClock.elapsedRealtime, subtracted at completion to get latency.
     */
    public final long startElapsedMillis;

    public MethodInvocationReporter(ApiManager client, int clientVersion, ResourceKey apiKey, long requestTimeMillis, long startElapsedMillis) {
        this.client = client;
        this.clientVersion = (short) clientVersion;
        this.apiKey = apiKey;
        this.requestTimeMillis = requestTimeMillis;
        this.startElapsedMillis = startElapsedMillis;
    }

    @Override
    public final void onResult(Task task) {
        int version;
        int batchPeriodMillis;
        int maxBatchSize;
        int statusCode;
        int connectionResultCode;
        int latencyMillis;
        ApiManager apiManager = this.client;
        if (apiManager.shouldLogTelemetry()) {
            RootTelemetryConfiguration rootTelemetryConfiguration = (RootTelemetryConfiguration) TypedHolder.getInstance().instance;
            // A missing root configuration counts as permission; a present one must have its
            // Wwwwwwwwwwwwwwwwwwwwwwwwwww flag set, else nothing is sent.
            if (rootTelemetryConfiguration == null || rootTelemetryConfiguration.Wwwwwwwwwwwwwwwwwwwwwwwwwww) {
                ResourceKey resourceKey = this.apiKey;
                ClientConnectionManager clientConnectionManager = (ClientConnectionManager) apiManager.connectionManagers.get(resourceKey);
                if (clientConnectionManager != null) {
                    ApiClient apiClient = clientConnectionManager.client;
                    if (apiClient instanceof BaseGmsClient) {
                        BaseGmsClient serviceClientBase = (BaseGmsClient) apiClient;
                        long requestTime = this.requestTimeMillis;
                        boolean logTiming = requestTime > 0;
                        short serviceId = serviceClientBase.Wwwwwwwwwwwwwwwwwww;
                        if (rootTelemetryConfiguration != null) {
                            // Root configuration values replace the defaults, and timing then
                            // needs both a positive request time and the root flag.
                            logTiming &= rootTelemetryConfiguration.Wwwwwwwwwwwwwwwwwwwwwwwwww;
                            batchPeriodMillis = rootTelemetryConfiguration.Wwwwwwwwwwwwwwwwwwwwwwwww;
                            maxBatchSize = rootTelemetryConfiguration.Wwwwwwwwwwwwwwwwwwwwwwww;
                            version = rootTelemetryConfiguration.Wwwwwwwwwwwwwwwwwwwwwwwwwwww;
                            // Per-connection settings apply only when the client has connection
                            // info and Wwwwwwwwwwwwwwwwwwwwwwwwwwww() is false; if the helper then
                            // returns null, the whole report is dropped.
                            if (serviceClientBase.Wwwwwwwwwwwwww != null && !serviceClientBase.Wwwwwwwwwwwwwwwwwwwwwwwwwwww()) {
                                ConnectionTelemetryConfiguration telemetryConfiguration = getTelemetryConfiguration(clientConnectionManager, serviceClientBase, this.clientVersion);
                                if (telemetryConfiguration != null) {
                                    // Timing is recomputed from the connection flag alone,
                                    // discarding the root flag; only maxBatchSize is overridden,
                                    // so version and batchPeriodMillis stay from the root
                                    // configuration.
                                    logTiming = (!telemetryConfiguration.Wwwwwwwwwwwwwwwwwwwwwwwwww || requestTime <= 0) ? false : true;
                                    maxBatchSize = telemetryConfiguration.Wwwwwwwwwwwwwwwwwwwwwwww;
                                } else {
                                    return;
                                }
                            }
                        } else {
                            // Defaults used when no root configuration exists; logTiming then
                            // rests only on requestTime being positive.
                            version = 0;
                            batchPeriodMillis = 5000;
                            maxBatchSize = 100;
                        }
                        // Success records 0 for both codes.
                        if (task.isSuccessful()) {
                            statusCode = 0;
                            connectionResultCode = 0;
                        } else {
                            Exception exception = task.getException();
                            // An ApiException supplies its status code and, when present, the
                            // connection result code (-1 otherwise); any other exception is
                            // recorded as status 101 with connection code -1.
                            if (exception instanceof ApiException) {
                                Status status = ((ApiException) exception).Wwwwwwwwwwwwwwwwwwwwwwwwwwww;
                                statusCode = status.Wwwwwwwwwwwwwwwwwwwwwwwwwwww;
                                ConnectionResult connectionResult = status.Wwwwwwwwwwwwwwwwwwwwwwwww;
                                if (connectionResult != null) {
                                    connectionResultCode = connectionResult.Wwwwwwwwwwwwwwwwwwwwwwwwwww;
                                } else {
                                    connectionResultCode = -1;
                                }
                            } else {
                                connectionResultCode = -1;
                                statusCode = 101;
                            }
                        }
                        long endTimeMillis = 0;
                        // Latency is elapsed real time since construction, truncated to int:
                        // started at 10000 ms and finished at 10250 ms gives 250. Without timing,
                        // the start time is zeroed, the end stays 0 and latency is -1.
                        if (logTiming) {
                            endTimeMillis = System.currentTimeMillis();
                            latencyMillis = (int) (SystemClock.elapsedRealtime() - this.startElapsedMillis);
                        } else {
                            requestTime = 0;
                            latencyMillis = -1;
                        }
                        MethodInvocation methodInvocation = new MethodInvocation(this.clientVersion, statusCode, connectionResultCode, requestTime, endTimeMillis, null, null, serviceId, latencyMillis);
                        ConnectionResultMessage connectionResultMessage = new ConnectionResultMessage(methodInvocation, version, batchPeriodMillis, maxBatchSize);
                        Handler handler = apiManager.handler;
                        // The message is queued rather than handled here, so the record is
                        // processed on the handler's own thread.
                        handler.sendMessage(handler.obtainMessage(18, connectionResultMessage));
                    }
                }
            }
        }
    }

    /**
     * Returns the connection's telemetry configuration only if it exists, its
     * Wwwwwwwwwwwwwwwwwwwwwwwwwww flag is set, clientVersion passes the version lists and
     * retryCount is below its limit; otherwise null.
     */
    public static ConnectionTelemetryConfiguration getTelemetryConfiguration(ClientConnectionManager clientConnectionManager, BaseGmsClient serviceClientBase, int clientVersion) {
        ConnectionTelemetryConfiguration connectionTelemetryConfiguration;
        zzj connectionInfo = serviceClientBase.Wwwwwwwwwwwwww;
        if (connectionInfo == null) {
            connectionTelemetryConfiguration = null;
        } else {
            connectionTelemetryConfiguration = connectionInfo.Wwwwwwwwwwwwwwwwwwwwwwwww;
        }
        if (connectionTelemetryConfiguration == null || !connectionTelemetryConfiguration.Wwwwwwwwwwwwwwwwwwwwwwwwwww) {
            return null;
        }
        // A non-null allowlist must contain the version, so an empty one rejects every call; e.g.
        // allowlist {5, 7} accepts 7 and rejects 6. The denylist is read only when there is no
        // allowlist, and a match there rejects.
        int[] allowlist = connectionTelemetryConfiguration.Wwwwwwwwwwwwwwwwwwwwwwwww;
        if (allowlist != null) {
            int index = 0;
            while (true) {
                if (index >= allowlist.length) {
                    return null;
                }
                if (allowlist[index] == clientVersion) {
                    break;
                }
                index++;
            }
        } else {
            int[] denylist = connectionTelemetryConfiguration.Wwwwwwwwwwwwwwwwwwwwwww;
            if (denylist != null) {
                int index = 0;
                while (true) {
                    if (index >= denylist.length) {
                        break;
                    }
                    if (denylist[index] == clientVersion) {
                        return null;
                    }
                    index++;
                }
            }
        }
        // The retry limit is exclusive: a limit of 3 accepts retry counts 0 to 2 and rejects 3.
        if (clientConnectionManager.retryCount < connectionTelemetryConfiguration.Wwwwwwwwwwwwwwwwwwwwwwww) {
            return connectionTelemetryConfiguration;
        }
        return null;
    }
}
