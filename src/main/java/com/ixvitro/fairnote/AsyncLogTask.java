package com.ixvitro.fairnote;

import android.os.Build;

import com.google.gson.Gson;
import com.ixvitro.fairnote.rest.NewTlogPayload;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one log entry to the error-log service on its own thread, since the network is not
 * allowed on the main thread. Every failure is swallowed. CollectionUtils.logAsync starts it only
 * when sending errors is enabled.
 */
public final class AsyncLogTask extends Thread {
    public static final String LOG_URL = "https://notes-telemetry.example/lts/api/v1/tlogs";

    public final String tag;
    public final String message;

    public AsyncLogTask(String tag, String message) {
        super("async-log");
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            NewTlogPayload payload = new NewTlogPayload();
            payload.setDeviceInfo(Build.MANUFACTURER + " " + Build.MODEL + " / API " + Build.VERSION.SDK_INT);
            payload.setVersionCode(10588L);
            payload.setVersionName("com.ixvitro.fairnote|5.8.8");
            payload.setDebug(false);
            payload.setMsgShort(tag);
            payload.setMsgLong(message);
            payload.setQuery("com.ixvitro.fairnote");
            RequestBody body = RequestBody.create(new Gson().toJson(payload),
                    MediaType.get("application/json; charset=utf-8"));
            Request request = new Request.Builder().url(LOG_URL).post(body).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                response.code();
            }
        } catch (Exception ignored) {
        }
    }
}
