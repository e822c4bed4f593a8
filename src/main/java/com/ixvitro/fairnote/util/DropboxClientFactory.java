/*
 * Keeps one process-wide Dropbox API client built from an access token. init creates it only on
 * the first call, and getClient hands it out, throwing until init has run.
 */
package com.ixvitro.fairnote.util;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxClientFactory {

    private static DbxClientV2 client;

    public static void init(String accessToken) {
        // Later init calls are ignored even with a different token, because the existing client is
        // kept.
        if (client == null) {
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("FairNote/10025")
                    .withHttpRequestor(OkHttp3Requestor.INSTANCE)
                    .build();
            client = new DbxClientV2(requestConfig, accessToken);
        }
    }

    /**
     * Get a Dropbox client. Please make sure to call init() before this method
     */
    public static DbxClientV2 getClient() {
        if (client == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return client;
    }
}
