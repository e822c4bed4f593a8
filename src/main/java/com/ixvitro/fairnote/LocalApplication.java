/*
 * Sets itself as the static instance and opens the SQLite database through LocalOpenHelper and a
 * DaoMaster session. It then creates, migrates or keeps the schema depending on the stored version
 * code. onCreate runs initDatabase first; if that throws, it logs and returns, so the version
 * stamp and both cleanup threads never run and dbReady stays false. Otherwise it stamps the
 * version code and starts two threads: one repairs inconsistent rows with a series of independent
 * SQL statements, and the other deletes the temp cache file if it is older than this launch. It
 * also lazily builds the billing manager and holds public flags for app-lock timing and saved
 * state.
 */
package com.ixvitro.fairnote;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvitro.fairnote.dao.DaoMaster;
import com.ixvitro.fairnote.dao.DaoSession;
import com.ixvitro.fairnote.migration.LocalOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalApplication extends Application {
    public static final String sessionTag;
    public static LocalApplication instance;

    static {
        // Set once per process from CollectionUtils.randomString(16) when the class is loaded.
        sessionTag = CollectionUtils.randomString(16);
        instance = null;
    }

    public DaoSession daoSession = null;
    /**
     * Both flags are volatile because initDatabase writes them on the thread running onCreate
     * while other threads may read them. dbReady turns true only after initDatabase finishes
     * without throwing; dbFailed turns true only when a migration throws, and it picks the message
     * in showDbInitErrorAndFinish.
     */
    public volatile boolean dbReady = false;
    public volatile boolean dbFailed = false;
    public BillingManager billingManager;
    public boolean billingFailed = false;
    public SharedPreferences prefs;
    public final AtomicBoolean startupDone = new AtomicBoolean(false);
    public int activityCount = 0;
    public long backgroundSince = 0L;
    public boolean wasInBackground = false;
    // App-lock timing, kept up to date by ActivityCallbacks: the number of started activities and
    // when the last one stopped.
    public int unusedCounter = 0;
    public long lastCheckTime = 0L;
    // True between an activity's onSaveInstanceState and its next start, when fragment
    // transactions must not be committed.
    public final AtomicBoolean stateSaved = new AtomicBoolean(false);

    /**
     * A single worker thread, so tasks queued by runStartupTask run strictly in submission order
     * and never overlap.
     */
    public static final ExecutorService startupQueue = Executors.newSingleThreadExecutor();

    /**
     * Queues one startup step; the steps run one after another on a background thread, each
     * under its label so a failure is logged with it.
     */
    public static void runStartupTask(Runnable task, String label) {
        startupQueue.execute(() -> runSafely(task, label));
    }

    /**
     * Stamps the current version code into the key-value store, so a backup made now carries
     * the version that a restore checks.
     */
    public static void prepareForBackup() {
        updateVersionCode();
    }

    /** Set while the user is away at an outside sign-in page, so the app lock lets the return through once. */
    public boolean externalAuthInProgress = false;

    /**
     * Removes and rewrites the "VC" cache entry and writes the same dbVersion into
     * pref_version_code, which initDatabase reads on the next launch to choose between creating,
     * migrating or keeping the schema.
     */
    public static void updateVersionCode() {
        AppServices.INSTANCE.getCache().deleteKeyValue("VC");
        AppServices.INSTANCE.getCache().putKeyValue(
                "VC", String.valueOf(AppConstants.dbVersion));
        Prefs.writeInt(AppConstants.dbVersion, "pref_version_code");
    }

    /**
     * Shows a non-cancelable dialog whose OK button is handled by ErrorDialogListener; nothing
     * happens if the activity is already finishing.
     */
    public static void showDbInitErrorAndFinish(AppCompatActivity activity) {
        if(!activity.isFinishing()) {
            // The migration message is chosen only when instance exists and dbFailed is set; a
            // null instance or a failure while opening falls back to the open-failed text.
            int msgResId = (instance != null && instance.dbFailed)
                    ? StringResources.db_migration_failed
                    : StringResources.db_open_failed;
            try {
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(msgResId))
                        .setCancelable(false)
                        .setPositiveButton(
                                android.R.string.ok,
                                new ErrorDialogListener(activity))
                        .show();
            } catch (Throwable e) {
                // If the dialog cannot be shown, the failure is logged and both the activity and
                // the whole process end, so the app does not keep running without a usable
                // database.
                String stackTrace = CollectionUtils.stackTraceToString(e);
                CollectionUtils.logAsync("showDbInitErrorAndFinish", stackTrace);
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Catches Throwable, not only Exception, so an Error thrown in one step is logged under its
     * label instead of escaping to the thread.
     */
    public static void runSafely(Runnable runnable, String label) {
        try {
            runnable.run();
        } catch (Throwable e) {
            CollectionUtils.logAsync("startup-maintenance failed: " + label,
                    CollectionUtils.stackTraceToString(e));
        }
    }

    /**
     * Walks the tree depth first. It deletes regular files modified before cutoff, then any
     * directory that is itself older than cutoff and left empty. Example: a directory stamped
     * before cutoff that holds only stale files loses those files, is then empty, and is removed;
     * a newer directory stays even when emptied. A null listing, from a non-directory or an I/O
     * error, does nothing.
     */
    public static void deleteStaleFiles(File dir, long cutoff) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Read before recursing, since deleting entries inside a directory updates its
                    // modification time and would otherwise make it look fresh.
                    long lastModified = f.lastModified();
                    deleteStaleFiles(f, cutoff);
                    // Listed again after recursion so only a directory that is now empty is
                    // removed; a null listing keeps it.
                    File[] children = f.listFiles();
                    if (lastModified < cutoff && children != null && children.length == 0) {
                        f.delete();
                        f.getName();
                    }
                } else {
                    deleteIfStale(f, cutoff);
                }
            }
        }
    }

    public static void deleteIfStale(File f, long cutoff) {
        // isFile excludes directories and missing paths, so a temp file that was never created is
        // ignored.
        if (f.isFile() && f.lastModified() < cutoff) {
            f.delete();
            f.getName();
        }
    }

    /**
     * Each repair runs in its own try block, so a failing statement is logged and the later ones
     * still run. All steps need instance.daoSession, which exists only after initDatabase
     * succeeded. The getDatabase calls outside the try blocks would throw to the caller, which
     * runSafely in onCreate logs.
     */
    public static void cleanupOrphanRows() {
        // Separator counter for the NOTE_IMAGE id list at the end; it starts at 1 like the other
        // counters.
        int i = 1;
        try {
            // Finds label ids still referenced by note_label whose label row no longer exists.
            Cursor cursor = instance.daoSession.getDatabase().rawQuery("select distinct label_id from note_label where not exists (select 1 from label where label._id = note_label.label_id)", null);
            List<Long> orphanLabelIds = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    orphanLabelIds.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (CollectionUtils.isNotEmpty(orphanLabelIds)) {
                // Joins the ids with commas and none after the last: counter equals the list size
                // only on the final id, so [4, 9] gives "4,9". The values come from long columns,
                // so the IN list holds only numbers.
                StringBuilder idsCsv = new StringBuilder();
                int counter = 1;
                for (Long id : orphanLabelIds) {
                    idsCsv.append(id);
                    if (counter != orphanLabelIds.size()) {
                        idsCsv.append(",");
                    }
                    counter++;
                }
                instance.daoSession.getDatabase().execSQL("delete from note_label where label_id in (" + idsCsv + ")");
            }
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("CHECK 34398xdff", "cleanup failed");
        }
        SQLiteDatabase database = instance.daoSession.getDatabase();
        try {
            // Drops note_label links whose note row is gone.
            database.execSQL("delete from note_label where not exists (select 1 from note where note._id = note_label.note_id)");
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("CHECK 34398xd89", "cleanup failed");
        }
        ClassNameUtils.resetClassNames();
        database = instance.daoSession.getDatabase();
        try {
            // Clears reminder references that point at a missing reminder row; only positive ids
            // are checked.
            database.execSQL("update note set reminder_id = 0 where reminder_id > 0 and not exists (select 1 from reminder where reminder._id = note.reminder_id)");
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("CHECK 34398xd90", "cleanup failed");
        }
        try {
            Cursor cursor = instance.daoSession.getDatabase().rawQuery("select _id, note_id, label_id from note_label", null);
            // Groups note_label row ids by note and label under the key "noteId_labelId". Example:
            // rows (_id 1, note 5, label 7) and (_id 8, note 5, label 7) both map to "5_7" as [1,
            // 8], so id 8 is deleted. Which row counts as first follows the cursor order, since
            // the query has no ORDER BY.
            HashMap<String, List<Long>> idsByPair = new HashMap<>();
            if (cursor.moveToFirst()) {
                do {
                    long rowId = cursor.getLong(0);
                    String pairKey = cursor.getLong(1) + "_" + cursor.getLong(2);
                    List<Long> ids = idsByPair.get(pairKey);
                    if (ids == null) {
                        ids = new ArrayList<>();
                    }
                    ids.add(rowId);
                    idsByPair.put(pairKey, ids);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // keep the first row of every note/label pair, collect the duplicates
            List<Long> duplicateIds = new ArrayList<>();
            if (idsByPair.size() > 0) {
                for (List<Long> ids : idsByPair.values()) {
                    if (CollectionUtils.isNotEmpty(ids) && ids.size() > 1) {
                        for (int index = 0; index < ids.size(); index++) {
                            if (index > 0) {
                                duplicateIds.add(ids.get(index));
                            }
                        }
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(duplicateIds)) {
                StringBuilder duplicatesCsv = new StringBuilder();
                int counter = 1;
                for (Long id : duplicateIds) {
                    duplicatesCsv.append(id);
                    if (counter != duplicateIds.size()) {
                        duplicatesCsv.append(",");
                    }
                    counter++;
                }
                instance.daoSession.getDatabase().execSQL("delete from note_label where _id in (" + duplicatesCsv + ")");
            }
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("Check 00234mfx", "cleanup failed");
        }
        database = instance.daoSession.getDatabase();
        try {
            // Removes pin ranks from notes that are archived or trashed.
            database.execSQL("update note set top_pin_rank = null where top_pin_rank is not null and (archived = 1 or trashed = 1)");
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("Check 23400f5", "cleanup failed");
        }
        try {
            // Encrypted notes here, and archived notes in the next step, are taken out of the
            // trash, so neither ends up with trashed = 1.
            instance.daoSession.getDatabase().execSQL("update note set trashed = 0 where encrypted = 1 and trashed = 1");
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("Check 23400f4", "cleanup failed");
        }
        try {
            instance.daoSession.getDatabase().execSQL("update note set trashed = 0 where archived = 1 and trashed = 1");
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("Check 2343ddf", "cleanup failed");
        }
        try {
            // Checklist notes without content lose their meta value.
            instance.daoSession.getDatabase().execSQL("update note set meta = null where checklist = 1 and content is null and meta is not null");
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("Check 23433343m", "cleanup failed");
        }
        try {
            // Finds NOTE_IMAGE rows whose note no longer exists; they are deleted with the same
            // comma-joined id list as above, with i as the counter.
            Cursor cursor = instance.daoSession.getDatabase().rawQuery("select _id from NOTE_IMAGE where not exists (select 1 from note where note._id = NOTE_IMAGE.note_id)", null);
            List<Long> localImages = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    localImages.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (CollectionUtils.isNotEmpty(localImages)) {
                StringBuilder idsCsv2 = new StringBuilder();
                for (Long id2 : localImages) {
                    idsCsv2.append(id2);
                    if (i != localImages.size()) {
                        idsCsv2.append(",");
                    }
                    i++;
                }
                instance.daoSession.getDatabase().execSQL("delete from NOTE_IMAGE where _id in (" + idsCsv2 + ")");
            }
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("Check 34398xd88", "cleanup failed");
        }
    }

    /** Accessors of the older code for instance and daoSession. */
    public static LocalApplication getInstance() {
        return instance;
    }

    public final DaoSession getDaoSession() {
        return daoSession;
    }

    public final void markStartupDone() {
        this.startupDone.set(true);
    }

    public final void initDatabase() {
        LocalOpenHelper helper = new LocalOpenHelper(this, "database.db", null, 0);
        SQLiteDatabase database = helper.getWritableDatabase();
        this.daoSession = new DaoMaster(database).newSession();
        try {
            database.execSQL("PRAGMA journal_mode=DELETE;");
        } catch (Exception e) {
        }
        // The stored version code picks the path. 0, on a first run or with cleared preferences,
        // drops and recreates every table. A value from 10000 up to but below dbVersion runs the
        // migrations from that value to dbVersion. Any other value leaves the schema as it is;
        // onCreate then stamps dbVersion through updateVersionCode.
        int currentDbVer = this.prefs.getInt("pref_version_code", 0);
        if (currentDbVer == 0) {
            DaoMaster.dropAllTables(database, true);
            DaoMaster.createAllTables(database, false);
            CollectionUtils.logAsync("CHECK", "Creating all tables for version code: 10588");
        } else if (currentDbVer >= 10000 && currentDbVer < AppConstants.dbVersion) {
            try {
                LocalOpenHelper.runMigrations(database, currentDbVer, AppConstants.dbVersion);
            } catch (Throwable migrationError) {
                this.dbFailed = true;
                throw migrationError;
            }
            // pref_upgraded is set only after the migrations returned without throwing.
            Prefs.writeBoolean("pref_upgraded", true);
        }
        this.dbReady = true;
    }

    public final String getRestoreDbPath() {
        return getDatabasePath("database-restore.db").getAbsolutePath();
    }

    public final String getFontsDir() {
        // Creates the fonts directory under the app's data dir when it is missing; the path is
        // returned even if mkdirs fails, and it always ends with a slash.
        File dir = new File(getApplicationInfo().dataDir, "fonts");
        if (!dir.exists() && dir.mkdirs()) {
            dir.getAbsolutePath();
        }
        String path = dir.getAbsolutePath();
        if (!path.endsWith("/")) {
            return path + "/";
        }
        return path;
    }

    public final String getTempCachePath() {
        return new File(getCacheDir(), "db-temp-cache.db").getAbsolutePath();
    }

    /**
     * Synchronized so concurrent callers build at most one manager. When construction throws, null
     * is returned and the field stays null, so the next call tries again. Only the first failure
     * posts StartupStepTask to the main thread, guarded by billingFailed.
     */
    public final synchronized BillingManager getBillingManager() {
        if (this.billingManager == null) {
            try {
                this.billingManager = new BillingManager(getApplicationContext());
            } catch (Exception e) {
                CollectionUtils.logAsync("BillingManager construction failed", CollectionUtils.stackTraceToString(e));
                if (!this.billingFailed) {
                    this.billingFailed = true;
                    new Handler(Looper.getMainLooper()).post(new StartupStepTask(this, (byte) 2));
                }
            }
        }
        return this.billingManager;
    }

    /**
     * Built in the field initializer, before onCreate runs, and given this application; onCreate
     * registers it.
     */
    public final ActivityCallbacks lifecycleCallbacks = new ActivityCallbacks(this);

    @Override
    public final void onCreate() {
        // Set first so that static helpers such as cleanupOrphanRows and showDbInitErrorAndFinish
        // find the instance.
        instance = this;
        super.onCreate();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // prefs must be set before initDatabase, which reads pref_version_code from it.
        prefs = getSharedPreferences(PreferenceNames.getPrefsName(this), MODE_PRIVATE);
        // Cutoff for the temp cache: a db-temp-cache.db last modified before this launch began is
        // deleted, and one written since then is kept.
        final long appStartTime = System.currentTimeMillis();
        try {
            // A database failure ends onCreate here, so the version stamp and both cleanup threads
            // are skipped.
            initDatabase();
        } catch (Throwable dbEx) {
            CollectionUtils.logAsync("LocalApplication initDB()", CollectionUtils.stackTraceToString(dbEx));
            return;
        }
        try {
            updateVersionCode();
        } catch (Throwable e) {
            CollectionUtils.logAsync("LocalApplication updateVersionCode()", CollectionUtils.stackTraceToString(e));
        }
        try {
            // The row repair runs on its own thread rather than on startupQueue, in parallel with
            // any queued startup tasks.
            new Thread(() -> runSafely(
                    () -> LocalApplication.cleanupOrphanRows(), "cleanup-orphan-rows"),
                    "startup-maintenance").start();
            new Thread(() -> {
                File tempCache = new File(getTempCachePath());
                deleteIfStale(tempCache, appStartTime);
            }, "cleanup-stale-temps").start();
        } catch (Throwable e) {
            CollectionUtils.logAsync("LocalApplication onCreate() thread start", CollectionUtils.stackTraceToString(e));
        }
    }
}
