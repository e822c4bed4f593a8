/*
 * Restores a backup on a background thread: the given stream is copied to a restore file, and that
 * file's validity, version, encryption scheme and schema marker are checked. If every check
 * passes, the file is migrated and copied over the app's database.db. Before the overwrite, notes
 * with reminders, all reminders and pinned notes are read so their alarms and notifications can be
 * cancelled afterwards; then reminders are rescheduled and widgets refreshed. The outcome is
 * posted to the activity's UI thread through showRestoreResult, which ends the process on success
 * or shows a toast naming the failure.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.os.Build;
import android.os.Process;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.Reminder;

import java.util.List;

public final class DatabaseRestoreThread extends Thread {

    /**
     * Backup source; run closes it in its finally block whether the restore succeeds or fails.
     */
    public final InputStream inputStream;
    /**
     * Added to failure log messages so the caller's restore can be told apart.
     */
    public final String tag;
    public final Activity activity;
    /**
     * Dismissed by showRestoreResult once the outcome is known.
     */
    public final AppDialog callback;

    public DatabaseRestoreThread(InputStream inStream, String inputTag, Activity activity, AppDialog callback) {
        this.inputStream = inStream;
        this.tag = inputTag;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Meant to run on the UI thread. On failure it picks one reason in priority order: invalid
     * backup, then update required, then invalid file for a bad marker. Example: a valid backup
     * with encryption scheme 8 and schema marker -1 sets both flags, yet the toast says an update
     * is required.
     */
    public static void showRestoreResult(AppDialog callback, boolean isSuccess, Activity activity, boolean isBackupValid, boolean versionOrClassMarkerInvalid, boolean isSchemaMarkerInvalid) {
        MiscUtils.dismissIfAttached(callback);
        if (isSuccess) {
            Process.killProcess(Process.myPid());
        }
        else {
            String message = activity.getString(StringResources.restore_failed);
            if (!isBackupValid) {
                message = message + ": " + activity.getString(StringResources.invalid_backup_file);
            }
            else if (versionOrClassMarkerInvalid) {
                message = message + ": " + activity.getString(StringResources.app_update_required);
            }
            else if (isSchemaMarkerInvalid) {
                message = message + ": " + activity.getString(StringResources.invalid_backup_file);
            }
            Toasty.normal(LocalApplication.instance, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void run() {
        BufferedInputStream bufRes = null;
        BufferedOutputStream bufTarget = null;
        // Starts true and is only lowered by the checks; an invalid backup sets it false
        // explicitly in the else branch.
        boolean success = true;

        boolean isBackupValid = false;
        boolean versionOrClassMarkerInvalid = false;
        boolean isSchemaMarkerInvalid = false;

        try {
            bufRes = new BufferedInputStream(inputStream);
            bufTarget = new BufferedOutputStream(new FileOutputStream(LocalApplication.instance.getRestoreDbPath()));

            byte[] buf = new byte[8192];
            // Writes only bytesRead each pass, so a 20000-byte backup goes out as 8192, 8192 and
            // 3616 bytes with no padding.
            for (int bytesRead; (bytesRead = bufRes.read(buf)) != -1;) {
                bufTarget.write(buf, 0, bytesRead);
            }

            // Closing the buffered output flushes it, so the restore file is complete on disk
            // before it is inspected.
            bufRes.close();
            bufTarget.close();
            isBackupValid = ClassNameUtils.isBackupValid();

            if (isBackupValid) {
                int backupVersion = ClassNameUtils.readBackupVersion();
                // A version read as 0 becomes 10000 before the comparison, so doMarkerUpdate is
                // then true only if AppConstants.dbVersion exceeds 10000.
                if (backupVersion == 0) {
                    backupVersion = 10000;
                }
                boolean doMarkerUpdate = backupVersion < AppConstants.dbVersion;
                int encryptionSchemeFromBackup = ClassNameUtils.readEncryptionScheme();
                // Accepted range is 0 to 7. Above it is reported as needing an app update; below
                // it is reported as an invalid file.
                if (encryptionSchemeFromBackup > 7) {
                    success = false;
                    versionOrClassMarkerInvalid = true;
                    CollectionUtils.logAsync("check dkdf2244", "restoring db with newer encryption scheme, prevent restore");
                }
                else if (encryptionSchemeFromBackup < 0) {
                    success = false;
                    isSchemaMarkerInvalid = true;
                    CollectionUtils.logAsync("check dkdf2245", "restoring db with corrupt encryption scheme marker, prevent restore");
                }
                else {
                    success = true;
                }

                // Runs even after a failed scheme check and can only turn success false. Either
                // failure therefore stands; the accepted range here is 0 to 10580.
                int schemaMarker = ClassNameUtils.readSchemaMarker();
                if (schemaMarker > 10580) {
                    success = false;
                    versionOrClassMarkerInvalid = true;
                    CollectionUtils.logAsync("check dkdf2255", "restoring db with newer schema marker, prevent restore");
                }
                else if (schemaMarker < 0) {
                    success = false;
                    isSchemaMarkerInvalid = true;
                    CollectionUtils.logAsync("check dkdf2256", "restoring db with corrupt schema marker, prevent restore");
                }

                if (success) {
                    // Read before database.db is overwritten, so these lists describe the notes
                    // and reminders in place before the restore.
                    List<Note> activeRemindersBeforeUpdate = AppServices.INSTANCE.getNoteRepository().queryNotes(" and reminder_id > 0 and a.trashed != 1 ");
                    List<Reminder> alarmsBeforeUpdate = AppServices.INSTANCE.getReminderRepository().getAllReminders();
                    List<Note> pinnedNotesBeforeUpdate = AppServices.INSTANCE.getNoteRepository().queryNotes(" and a.pinned = 1 and a.trashed != 1 ");
                    // sizes are read but not used
                    if (CollectionUtils.isNotEmpty(activeRemindersBeforeUpdate)) {
                        activeRemindersBeforeUpdate.size();
                    }
                    if (CollectionUtils.isNotEmpty(alarmsBeforeUpdate)) {
                        alarmsBeforeUpdate.size();
                    }
                    if (CollectionUtils.isNotEmpty(pinnedNotesBeforeUpdate)) {
                        pinnedNotesBeforeUpdate.size();
                    }

                    // The migration is applied to the restore file, not the live database, before
                    // that file replaces database.db.
                    FileImporter.migrateRestoreDb(backupVersion, doMarkerUpdate);

                    bufRes = new BufferedInputStream(new FileInputStream(LocalApplication.instance.getRestoreDbPath()));
                    // The same buffer and the reassigned stream variables are reused, so the
                    // finally block closes these second streams.
                    bufTarget = new BufferedOutputStream(new FileOutputStream(LocalApplication.instance.getDatabasePath("database.db").getAbsolutePath()));

                    for (int bytesRead; (bytesRead = bufRes.read(buf)) != -1;) {
                        bufTarget.write(buf, 0, bytesRead);
                    }

                    bufRes.close();
                    bufTarget.close();
                    try {
                        // File.delete reports failure by returning false, so a leftover file does
                        // not fail the restore.
                        new File(LocalApplication.instance.getRestoreDbPath()).delete();
                        new File(LocalApplication.instance.getTempCachePath()).delete();
                    }
                    catch (Exception e) {
                        // best effort cleanup
                    }

                    LocalApplication.instance.markStartupDone();
                    // Cancelling uses the pre-restore snapshot lists, while rescheduling runs only
                    // after initDatabase has been called on the restored file.
                    LocalApplication.instance.initDatabase();
                    NoteNotificationHelper.cancelAlarmsAndNotifications(activeRemindersBeforeUpdate, alarmsBeforeUpdate, pinnedNotesBeforeUpdate, activity);
                    NoteNotificationHelper.rescheduleAllReminders(activity);
                    try {
                        // A widget refresh failure is logged with the tag but leaves success
                        // unchanged.
                        MiscUtils.updateWidgetsAsync(activity);
                    }
                    catch (Exception widgetException) {
                        CollectionUtils.stackTraceToString(widgetException);
                        CollectionUtils.logAsync("reloadWidgets failed after restore - " + tag, CollectionUtils.stackTraceToString(widgetException));
                    }
                    if (BillingSupport.isPro() && BiometricSettings.isEnabled()) {
                        BiometricSettings.clear();
                    }
                }
            }
            else {
                success = false;
            }
            // On API 28 and above, the result is posted two seconds later.
            if (Build.VERSION.SDK_INT >= 28) {
                    Thread.sleep(2000);
            }
            boolean isSuccess = success;
            // success and the flags are reassigned above, so the lambda needs these effectively
            // final copies.
            final boolean isBackupValidFinal = isBackupValid;
            final boolean versionOrClassMarkerInvalidFinal = versionOrClassMarkerInvalid;
            final boolean isSchemaMarkerInvalidFinal = isSchemaMarkerInvalid;
            activity.runOnUiThread(() -> DatabaseRestoreThread.showRestoreResult(callback, isSuccess, activity, isBackupValidFinal, versionOrClassMarkerInvalidFinal, isSchemaMarkerInvalidFinal));
        }
        catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("runRestoreFromStream failed - " + tag, CollectionUtils.stackTraceToString(e));
            // Posts the flags reached before the exception to the UI thread, so a failure partway
            // through still reports how far validation got.
            activity.runOnUiThread(new ActivityTaskRunnable(callback, activity, isBackupValid, versionOrClassMarkerInvalid, isSchemaMarkerInvalid));
        }
        catch (Error error) {
            // report the state reached so far as a failure, then let the error propagate
            boolean isSuccess = false;
            // An Error is reported to the UI thread as a failure with the flags reached so far,
            // then rethrown.
            final boolean isBackupValidFinal = isBackupValid;
            final boolean versionOrClassMarkerInvalidFinal = versionOrClassMarkerInvalid;
            final boolean isSchemaMarkerInvalidFinal = isSchemaMarkerInvalid;
            activity.runOnUiThread(() -> DatabaseRestoreThread.showRestoreResult(callback, isSuccess, activity, isBackupValidFinal, versionOrClassMarkerInvalidFinal, isSchemaMarkerInvalidFinal));
            throw error;
        }
        finally {
            try {
                // All three streams are closed here, and any exception from closing is ignored.
                inputStream.close();
                bufRes.close();
                bufTarget.close();
            }
            catch (Exception e) {
                // keep silent
            }
        }
    }
}
