package com.ixvitro.fairnote;

import java.io.IOException;

/**
 * Holds either an HTTP exchange (type 0) or the settings of a WebDAV connection (type 1).
 */
public final class WebDavConnection {
    public final byte type;
    /**
     * For type 0, url, username and password hold the HttpCall, the Canceller and the Connector.
     * The casts below depend on this.
     */
    public final Object url;
    public final Object username;
    public final Object password;
    public boolean failed;

    public WebDavConnection(HttpCall request, Canceller evictionListener, Connector codec) {
        type = 0;

        // Throws NullPointerException right away if evictionListener is null.
        evictionListener.getClass();
        this.url = request;
        this.username = evictionListener;
        this.password = codec;
    }

    public WebDavConnection(String url, String username, String password, boolean b) {
        type = 1;
        String[] split = url.split("://");
        String s = split.length == 2 ? split[1] : split[0];
        this.url = "https://" + s + (s.endsWith("/") ? "" : "/");
        this.username = username;
        this.password = password;
        failed = b;
    }

    /**
     * Flag bit 2 marks the response as unfinished and bit 4 the request. Flags 6 leave both
     * unfinished.
     */
    public static IOException recoverFailure(WebDavConnection webDavConnection, IOException exception, int flags) {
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

    public String getBaseUrl() {
        if (((String) url).endsWith("fairnote/"))
            return (String) url;
        else
            return url + "fairnote/";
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

    @Override
    public String toString() {
        switch (type) {
            case 1:
                return "WebDAVConnection{" +
                        "url='" + url + '\'' +
                        ", username='" + username + '\'' +
                        ", password='" + password + '\'' +
                        '}';
            default:
                return super.toString();
        }
    }
}
