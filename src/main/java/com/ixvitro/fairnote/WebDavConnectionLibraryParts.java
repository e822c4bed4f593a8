package com.ixvitro.fairnote;

import java.io.IOException;

/**
 * Library code that R8 merged into WebDavConnection: OkHttp's exchange (type 0). It is kept out of
 * the build: the served OkHttp does this work and the internals it names are not in the project.
 * The app's part (the WebDAV connection settings, type 1) stays in WebDavConnection.
 */
public final class WebDavConnectionLibraryParts {
    public final byte type;
    /**
     * For type 0, url, username and password hold the HttpCall, the Canceller and the Connector.
     * The casts below depend on this.
     */
    public final Object url;
    public final Object username;
    public final Object password;
    public boolean failed;

    public WebDavConnectionLibraryParts(HttpCall request, Canceller evictionListener, Connector codec) {
        type = 0;

        // Throws NullPointerException right away if evictionListener is null.
        evictionListener.getClass();
        this.url = request;
        this.username = evictionListener;
        this.password = codec;
    }

    /**
     * Flag bit 2 marks the response as unfinished and bit 4 the request. Flags 6 leave both
     * unfinished.
     */
    public static IOException recoverFailure(WebDavConnectionLibraryParts webDavConnection, IOException exception, int flags) {
        boolean requestDone = true;
        boolean responseDone = (flags & 2) == 0;
        if ((flags & 4) != 0) {
            requestDone = false;
        }
        // The failure is recorded on the connection before the call is told that the message is
        // done.
        if (exception != null) {
            webDavConnection.cancelWithFailure(exception);
        }
        return ((HttpCall) webDavConnection.url).messageDone(webDavConnection, requestDone, responseDone, exception);
    }

    /**
     * 把狀態標記為已失敗, 並通知連接的失敗回調
     */
    public void cancelWithFailure(IOException e) {
        failed = true;
        ((Connector) password).getConnection()
                .onFailure(((HttpCall) url), e);
    }

    /**
     * On IOException the exchange is marked failed before the exception is rethrown to the caller.
     */
    public Response2 execute(boolean expectContinue) throws IOException {
        try {
            Response2 response = ((Connector) password).readResponse(expectContinue);
            if (response != null) {
                response.connection = this;
            }
            return response;
        } catch (IOException e) {
            cancelWithFailure(e);
            throw e;
        }
    }

    public TunnelConnection getTunnelConnection() {
        HttpCall2 exchangeCodec = ((Connector) password).getConnection();
        TunnelConnection webSocket = exchangeCodec instanceof TunnelConnection ? (TunnelConnection) exchangeCodec : null;
        if (webSocket != null) {
            return webSocket;
        }
        SettingsCallbacks.throwIllegalState("no connection for CONNECT tunnels");
        return null;
    }
}
