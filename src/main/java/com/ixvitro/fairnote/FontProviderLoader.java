/*
 * Loads a font from a font provider for a single stored FontRequest. Calling setCallback stores
 * the callback and then calls startLoading, which submits a LoadTask to a single-worker pool that
 * is created on first use. fetchFonts is the blocking query: it returns the first FontInfo of the
 * provider's answer and routes each failure to a throwing helper. reset clears the callback and
 * the handler and shuts the pool down. The callback, the handler and both executor fields are
 * shared state, and they are touched only while holding lock.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FontProviderLoader implements FontLoaderContract {

    /**
     * Held by startLoading, reset and setCallback whenever they touch the callback, the handler or
     * the executors; fetchFonts reads only final fields and never takes it.
     */
    public final Object lock;
    public final Context appContext;
    public final FontRequest fetchRequest;

    public AlphaInterpolator callback;

    public Handler handler;
    public ThreadPoolExecutor executor;
    /**
     * Once startLoading creates the pool, both executor fields point to it; reset shuts it down
     * through executor and nulls both fields.
     */
    public ThreadPoolExecutor sharedExecutor;

    public FontProviderLoader(Context context, FontRequest fontRequest) {
        lock = new Object();
        AlphaInterpolator.checkNotNull(context, "Context cannot be null");
        // Keeps the application context instead of the caller's, so a loader that outlives an
        // Activity does not keep that Activity reachable.
        appContext = context.getApplicationContext();
        fetchRequest = fontRequest;
    }

    public final FontInfo fetchFonts() {
        AuthConfirmAction TypefaceResult = null;
        try {
            Context context = appContext;
            // Wraps the one request in a list; requireNonNull makes a null fetchRequest fail here
            // with NullPointerException before the provider is queried.
            FontRequest[] requests = new FontRequest[1];
            requests[0] = fetchRequest;
            ArrayList emptyList = new ArrayList(1);
            for (FontRequest request : requests) {
                Objects.requireNonNull(request);
                emptyList.add(request);
            }
            TypefaceResult = FontProviderClient.fetch(context, Collections.unmodifiableList(emptyList));
        } catch (PackageManager.NameNotFoundException e) {
            TransportContextLoader.throwIllegalState("provider not found", e);
            return null;
        }
        // hasError maps to status 1, otherwise 0; only a nonzero status is reported, passed to
        // wrapStatus with the "fetchFonts failed (" and ")" texts.
        int resultCode = TypefaceResult.hasError ? 1 : 0;
        if (resultCode != 0) {
            SettingsCallbacks.throwRuntimeException(StringUtils.wrapStatus(resultCode, "fetchFonts failed (", ")"));
            return null;
        }
        // The result data must be a List whose first element is a FontInfo array; any other shape
        // fails here with a ClassCastException or IndexOutOfBoundsException.
        FontInfo[] typefaceArray = (FontInfo[]) ((List) TypefaceResult.data).get(0);
        if (typefaceArray == null || typefaceArray.length == 0) {
            SettingsCallbacks.throwRuntimeException("fetchFonts failed (empty result)");
            return null;
        }
        // Only the first font is used; any further entries in the array are dropped.
        return typefaceArray[0];
    }

    /**
     * Does nothing while no callback is set; otherwise each call submits one more LoadTask, so two
     * calls queue two tasks on the same pool.
     */
    public final void startLoading() {
        synchronized (lock) {
            if (callback == null) {
                return;
            }
            Executor obj = sharedExecutor;
            if (obj == null) {
                NamedThreadFactory2 threadFactory = new NamedThreadFactory2("emojiCompat");
                // Core size 0, maximum 1 and an unbounded deque mean a single worker runs tasks
                // one at a time in order; with allowCoreThreadTimeOut that worker exits after 15
                // idle seconds, and a later execute starts a new one.
                ThreadPoolExecutor threadPoolExecutorCreate = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
                threadPoolExecutorCreate.allowCoreThreadTimeOut(true);
                executor = threadPoolExecutorCreate;
                sharedExecutor = threadPoolExecutorCreate;
                obj = threadPoolExecutorCreate;
            }
            // Submitting while still holding lock means a concurrent reset cannot shut the pool
            // down between the null check and this execute.
            obj.execute(new LoadTask(this, (byte) 10));
        }
    }

    /**
     * Clearing the callback first makes later startLoading calls return early until setCallback
     * runs again; shutdown lets queued tasks finish but rejects new ones, and the next load with a
     * callback builds a fresh pool.
     */
    public final void reset() {
        synchronized (lock) {
            callback = null;
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeCallbacks(null);
            }
            this.handler = null;
            if (executor != null) {
                ThreadPoolExecutor poll = this.executor;
                poll.shutdown();
            }
            sharedExecutor = null;
            executor = null;
        }
    }

    @Override
    public final void setCallback(AlphaInterpolator alphaInterpolator) {
        synchronized (lock) {
            callback = alphaInterpolator;
        }
        startLoading();
    }
}
