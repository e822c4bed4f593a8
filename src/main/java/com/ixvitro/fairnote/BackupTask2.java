package com.ixvitro.fairnote;

import android.app.Activity;

import com.dropbox.core.InvalidAccessTokenException;
import com.ixvitro.fairnote.activity.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public final class BackupTask2 implements Runnable {
    public final byte mode;
    public final MainActivity mainActivity;
    public final boolean autoBackup;
    public final Activity activity;
    public final DismissibleView dialog;

    public BackupTask2(boolean autoBackup, MainActivity mainActivity, Activity activity, DismissibleView dialog) {
        this.mode = 0;
        this.autoBackup = autoBackup;
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.dialog = dialog;
    }

    public BackupTask2(MainActivity mainActivity, boolean autoBackup, Activity activity, DismissibleView dialog) {
        this.mode = 1;
        this.mainActivity = mainActivity;
        this.autoBackup = autoBackup;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            BufferedInputStream inputStream = null;
            File file = null;
            boolean autoBackupIsActive = this.autoBackup;
            MainActivity mainActivity = this.mainActivity;
            if (this.mode == 0) {
                // Yandex Disk backup
                Activity hostActivity = this.activity;
                DismissibleView dismissibleView = this.dialog;
                boolean credentialsError = false;
                uploaded: {
                    Throwable failure;
                    boolean backupSuccess;
                    failed: {
                        try {
                            HttpClient httpClient = CommonUtils.createDefaultHttpClient();
                            String uploadLinkUrl = "https://cloud-api.yandex.net/v1/disk/resources/upload?path=app:/"
                                    .concat(CloudBackupHelper.newBackupFileName(autoBackupIsActive));
                            HttpRequest linkRequest = new HttpRequest((byte) 5);
                            linkRequest.setUrl(uploadLinkUrl);
                            linkRequest.setHeader("Authorization", "OAuth " + mainActivity.yandexToken);
                            ClientSettings linkSettings = new ClientSettings(linkRequest);
                            Chain response = new HttpCall(httpClient, linkSettings).execute();
                            int code = response.statusCode;
                            if (code != 200) {
                                throw new RuntimeException("Yandex status " + code + ", expected 201");
                            }
                            String uploadUrl = new JSONObject(response.body.string()).getString("href");
                            if (CommonUtils.hasText(uploadUrl)) {
                                file = CloudBackupHelper.createTempBackupFile();
                                credentialsError = false;
                                MediaTypeHolder mediaTypeHolder = MediaType.defaultType;
                                MediaType yandexMediaType = null;
                                try {
                                    yandexMediaType = AppUtils.parseMediaType("File/*");
                                } catch (IllegalArgumentException ignored) {
                                }
                                int yandexDefaultBufferSize = BufferSizes.DEFAULT;
                                FileBody yandexFileBody = new FileBody(yandexMediaType, file);
                                HttpRequest uploadRequest = new HttpRequest((byte) 5);
                                uploadRequest.setUrl(uploadUrl);
                                uploadRequest.setMethod("PUT", yandexFileBody);
                                ClientSettings uploadSettings = new ClientSettings(uploadRequest);
                                int code2 = new HttpCall(httpClient, uploadSettings).execute().statusCode;
                                if (code2 != 201) {
                                    throw new RuntimeException("Yandex status " + code2 + ", expected 201");
                                }
                            }
                            break uploaded;
                        } catch (Exception error) {
                            boolean tokenCleared;
                            checkToken: {
                                try {
                                    CommonUtils.stackTraceToString(error);
                                    CommonUtils.logAsync("runBackupToYandex failed - yandex, yandexAutoBackupIsActive: "
                                            + autoBackupIsActive, CommonUtils.stackTraceToString(error));
                                    if (!CommonUtils.checkYandexToken(mainActivity.yandexToken)) {
                                        tokenCleared = false;
                                        break checkToken;
                                    }
                                    mainActivity.yandexToken = null;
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
                            CloudBackupHelper.deleteFile(file);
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
                    CloudBackupHelper.deleteFile(file);
                    throw failure;
                }
                if (autoBackupIsActive) {
                    Prefs.putLong("pref_auto_backup_yandex_time", System.currentTimeMillis());
                }
                if (!autoBackupIsActive) {
                    hostActivity.runOnUiThread(new BackupSuccessTask(dismissibleView, hostActivity, (byte) 3));
                }
                CloudBackupHelper.deleteFile(file);
                return;
            }
            // Dropbox backup
            Activity hostActivity = this.activity;
            DismissibleView dismissibleView = this.dialog;
            File backupFile = null;
            boolean credentialsError = false;
            boolean backupSuccess = true;
            Throwable failure;
            failed: {
                Exception error;
                uploadFailed: {
                    DropboxServiceGateway dropboxService;
                    try {
                        try {
                            dropboxService = Preconditions.requireClient(mainActivity.dropboxCredential);
                            backupFile = CloudBackupHelper.createTempBackupFile();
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
                            inputStream = new BufferedInputStream(new FileInputStream(backupFile));
                            String dropboxFilePath = "/".concat(CloudBackupHelper.newBackupFileName(autoBackupIsActive));
                            DropboxRequests requests = (DropboxRequests) dropboxService.requests;
                            PropertyTracker commitInfo = new PropertyTracker(dropboxFilePath);
                            new SearchQueryListener(requests, commitInfo).upload(inputStream);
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
                        hostActivity.runOnUiThread(new BackupSuccessTask(dismissibleView, hostActivity, (byte) 0));
                    }
                    try {
                        inputStream.close();
                    } catch (Exception ex) {
                        // File closed
                    }
                    backupFile.delete();
                    return;
                }
                backupSuccess = false;
                boolean tokenCleared;
                try {
                    CommonUtils.stackTraceToString(error);
                    CommonUtils.logAsync("runBackupToDropbox failed - dropbox, dropBoxAutoBackupIsActive: "
                            + autoBackupIsActive, CommonUtils.stackTraceToString(error));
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
                    hostActivity.runOnUiThread(new BackupTask(dismissibleView, hostActivity, tokenCleared, (byte) 0));
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ex) {
                        // File closed
                    }
                }
                CloudBackupHelper.deleteFile(backupFile);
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
            CloudBackupHelper.deleteFile(backupFile);
            throw failure;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
