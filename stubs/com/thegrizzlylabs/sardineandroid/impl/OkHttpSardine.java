// Stand-in for sardine-android's impl.OkHttpSardine (not served): WebDAV over the served OkHttp.
package com.thegrizzlylabs.sardineandroid.impl;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;
import com.thegrizzlylabs.sardineandroid.impl.handler.ResourcesResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.ResponseHandler;
import com.thegrizzlylabs.sardineandroid.model.Allprop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpSardine implements Sardine {
    private OkHttpClient client;

    public OkHttpSardine() {
        this(new OkHttpClient());
    }

    public OkHttpSardine(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** Answers a 401 with Basic credentials, once per request. */
    @Override
    public void setCredentials(String username, String password) {
        final String credential = Credentials.basic(username, password);
        client = client.newBuilder().authenticator((route, response) -> {
            if (credential.equals(response.request().header("Authorization"))) {
                return null;
            }
            return response.request().newBuilder().header("Authorization", credential).build();
        }).build();
    }

    @Override
    public List<DavResource> list(String url) throws IOException {
        Propfind propfind = new Propfind();
        propfind.setAllprop(new Allprop());
        Request request = new Request.Builder().url(url).header("Depth", "1")
                .method("PROPFIND", RequestBody.create(propfind.toXml(), MediaType.get("text/xml"))).build();
        return execute(request, new ResourcesResponseHandler());
    }

    /** HEAD on the url: true for 2xx, false for 404, an error for anything else. */
    @Override
    public boolean exists(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).head().build()).execute()) {
            if (response.isSuccessful()) {
                return true;
            }
            if (response.code() == 404) {
                return false;
            }
            throw new SardineException("Unexpected response", response.code(), response.message());
        }
    }

    @Override
    public void createDirectory(String url) throws IOException {
        executeVoid(new Request.Builder().url(url).method("MKCOL", null).build());
    }

    @Override
    public void put(String url, byte[] data) throws IOException {
        executeVoid(new Request.Builder().url(url).put(RequestBody.create(data, null)).build());
    }

    /** The caller closes the stream, which releases the connection. */
    @Override
    public InputStream get(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new SardineException("Error contacting " + url, response.code(), response.message());
        }
        return response.body().byteStream();
    }

    @Override
    public void delete(String url) throws IOException {
        executeVoid(new Request.Builder().url(url).delete().build());
    }

    public <T> T execute(Request request, ResponseHandler<T> handler) throws IOException {
        return handler.handleResponse(client.newCall(request).execute());
    }

    private void executeVoid(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new SardineException("Error contacting " + request.url(), response.code(), response.message());
            }
        }
    }
}
