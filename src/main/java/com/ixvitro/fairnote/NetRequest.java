package com.ixvitro.fairnote;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's name for OkHttp's Request.Builder. The byte only mirrors the callers' constructor.
 */
public class NetRequest extends Request.Builder {
    public NetRequest(byte kind) {
        super();
    }

    public NetRequest setUrl(String url) {
        url(url);
        return this;
    }

    public NetRequest setMethod(String method, RequestBody body) {
        method(method, body);
        return this;
    }
}
