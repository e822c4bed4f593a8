package com.ixvitro.fairnote;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every host name. Used with CertTrustManager when "validate certificate" is off.
 */
public final class WebDavHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
