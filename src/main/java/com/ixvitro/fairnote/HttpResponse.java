package com.ixvitro.fairnote;

import java.io.Closeable;

import com.thegrizzlylabs.sardineandroid.impl.SardineException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's name for OkHttp's Response. Whoever reads body closes it.
 */
public final class HttpResponse implements Closeable {
    public final Response response;
    public final int statusCode;
    public final boolean successful;
    public final String message;
    public final ResponseBody body;

    public HttpResponse(Response response) {
        this.response = response;
        statusCode = response.code();
        successful = response.isSuccessful();
        message = response.message();
        body = response.body();
    }

    /** Closes the body and throws SardineException unless the status is 2xx. */
    public void validate() throws SardineException {
        if (successful) {
            return;
        }
        response.close();
        throw new SardineException("Error contacting " + response.request().url(), statusCode, message);
    }

    @Override
    public void close() {
        response.close();
    }
}
