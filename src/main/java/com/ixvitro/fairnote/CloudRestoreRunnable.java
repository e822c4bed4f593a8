/*
 * Lists restore candidates from one of three cloud stores on a background thread and hands the
 * result to runnables posted with activity.runOnUiThread. The mode byte picks the store: 0 lists
 * Dropbox through FileImporter, 1 queries the Yandex Disk REST resources endpoint and keeps SQLite
 * files, and any other value finds or creates a FairNote folder on Google Drive and lists its
 * children newest first. When files are found, a list or progress runnable gets them together with
 * the callback; when none are found, a reminder runnable is posted instead. Each branch then posts
 * a finish runnable or, on failure, a BackupTask. Where the code judges the token bad, it clears
 * the stored credential for that service.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.misc.YandexFile;

import android.app.Activity;

import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.DbxClientV2;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.ixvitro.fairnote.activity.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CloudRestoreRunnable implements Runnable {
    /**
     * Selects the service: 0 is Dropbox, 1 is Yandex Disk, and every other value is Google Drive.
     */
    public final byte mode;
    public final MainActivity mainActivity;
    public final Activity activity;
    /**
     * Passed on to the list, finish and error runnables, but not to the reminder runnables.
     */
    public final AppDialog callback;

    public CloudRestoreRunnable(MainActivity mainActivityArg, Activity app, AppDialog dv, byte modeArg) {
        this.mode = modeArg;
        this.mainActivity = mainActivityArg;
        this.activity = app;
        this.callback = dv;
    }

    @Override
    public final void run() {
        // Both flags are read in the finally blocks of modes 0 and 1. They choose between the
        // finish runnable and the BackupTask, and tell BackupTask whether the token was rejected.
        boolean tokenInvalid = false;
        boolean succeeded = false;
        switch (this.mode) {
            case 0:
                try {
                    Activity app = this.activity;
                    MainActivity mainActivityArg = this.mainActivity;

                    DbxClientV2 dbx = CloudUrls.dropboxClient(mainActivityArg.dropboxCredential);
                    ArrayList results = FileImporter.listDropboxDbFiles(dbx);
                    // A listing with no entries shows reminder variant 6 instead of the picker.
                    if (CollectionUtils.isNotEmpty(results)) app.runOnUiThread(
                            new ProgressDialogTask(results, app, dbx, this.callback, (byte) 8)
                    );
                    else app.runOnUiThread(new ReminderDialogRunnable(app, (byte) 6));
                    // Set only after the UI work is queued, so any exception earlier leaves it
                    // false and the finally block reports a failure.
                    succeeded = true;
                } catch (Exception e) {
                    // Only an InvalidAccessTokenException counts as a bad token here. The
                    // credential is then dropped both in memory and in preferences, so it is not
                    // reused.
                    tokenInvalid = e instanceof InvalidAccessTokenException;
                    if (tokenInvalid) {
                        this.mainActivity.dropboxCredential = null;
                        Prefs.remove("pref_dropbox_credential");
                    }
                    CollectionUtils.stackTraceToString(e);
                    CollectionUtils.logAsync("Error runRestoreFromDropbox", CollectionUtils.stackTraceToString(e));
                } finally {
                    // A finished listing and a failure are reported by different runnables
                    if (succeeded) {
                        this.activity.runOnUiThread(new UiFinishRunnable(this.callback, (byte) 12));
                    } else {
                        this.activity.runOnUiThread(new BackupTask(this.callback, tokenInvalid, this.activity, (byte) 6));
                    }
                }
                break;
            case 1:
                try {
                    Activity app = this.activity;
                    ArrayList<YandexFile> backupFilesInfo = new ArrayList<YandexFile>();
                    NetClient client = CollectionUtils.createDefaultHttpClient();
                    NetRequest request = new NetRequest((byte) 5);
                    // The limit of 5000 asks for the whole app folder root in one response. No
                    // further pages are requested.
                    request.setUrl(CloudUrls.yandexApi() + "/v1/disk/resources?path=app:/&limit=5000");
                    request.addHeader("Authorization", "OAuth " + mainActivity.yandexAccessToken);

                    HttpResponse response = new HttpCall(client, new SaveSettings(request)).execute();
                    int responseCode = response.statusCode;
                    // A non-200 status is turned into an exception so it takes the same catch path
                    // as network and parse errors.
                    if (responseCode != 200) {
                        throw new RuntimeException("Yandex status " + responseCode + ", expected 200");
                    }
                    String responseBody = response.body.string();
                    JSONObject resultJson = new JSONObject(responseBody);
                    // A response without _embedded or items throws a JSONException, which is
                    // handled like any other failure.
                    JSONArray resultItems = resultJson.getJSONObject("_embedded").getJSONArray("items");

                    // The XXX pattern accepts ISO 8601 offsets written as +03:00 or as Z. A
                    // created value that does not fit throws ParseException, which fails the whole
                    // listing.
                    DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
                    if (resultItems.length() > 0) {
                        for (int i = 0; i < resultItems.length(); i++) {
                            JSONObject fileJson = resultItems.getJSONObject(i);
                            String mimeType = fileJson.getString("mime_type");
                            // Entries with any MIME type other than these two SQLite types are
                            // skipped.
                            if ((mimeType.equals("application/vnd.sqlite3")
                                || mimeType.equals("application/x-sqlite3"))) {
                                YandexFile backupFileInfo = new YandexFile();
                                backupFileInfo.name = fileJson.getString("name");
                                backupFileInfo.mimeType = fileJson.getString("mime_type");
                                backupFileInfo.file = fileJson.getString("file");
                                backupFileInfo.created = timestampFormat.parse(fileJson.getString("created"));
                                backupFilesInfo.add(backupFileInfo);
                            }
                        }
                    }

                    if (CollectionUtils.isNotEmpty(backupFilesInfo)) app.runOnUiThread(
                            new RestoreListRunnable(backupFilesInfo, app, this.callback, (byte) 0)
                    );
                    else app.runOnUiThread(new ReminderDialogRunnable(app, (byte) 3));
                    succeeded = true;
                } catch (Exception e) {
                    CollectionUtils.stackTraceToString(e);
                    CollectionUtils.logAsync("Error runRestoreFromYandex", CollectionUtils.stackTraceToString(e));
                    // Unlike the Dropbox branch, any failure here, including a non-200 status or a
                    // parse error, discards a present Yandex token and reports it as invalid.
                    if (CollectionUtils.hasText(this.mainActivity.yandexAccessToken)) {
                        this.mainActivity.yandexAccessToken = null;
                        tokenInvalid = true;
                        Prefs.remove("pref_yandex_access_token");
                    }
                } finally {
                    if (succeeded) {
                        this.activity.runOnUiThread(new UiFinishRunnable(this.callback, (byte) 12));
                    } else {
                        // Uses BackupTask variant 2, where the Dropbox branch uses variant 6.
                        this.activity.runOnUiThread(new BackupTask(this.callback, tokenInvalid, this.activity, (byte) 2));
                    }
                }
                break;
            default:
                MainActivity mainActivityArg = this.mainActivity;
                Activity app = this.activity;
                try {
                    // Searches for a non-trashed folder named FairNote. If several match, the
                    // first one returned is used.
                    FileList fileList = mainActivityArg.driveService.files().list()
                        .setQ("mimeType = 'application/vnd.google-apps.folder' and name = 'FairNote' and trashed = false")
                        .setSpaces("drive").execute();
                    String folderId = null;
                    if (fileList != null && fileList.getFiles() != null && fileList.getFiles().size() > 0) {
                        folderId = fileList.getFiles().get(0).getId();
                    } else {
                        // With no match, the folder is created under root and its id is stored in
                        // preferences. folderId stays null, so reminder variant 4 is shown instead
                        // of a listing.
                        File fileMetadata = new File();
                        fileMetadata.setParents(Collections.singletonList("root"));
                        fileMetadata.setMimeType("application/vnd.google-apps.folder");
                        fileMetadata.setName("FairNote");
                        File file = mainActivityArg.driveService.files().create(fileMetadata).execute();
                        if (file == null) {
                            CollectionUtils.logAsync("Check dfgfnhjff", "Null result when requesting file creation.");
                        } else {
                            file.getId();
                            Prefs.putString("PREF_DRIVE_FAIRNOTE_FOLDER_ID", file.getId());
                            FileImporter.setDriveFolderCreated(true, mainActivityArg);
                        }
                    }

                    if (folderId != null) {
                        String query = "'" + folderId + "' in parents";
                        // Requests at most 1000 children, newest creation time first, fetching
                        // only id, name and createdTime. If none come back, nothing but the finish
                        // runnable is posted.
                        FileList items = mainActivityArg.driveService.files().list().setQ(query)
                            .setSpaces("drive").setFields("files(id, name, createdTime)").setPageSize(1000)
                            .setOrderBy("createdTime desc").execute();
                        if (items != null && items.getFiles() != null && items.getFiles().size() > 0) {
                            items.getFiles().size();
                            app.runOnUiThread(new ProgressDialogTask(items, app, mainActivityArg, this.callback, (byte) 6));
                        }
                    } else {
                        app.runOnUiThread(new ReminderDialogRunnable(app, (byte) 4));
                    }
                } catch (Exception e) {
                    // If logging or sign-out itself throws, BackupTask variant 5 is posted with
                    // the flag false and the throwable is rethrown.
                    try {
                        CollectionUtils.stackTraceToString(e);
                        CollectionUtils.logAsync("Error runRestoreFromGoogleDrive", CollectionUtils.stackTraceToString(e));
                        // A recoverable auth error drops the cached Drive service and signs the
                        // user out, so the next attempt starts from a fresh sign-in.
                        if (e instanceof UserRecoverableAuthIOException) {
                            mainActivityArg.driveService = null;
                            MiscUtils.signOut(MiscUtils.getSignInClient(mainActivityArg));
                            CollectionUtils.logAsync("Check #3934221kf", "UserRecoverableAuthIOException, reset and signout drive");
                        }
                    } catch (Throwable t) {
                        app.runOnUiThread(new BackupTask(this.callback, false, app, (byte) 5));
                        throw t;
                    }
                    // After a handled exception, the code posts finish variant 11, and the break
                    // skips the success variant 12 below.
                    app.runOnUiThread(new UiFinishRunnable(this.callback, (byte) 11));
                    break;
                } catch (Throwable t) {
                    // Errors that are not exceptions are reported with the flag still set
                    app.runOnUiThread(new BackupTask(this.callback, true, app, (byte) 5));
                    throw t;
                }
                // Reached only when the Drive try block completes without throwing.
                app.runOnUiThread(new UiFinishRunnable(this.callback, (byte) 12));
                break;
        }
    }
}
