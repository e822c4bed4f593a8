/*
 * Runs one deferred job picked by kind, with its inputs kept in three untyped argument fields that
 * run() casts back for that case. Kind 2 starts an intent when some installed activity resolves
 * it, otherwise passes the string to the AuthActivity's Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww method,
 * and then stores the string in AuthState. Kind 8 finds a transport backend by the context's name
 * and dispatches a ConfirmListener. Kind 9 loads a font provider, gives it the thread pool and
 * registers an AssetListener.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.misc.YandexFile;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import com.dropbox.core.android.AuthActivity;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.activity.SettingsActivity;
import com.ixvitro.fairnote.model.Note;
import com.thegrizzlylabs.sardineandroid.impl.handler.ResourcesResponseHandler;
import com.thegrizzlylabs.sardineandroid.model.Allprop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;
import es.dmoral.toasty.Toasty;
import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

/**
 * Library code that R8 merged into BackgroundTask: the Dropbox auth activity's browser start
 * (kind 2), the datatransport event scheduling (kind 8) and the EmojiCompat font loading (kind 9).
 * It is kept out of the build: the served libraries do this work themselves and the classes it
 * names are not in the project. The app's jobs stay in BackgroundTask.
 */
public final class BackgroundTaskLibraryParts implements Runnable {
    /**
     * Picks the branch of run(): 2, 8 or 9; it is final, so each instance runs exactly one job.
     */
    public final byte kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Always makes a kind-8 job; the three arguments it keeps line up with the SyncCallback,
     * SyncContext and ClientSettings casts in case 8.
     */
    public BackgroundTaskLibraryParts(SyncCallback viewModelFactory, SyncContext l, JoinSupport l1, ClientSettings c) {
        kind = 8;
        firstArg = viewModelFactory;
        secondArg = l;
        thirdArg = c;
    }

    /**
     * The caller chooses kind b and must pass arguments of the types that case casts to, or run()
     * throws ClassCastException; for example kind 9 needs an EmojiConfig, an OkDownloadDialogs and
     * a ThreadPoolExecutor, in that order.
     */
    public BackgroundTaskLibraryParts(Object o, Object o1, Object o2, byte b) {
        kind = b;
        firstArg = o;
        secondArg = o1;
        thirdArg = o2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                AuthActivity activity = (AuthActivity)firstArg;
                Intent intent = (Intent)secondArg;
                String s = (String)thirdArg;
                Object o = AuthActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwww;

                try {
                    String[] ss = Protocols.SUPPORTED;

                    Context applicationContext = activity.getApplicationContext();
                    applicationContext.getClass();

                    // resolveActivity returns null when nothing installed handles the intent, so
                    // the string goes to the fallback method instead of reaching startActivity.
                    if (intent.resolveActivity(applicationContext.getPackageManager()) != null)
                        activity.startActivity(intent);
                    else
                        activity.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(s);
                } catch (ActivityNotFoundException e) {
                    // A failed start finishes the activity, and the return skips storing the
                    // string in AuthState.
                    activity.finish();
                    return;
                }

                AuthState.instance.extra = s;
                return;
            }
            case 8: {
                SyncCallback viewModelFactory = (SyncCallback)firstArg;
                SyncContext l = (SyncContext)secondArg;
                String s8 = l.name;
                ClientSettings c = (ClientSettings)thirdArg;

                viewModelFactory.getClass();
                Logger logger = SyncCallback.logger;

                try {
                    // A null lookup result only logs a warning, and nothing is dispatched.
                    Element component = viewModelFactory.registry.findBackend(s8);

                    if (component == null) {
                        String s3 = "Transport backend '" + s8 + "' is not registered";
                        logger.warning(s3);
                        IllegalArgumentException exc = new IllegalArgumentException(s3);
                    }
                    else {
                        // The backend resolves the settings, and the result travels with the
                        // context in a ConfirmListener built with code 7.
                        ClientSettings abstract4 = ((BackendElement) component).resolve(c);
                        viewModelFactory.dispatcher.dispatch(new ConfirmListener(viewModelFactory, l, abstract4, (byte) 7));
                    }
                } catch (Exception e) {
                    String s5 = "Error scheduling event " + e.getMessage();
                    logger.warning(s5);
                }
                return;
            }
            case 9: {
                EmojiConfig tj1 = (EmojiConfig)firstArg;
                OkDownloadDialogs o = (OkDownloadDialogs)secondArg;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor)thirdArg;

                try {
                    ProviderResult jx1 = SqlUtils.loadFontProvider(tj1.providerInfo);
                    if (jx1 == null) {
                        // A missing provider becomes an exception so that the catch below reports
                        // it through the dialogs and shuts the pool down.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontProviderLoader ix1 = (FontProviderLoader)jx1.loader;
                    // The executor is set while holding the loader's lock, which orders this write
                    // with other code that synchronizes on that same lock.
                    synchronized (ix1.lock) {
                        ix1.executor = threadPoolExecutor;
                    }
                    jx1.loader.registerCallback(new AssetListener(o, threadPoolExecutor));
                } catch (Throwable t) {
                    o.showError(t);
                    threadPoolExecutor.shutdown();
                }
                return;
            }
            // Any other kind does nothing.
            default:
                return;
        }
    }
}
