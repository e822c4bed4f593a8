/*
 * Runs one backup, restore or cleanup step for an AppDialog owner and its Activity, chosen by the
 * action byte. Most cases forward to a FileImporter or DriveBackupThread handler. Case 5 lists
 * WebDAV backups over the network and case 8 deletes encrypted notes from the store. Both hand
 * their outcome to the UI through runOnUiThread rather than touching views directly.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.widget.Toast;

import com.ixvitro.fairnote.model.Note;
import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.model.Allprop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;
import com.thegrizzlylabs.sardineandroid.impl.handler.ResourcesResponseHandler;

import es.dmoral.toasty.Toasty;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class BackupActionRunnable implements Runnable {
    public final byte action;
    public final Activity activity;
    public final AppDialog owner;

    public BackupActionRunnable(Activity activity, AppDialog owner, byte action) {
        this.action = action;
        this.activity = activity;
        this.owner = owner;
    }

    /**
     * Sets the same fields as the other constructor with the first two parameters swapped. Case 8
     * uses this order to post action 9.
     */
    public BackupActionRunnable(AppDialog owner, Activity activity, byte action) {
        this.action = action;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {

        switch (action) {
            case 0:
                FileImporter.showDropboxBackupResult(owner, true, activity, false);
                break;
            case 1:
                FileImporter.showWebDavBackupResult(activity, owner, true);
                break;
            case 2:
                FileImporter.showWebDavBackupResult(activity, owner, false);
                break;
            case 3:
                FileImporter.showYandexBackupResult(owner, true, activity, false);
                break;
            case 4:
                FileImporter.showRestoreTokenError(activity, owner, false);
                break;
            case 5:
                // Sends a PROPFIND with allprop to the configured base URL. It keeps only
                // resources named *.db and posts either a restore list or a notice to the UI
                // thread.
                try {
                    ArrayList<DatedText> items = new ArrayList<>();
                    WebDavConnection prefs = CollectionUtils.getWebdavConfig();
                    WebDavClient sardine = CollectionUtils.createHttpClient(prefs);
                    sardine.addHeader((String) prefs.username, (String) prefs.password);
                    FileImporter.ensureWebDavDir(prefs, sardine);
                    String baseUrl = prefs.getBaseUrl();
                    Propfind propfind = new Propfind();
                    Allprop allprop = new Allprop();
                    propfind.setAllprop(allprop);

                    MediaType mediaType = null;
                    try {
                        mediaType = MediaType.get("text/xml");
                    } catch (IllegalArgumentException e) {
                        // the body is sent without a media type
                    }
                    StringWriter writer = new StringWriter();
                    try {
                        // A serialisation failure is rethrown unchecked. The outer catch logs it,
                        // and the finally block still runs.
                        writer.write(propfind.toXml());
                    } catch (Exception e) {
                        throw new RuntimeException(e.getMessage(), e);
                    }
                    RequestBody requestBody = RequestBody.create(writer.toString(), mediaType);
                    NetRequest request = new NetRequest((byte) 5);
                    request.setUrl(baseUrl);
                    // Depth 1 asks the server for the collection itself and its direct children,
                    // not the whole subtree.
                    request.addHeader("Depth", Integer.toString(1));
                    request.setMethod("PROPFIND", requestBody);
                    @SuppressWarnings("unchecked")
                    List<DavResource> resources = (List<DavResource>) sardine.executeRequest(new SaveSettings(request),
                            new ResourcesResponseHandler());

                    if (CollectionUtils.isNotEmpty(resources)) {
                        for (DavResource resource : resources) {
                            if (resource.getName().endsWith(".db")) {
                                // The server's last-modified property is used first. A resource
                                // without it gets its date parsed from its file name instead.
                                Date backupDate = resource.props.modified;

                                if (backupDate == null) {
                                    backupDate = FileImporter.parseBackupDate(resource.getName());
                                }

                                items.add(new DatedText(resource.getName(), backupDate));
                            }
                        }
                    }

                    // No resources, or none ending in .db, posts ReminderDialogRunnable action 5
                    // instead of an empty list.
                    if (CollectionUtils.isNotEmpty(items)) {
                        activity.runOnUiThread(new RestoreListRunnable(items, activity, owner, (byte) 1));
                    } else {
                        activity.runOnUiThread(new ReminderDialogRunnable(activity, (byte) 5));
                    }
                } catch (Exception e) {
                    CollectionUtils.stackTraceToString(e);
                    CollectionUtils.logAsync("Error runRestoreFromWebDAV", CollectionUtils.stackTraceToString(e));
                } finally {
                    // This runs after success and after any caught exception, so the owner
                    // receives UiFinishRunnable action 12 in every outcome of this branch.
                    activity.runOnUiThread(new UiFinishRunnable(owner, (byte) 12));
                }
                break;
            case 6:
                DriveBackupThread.showBackupResult(activity, owner, true);
                break;
            case 7:
                DriveBackupThread.showBackupResult(activity, owner, false);
                break;
            case 8:
                // The argument is an SQL condition fragment that selects notes whose encrypted
                // column is 1.
                List<Note> notes = AppServices.INSTANCE.getStore().queryNotes(" and a.encrypted = 1 ");
                if (CollectionUtils.isNotEmpty(notes)) {
                    ArrayList<Long> noteIds = new ArrayList<>();
                    for (Note note : notes) {
                        noteIds.add(note.getId());

                        if (note.getPinned()) {
                            NoteNotificationHelper.cancelPinNotification(note.getId(), activity);
                        }
                    }

                    // A true result posts action 9 of this class, which falls to the default
                    // branch below. False posts ByteTaskRunnable 6. Finding no encrypted notes at
                    // all posts 7.
                    if (AppServices.INSTANCE.getStore().runListTask(noteIds)) {
                        activity.runOnUiThread(new BackupActionRunnable(owner, activity,
                                (byte) 9));
                    } else {
                        activity.runOnUiThread(new ByteTaskRunnable(owner, (byte) 6));
                    }
                } else {
                    activity.runOnUiThread(new ByteTaskRunnable(owner, (byte) 7));
                }
                break;
            default:
                // Reached through case 8's success path or any other unlisted byte. It dismisses
                // the dialog if attached, shows the encrypted-notes-removed toast and restarts the
                // main activity.
                MiscUtils.dismissIfAttached(owner);
                Toasty.normal(LocalApplication.instance,
                        activity.getString(StringResources.encrypted_notes_removed), Toast.LENGTH_SHORT).show();
                MiscUtils.restartMainActivity(activity);
                break;
        }
    }
}
