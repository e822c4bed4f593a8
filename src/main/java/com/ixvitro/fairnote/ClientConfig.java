/*
 * Mutable set of OkHttp client settings held in public fields, several of them with preset
 * defaults. The constructor fills in the default socket factory, the connection specs (modern TLS,
 * then cleartext), the protocols (HTTP/2, then HTTP/1.1), the subject-alt-name hostname verifier
 * and the default certificate pinner. The other reference fields, such as the dispatcher, cookie
 * jar, cache, connection pool and trust manager, stay null until a caller sets them. The three
 * timeouts each start at 10 * 1000, which is 10000.
 */
package com.ixvitro.fairnote;

import java.net.ProxySelector;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Protocol;
import okhttp3.internal.tls.CertificateChainCleaner;

public final class ClientConfig {
    /** The served OkHttp runs its own task queue; kept for the field layout only. */
    public Object taskQueue;
    public Dispatcher dispatcher;
    public List protocols;
    public List connectionSpecs;
    /**
     * These lists are final and start empty, so callers add interceptors to them rather than
     * replacing the lists.
     */
    public final ArrayList interceptors = new ArrayList();
    public final ArrayList networkInterceptors = new ArrayList();

    public SocketFactory socketFactory;
    public SSLSocketFactory sslSocketFactory;
    public X509TrustManager trustManager;
    public HostnameVerifier hostnameVerifier;
    public CertificatePinner certificatePinner;
    public CertificateChainCleaner certificateChainCleaner;
    /** Reset when the TLS settings change; the served OkHttp keeps its own route database. */
    public Object routeDatabase;

    public boolean followRedirects = true;
    public boolean followSslRedirects = true;
    public CookieJar cookieJar;
    public okhttp3.Cache cache;
    public okhttp3.ConnectionPool connectionPool;
    public boolean retryOnConnectionFailure = true;
    /** The served OkHttp keeps its own buffer policy; kept for the field layout only. */
    public Object bufferPolicy;
    /**
     * Every authenticator field starts as Authenticator.NONE rather than null.
     */
    public Authenticator authenticator = Authenticator.NONE;
    public boolean fastFallback = true;

    public ProxySelector proxySelector;
    public Authenticator proxyAuthenticator = Authenticator.NONE;
    public Authenticator connectionAuthenticator = Authenticator.NONE;
    public Authenticator routeAuthenticator = Authenticator.NONE;

    public int connectTimeout = 10 * 1000;
    public int readTimeout = 10 * 1000;
    public int writeTimeout = 10 * 1000;
    /**
     * This field is a char, so it holds 0 to 65535; the default of 60000 fits, but 70000 would
     * not.
     */
    public char pingInterval = 60000;
    /**
     * This field is a short, so its largest possible value is 32767.
     */
    public short maxBufferSize = 1024;

    public ClientConfig() {
        // Read only to trigger static initialization.
        TimeZone zone = TimeZone.getDefault();
        socketFactory = SocketFactory.getDefault();
        // Arrays.asList returns fixed-size lists, so changing the specs or protocols means
        // assigning a new list, not adding to this one.
        connectionSpecs = Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT);
        protocols = Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1);
        hostnameVerifier = SubjectAltNameHostnameVerifier.INSTANCE;
        certificatePinner = CertificatePinner.DEFAULT;
    }
}
