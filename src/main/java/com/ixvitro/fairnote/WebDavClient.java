package com.ixvitro.fairnote;

import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;
import com.thegrizzlylabs.sardineandroid.impl.SardineException;
import com.thegrizzlylabs.sardineandroid.impl.handler.ResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's WebDAV client (sardine's OkHttpSardine in the app's own shape). For WebDAV, target
 * holds the NetClient that carries the requests; as a password check, target is the screen.
 */
public final class WebDavClient implements StatusListener {
    public Object target;

    public WebDavClient(Object target, byte kind) {
        this.target = target;
    }

    private OkHttpSardine sardine() {
        return new OkHttpSardine(((NetClient) target).client);
    }

    /** Replaces target with a copy of the client that answers a 401 with these credentials. */
    public void addHeader(String username, String password) {
        target = ((NetClient) target).withCredentials(username, password);
    }

    public void putFile(String url, File file) throws SardineException {
        Request request = new Request.Builder().url(url).put(RequestBody.create(file, null)).build();
        try {
            HttpResponse response = new HttpResponse(((NetClient) target).client.newCall(request).execute());
            response.validate();
            response.response.close();
        } catch (SardineException e) {
            throw e;
        } catch (IOException e) {
            throw new SardineException(e.toString(), -1, "I/O error");
        }
    }

    /** GET of the url; the caller closes the stream. */
    public InputStream getStream(String url) throws SardineException {
        try {
            return sardine().get(url);
        } catch (SardineException e) {
            throw e;
        } catch (IOException e) {
            throw new SardineException(e.toString(), -1, "I/O error");
        }
    }

    public <T> T executeRequest(SaveSettings request, ResponseHandler<T> handler) throws IOException {
        return sardine().execute(request.request, handler);
    }

    /** The password checked before settings encrypts all notes (target: SettingsActivity). */
    @Override
    public void onSuccess(String password) {
        ((com.ixvitro.fairnote.activity.SettingsActivity) target).encryptAllNotes(password);
    }

    @Override
    public void onFailure() {
    }
}
