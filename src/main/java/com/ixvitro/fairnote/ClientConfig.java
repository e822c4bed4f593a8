package com.ixvitro.fairnote;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * All fields are public and nothing checks them. A field left null in the constructor keeps null
 * until it is set.
 */
public final class ClientConfig {
    public ResourceReleaser taskQueue = new ResourceReleaser((byte) 4);
    public Dispatcher dispatcher;
    public List protocols;
    public List connectionSpecs;
    /**
     * These fields are final, so the lists can only be edited in place, never replaced.
     */
    public final ArrayList interceptors = new ArrayList();
    public final ArrayList networkInterceptors = new ArrayList();

    public SocketFactory socketFactory;
    public SSLSocketFactory sslSocketFactory;
    public X509TrustManager trustManager;
    public HostnameVerifier hostnameVerifier;
    public CertificatePinner certificatePinner;

    public boolean followRedirects = true;
    public boolean followSslRedirects = true;
    public DropboxFileOperations cookieJar;
    public BiometricSettings cache;
    public ConfigurableHandler connectionPool;
    public boolean retryOnConnectionFailure = true;
    public EncryptTask bufferPolicy = new EncryptTask((byte) 12);
    public Authenticator authenticator = Authenticator.DEFAULT;
    public boolean fastFallback = true;

    public ProxySelector proxySelector;
    public AuthPolicy proxyAuthenticator = AuthPolicy.PROXY_DEFAULT;
    public AuthPolicy connectionAuthenticator = AuthPolicy.CONNECTION_DEFAULT;
    public AuthPolicy routeAuthenticator = Authenticator.DEFAULT;

    /**
     * Each is 10 * 1000 = 10000.
     */
    public int connectTimeout = 10 * 1000;
    public int readTimeout = 10 * 1000;
    public int writeTimeout = 10 * 1000;
    /**
     * char is unsigned and holds 0 to 65535, so 60000 fits here. It would not fit in a short,
     * whose maximum is 32767.
     */
    public char pingInterval = 60000;
    public short maxBufferSize = 1024;

    /**
     * Fills defaults not given at declaration. Dispatcher, SSL factory, trust manager, cookie jar,
     * cache, pool and proxy selector stay null.
     */
    public ClientConfig() {
        // Read only to trigger static initialization.
        TimeZone zone = TimeZones.DEFAULT_ZONE;
        socketFactory = SocketFactory.getDefault();
        connectionSpecs = HttpClient.DEFAULT_CONNECTION_SPECS;
        protocols = HttpClient.DEFAULT_PROTOCOLS;
        hostnameVerifier = SubjectAltNameHostnameVerifier.INSTANCE;
        certificatePinner = CertificatePinner.DEFAULT;
    }
}
