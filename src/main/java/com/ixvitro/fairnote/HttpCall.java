package com.ixvitro.fairnote;

import java.io.IOException;

import okhttp3.Call;

/**
 * The app's name for OkHttp's Call: one request on one client.
 */
public final class HttpCall {
    public final Call call;

    public HttpCall(NetClient client, SaveSettings request) {
        call = client.client.newCall(request.request);
    }

    public HttpResponse execute() throws IOException {
        return new HttpResponse(call.execute());
    }
}
