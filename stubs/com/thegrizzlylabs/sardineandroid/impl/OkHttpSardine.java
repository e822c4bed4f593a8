// Stand-in for sardine-android's impl.OkHttpSardine (not served): WebDAV over the served OkHttp.
package com.thegrizzlylabs.sardineandroid.impl;

import com.thegrizzlylabs.sardineandroid.impl.handler.ResponseHandler;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpSardine {
    private final OkHttpClient client;

    public OkHttpSardine(OkHttpClient client) {
        this.client = client;
    }

    /** The caller closes the stream, which releases the connection. */
    public InputStream get(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new SardineException("Error contacting " + url, response.code(), response.message());
        }
        return response.body().byteStream();
    }

    public <T> T execute(Request request, ResponseHandler<T> handler) throws IOException {
        return handler.handleResponse(client.newCall(request).execute());
    }
}
