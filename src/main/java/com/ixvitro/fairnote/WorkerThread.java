/*
 * A thread whose behaviour depends on which constructor created it. The no-argument constructor
 * makes a thread that posts app, device and locale details once as JSON and drops any failure. The
 * constructor that takes a runnable and name makes a thread that lowers its own priority and then
 * runs that runnable.
 */
package com.ixvitro.fairnote;

import com.google.gson.Gson;

import java.util.Locale;

import okhttp3.RequestBody;

public final class WorkerThread extends Thread {
    private static final int MODE_ANALYTICS = 1;
    private static final int MODE_THREADPRIORITYBACKGROUND = 2;

    public final byte mode;

    public WorkerThread(Runnable runnable, String name) {
        super(runnable, name);
        this.mode = MODE_THREADPRIORITYBACKGROUND;
    }

    public WorkerThread() {
        super();
        this.mode = MODE_ANALYTICS;
    }

    @Override
    public final void run() {
        switch (mode) {
            case MODE_ANALYTICS:
                // Joins the language, the full locale string and the three-letter language with
                // slashes. For a US English locale this gives en/en_US/eng.
                String locale1 = Locale.getDefault().getLanguage()
                        + "/" + Locale.getDefault().toString()
                        + "/" + Locale.getDefault().getISO3Language();

                AppInfo appInfo1 = new AppInfo();
                appInfo1.setDeviceInfo(MiscUtils.getDeviceInfo());
                appInfo1.setVersionCode(10588L);
                // The locale is sent as the end of the version name string, not as a separate
                // field.
                appInfo1.setVersionName("com.ixvitro.fairnote|5.8.8|".concat(locale1));
                appInfo1.setDebug(Boolean.FALSE);

                NetClient httpClient1 = CollectionUtils.createDefaultHttpClient();

                // A default Gson: no type adapters or exclusions of its own.
                String encodedParams = new Gson().toJson(appInfo1);

                // The body is the Gson JSON of appInfo1, sent with the shared JSON media type from
                // AppConstants.
                RequestBody requestBody = RequestBody.create(encodedParams, AppConstants.jsonMediaType);

                NetRequest request = new NetRequest((byte) 5);
                request.setUrl("https://notes.example/android/i");
                request.setMethod("POST", requestBody);

                SaveSettings clientSettings
                        = new SaveSettings(request);

                try {
                    HttpCall httpCall = new HttpCall(httpClient1
                            , clientSettings);

                    // The response is closed without being read. Any exception, including a
                    // network failure, is caught and dropped, so run returns normally.
                    httpCall.execute().close();
                } catch (Exception ignore) {}

                break;
            default:
                // background priority
                android.os.Process.setThreadPriority(10);
                // Thread.run runs the runnable that was passed to the constructor.
                super.run();
                break;
        }
    }
}
