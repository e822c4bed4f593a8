/*
 * Returns a new DefaultSocketAdapter for any socket, yet isSupported returns false for every
 * socket, whatever DefaultSocketAdapter.supported holds.
 */
package com.ixvitro.fairnote;

import javax.net.ssl.SSLSocket;

public final class SocketAdapterFactory implements AdapterProvider {
    @Override
    public final SocketAdapter create(SSLSocket sslSocket) {
        return new DefaultSocketAdapter();
    }

    @Override
    public final boolean isSupported(SSLSocket sslSocket) {
        boolean platformSupported = DefaultSocketAdapter.supported;
        return false;
    }
}
