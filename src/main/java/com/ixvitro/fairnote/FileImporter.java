/*
 * Starts backup and restore jobs for the app's note database and holds the helpers those jobs
 * share. The jobs target cloud stores, a supplied stream, external storage and text export. Each
 * public entry point checks its preconditions on the calling thread, builds a progress dialog
 * unless the call is silent, and passes the activity and dialog to a runnable or thread that does
 * the slow work. The show* methods close such a dialog and report an outcome. Backup copies come
 * from createTempBackupFile, which copies the live database inside a transaction and then stamps
 * ES and SV markers into the copy's key_value_store. Names made by newBackupFileName are the ones
 * parseBackupDate and the Dropbox listing expect.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.migration.LocalOpenHelper;
import com.ixvitro.fairnote.migration.Migration;
import com.ixvitro.fairnote.model.Note;
import com.thegrizzlylabs.sardineandroid.impl.SardineException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Declared abstract with only static members, so it serves as a holder of static helpers and
 * cannot be instantiated directly.
 */
public abstract class FileImporter {
    /**
     * Computed once when the class loads, fifty days before that moment; parseBackupDate returns
     * it for any name it cannot read, so such backups get an age of about fifty days instead of
     * causing an error.
     */
    public static final Date fallbackDate = AppConstants.addDays(new Date(), -50);

    /**
     * Requires mainActivity.yandexAccessToken; without it the call only logs and returns, showing
     * nothing. Otherwise it shows a non-cancelable progress dialog and starts CloudRestoreRunnable
     * on a new thread. restoreFromDrive and restoreFromDropbox follow the same steps and differ in
     * the precondition and the byte passed to the runnable.
     */
    public static void restoreFromYandex(MainActivity mainActivity) {
        if (mainActivity.yandexAccessToken == null) {
            CollectionUtils.logAsync("Check ddkd923", "yandexAccessToken is null, unable to restore");
            return;
        }
        // Dialogs are built on the unwrapped Activity, while mainActivity itself is still passed
        // to the runnable.
        Activity activity = MiscUtils.unwrapActivity(mainActivity);
        AppDialog appDialog = null;
        try {
            DialogBuilder dialogBuilder = new DialogBuilder(activity);
            dialogBuilder.setMessage(StringResources.getting_backup_files);
            dialogBuilder.setProgress(0, true);
            dialogBuilder.cancelable = false;
            dialogBuilder.canceledOnTouchOutside = false;
            appDialog = dialogBuilder.show();
        } catch (Exception e) {
            CollectionUtils.logAsync("Check 393432ddf, failed to show progress bar", CollectionUtils.stackTraceToString(e));
        }
        final AppDialog progressDialog = appDialog;
        new Thread(new CloudRestoreRunnable(mainActivity, activity, progressDialog, (byte) 1)).start();
    }

    /**
     * Unlike the cloud restores, this path refuses to start without a live activity and a progress
     * dialog. In both refusals it closes input itself, since no thread will take the stream; once
     * DatabaseRestoreThread starts, the stream belongs to that thread.
     */
    public static void restoreFromStream(InputStream input, String backupName, Activity activity) {
        if (input == null) {
            CollectionUtils.logAsync("Check dfdsf34", "93483932 is null, unable to restore");
            return;
        }
        if (!MiscUtils.isActivityAlive(activity)) {
            CollectionUtils.logAsync("runRestoreFromStream aborted, host activity gone", backupName);
            try {
                input.close();
            } catch (Exception ignored) {
            }
            return;
        }
        AppDialog progressDialog = null;
        try {
            progressDialog = MiscUtils.createProgressDialog(activity, StringResources.restore_in_progress_app_will_shut_down);
        } catch (Exception e) {
            CollectionUtils.logAsync("Check 1dskfmxds, failed to show progress bar", CollectionUtils.stackTraceToString(e));
        }
        // createProgressDialog can leave the dialog null either by throwing or by returning null;
        // either way the stream is closed and nothing is restored.
        if (progressDialog == null) {
            try {
                input.close();
            } catch (Exception ignored) {
            }
            return;
        }
        new DatabaseRestoreThread(input, backupName, activity, progressDialog).start();
    }

    public static void restoreFromDrive(MainActivity mainActivity) {
        if (mainActivity.driveService == null) {
            CollectionUtils.logAsync("Check ldkf03fdx", "drive is null, unable to restore");
            return;
        }
        Activity activity = MiscUtils.unwrapActivity(mainActivity);
        AppDialog appDialog = null;
        try {
            DialogBuilder dialogBuilder = new DialogBuilder(activity);
            dialogBuilder.setMessage(StringResources.getting_backup_files);
            dialogBuilder.setProgress(0, true);
            dialogBuilder.cancelable = false;
            dialogBuilder.canceledOnTouchOutside = false;
            appDialog = dialogBuilder.show();
        } catch (Exception e) {
            CollectionUtils.logAsync("Check dfklldf033, failed to show progress bar", CollectionUtils.stackTraceToString(e));
        }
        final AppDialog progressDialog = appDialog;
        new Thread(new CloudRestoreRunnable(mainActivity, activity, progressDialog, (byte) 2)).start();
    }

    /**
     * Runs only on API 26 (Android O) and above; on older releases the call returns with no log or
     * notice. Apart from that, the credential check and dialog steps mirror restoreFromYandex.
     */
    public static void restoreFromDropbox(MainActivity mainActivity) {
        int sdkLevel = MiscUtils.sdkLevel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mainActivity.dropboxCredential == null) {
                CollectionUtils.logAsync("Check dfdf934", "dropboxAccessToken and dropboxCredential  null, unable to backup");
                return;
            }
            Activity activity = MiscUtils.unwrapActivity(mainActivity);
            AppDialog appDialog = null;
            try {
                DialogBuilder dialogBuilder = new DialogBuilder(activity);
                dialogBuilder.setMessage(StringResources.getting_backup_files);
                dialogBuilder.setProgress(0, true);
                dialogBuilder.cancelable = false;
                dialogBuilder.canceledOnTouchOutside = false;
                appDialog = dialogBuilder.show();
            } catch (Exception e) {
                CollectionUtils.logAsync("Check 9384ksdkx, failed to show progress bar", CollectionUtils.stackTraceToString(e));
            }
            final AppDialog progressDialog = appDialog;
            new Thread(new CloudRestoreRunnable(mainActivity, activity, progressDialog, (byte) 0)).start();
        }
    }

    /**
     * With silent true no dialog is built and the task receives null, so the backup runs without
     * UI. When not silent, a dialog failure is logged and the backup proceeds anyway.
     */
    public static void backupToYandex(boolean silent, MainActivity mainActivity) {
        if (mainActivity.yandexAccessToken == null) {
            CollectionUtils.logAsync("Check 93483332fs", "yandexAccessToken is null, unable to backup");
            return;
        }
        Activity activity = MiscUtils.unwrapActivity(mainActivity);
        AppDialog progressDialog = null;
        if (!silent) {
            try {
                DialogBuilder dialogBuilder = new DialogBuilder(activity);
                dialogBuilder.setMessage(StringResources.backup_in_progress);
                dialogBuilder.setProgress(0, true);
                dialogBuilder.cancelable = false;
                dialogBuilder.canceledOnTouchOutside = false;
                progressDialog = dialogBuilder.show();
            } catch (Exception e) {
                CollectionUtils.logAsync("Check kjdkfjd93s, failed to show progress bar", CollectionUtils.stackTraceToString(e));
            }
        }
        final AppDialog appDialog = progressDialog;
        // Passing silent before mainActivity selects a different YandexDropboxBackupTask
        // constructor than backupToDropbox, which passes them the other way round.
        new Thread(new YandexDropboxBackupTask(silent, mainActivity, activity, appDialog)).start();
    }

    /**
     * Same silent and dialog handling as backupToYandex but with no account precondition;
     * BackupTask receives the activity as given, without unwrapping.
     */
    public static void startBackupThread(Activity activity, boolean silent) {
        AppDialog progressDialog = null;
        if (!silent) {
            try {
                DialogBuilder dialogBuilder = new DialogBuilder(activity);
                dialogBuilder.setMessage(StringResources.backup_in_progress);
                dialogBuilder.setProgress(0, true);
                dialogBuilder.cancelable = false;
                dialogBuilder.canceledOnTouchOutside = false;
                progressDialog = dialogBuilder.show();
            } catch (Exception e) {
                CollectionUtils.logAsync("Check 2342321f, failed to show progress bar", CollectionUtils.stackTraceToString(e));
            }
        }
        final AppDialog appDialog = progressDialog;
        new Thread(new BackupTask(activity, appDialog, silent)).start();
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable. That case is reported
     * with a toast before any dialog exists, so the silent flag does not suppress it.
     */
    public static void exportToExternalDir(Activity activity, boolean silent) {
        AppDialog progressDialog = null;
        File outputDir = activity.getExternalFilesDir(null);
        if (outputDir == null) {
            StringUtils.showToast(activity, StringResources.backup_directory_not_found, LocalApplication.instance, 1);
            return;
        }
        if (!silent) {
            try {
                DialogBuilder dialogBuilder = new DialogBuilder(activity);
                dialogBuilder.setMessage(StringResources.processing_request);
                dialogBuilder.setProgress(0, true);
                dialogBuilder.cancelable = false;
                dialogBuilder.canceledOnTouchOutside = false;
                progressDialog = dialogBuilder.show();
            } catch (Exception e) {
                CollectionUtils.logAsync("Check 239843894x, failed to show progress bar", CollectionUtils.stackTraceToString(e));
            }
        }
        final AppDialog appDialog = progressDialog;
        new Thread(new BackupToStorageTask(outputDir, silent, activity, appDialog)).start();
    }

    /**
     * Needs mainActivity.driveService. Unlike the other cloud backups, it starts a
     * DriveBackupThread directly instead of wrapping a runnable in a Thread.
     */
    public static void backupToDrive(boolean silent, MainActivity mainActivity) {
        if (mainActivity.driveService == null) {
            CollectionUtils.logAsync("Check djfkdjf93u", "drive is null, unable to backup");
            return;
        }
        Activity activity = MiscUtils.unwrapActivity(mainActivity);
        AppDialog progressDialog = null;
        if (!silent) {
            try {
                DialogBuilder dialogBuilder = new DialogBuilder(activity);
                dialogBuilder.setMessage(StringResources.backup_in_progress);
                dialogBuilder.setProgress(0, true);
                dialogBuilder.cancelable = false;
                dialogBuilder.canceledOnTouchOutside = false;
                progressDialog = dialogBuilder.show();
            } catch (Exception e) {
                CollectionUtils.logAsync("Check 939221asd, failed to show progress bar", CollectionUtils.stackTraceToString(e));
            }
        }
        final AppDialog appDialog = progressDialog;
        new DriveBackupThread(mainActivity, silent, activity, appDialog).start();
    }

    /**
     * Like restoreFromDropbox, this does nothing below API 26. On newer releases a missing
     * credential is refused with only a log line.
     */
    public static void backupToDropbox(boolean silent, MainActivity mainActivity) {
        int sdkLevel = MiscUtils.sdkLevel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mainActivity.dropboxCredential == null) {
                CollectionUtils.logAsync("Check 93483932", "dropboxAccessToken and dropboxCredential  null, unable to backup");
                return;
            }
            Activity activity = MiscUtils.unwrapActivity(mainActivity);
            AppDialog progressDialog = null;
            if (!silent) {
                try {
                    DialogBuilder dialogBuilder = new DialogBuilder(activity);
                    dialogBuilder.setMessage(StringResources.backup_in_progress);
                    dialogBuilder.setProgress(0, true);
                    dialogBuilder.cancelable = false;
                    dialogBuilder.canceledOnTouchOutside = false;
                    progressDialog = dialogBuilder.show();
                } catch (Exception e) {
                    CollectionUtils.logAsync("Check iasdkjfkx, failed to show progress bar", CollectionUtils.stackTraceToString(e));
                }
            }
            final AppDialog appDialog = progressDialog;
            new Thread(new YandexDropboxBackupTask(mainActivity, silent, activity, appDialog)).start();
        }
    }

    /**
     * Prepares the restored database file at getRestoreDbPath: forces rollback-journal mode,
     * repairs reminders, and optionally steps the schema from storedVersion up to
     * AppConstants.dbVersion. The database is closed in the finally, so an exception from any step
     * propagates only after the file is released.
     */
    public static void migrateRestoreDb(int storedVersion, boolean applyLegacySteps) {
        SQLiteDatabase restoreDb = SQLiteDatabase.openDatabase(LocalApplication.instance.getRestoreDbPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            Cursor cursor = restoreDb.rawQuery("PRAGMA journal_mode=DELETE", null);
            try {
                if (!cursor.moveToFirst() || !"delete".equalsIgnoreCase(cursor.getString(0))) {
                    throw new IllegalStateException("Could not set restore DB journal mode to DELETE");
                }
            } finally {
                cursor.close();
            }
            // repairReminderNew runs on every call, even when applyLegacySteps is false.
            Migration.repairReminderNew(restoreDb);
            if (applyLegacySteps) {
                LocalOpenHelper.runMigrations(restoreDb, storedVersion, AppConstants.dbVersion);
            }
        } finally {
            restoreDb.close();
        }
    }

    /**
     * Each call gets a fresh cache file named with a random UUID, so concurrent backups do not
     * share a path. If copyDbFileUnderLock throws, completed stays false and the finally removes
     * the partial file before the exception continues. Deleting the returned file is left to the
     * caller.
     */
    public static File createTempBackupFile() {
        File tempBackup = new File(LocalApplication.instance.getCacheDir(), "backup-temp-" + UUID.randomUUID() + ".db");
        boolean completed = false;
        try {
            copyDbFileUnderLock(tempBackup);
            completed = true;
            return tempBackup;
        } finally {
            if (!completed) {
                Object ignored = tempBackup.delete();
            }
        }
    }

    /**
     * Always dismisses the dialog. The invalid-token notice, worded for a backup, appears only
     * when failed is true.
     */
    public static void showBackupTokenError(Activity activity, AppDialog progressDialog, boolean failed) {
        MiscUtils.dismissIfAttached(progressDialog);
        if (!failed) {
            return;
        }
        StringUtils.showNoticeWithArgs(activity, StringResources.backup_restore_failed_invalid_token, new Object[]{activity.getString(StringResources.backup)}, LocalApplication.instance, 1);
    }

    /**
     * Here the restore notice appears when tokenValid is false, the opposite polarity to
     * showRestoreTokenErrorOnFailure, so callers must pass the flag matching the method they pick.
     */
    public static void showRestoreTokenError(Activity activity, AppDialog progressDialog, boolean tokenValid) {
        MiscUtils.dismissIfAttached(progressDialog);
        if (tokenValid) {
            return;
        }
        StringUtils.showNoticeWithArgs(activity, StringResources.backup_restore_failed_invalid_token, new Object[]{activity.getString(StringResources.restore)}, LocalApplication.instance, 1);
    }

    /**
     * Shows the same invalid-token restore notice as showRestoreTokenError, but when its flag is
     * true.
     */
    public static void showRestoreTokenErrorOnFailure(Activity activity, AppDialog progressDialog, boolean tokenInvalid) {
        MiscUtils.dismissIfAttached(progressDialog);
        if (!tokenInvalid) {
            return;
        }
        StringUtils.showNoticeWithArgs(activity, StringResources.backup_restore_failed_invalid_token, new Object[]{activity.getString(StringResources.restore)}, LocalApplication.instance, 1);
    }

    /**
     * success is checked first, so isInvalid matters only on failure: true gives the invalid-token
     * notice and false gives the generic backup_failed toast.
     */
    public static void showYandexBackupResult(AppDialog progressDialog, boolean success, Activity activity, boolean isInvalid) {
        MiscUtils.dismissIfAttached(progressDialog);
        if (success) {
            StringUtils.showNoticeWithArgs(activity, StringResources.backup_sent_cloud, new Object[]{activity.getString(StringResources.yandex)}, LocalApplication.instance, 1);
        } else if (isInvalid) {
            StringUtils.showNoticeWithArgs(activity, StringResources.backup_restore_failed_invalid_token, new Object[]{activity.getString(StringResources.backup)}, LocalApplication.instance, 1);
        } else {
            StringUtils.showToast(activity, StringResources.backup_failed, LocalApplication.instance, 1);
        }
    }

    /**
     * Has no invalid-token branch; any failure gives the generic toast.
     */
    public static void showWebDavBackupResult(Activity activity, AppDialog progressDialog, boolean success) {
        MiscUtils.dismissIfAttached(progressDialog);
        if (success) {
            StringUtils.showNoticeWithArgs(activity, StringResources.backup_sent_cloud, new Object[]{activity.getString(StringResources.webdav)}, LocalApplication.instance, 1);
        } else {
            StringUtils.showToast(activity, StringResources.backup_failed, LocalApplication.instance, 1);
        }
    }

    /**
     * Same three-way choice as showYandexBackupResult, naming Dropbox in the success notice.
     */
    public static void showDropboxBackupResult(AppDialog progressDialog, boolean success, Activity activity, boolean isInvalid) {
        MiscUtils.dismissIfAttached(progressDialog);
        if (success) {
            StringUtils.showNoticeWithArgs(activity, StringResources.backup_sent_cloud, new Object[]{activity.getString(StringResources.dropbox)}, LocalApplication.instance, 1);
        } else if (isInvalid) {
            StringUtils.showNoticeWithArgs(activity, StringResources.backup_restore_failed_invalid_token, new Object[]{activity.getString(StringResources.backup)}, LocalApplication.instance, 1);
        } else {
            StringUtils.showToast(activity, StringResources.backup_failed, LocalApplication.instance, 1);
        }
    }

    /**
     * Returns the cache subdirectory even when mkdirs fails, so callers such as importTextFiles
     * check exists() themselves.
     */
    public static File exportTextDir() {
        File textDir = new File(LocalApplication.instance.getCacheDir(), "export_text");
        if (!textDir.exists() && !textDir.mkdirs()) {
            textDir.getAbsolutePath();
        }
        return textDir;
    }

    /**
     * Lists the root folder page by page. The first request starts the listing, and each later one
     * continues from the previous result's cursor until getHasMore is false. Only files, not
     * folders, whose names end in .db are kept, which matches names made by newBackupFileName. An
     * empty folder yields an empty list, and a DbxException propagates and discards the partial
     * list.
     */
    public static ArrayList<DropboxFileEntry> listDropboxDbFiles(DbxClientV2 client) throws DbxException {
        ArrayList<DropboxFileEntry> dbFiles = new ArrayList<>();
        boolean hasMore = true;
        int page = 0;
        ListFolderResult currentResult = null;
        while (hasMore) {
            if (page == 0) {
                // The empty path is the API's root. Non-downloadable files are included in the
                // listing, but the .db filter below still applies to them.
                currentResult = client.files().listFolderBuilder("").withIncludeNonDownloadableFiles(true).start();
            } else {
                currentResult = client.files().listFolderContinue(currentResult.getCursor());
            }
            for (Metadata metadata : currentResult.getEntries()) {
                if (metadata instanceof FileMetadata && metadata.getName().endsWith(".db")) {
                    dbFiles.add(new DropboxFileEntry((FileMetadata) metadata));
                }
            }
            hasMore = currentResult.getHasMore();
            page++;
        }
        return dbFiles;
    }

    /**
     * Reads the timestamp prefix of a name built by newBackupFileName. The text before the first
     * "_fairnote_" is parsed in the device locale. A name without the separator is parsed whole,
     * and a prefix that does not start with a valid timestamp yields fallbackDate.
     */
    public static Date parseBackupDate(String fileName) {
        String[] parts = fileName.split("_fairnote_");
        try {
            String dateStr = parts[0];
            int version = AppConstants.dbVersion;
            DateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them into the next year.
            formatter.setLenient(false);
            return formatter.parse(dateStr);
        } catch (Exception e) {
            return fallbackDate;
        }
    }

    /**
     * Builds the timestamp, then "_fairnote_", then the first three characters of a random UUID,
     * adds "_auto" for automatic backups, and ends with ".db". Those characters are hex digits,
     * giving 4096 suffixes to tell apart backups made in the same second. The resulting shape is
     * yyyyMMdd_HHmmss_fairnote_xyz_auto.db.
     */
    public static String newBackupFileName(boolean isAuto) {
        Format formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date now = new Date();
        int version = AppConstants.dbVersion;
        String suffix = UUID.randomUUID().toString().substring(0, 3);
        String name = formatter.format(now) + "_fairnote_" + suffix;
        if (isAuto) {
            name = name + "_auto";
        }
        return name + ".db";
    }

    /**
     * Hands the given notes and the cache export directory to ExportNotesRunnable after showing a
     * dialog whose progress maximum is notes.size(). The exists() check matters because
     * exportTextDir returns the directory even when creating it failed.
     */
    public static void importTextFiles(Activity activity, ArrayList<Note> notes) {
        File outputDir = exportTextDir();
        if (!outputDir.exists()) {
            StringUtils.showToast(activity, StringResources.backup_directory_not_found, LocalApplication.instance, 1);
            return;
        }
        AppDialog progress = null;
        try {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setMessage(StringResources.processing_request);
            int total = notes.size();
            builder.showProgressCount = true;
            builder.setProgress(total, false);
            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            progress = builder.show();
        } catch (Exception e) {
            CollectionUtils.logAsync("Check 03343kdidx, failed to show progress bar", CollectionUtils.stackTraceToString(e));
        }
        final AppDialog finalProgress = progress;
        // progress may be null if building the dialog failed; the export still starts.
        new Thread(new Thread(new ExportNotesRunnable(outputDir, notes, activity, finalProgress))).start();
    }

    /**
     * Result of writing a file to a place the user picked (storage backup, text export, image):
     * closes the dialog and says where it went, or that it failed.
     */
    public static void showStorageBackupResult(AppDialog dialog, boolean success, BackupSettings settings, Activity activity, String path, android.net.Uri uri) {
        MiscUtils.dismissIfAttached(dialog);
        if (!success) {
            // A failed write with destination 1 gets the backup_failed toast; any other
            // destination, or null settings, gets the generic error.
            if (settings != null && settings.destination == 1) {
                StringUtils.showToast(activity, StringResources.backup_failed, LocalApplication.instance, 1);
            } else {
                MiscUtils.showGenericError();
            }
            return;
        }
        // Destination 3 selects the text-export success message; every other case, including null
        // settings, uses saved.
        int messageId = settings != null && settings.destination == 3 ? StringResources.export_to_text_success : StringResources.saved;
        // The location shown prefers a non-empty file path, then the URI string. With neither, the
        // message stands alone without the " - " separator.
        String where = CollectionUtils.hasText(path) ? path : (uri != null ? uri.toString() : null);
        es.dmoral.toasty.Toasty.normal(LocalApplication.instance, activity.getString(messageId) + (where != null ? " - " + where : ""), Toast.LENGTH_LONG).show();
    }

    /** One line per file: its name and its size in KB (for the "too large to import" notice). */
    public static String formatFileList(List<?> files, java.util.Map<?, FileDetail> details) {
        StringBuilder text = new StringBuilder();
        for (Object file : files) {
            // Files with no FileDetail in details are skipped. A newline goes only between lines,
            // so there is no trailing newline and the result is empty if nothing matched.
            FileDetail detail = details.get(file);
            if (detail == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append('\n');
            }
            // Integer division by 1000 truncates: 1,499 bytes shows as 1 KB, and anything under
            // 1,000 bytes shows as 0 KB.
            text.append(detail.name).append(" (").append(detail.sizeInBytes / 1000).append(" KB)");
        }
        return text.toString();
    }

    /** Records that the Drive folder "FairNote" was created by the app. */
    public static void setDriveFolderCreated(boolean created, MainActivity mainActivity) {
        // Stores the given value, true or false. apply() updates the in-memory preferences at once
        // and writes to disk asynchronously.
        LocalApplication.instance.prefs.edit().putBoolean("PREF_DRIVE_FAIRNOTE_FOLDER_CREATED", created).apply();
    }

    /**
     * Accepts null; a failed delete is ignored.
     */
    public static void deleteFile(File file) {
        if (file != null) {
            boolean ignored = file.delete();
        }
    }

    /**
     * Makes sure the collection at connection.getBaseUrl() exists, creating it when the server
     * reports it missing. The check uses HEAD first: a 404 counts as missing, and any other
     * response goes to validate(), which decides whether the status is acceptable.
     */
    public static void ensureWebDavDir(WebDavConnection connection, WebDavClient client) throws SardineException, IOException {
        String directoryUrl = connection.getBaseUrl();
        NetRequest headReq = new NetRequest((byte) 5);
        headReq.setUrl(directoryUrl);
        headReq.setMethod("HEAD", null);
        SaveSettings headSettings = new SaveSettings(headReq);
        boolean hasDir;
        try {
            NetClient httpClient = (NetClient) client.target;
            try (HttpResponse response = new HttpCall(httpClient, headSettings).execute()) {
                if (!response.successful && response.statusCode == 404) {
                    hasDir = false;
                } else {
                    response.validate();
                    hasDir = true;
                }
            }
        } catch (IOException e) {
            // Fall back to PROPFIND when HEAD is not usable
            NetRequest propfindReq = new NetRequest((byte) 5);
            // Any IOException from the HEAD attempt lands here, including one thrown by validate.
            // Depth 0 asks about the collection alone, not its members, and the same 404 rule sets
            // hasDir. An IOException from this request propagates to the caller.
            propfindReq.setUrl(directoryUrl);
            propfindReq.addHeader("Depth", "0");
            propfindReq.setMethod("PROPFIND", null);
            SaveSettings propfindSettings = new SaveSettings(propfindReq);
            NetClient httpClient = (NetClient) client.target;
            try (HttpResponse response = new HttpCall(httpClient, propfindSettings).execute()) {
                if (!response.successful && response.statusCode == 404) {
                    hasDir = false;
                } else {
                    response.validate();
                    hasDir = true;
                }
            }
        }
        // MKCOL targets the same base URL. Creation is not retried, and a failing status is left
        // to validate.
        if (!hasDir) {
            String mkcolUrl = connection.getBaseUrl();
            NetRequest mkcolReq = new NetRequest((byte) 5);
            mkcolReq.setUrl(mkcolUrl);
            mkcolReq.setMethod("MKCOL", null);
            SaveSettings mkcolSettings = new SaveSettings(mkcolReq);
            NetClient httpClient = (NetClient) client.target;
            try (HttpResponse response = new HttpCall(httpClient, mkcolSettings).execute()) {
                response.validate();
            }
            CollectionUtils.logAsync("CHECK 92342", "Created fairnote dir in WebDAV");
        }
    }

    /**
     * Copies source over target; FileOutputStream truncates an existing target. transferTo may
     * move fewer bytes than asked, or none, so it is looped. If it stalls, the rest goes through a
     * 64 KiB direct buffer. Example: for 100,000 bytes, if transferTo moves 65,536 and then
     * returns 0, the buffer loop copies the remaining 34,464 bytes in one pass. A copy that still
     * ends short throws IOException rather than leaving a truncated file unnoticed.
     */
    public static void copyFile(File source, File target) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(source);
             FileOutputStream outputStream = new FileOutputStream(target);
             FileChannel inputChannel = inputStream.getChannel();
             FileChannel outputChannel = outputStream.getChannel()) {
            long size = inputChannel.size();
            long totalRead = 0L;
            while (totalRead < size) {
                long transferred = inputChannel.transferTo(totalRead, size - totalRead, outputChannel);
                if (transferred <= 0) {
                    break;
                }
                totalRead += transferred;
            }
            if (totalRead < size) {
                ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 1024);
                while (totalRead < size) {
                    buffer.clear();
                    int read = inputChannel.read(buffer, totalRead);
                    if (read <= 0) {
                        break;
                    }
                    buffer.flip();
                    while (buffer.hasRemaining()) {
                        // Positional writes do not move the channel position, so totalRead serves
                        // as both the read and the write offset and advances by what each write
                        // reports.
                        totalRead += outputChannel.write(buffer, totalRead);
                    }
                }
            }
            if (totalRead < size) {
                throw new IOException("incomplete copy: " + totalRead + "/" + size);
            }
        }
    }

    /**
     * Copies the live database file to target while a transaction is open on the app's connection.
     * Android's beginTransaction is exclusive, so writes through that database wait until the copy
     * ends. Only the copy is stamped afterwards: its ES and SV rows in key_value_store are raised
     * where lower. Each phase closes what it opened and hands failures to
     * SettingsCallbacks.throwRuntimeException.
     */
    public static void copyDbFileUnderLock(File target) {
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        try {
            db.beginTransaction();
            try {
                // The path is rebuilt from getDatabasePath("database.db"), so it has to name the
                // same file that daoSession's database uses.
                File dbFile = new File(LocalApplication.instance.getDatabasePath("database.db").getAbsolutePath());
                FileImporter.copyFile(dbFile, target);
                // Nothing is written inside the transaction; marking it successful only makes it
                // end with a commit rather than a rollback.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("copyDbFileUnderLock failed", CollectionUtils.stackTraceToString(e));
            SettingsCallbacks.throwRuntimeException("copyDbFileUnderLock failed");
            return;
        }

        // Store the highest encryption scheme found in the copied notes under "ES"
        db = null;
        Cursor cursor = null;
        int maxVa = 0;
        int va;
        int exceptionLevel;
        try {
            db = SQLiteDatabase.openDatabase(target.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            // Only encrypted rows are read, and only their first eight characters. Eight base64
            // characters decode to six bytes, enough for the four-byte header read below. Content
            // is used first, and the title when content is empty.
            cursor = db.rawQuery("select substr(content,1,8), substr(title,1,8) from note where encrypted = 1", null);
            while (cursor.moveToNext()) {
                String str1 = cursor.isNull(0) ? null : cursor.getString(0);
                String str2 = cursor.isNull(1) ? null : cursor.getString(1);
                String tagHex = CollectionUtils.hasText(str1) ? str1 : str2;

                if (!CollectionUtils.isEmptyText(tagHex)) {
                    int userVa;
                    try {
                        Set supportedSchemes = CryptoUtils.knownVersions;
                        byte[] combined = ByteProcessor.decodeBase64(tagHex);
                        // A prefix that decodes to fewer than four bytes, or fails to decode,
                        // skips that row instead of failing the backup.
                        if (combined.length < 4) {
                            continue;
                        }
                        byte[] descBytes = Arrays.copyOfRange(combined, 0, 4);
                        if (descBytes != null && descBytes.length >= 4) {
                            // The first four bytes are read as an int and mapped through
                            // CryptoUtils.versionOf; the largest result over all rows becomes
                            // maxVa.
                            userVa = CryptoUtils.versionOf(ByteProcessor.readInt(descBytes));
                        } else {
                            userVa = 0;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    if (userVa > maxVa) {
                        maxVa = userVa;
                    }
                }
            }
            cursor.close();

            // exceptionLevel becomes 1 when an ES row exists but is empty, non-numeric or
            // negative. A missing row or a valid non-negative number leaves it 0.
            cursor = db.rawQuery("select value from key_value_store where \"key\"='ES'", null);
            String es;
            if (cursor.moveToFirst()) {
                es = cursor.isNull(0) ? null : cursor.getString(0);
                if (!CollectionUtils.isEmptyText(es)) {
                    try {
                        va = Integer.parseInt(es.trim());
                        exceptionLevel = va < 0 ? 1 : 0;
                    } catch (NumberFormatException e) {
                        va = 0;
                        exceptionLevel = 1;
                    }
                } else {
                    va = 0;
                    exceptionLevel = 1;
                }
            } else {
                va = 0;
                exceptionLevel = 0;
            }
            cursor.close();

            // ES is only raised, never lowered. With maxVa 3 and ES 2 the row becomes 3, and with
            // ES 5 it stays 5. A malformed ES counts as 0 and is overwritten whenever maxVa is
            // positive.
            if (maxVa > 0) {
                if (maxVa > va) {
                    db.execSQL("insert or replace into key_value_store (\"key\", \"value\") values (?,?)", new Object[]{"ES", String.valueOf(maxVa)});
                }
            }
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                SettingsCallbacks.throwRuntimeException("injectMaxEncryptionScheme failed");
                return;
            }
            SettingsCallbacks.throwRuntimeException("injectMaxEncryptionScheme failed");
            return;
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            // Throwables that are not Exceptions, such as errors, are rethrown after cleanup
            // instead of going to throwRuntimeException.
            throw t;
        }
        // A malformed ES that no encrypted note could overwrite, because maxVa is 0, is reported
        // as a failure rather than left in the copy.
        if (maxVa <= 0 && exceptionLevel != 0) {
            db.close();
            SettingsCallbacks.throwRuntimeException("injectMaxEncryptionScheme failed");
            return;
        }
        db.close();

        // Raise the schema marker "SV" of the copy to at least 10580
        db = null;
        Cursor cursor2 = null;
        try {
            db = SQLiteDatabase.openDatabase(target.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            cursor2 = db.rawQuery("select value from key_value_store where \"key\"='SV'", null);
            int svVal = 0;
            // A missing, null or non-numeric SV counts as 0 and is therefore replaced.
            if (cursor2.moveToFirst() && !cursor2.isNull(0)) {
                try {
                    svVal = Integer.parseInt(cursor2.getString(0));
                } catch (Exception ign) {
                }
            }
            cursor2.close();
            // Only raises the value: a stored 10500 becomes 10580, while 11000 is kept.
            if (10580 > svVal) {
                db.execSQL("insert or replace into key_value_store (\"key\", \"value\") values (?,?)", new Object[]{"SV", String.valueOf(10580)});
            }
        } catch (Exception ex) {
            CollectionUtils.stackTraceToString(ex);
            if (cursor2 != null) {
                cursor2.close();
            }
            if (db != null) {
                db.close();
            }
            SettingsCallbacks.throwRuntimeException("injectSchemaMarker failed");
            return;
        } catch (Throwable t) {
            if (cursor2 != null) {
                cursor2.close();
            }
            if (db != null) {
                db.close();
            }
            throw t;
        }
        db.close();
    }
}
