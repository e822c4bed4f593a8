/*
 * Runs one of several backup, restore, import, font-download, relabelling and note-encryption jobs
 * as a single Runnable, with the taskType byte choosing the branch in run. The constructors fill
 * three untyped slots (text, firstArg, thirdArg) whose meaning depends on that byte, plus the
 * progress dialog that later steps either dismiss or pass on. Branches that block, such as reading
 * a stream, downloading a file or saving notes, finish by posting a follow-up Runnable through
 * runOnUiThread. Some branches chain: reading an import stream posts a new instance of type 3, and
 * the restore-list branches show a chooser whose callback carries the full sorted file list.
 */
package com.ixvitro.fairnote;

import com.dropbox.core.v2.DbxClientV2;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.activity.SettingsActivity;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteImage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ProgressDialogTask implements Runnable {
    /**
     * Selects the case in run; 11 and any value without its own case, such as 4, fall through to
     * the default branch.
     */
    public final byte taskType;
    /**
     * The three Object slots have no fixed type: for example, type 2 puts a BackupSource here and
     * an activity in thirdArg, while type 6 puts a FileList in text.
     */
    public final Object firstArg;
    /**
     * Despite the name, this slot holds a Dropbox client for type 5, a Drive service for type 7
     * and a fragment for type 9.
     */
    public final Object text;
    /**
     * Passed to each follow-up UI runnable; branches 0, 6 and 8 dismiss it directly instead.
     */
    public final AppDialog progressDialog;
    public final Object thirdArg;

    /**
     * Type 10: the string is the password, used both to check against the stored hash and to
     * encrypt the note's images.
     */
    public ProgressDialogTask(NoteActivity activityX, String str, AppDialog appDialog, Intent intent) {
        this.taskType = (byte) 10;
        this.firstArg = activityX;
        this.text = str;
        this.progressDialog = appDialog;
        this.thirdArg = intent;
    }

    /**
     * Type 2: the string is the font name, which also becomes the preference key set after a
     * successful download.
     */
    public ProgressDialogTask(BackupSource source, String str, FragmentActivity fragmentActivity, AppDialog appDialog) {
        this.taskType = (byte) 2;
        this.firstArg = source;
        this.text = str;
        this.thirdArg = fragmentActivity;
        this.progressDialog = appDialog;
    }

    /**
     * Type 11 has no case of its own and runs the default branch, which encrypts each listed note
     * id with the given password.
     */
    public ProgressDialogTask(AppDialog appDialog, SettingsActivity settingsActivity, String str, ArrayList<Long> arrayList) {
        this.taskType = (byte) 11;
        this.firstArg = settingsActivity;
        this.thirdArg = arrayList;
        this.text = str;
        this.progressDialog = appDialog;
    }

    /**
     * The parameter order is dialog, text, firstArg, thirdArg, type; case 1 uses it to build a
     * type 3 task with the file text, the activity and its own string.
     */
    public ProgressDialogTask(AppDialog appDialog, String str, Object obj, Object obj2, byte b) {
        this.taskType = b;
        this.progressDialog = appDialog;
        this.text = str;
        this.firstArg = obj;
        this.thirdArg = obj2;
    }

    public ProgressDialogTask(InputStream inputStream, MainActivity mainActivity, AppDialog appDialog, String str) {
        this.taskType = (byte) 1;
        this.firstArg = inputStream;
        this.thirdArg = mainActivity;
        this.progressDialog = appDialog;
        this.text = str;
    }

    /**
     * The Cloneable goes to text, the third parameter to firstArg and the Activity to thirdArg, so
     * callers must match the slots the chosen branch casts.
     */
    public ProgressDialogTask(Cloneable cloneable, Activity activity, Object obj, AppDialog appDialog, byte b) {
        this.taskType = b;
        this.text = cloneable;
        this.thirdArg = activity;
        this.firstArg = obj;
        this.progressDialog = appDialog;
    }

    /**
     * Fully generic: parameters map in order to text, firstArg and thirdArg.
     */
    public ProgressDialogTask(Object obj, Object obj2, Object obj3, AppDialog appDialog, byte b) {
        this.taskType = b;
        this.text = obj;
        this.firstArg = obj2;
        this.thirdArg = obj3;
        this.progressDialog = appDialog;
    }

    @Override
    public final void run() {
        DialogBuilder ng;
        // Every branch casts the slots to the types its byte implies; a mismatched combination
        // fails with a ClassCastException.
        AppDialog appDialog = this.progressDialog;
        AppServices services = AppServices.INSTANCE;
        switch (this.taskType) {
            case (byte) 0: {
                String str;
                String str2 = (String) this.text;
                BackupSettings settings = (BackupSettings) this.firstArg;
                Activity activity = (Activity) this.thirdArg;
                // The progress dialog goes before the result is shown, so the toast or message
                // dialog replaces it.
                MiscUtils.dismissIfAttached(appDialog);
                if (CollectionUtils.hasText(str2)) {
                    // Only destination 3 with non-empty text gets a message dialog with the text
                    // appended to the success string; every other outcome, including empty text,
                    // shows the done toast.
                    if (settings.destination == 3) {
                        Date date = FileImporter.fallbackDate;
                        str = activity.getString(StringResources.export_to_text_success) + " - " + str2;
                        ng = new DialogBuilder(activity);
                        ng.setMessage(str);
                        ng.setPositiveButton(StringResources.ok);
                        ng.show();
                        return;
                    }
                    MiscUtils.showDoneToast(activity);
                    return;
                }
                MiscUtils.showDoneToast(activity);
                return;
            }
            case (byte) 1: {
                InputStream inputStream = (InputStream) this.firstArg;
                Activity activity2 = (MainActivity) this.thirdArg;
                String str = (String) this.text;
                String readStreamToString;
                try {
                    // The whole stream is read into memory here, before anything is posted to the
                    // UI thread.
                    readStreamToString = CollectionUtils.readStreamToString(new BufferedInputStream(inputStream));
                } catch (Exception e) {
                    // The inner finally posts the failure runnable even if logging itself throws.
                    try {
                        CollectionUtils.logAsync("CHECK", "Unable to read file: " + CollectionUtils.stackTraceToString(e));
                    } finally {
                        activity2.runOnUiThread(new BackgroundTask(appDialog, activity2, str, (byte) 1));
                    }
                    return;
                } catch (Throwable th) {
                    activity2.runOnUiThread(new BackgroundTask(appDialog, activity2, str, (byte) 1));
                    throw th;
                }
                // On success the text is handed to a type 3 task on the UI thread, which does the
                // actual import.
                activity2.runOnUiThread(new ProgressDialogTask(appDialog, readStreamToString, activity2, str, (byte) 3));
                return;
            }
            case (byte) 2: {
                String fontName = (String) this.text;
                FragmentActivity activity3 = (FragmentActivity) this.thirdArg;
                BackupSource source = (BackupSource) this.firstArg;
                String str5 = source.fileName;
                String str6 = source.url;
                // Both files live in the fonts directory; for a name "a.ttf" the download goes to
                // "a.ttf.fairnote-temp" and is then copied to "a.ttf".
                File file3 = new File(LocalApplication.instance.getFontsDir());
                File file = new File(file3, str5.concat(".fairnote-temp"));
                File file2 = new File(file3, str5);
                boolean downloaded;
                try {
                    NetRequest request = new NetRequest((byte) 5);
                    request.url(str6);
                    SaveSettings clientSettings = new SaveSettings(request);
                    NetClient client = new NetClient(new ClientConfig());
                    // try-with-resources closes the response once the body has been copied or an
                    // exception leaves the block.
                    try (HttpResponse chain = new HttpCall(client, clientSettings).execute()) {
                        // Download into a temporary file first, then copy it to its final place
                        boolean copied;
                        try (InputStream inputStream = chain.body.source().inputStream();
                             OutputStream outputStream = new FileOutputStream(file)) {
                            copied = CollectionUtils.copyStream(inputStream, outputStream);
                        }
                        // The final file is written only after the whole body reached the
                        // temporary file; a failed second copy deletes the partial final file.
                        if (copied) {
                            try (InputStream inputStream = new FileInputStream(file);
                                 OutputStream fileOutputStream = new FileOutputStream(file2)) {
                                copied = CollectionUtils.copyStream(inputStream, fileOutputStream);
                                if (!copied) {
                                    file2.delete();
                                }
                            }
                            if (copied) {
                                file.getAbsolutePath();
                                file2.getAbsolutePath();
                                file.delete();
                            }
                        }
                        downloaded = copied;
                    }
                } catch (Exception e2) {
                    CollectionUtils.stackTraceToString(e2);
                    CollectionUtils.logAsync("CHECK 2323132", "Error writeToFile: " + CollectionUtils.stackTraceToString(e2));
                    file.delete();
                    file2.delete();
                    downloaded = false;
                }
                // The font is loaded and its preference flag set only when the download succeeded
                // and a path for the name resolves.
                if (downloaded) {
                    String str = MiscUtils.getFontFilePath(fontName);
                    if (str != null) {
                        MiscUtils.loadFontFile(fontName, str);
                        Prefs.putBoolean(fontName, true);
                    }
                }
                // Posted in every outcome; the flag tells the UI step whether the download worked.
                activity3.runOnUiThread(new ActivityUiUpdater(downloaded, activity3, appDialog));
                return;
            }
            case (byte) 3:
                // Runs on the UI thread as posted by case 1: text holds the file contents,
                // firstArg the activity and thirdArg the string from the type 1 task.
                MiscUtils.importTextFile(appDialog, (String) this.text, (MainActivity) this.firstArg, (String) this.thirdArg);
                return;
            case (byte) 5: {
                DbxClientV2 holder = (DbxClientV2) this.text;
                DropboxFileEntry pair = (DropboxFileEntry) this.firstArg;
                Activity activity4 = (Activity) this.thirdArg;
                boolean success = true;
                try {
                    // Closing the buffered stream at the end of this block flushes the download to
                    // disk before the cache file is reopened for import.
                    try (OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(LocalApplication.instance.getTempCachePath()))) {
                        holder.files().download(pair.path).download(bufferedOutputStream);
                    }
                    // Dropbox and Drive restores share the same temp cache path; kind 0 here
                    // versus kind 1 in the Drive branch.
                    activity4.runOnUiThread(new CloudImportTask(appDialog, new BufferedInputStream(new FileInputStream(LocalApplication.instance.getTempCachePath())), activity4, (byte) 0));
                } catch (Exception e3) {
                    // An ordinary exception posts only UiFinishRunnable 10 and returns; no import
                    // runs and no DismissDialogAction is posted.
                    success = false;
                    try {
                        CollectionUtils.stackTraceToString(e3);
                        CollectionUtils.logAsync("Error showDropboxFiles", CollectionUtils.stackTraceToString(e3));
                    } catch (Throwable th) {
                        // DismissDialogAction is posted only when a Throwable escapes, either from
                        // logging or from a non-Exception error. Ordinary exceptions end at
                        // DialogUiTask 8.
                        activity4.runOnUiThread(new DismissDialogAction((byte) 0, appDialog, success));
                        throw th;
                    }
                    activity4.runOnUiThread(new UiFinishRunnable(appDialog, (byte) 10));
                    return;
                } catch (Throwable th) {
                    activity4.runOnUiThread(new DismissDialogAction((byte) 0, appDialog, success));
                    throw th;
                }
                // Posted after the CloudImportTask, so the UI thread runs the import first and
                // then this finish step.
                activity4.runOnUiThread(new UiFinishRunnable(appDialog, (byte) 12));
                return;
            }
            case (byte) 6: {
                // text is the Drive listing, firstArg the main activity that supplies the Drive
                // service and thirdArg the activity hosting the chooser.
                FileList fileList = (FileList) this.text;
                Activity activity = (Activity) this.thirdArg;
                MainActivity mainActivity = (MainActivity) this.firstArg;
                List<com.google.api.services.drive.model.File> files = fileList.getFiles();
                Drive drive = mainActivity.driveService;
                // Sorted in place, so the rows built below and the callback's list share the same
                // order.
                Collections.sort(files, new SortComparator((byte) 2));
                ArrayList arrayList = new ArrayList();
                int count = 0;
                for (com.google.api.services.drive.model.File driveFile : files) {
                    driveFile.getCreatedTime();
                    arrayList.add(driveFile.getName() + ", " + CollectionUtils.formatDateTime(new Date(driveFile.getCreatedTime().getValue())));
                    count++;
                    // Stops after exactly 50 rows; with 73 files, rows cover the first 50 and the
                    // notice below reports the limit.
                    if (count == 50) {
                        break;
                    }
                }
                if (files.size() > 50) {
                    StringUtils.showNoticeWithArgs(activity, StringResources.num_files_shown_while_restoring_backup, new Object[]{50}, LocalApplication.instance, 1);
                }
                ng = new DialogBuilder(activity);
                ng.setTitle(StringResources.google_drive_file_location);
                ng.setItems(arrayList);
                // The callback gets the full sorted list, so row i maps to files.get(i); the first
                // row starts selected.
                ng.setSingleChoiceItems(0, new TaggedCallback(files, activity, drive, (byte) 3));
                ng.setPositiveButton(StringResources.restore);
                ng.setNegativeButton(StringResources.cancel);
                ng.show();
                // The progress dialog is dismissed only after the chooser has been shown.
                MiscUtils.dismissIfAttached(appDialog);
                return;
            }
            case (byte) 7: {
                Drive drive = (Drive) this.text;
                com.google.api.services.drive.model.File file4 = (com.google.api.services.drive.model.File) this.firstArg;
                Activity activity5 = (Activity) this.thirdArg;
                boolean success = true;
                try {
                    // Same two-step flow as the Dropbox restore. On failure the result is
                    // DialogUiTask 14 instead of 13, and DismissDialogAction uses kind 2.
                    try (OutputStream fileOutputStream2 = new BufferedOutputStream(new FileOutputStream(LocalApplication.instance.getTempCachePath()))) {
                        // Downloads the chosen file's content by its id straight into the cache
                        // file.
                        drive.files().get(file4.getId()).executeMediaAndDownloadTo(fileOutputStream2);
                    }
                    activity5.runOnUiThread(new CloudImportTask(appDialog, new BufferedInputStream(new FileInputStream(LocalApplication.instance.getTempCachePath())), activity5, (byte) 1));
                } catch (Exception e4) {
                    success = false;
                    try {
                        CollectionUtils.stackTraceToString(e4);
                        CollectionUtils.logAsync("Error showGoogleDriveFiles", CollectionUtils.stackTraceToString(e4));
                    } catch (Throwable th) {
                        activity5.runOnUiThread(new DismissDialogAction((byte) 2, appDialog, success));
                        throw th;
                    }
                    activity5.runOnUiThread(new UiFinishRunnable(appDialog, (byte) 10));
                    return;
                } catch (Throwable th) {
                    activity5.runOnUiThread(new DismissDialogAction((byte) 2, appDialog, success));
                    throw th;
                }
                activity5.runOnUiThread(new UiFinishRunnable(appDialog, (byte) 12));
                return;
            }
            case (byte) 8: {
                int count = 0;
                // text is the Dropbox entry list, firstArg the client and thirdArg the activity;
                // sorting is in place with comparator 0.
                ArrayList entries = (ArrayList) this.text;
                Activity activity = (Activity) this.thirdArg;
                DbxClientV2 holder = (DbxClientV2) this.firstArg;
                Collections.sort(entries, new SortComparator((byte) 0));
                ArrayList arrayList2 = new ArrayList();
                Iterator it = entries.iterator();
                while (it.hasNext()) {
                    DropboxFileEntry entry = (DropboxFileEntry) it.next();
                    arrayList2.add(entry.name + ", " + CollectionUtils.formatDateTime(entry.modified));
                    count++;
                    if (count == 50) {
                        break;
                    }
                }
                // Same 50-row cap and notice as the Drive chooser.
                if (entries.size() > 50) {
                    StringUtils.showNoticeWithArgs(activity, StringResources.num_files_shown_while_restoring_backup, new Object[]{50}, LocalApplication.instance, 1);
                }
                DialogBuilder ng2 = new DialogBuilder(activity);
                ng2.setTitle(StringResources.dropbox_file_location);
                ng2.setItems(arrayList2);
                // As with Drive, row i maps to entries.get(i), and the callback also gets the
                // client needed for the download.
                ng2.setSingleChoiceItems(0, new TaggedCallback(entries, activity, holder, (byte) 2));
                ng2.setPositiveButton(StringResources.restore);
                ng2.setNegativeButton(StringResources.cancel);
                ng2.show();
                MiscUtils.dismissIfAttached(appDialog);
                return;
            }
            case (byte) 9: {
                // firstArg holds the chosen label ids and thirdArg the ids removed in the label
                // picker.
                NotesFragment noteHolderGroup = (NotesFragment) this.text;
                List list = (ArrayList) this.firstArg;
                ArrayList removedLabelIds = (ArrayList) this.thirdArg;
                List selectedlabels = new ArrayList();
                // Resolves chosen ids to Label objects in their chosen order; an id with no
                // matching label is left out of the Label list but stays in the id list below.
                for (int i = 0; i < list.size(); i++) {
                    Label label = null;
                    for (int j = 0; j < noteHolderGroup.mainActivity.labels.size(); j++) {
                        Label candidate = noteHolderGroup.mainActivity.labels.get(j);
                        if (candidate.getId().equals(list.get(i))) {
                            label = candidate;
                            break;
                        }
                    }
                    if (label != null) {
                        selectedlabels.add(label);
                    }
                }
                int index = 0;
                // The static id and position lists are paired by index; index advances even when a
                // note is not found so the pairing holds.
                for (Long noteId : (ArrayList<Long>) NotesFragment.selectedNoteIds) {
                    int position = ((Integer) NotesFragment.selectedPositions.get(index)).intValue();
                    Note note = noteHolderGroup.findNoteById(noteId);
                    if (note != null) {
                        // Example: chosen [3], removed [5] and a note with labels 5 and 7 ends
                        // with labels 3 and 7 and ids [3, 7].
                        List newLabels = new ArrayList(selectedlabels);
                        List newLabelIds = new ArrayList(list);
                        // Keep the note's other labels unless they were removed
                        if (CollectionUtils.isNotEmpty(note.getLabelz())) {
                            for (Label label : note.getLabelz()) {
                                if (!removedLabelIds.contains(label.getId()) && !newLabelIds.contains(label.getId())) {
                                    // An existing label is kept only if it is still in the
                                    // activity's label list.
                                    for (int k = 0; k < noteHolderGroup.mainActivity.labels.size(); k++) {
                                        if (noteHolderGroup.mainActivity.labels.get(k).getId().equals(label.getId())) {
                                            newLabelIds.add(label.getId());
                                            newLabels.add(noteHolderGroup.mainActivity.labels.get(k));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The note's own label list is replaced in place, so views holding this
                        // note see the change.
                        note.getLabelz().clear();
                        // Only the Label list is sorted; the stored id list keeps chosen ids
                        // first, then kept ones.
                        Collections.sort(newLabels);
                        note.getLabelz().addAll(newLabels);
                        NoteRepository noteDao = services.getCache();
                        Long id = note.getId();
                        // Saved through the cache repository, then a FetchTask refreshes this
                        // note's adapter position.
                        noteDao.updateNoteLabels(id, newLabelIds);
                        noteHolderGroup.getActivity().runOnUiThread(new FetchTask(noteHolderGroup, appDialog, position));
                    }
                    index++;
                }
                // Posted once after all selected notes have been processed.
                noteHolderGroup.getActivity().runOnUiThread(new NoteBatchTask(noteHolderGroup, appDialog, (byte) 6));
                return;
            }
            case (byte) 10: {
                NoteActivity noteActivity = (NoteActivity) this.firstArg;
                String str7 = (String) this.text;
                Intent intent = (Intent) this.thirdArg;
                // Any result other than 1 counts as a wrong password and posts failure kind 16.
                if (PasswordVerifier.checkPassword(str7, CollectionUtils.getMpHash()) != 1) {
                    noteActivity.runOnUiThread(new BackgroundTask(noteActivity, appDialog, intent, (byte) 16));
                } else {
                    // A null lookup result fails the whole task, while an empty list means the
                    // note has no images to encrypt.
                    List<NoteImage> images = NoteRepository.findByNoteId(noteActivity.note.getId().longValue());
                    ArrayList<NoteImage> encryptedImages;
                    if (images == null) {
                        encryptedImages = null;
                    } else if (CollectionUtils.isEmptyCollection(images)) {
                        encryptedImages = new ArrayList<>();
                    } else {
                        NoteRecord db = MainActivity.pendingAction;
                        List list3;
                        // The pending record's attachments are used only when it belongs to this
                        // same note.
                        if (db == null || db.noteId != noteActivity.note.getId().longValue()) {
                            list3 = null;
                        } else {
                            list3 = db.attachments;
                        }
                        encryptedImages = new ArrayList<>();
                        Map map;
                        if (CollectionUtils.isEmptyCollection(list3)) {
                            map = null;
                        } else {
                            map = AppUtils.mapImagesById(list3);
                        }
                        // Reuse blobs that are already encrypted, encrypt the rest
                        for (NoteImage noteImage : images) {
                            // Images without a blob are left out of the list to save.
                            if (noteImage.getBlob() == null) {
                                continue;
                            }
                            NoteImage noteImage2;
                            if (map == null) {
                                noteImage2 = null;
                            } else {
                                noteImage2 = (NoteImage) map.get(noteImage.getId());
                            }
                            // Example: with three images, one with no blob, one already version 7
                            // and one plain, the list gets the reused blob plus one newly
                            // encrypted blob.
                            if (noteImage2 != null && CryptoUtils.isVersion7(noteImage2.getBlob())) {
                                encryptedImages.add(new NoteImage(noteImage.getId(), noteImage.getNoteId(), noteImage.getMimeType(), noteImage2.getBlob()));
                            } else if (CryptoUtils.isVersion7(noteImage.getBlob())) {
                                encryptedImages.add(new NoteImage(noteImage.getId(), noteImage.getNoteId(), noteImage.getMimeType(), noteImage.getBlob()));
                            } else {
                                byte[] encryptImageBlob = CryptoUtils.encryptImageBlob(str7, noteImage.getBlob());
                                // A single failed encryption discards the whole list, which routes
                                // to failure kind 16 below.
                                if (encryptImageBlob == null) {
                                    encryptedImages = null;
                                    break;
                                }
                                encryptedImages.add(new NoteImage(noteImage.getId(), noteImage.getNoteId(), noteImage.getMimeType(), encryptImageBlob));
                            }
                        }
                    }
                    if (encryptedImages == null) {
                        noteActivity.runOnUiThread(new BackgroundTask(noteActivity, appDialog, intent, (byte) 16));
                    } else {
                        if (!encryptedImages.isEmpty()) {
                            // Drops images whose ids are no longer stored for the note, so only
                            // images still present are saved.
                            List<Long> imageIds = NoteRepository.getImageIds(noteActivity.note.getId());
                            if (imageIds == null) {
                                noteActivity.runOnUiThread(new BackgroundTask(noteActivity, appDialog, intent, (byte) 16));
                                return;
                            }
                            HashSet hashSet = new HashSet(imageIds);
                            Iterator it2 = encryptedImages.iterator();
                            while (it2.hasNext()) {
                                if (!hashSet.contains(((NoteImage) it2.next()).getId())) {
                                    it2.remove();
                                }
                            }
                        }
                        noteActivity.note.setEncrypted(true);
                        // Saves the note, now flagged encrypted, together with its image list.
                        boolean saved = services.noteRepository().runNoteTask(noteActivity.note, encryptedImages, null);
                        if (saved) {
                            Note note = noteActivity.note;
                            // Updates the matching note in the active list so the main screen
                            // shows the new title, content and flag without reloading.
                            List<Note> loadActiveNotes = MainActivity.loadActiveNotes();
                            Iterator it3 = loadActiveNotes.iterator();
                            while (it3.hasNext()) {
                                Note note2 = (Note) it3.next();
                                if (note2.getId().equals(note.getId())) {
                                    note2.setEncrypted(noteActivity.note.getEncrypted());
                                    note2.setTitle(noteActivity.note.getTitle());
                                    note2.setContent(noteActivity.note.getContent());
                                    break;
                                }
                            }
                        }
                        // DeferredAction receives the saved flag and decides the outcome on the UI
                        // thread.
                        noteActivity.runOnUiThread(new DeferredAction(noteActivity, appDialog, saved, intent));
                    }
                }
                return;
            }
            default: {
                int encryptedCount;
                // Used by type 11 and any other byte with no case: firstArg is the settings
                // screen, thirdArg the note ids and text the password.
                SettingsActivity settingsActivity = (SettingsActivity) this.firstArg;
                ArrayList arrayList7 = (ArrayList) this.thirdArg;
                String str8 = (String) this.text;

                if (CollectionUtils.isNotEmpty(arrayList7)) {
                    Iterator it4 = arrayList7.iterator();
                    encryptedCount = 0;
                    while (it4.hasNext()) {
                        Long noteId = (Long) it4.next();
                        // Images are looked up only when the note itself exists; otherwise the
                        // encrypted list stays null.
                        Note getNoteWithImageCount = services.noteRepository().getNoteWithImageCount(noteId);
                        List noteImages = null;
                        if (getNoteWithImageCount != null) {
                            noteImages = NoteRepository.findByNoteId(noteId.longValue());
                        }
                        ArrayList encryptedImages;
                        if (noteImages != null) {
                            encryptedImages = AppUtils.encryptImageBlobs(str8, noteImages);
                        } else {
                            encryptedImages = null;
                        }
                        // Counted only when the note was found, its images were encrypted and the
                        // save returned true; ids [4, 9, 12] with 9 missing give 2.
                        if (getNoteWithImageCount != null && encryptedImages != null && services.noteRepository().runNoteTask(getNoteWithImageCount, encryptedImages, null)) {
                            encryptedCount++;
                        }
                        // Posted once per id, whether or not that note was encrypted.
                        settingsActivity.runOnUiThread(new UiTask(appDialog, (byte) 5));
                    }
                } else {
                    encryptedCount = 0;
                }
                // A null or empty id list skips the loop and posts this with a count of 0.
                settingsActivity.runOnUiThread(new BackgroundTask3(settingsActivity, appDialog, encryptedCount, arrayList7));
                return;
            }
        }
    }
}
