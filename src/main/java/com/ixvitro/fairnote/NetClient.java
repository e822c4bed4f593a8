/*
 * Builds an OkHttp client from a ClientConfig, or wraps a ready one, and can derive a copy that
 * sends Basic credentials. Timeouts, redirect and retry switches, protocols, connection specs,
 * authenticators, pinner and cache are always copied from the config. The cookie jar, dispatcher,
 * pool, socket factories, proxy selector and hostname verifier are set only when present, so the
 * builder's defaults stay otherwise.
 */
package com.ixvitro.fairnote;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * The app's name for OkHttpClient: holds a served okhttp3.OkHttpClient built from a ClientConfig.
 */
public final class NetClient {
    public final OkHttpClient client;

    /**
     * The config's protocols and connectionSpecs are cast to typed lists, which needs this
     * suppression.
     */
    @SuppressWarnings("unchecked")
    public NetClient(ClientConfig config) {
        // Every timeout is read as milliseconds, so a config value of 15000 means 15 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS)
                .followRedirects(config.followRedirects)
                .followSslRedirects(config.followSslRedirects)
                .retryOnConnectionFailure(config.retryOnConnectionFailure)
                .protocols((List<Protocol>) config.protocols)
                .connectionSpecs((List<ConnectionSpec>) config.connectionSpecs)
                .authenticator(config.authenticator)
                .proxyAuthenticator(config.proxyAuthenticator)
                .certificatePinner(config.certificatePinner)
                .cache(config.cache);
        // Interceptors are appended in their list order, after any the builder already holds.
        builder.interceptors().addAll(config.interceptors);
        builder.networkInterceptors().addAll(config.networkInterceptors);
        if (config.cookieJar != null) {
            builder.cookieJar(config.cookieJar);
        }
        if (config.dispatcher != null) {
            builder.dispatcher(config.dispatcher);
        }
        if (config.connectionPool != null) {
            builder.connectionPool(config.connectionPool);
        }
        if (config.socketFactory != null) {
            builder.socketFactory(config.socketFactory);
        }
        if (config.proxySelector != null) {
            builder.proxySelector(config.proxySelector);
        }
        // The SSL factory is set only together with its trust manager; if either is null, both
        // keep the builder's defaults.
        if (config.sslSocketFactory != null && config.trustManager != null) {
            builder.sslSocketFactory(config.sslSocketFactory, config.trustManager);
        }
        if (config.hostnameVerifier != null) {
            builder.hostnameVerifier(config.hostnameVerifier);
        }
        client = builder.build();
    }

    public NetClient(OkHttpClient client) {
        this.client = client;
    }

    /** A copy of this client whose authenticator answers a 401 with these Basic credentials. */
    public NetClient withCredentials(String username, String password) {
        // newBuilder keeps every other setting of this client and replaces only the authenticator;
        // this client stays unchanged.
        return new NetClient(client.newBuilder().authenticator(new BasicAuthenticator(username, password)).build());
    }
}
