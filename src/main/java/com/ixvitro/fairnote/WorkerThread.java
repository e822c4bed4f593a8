package com.ixvitro.fairnote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public final class WorkerThread extends Thread {
    private static final int MODE_ASYNCTIMEOUT = 0;
    private static final int MODE_ANALYTICS = 1;
    private static final int MODE_THREADPRIORITYBACKGROUND = 2;

    public final byte mode;

    public WorkerThread(String name) {
        super(name);
        this.mode = MODE_ASYNCTIMEOUT;
    }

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
                String locale1 = Locale.getDefault().getLanguage()
                        + "/" + Locale.getDefault().toString()
                        + "/" + Locale.getDefault().getISO3Language();

                AppInfo appInfo1 = new AppInfo();
                appInfo1.setDeviceInfo(MiscUtils.getDeviceInfo());
                appInfo1.setVersionCode(10588L);
                appInfo1.setVersionName("com.ixvitro.fairnote|5.8.8|".concat(locale1));
                appInfo1.setDebug(Boolean.FALSE);

                HttpClient httpClient1 = CommonUtils.createDefaultHttpClient();

                FieldExcluder encoder = FieldExcluder.DEFAULT;

                HashMap objMap = new HashMap<>();

                ArrayList postfixes = new ArrayList<>();

                ArrayList keywords = new ArrayList<>();

                int total = postfixes.size() + keywords.size() + 3;
                ArrayList entries = new ArrayList<>(total);

                // Add postfixes in reverse order
                entries.addAll(postfixes);
                Collections.reverse(entries);

                // Add keywords in reverse order
                ArrayList keywordsReversed = new ArrayList<>(keywords);
                Collections.reverse(keywordsReversed);
                entries.addAll(keywordsReversed);

                JsonEncoder entrySet = new JsonEncoder(encoder, objMap, entries);
                String encodedParams = entrySet.encode(appInfo1);

                ContentType mediaType = AppConstants2.jsonMediaType;
                int offset = BodyEncoding.ENCODING_VERSION;

                RequestContent requestBody = Prefs.createContent(encodedParams, mediaType);

                HttpRequest request = new HttpRequest((byte) 5);
                request.setUrl("https://notes.example/android/i");
                request.setMethod("POST", requestBody);

                ClientSettings clientSettings
                        = new ClientSettings(request);

                try {
                    HttpCall httpCall = new HttpCall(httpClient1
                            , clientSettings);

                    httpCall.execute().responseBody.close();
                } catch (Exception ignore) {}

                break;
            case MODE_ASYNCTIMEOUT:
                while (true) {
                    try {
                        while (true) {
                            AsyncTimeout timedOut;
                            AsyncTimeout.lock.lock();
                            try {
                                timedOut = Preconditions.takeHead();
                                if (timedOut == AsyncTimeout.head) {
                                    AsyncTimeout.head = null;
                                    return;
                                }
                            } finally {
                                AsyncTimeout.lock.unlock();
                            }

                            // Close the timed out node, if one was found.
                            if (timedOut != null) timedOut.timedOut();
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            default:
                // background priority
                android.os.Process.setThreadPriority(10);
                super.run();
                break;
        }
    }
}
