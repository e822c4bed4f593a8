/*
 * Runs a cloud backup off the UI thread: mode 0 asks the Yandex Disk REST API for an upload link
 * and PUTs a backup file to it, and mode 1 uploads the same kind of file through the Dropbox SDK.
 * Both paths build the file with FileImporter.createTempBackupFile and name it with
 * FileImporter.newBackupFileName, and every exit deletes it. An automatic backup stores its time
 * in Prefs on success and posts nothing, while a manual one posts a result runnable to the
 * activity's UI thread. The stored token is cleared from MainActivity and Prefs after an
 * InvalidAccessTokenException from Dropbox, or after a Yandex failure for which
 * CollectionUtils.checkYandexToken returns true.
 */
package com.ixvitro.fairnote;

import android.app.Activity;

import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.DbxClientV2;
import com.ixvitro.fairnote.activity.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class YandexDropboxBackupTask implements Runnable {
    /**
     * The value is 0 for Yandex Disk and 1 for Dropbox. The two constructors differ only in
     * argument order, and that order alone picks the mode.
     */
    public final byte mode;
    public final MainActivity mainActivity;
    /**
     * True for a scheduled backup, which posts no UI runnable and stores the auto-backup time on
     * success; false makes run post a result runnable that carries dialog.
     */
    public final boolean autoBackup;
    public final Activity activity;
    public final AppDialog dialog;

    public YandexDropboxBackupTask(boolean autoBackup, MainActivity mainActivity, Activity activity, AppDialog dialog) {
        this.mode = 0;
        this.autoBackup = autoBackup;
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.dialog = dialog;
    }

    public YandexDropboxBackupTask(MainActivity mainActivity, boolean autoBackup, Activity activity, AppDialog dialog) {
        this.mode = 1;
        this.mainActivity = mainActivity;
        this.autoBackup = autoBackup;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Any Throwable, including the failures rethrown below, leaves run through sneakyThrow,
        // since run cannot declare checked exceptions.
        try {
            BufferedInputStream inputStream = null;
            File file = null;
            boolean autoBackupIsActive = this.autoBackup;
            MainActivity mainActivity = this.mainActivity;
            if (this.mode == 0) {
                // Yandex Disk backup
                Activity hostActivity = this.activity;
                AppDialog dismissibleView = this.dialog;
                boolean credentialsError = false;
                // Leaving the uploaded block normally reaches the success steps after it, and
                // leaving the failed block reaches the report-and-rethrow steps; the Exception
                // handler returns by itself.
                uploaded: {
                    Throwable failure;
                    boolean backupSuccess;
                    failed: {
                        try {
                            NetClient httpClient = CollectionUtils.createDefaultHttpClient();
                            // The link request names the target as app:/ plus the backup file
                            // name, and its JSON answer carries the upload URL in href.
                            String uploadLinkUrl = (CloudUrls.yandexApi() + "/v1/disk/resources/upload?path=app:/")
                                    .concat(FileImporter.newBackupFileName(autoBackupIsActive));
                            NetRequest linkRequest = new NetRequest((byte) 5);
                            linkRequest.setUrl(uploadLinkUrl);
                            linkRequest.header("Authorization", "OAuth " + mainActivity.yandexAccessToken);
                            SaveSettings linkSettings = new SaveSettings(linkRequest);
                            HttpResponse response = new HttpCall(httpClient, linkSettings).execute();
                            int code = response.statusCode;
                            // Any status other than 200 is thrown here and handled like the other
                            // Exceptions below: it is logged, the token is checked and the file is
                            // deleted.
                            if (code != 200) {
                                throw new RuntimeException("Yandex status " + code + ", expected 201");
                            }
                            String uploadUrl = new JSONObject(response.body.string()).getString("href");
                            // With an empty href no file is built or sent, and control still
                            // reaches the success steps.
                            if (CollectionUtils.hasText(uploadUrl)) {
                                file = FileImporter.createTempBackupFile();
                                credentialsError = false;
                                MediaType yandexMediaType = null;
                                // MediaType.get throws IllegalArgumentException on a string it
                                // cannot parse, and the body is then made with a null type.
                                try {
                                    yandexMediaType = MediaType.get("File/*");
                                } catch (IllegalArgumentException ignored) {
                                }
                                RequestBody yandexFileBody = RequestBody.create(file, yandexMediaType);
                                NetRequest uploadRequest = new NetRequest((byte) 5);
                                uploadRequest.setUrl(uploadUrl);
                                uploadRequest.setMethod("PUT", yandexFileBody);
                                SaveSettings uploadSettings = new SaveSettings(uploadRequest);
                                int code2 = new HttpCall(httpClient, uploadSettings).execute().statusCode;
                                // The PUT counts as stored only with 201; any other code goes to
                                // the Exception handler.
                                if (code2 != 201) {
                                    throw new RuntimeException("Yandex status " + code2 + ", expected 201");
                                }
                            }
                            break uploaded;
                        } catch (Exception error) {
                            boolean tokenCleared;
                            checkToken: {
                                try {
                                    CollectionUtils.stackTraceToString(error);
                                    CollectionUtils.logAsync("runBackupToYandex failed - yandex, yandexAutoBackupIsActive: "
                                            + autoBackupIsActive, CollectionUtils.stackTraceToString(error));
                                    // The stored token is dropped, first from the activity and
                                    // then from Prefs, only when checkYandexToken returns true for
                                    // it. tokenCleared, passed to BackupTask, records which of the
                                    // two happened.
                                    if (!CollectionUtils.checkYandexToken(mainActivity.yandexAccessToken)) {
                                        tokenCleared = false;
                                        break checkToken;
                                    }
                                    mainActivity.yandexAccessToken = null;
                                    backupSuccess = false;
                                    credentialsError = true;
                                } catch (Throwable t) {
                                    failure = t;
                                    backupSuccess = false;
                                    break failed;
                                }
                                try {
                                    Prefs.remove("pref_yandex_access_token");
                                    tokenCleared = true;
                                } catch (Throwable t) {
                                    failure = t;
                                    break failed;
                                }
                            }
                            if (!autoBackupIsActive) {
                                hostActivity.runOnUiThread(new BackupTask(dismissibleView, hostActivity, tokenCleared, (byte) 4));
                            }
                            // file is still null here when the failure came before
                            // createTempBackupFile.
                            FileImporter.deleteFile(file);
                            return;
                        } catch (Throwable t) {
                            failure = t;
                            backupSuccess = true;
                        }
                    }
                    // Unexpected failure: report, clean up and rethrow
                    if (backupSuccess && autoBackupIsActive) {
                        Prefs.putLong("pref_auto_backup_yandex_time", System.currentTimeMillis());
                    }
                    if (!autoBackupIsActive) {
                        hostActivity.runOnUiThread(new BackupStatusTask(dismissibleView, backupSuccess, hostActivity, credentialsError, (byte) 1));
                    }
                    FileImporter.deleteFile(file);
                    // After the cleanup, the original Throwable is rethrown to the outer catch.
                    throw failure;
                }
                // On success an automatic run stores the time, and a manual one posts
                // BackupActionRunnable with kind 3.
                if (autoBackupIsActive) {
                    Prefs.putLong("pref_auto_backup_yandex_time", System.currentTimeMillis());
                }
                if (!autoBackupIsActive) {
                    hostActivity.runOnUiThread(new BackupActionRunnable(dismissibleView, hostActivity, (byte) 3));
                }
                FileImporter.deleteFile(file);
                return;
            }
            // Dropbox backup
            Activity hostActivity = this.activity;
            AppDialog dismissibleView = this.dialog;
            File backupFile = null;
            boolean credentialsError = false;
            boolean backupSuccess = true;
            Throwable failure;
            failed: {
                Exception error;
                uploadFailed: {
                    DbxClientV2 dropboxService;
                    // An Exception while making the client or the backup file goes to the
                    // uploadFailed handling; any other Throwable goes to the failed path with
                    // backupSuccess still true.
                    try {
                        try {
                            dropboxService = CloudUrls.dropboxClient(mainActivity.dropboxCredential);
                            backupFile = FileImporter.createTempBackupFile();
                        } catch (Exception e) {
                            error = e;
                            break uploadFailed;
                        }
                    } catch (Throwable t) {
                        failure = t;
                        break failed;
                    }
                    try {
                        try {
                            // The stream stays open until the cleanup below, and uploadAndFinish
                            // sends the whole stream to the root path "/" plus the file name.
                            inputStream = new BufferedInputStream(new FileInputStream(backupFile));
                            String dropboxFilePath = "/".concat(FileImporter.newBackupFileName(autoBackupIsActive));
                            dropboxService.files().uploadBuilder(dropboxFilePath).uploadAndFinish(inputStream);
                        } catch (Exception e) {
                            error = e;
                            break uploadFailed;
                        }
                    } catch (Throwable t) {
                        failure = t;
                        backupSuccess = true;
                        credentialsError = false;
                        break failed;
                    }
                    if (autoBackupIsActive) {
                        Prefs.putLong("pref_auto_backup_dropbox_time", System.currentTimeMillis());
                    }
                    if (!autoBackupIsActive) {
                        hostActivity.runOnUiThread(new BackupActionRunnable(dismissibleView, hostActivity, (byte) 0));
                    }
                    // inputStream is non-null here because the upload above opened it; errors from
                    // close are ignored.
                    try {
                        inputStream.close();
                    } catch (Exception ex) {
                        // File closed
                    }
                    backupFile.delete();
                    return;
                }
                // The upload failure is logged first. An InvalidAccessTokenException, which the
                // SDK throws when Dropbox rejects the access token, then clears the stored
                // credential from the activity and from Prefs.
                backupSuccess = false;
                boolean tokenCleared;
                try {
                    CollectionUtils.stackTraceToString(error);
                    CollectionUtils.logAsync("runBackupToDropbox failed - dropbox, dropBoxAutoBackupIsActive: "
                            + autoBackupIsActive, CollectionUtils.stackTraceToString(error));
                    if (error instanceof InvalidAccessTokenException) {
                        backupSuccess = false;
                        credentialsError = true;
                        mainActivity.dropboxCredential = null;
                        Prefs.remove("pref_dropbox_credential");
                        tokenCleared = true;
                    } else {
                        tokenCleared = false;
                    }
                } catch (Throwable t) {
                    failure = t;
                    break failed;
                }
                if (!autoBackupIsActive) {
                    // A manual run gets BackupTask with kind 0 and whether the credential was
                    // cleared.
                    hostActivity.runOnUiThread(new BackupTask(dismissibleView, hostActivity, tokenCleared, (byte) 0));
                }
                // inputStream is still null when the failure came before it was opened, as with a
                // client or file error.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ex) {
                        // File closed
                    }
                }
                FileImporter.deleteFile(backupFile);
                return;
            }
            // Unexpected failure: report, clean up and rethrow
            if (backupSuccess && autoBackupIsActive) {
                Prefs.putLong("pref_auto_backup_dropbox_time", System.currentTimeMillis());
            }
            if (!autoBackupIsActive) {
                hostActivity.runOnUiThread(new BackupStatusTask(dismissibleView, backupSuccess, hostActivity, credentialsError, (byte) 0));
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    // File closed
                }
            }
            FileImporter.deleteFile(backupFile);
            throw failure;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so t is thrown unchanged. The RuntimeException return
     * type only lets the caller write throw, and the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
