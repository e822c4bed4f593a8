package com.ixvitro.fairnote;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.google.api.services.drive.Drive;

import java.io.IOException;

/**
 * Base addresses of the cloud services. Each comes from a setting whose default is the real
 * address, so another server (e.g. a local stand-in) can take its place.
 */
public final class CloudUrls {
    public static final String YANDEX_API = "https://cloud-api.yandex.net";
    public static final String DROPBOX_API = "https://api.dropboxapi.com";
    public static final String DROPBOX_CONTENT = "https://content.dropboxapi.com";

    private static String pref(String key, String def) {
        return LocalApplication.instance.prefs.getString(key, def);
    }

    /** e.g. "https://cloud-api.yandex.net", without a trailing slash. */
    public static String yandexApi() {
        return pref("pref_yandex_api_url", YANDEX_API);
    }

    public static String driveRootUrl() {
        return pref("pref_drive_root_url", Drive.DEFAULT_ROOT_URL);
    }

    /** Replaces a Dropbox base address at the start of url by the configured one. */
    static String dropboxUrl(String url) {
        if (url.startsWith(DROPBOX_API)) {
            return pref("pref_dropbox_api_url", DROPBOX_API) + url.substring(DROPBOX_API.length());
        }
        if (url.startsWith(DROPBOX_CONTENT)) {
            return pref("pref_dropbox_content_url", DROPBOX_CONTENT) + url.substring(DROPBOX_CONTENT.length());
        }
        return url;
    }

    /** A Dropbox client for the credential that MainActivity stored (DbxCredential's JSON). */
    public static DbxClientV2 dropboxClient(String credentialJson) throws JsonReadException {
        HttpRequestor requestor = new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()) {
            @Override
            public Response doGet(String url, Iterable<Header> headers) throws IOException {
                return super.doGet(dropboxUrl(url), headers);
            }

            @Override
            public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
                return super.startPost(dropboxUrl(url), headers);
            }

            @Override
            public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
                return super.startPut(dropboxUrl(url), headers);
            }
        };
        DbxRequestConfig config = DbxRequestConfig.newBuilder("FairNote/10025").withHttpRequestor(requestor).build();
        return new DbxClientV2(config, DbxCredential.Reader.readFully(credentialJson));
    }
}
