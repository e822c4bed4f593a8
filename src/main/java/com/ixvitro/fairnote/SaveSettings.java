package com.ixvitro.fairnote;

import okhttp3.Request;

/**
 * The app's name for a built OkHttp Request.
 */
public final class SaveSettings {
    public final Request request;

    public SaveSettings(NetRequest builder) {
        request = builder.build();
    }
}
