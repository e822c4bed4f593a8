/*
 * Runs one of several startup jobs chosen by mode. Mode 1 copies the saved locale tag into the
 * system's per-app locales on API 33 and later. Modes 2, 3 and the default branch form a chain
 * that ends in a delayed profile installation. The ProfileInstallerInitializer constructor starts
 * that chain at mode 2, which posts a mode 3 instance to the main looper. Mode 3 hands a mode 4
 * instance to a one-thread executor, and mode 4 falls to the default branch. Each step builds a
 * new instance that shares only the context.
 */
package com.ixvitro.fairnote;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Library code that R8 merged into StartupTask: AppCompat's migration of saved locales into the
 * system (mode 1) and the profile installer's delayed start (2 schedules mode 3 on the main
 * thread, 3 hands mode 4 to a worker thread, any other value runs profile installation). It is
 * kept out of the build: the AppCompat and profileinstaller internals it names are not in the
 * project, and the served libraries do this themselves. The app's widget refresh stays in StartupTask.
 */
public final class StartupTaskLibraryParts implements Runnable {
    public final Context context;
    public final byte mode;

    /**
     * The initializer argument is not stored; only the context and the starting mode 2 are kept.
     */
    public StartupTaskLibraryParts(ProfileInstallerInitializer profileInit, Context context) {
        this.mode = 2;
        this.context = context;
    }

    public StartupTaskLibraryParts(Context context, byte mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;

        switch (this.mode) {
            default:
                // Reached by mode 4 because only 1, 2 and 3 have cases, so in the chain this runs
                // on the worker thread started by mode 3.
                ProfileInstallHelper.runWithExecutor(
                    context,
                    new InlineExecutor(),
                    ProfileInstallHelper.defaultConfig,
                    false);
                break;
            case 1:
                {
                    // Below API 33 nothing is migrated, but the migrated flag is still set after
                    // this block.
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                        ComponentName cmpMetadataHolder = new ComponentName(context,
                            "androidx.appcompat.app.AppLocalesMetadataHolderService");
                        PackageManager packageManager = context.getPackageManager();
                        // An enabled metadata holder component marks the migration as done,
                        // because it is enabled at the end of this branch. Later runs therefore
                        // only set the flag.
                        if (packageManager.getComponentEnabledSetting(cmpMetadataHolder)
                                != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            AppLocales currentAppLocales;
                            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                                // Use the locale service of the first delegate that still has a context.
                                Object localeManagerService = null;
                                // Delegates are held weakly, so ones already collected, or ones
                                // without a context, are skipped. If none is left, the app locales
                                // count as empty.
                                RefSetIterator iterator =
                                    new RefSetIterator(DelegateBase.activeDelegates);
                                while (iterator.hasNext()) {
                                    DelegateBase delegate =
                                        (DelegateBase) ((WeakReference) iterator.next()).get();
                                    if (delegate == null) {
                                        continue;
                                    }
                                    Context delegateContext = delegate.getContext();
                                    if (delegateContext == null) {
                                        continue;
                                    }
                                    localeManagerService =
                                        delegateContext.getSystemService(Context.LOCALE_SERVICE);
                                    break;
                                }
                                if (localeManagerService != null) {
                                    LocaleList localeList =
                                        LocaleManagerHelper.getApplicationLocales(localeManagerService);
                                    currentAppLocales =
                                        new AppLocales(new LocaleListWrapper(localeList));
                                } else {
                                    currentAppLocales = AppLocales.emptyLocales;
                                }
                            } else {
                                currentAppLocales = DelegateBase.requestedLocales;
                                if (currentAppLocales == null) {
                                    currentAppLocales = AppLocales.emptyLocales;
                                }
                            }

                            // Only an empty system list is filled from the saved tag, so locales
                            // the system already holds are kept.
                            if (currentAppLocales.localeList.isEmpty()) {
                                String currentSavedLocales =
                                    ClassNameUtils.getDefaultLocaleTag(context);
                                Object localeManagerService =
                                    context.getSystemService(Context.LOCALE_SERVICE);
                                if (localeManagerService != null) {
                                    LocaleManagerHelper.setApplicationLocales(
                                        localeManagerService,
                                        LocaleCodes.toLocaleList(currentSavedLocales));
                                }
                            }

                            // DONT_KILL_APP keeps the process running after the component's state
                            // changes.
                            packageManager.setComponentEnabledSetting(
                                cmpMetadataHolder,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                        }
                    }
                    DelegateBase.migrated = true;
                }
                break;
            case 2:
                final Handler handler;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler = AsyncHandlers.createAsync(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }

                // Run after five seconds plus a random jitter below one second.
                Random random = new Random();
                // Math.max(1000, 1) is 1000, so the jitter is 0 to 999 ms and the delay is 5000 to
                // 5999 ms. For example, a jitter of 437 gives 5437 ms.
                int jitterMs = random.nextInt(Math.max(1000, 1));
                handler.postDelayed(
                    new StartupTaskLibraryParts(context, (byte) 3),
                    jitterMs + 5000);
                break;
            case 3:
                // A core size of 0 with a keep-alive of 0 lets the single worker thread end once
                // the queue is empty. Nothing stays running after installation.
                Executor executor = new ThreadPoolExecutor(
                    0,
                    1,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>());
                executor.execute(new StartupTaskLibraryParts(context, (byte) 4));
                break;
        }
    }
}
