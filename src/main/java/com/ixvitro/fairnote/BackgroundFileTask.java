/*
 * Runs one of several blocking jobs chosen by kind: copying a prepared backup file to a
 * storage-access Uri, writing unencrypted image bytes into the cache export folder, hashing and
 * storing a new password with its hint, importing a batch of text documents, or, for any other
 * kind, choosing how to present a scanned file list for import. The five payload slots are
 * untyped, and their meaning depends on kind. The constructors fix the slot order, and run casts
 * each slot back. The first four branches do their work on the calling thread and then hand the
 * outcome to a runnable on the main thread, which updates the UI and dismisses the dialog.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.activity.MainActivity;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs file and password work off the UI thread, then posts the
 * results back onto the main thread to apply UI changes and
 * dismiss the dialog.
 */
public final class BackgroundFileTask implements Runnable {

    /**
     * Selects the branch in run: 0 is the backup export, 1 the image save, 2 the password set and
     * 3 the document import. Any other value falls to the default branch.
     */
    public final byte kind;

    /**
     * Run casts the slots back by position for the current kind, so an argument in the wrong slot
     * only shows up as a ClassCastException when the task runs.
     */
    public final Object payload0;
    public final Object payload1;
    public final Object payload2;
    public final Object payload3;
    public final Object payload4;

    /** Generic form; the payload order matches the fields. */
    public BackgroundFileTask(Object payload0, Object payload1, Object payload2,
                              Serializable payload3, Object payload4, byte kind) {
        // Used for kind 0, kind 3 and the default branch, whose casts in run follow this same slot
        // order. Slot 3 must be Serializable, which the File for kind 0, the int[] counter for
        // kind 3 and the ArrayList for the default branch all are.
        this.kind = kind;
        this.payload0 = payload0;
        this.payload1 = payload1;
        this.payload2 = payload2;
        this.payload3 = payload3;
        this.payload4 = payload4;
    }

    /** kind 2: password set */
    public BackgroundFileTask(String newPassword, String passwordHint, AppDialog dialogHolder,
                              Activity hostActivity, ActionCallback callback) {
        // kind 2
        this.kind = 2;
        // The slots are filled in a different order from the parameters: the activity goes to slot
        // 0 and the dialog to slot 4, matching the casts in case 2.
        this.payload0 = hostActivity;
        this.payload1 = newPassword;
        this.payload2 = passwordHint;
        this.payload3 = callback;
        this.payload4 = dialogHolder;
    }

    /** kind 1: save image to storage */
    public BackgroundFileTask(byte[] imageBytes, ImageFullscreenActivity activity, AppDialog diag, String filename, String outMimeType) {
        // kind 1
        this.kind = 1;
        // Case 1 reads slot 2 as the file name and slot 3 as the MIME type, so these two
        // assignments must not be swapped.
        this.payload0 = imageBytes;
        this.payload1 = activity;
        this.payload2 = filename;
        this.payload3 = outMimeType;
        this.payload4 = diag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Activity activity = (Activity) payload0;
                Uri uri = (Uri) payload1;
                BackupSettings settings = (BackupSettings) payload2;
                File file = (File) payload3;
                AppDialog dialog = (AppDialog) payload4;
                // The path is resolved from the Uri the caller picked, before the tree branch may
                // replace uri with the newly created document.
                String path = MiscUtils.getPathFromUri(activity, uri);
                boolean success = true;
                boolean failed = false;
                try {
                    try {
                        if (settings.destination == 1) {
                            // the target is a directory tree: create the file inside it
                            uri = DocumentTree.fromTreeUri(activity, uri)
                                    .createFile("application/octet-stream", file.getName()).uri;
                            if (CollectionUtils.hasText(path)) {
                                // Only a non-empty path is extended. For example,
                                // "/storage/Backups" becomes "/storage/Backups/notes.bak" for a
                                // file named notes.bak.
                                path = path + "/" + file.getName();
                            }
                        }
                        file.getAbsolutePath();
                        OutputStream stream = activity.getContentResolver().openOutputStream(uri);
                        // Streams the local file into the target, and success takes whatever
                        // boolean copyStream returns.
                        success = CollectionUtils.copyStream(new FileInputStream(file), stream);
                        if (success) {
                            // The local file is deleted only after a successful copy, so a copy
                            // that returns false leaves it in place.
                            if (file.delete()) {
                                file.getAbsolutePath();
                            }
                        } else {
                            file.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        // This flag separates a thrown exception from a copy that merely returned
                        // false. An exception leads to UiFinishRunnable, while a false return
                        // still goes to FileExportTask with success set to false.
                        failed = true;
                        success = false;
                        CollectionUtils.stackTraceToString(e);
                        CollectionUtils.logAsync("safWriteFile failed", CollectionUtils.stackTraceToString(e));
                    }
                } catch (Throwable t) {
                    // Reached only for throwables the inner catch does not take, such as Errors.
                    // It still cleans up and posts a result so the dialog is handled, then throws
                    // the same throwable on.
                    if (settings.destination == 4 && file.exists()) {
                        file.delete();
                    }
                    activity.runOnUiThread(new FileExportTask(dialog, success, settings, activity, path, uri));
                    throw rethrow(t);
                }
                // For destination 4 the local file is removed whatever the outcome, mirroring the
                // cleanup in the outer catch.
                if (settings.destination == 4 && file.exists()) {
                    file.delete();
                }
                if (failed) {
                    activity.runOnUiThread(new UiFinishRunnable(dialog, settings, activity, path, uri));
                } else {
                    activity.runOnUiThread(new FileExportTask(dialog, success, settings, activity, path, uri));
                }
                return;
            }
            case 1: {
                byte[] imageBytes = (byte[]) payload0;
                ImageFullscreenActivity act = (ImageFullscreenActivity) payload1;
                AppDialog dialog = (AppDialog) payload4;
                String fileName = (String) payload2;
                String outMimeType = (String) payload3;
                // Encrypted (version-prefixed) bytes are not exported.
                byte[] finalB = CryptoUtils.hasVersionPrefix(imageBytes) ? null : imageBytes;
                // Encrypted input ends here: UiFinishRunnable with code 1 is posted and nothing is
                // written.
                if (finalB == null) {
                    Runnable cb = new UiFinishRunnable(dialog, (byte) 1);
                    act.runOnUiThread(cb);
                    return;
                }
                // The target is cacheDir/export_images/fileName.
                File localFile = new File(new File(act.getCacheDir(), "export_images"), fileName);
                boolean success = false;
                try {
                    File parentDirectory = localFile.getParentFile();
                    if (parentDirectory != null) {
                        // If the folder cannot be created, nothing is written and success stays
                        // false, but the result runnable below is still posted.
                        if (parentDirectory.exists() || parentDirectory.mkdirs()) {
                            success = CollectionUtils.copyStream(new ByteArrayInputStream(finalB),
                                    new FileOutputStream(localFile));
                        }
                    }
                } catch (Exception t) {
                    StringUtils.logError(t, t, "saveImageToStorage failed");
                }
                // Posted on every path that writes or tries to write, and it carries localFile so
                // the UI side can use it.
                Runnable cb = new FileExportTask(dialog, success, localFile, fileName, outMimeType, act);
                act.runOnUiThread(cb);
                return;
            }
            case 2: {
                AppServices services = AppServices.INSTANCE;
                String nPwd = (String) payload1;
                String hint = (String) payload2;
                AppDialog dialog = (AppDialog) payload4;
                Activity activity = (Activity) payload0;
                ActionCallback cb = (ActionCallback) payload3;
                boolean pwdHashStored = false;
                // stays true only when hashing fails with HashException
                boolean hashFailed = true;
                try {
                    String hashKey = Argon2Verifier.createVerifier(nPwd);
                    pwdHashStored = false;
                    if (hashKey != null) {
                        services.getNoteRepository().getClass();
                        pwdHashStored = NoteRepository.putKeyValue("MP_HASH", hashKey);
                    }
                    // Reached only when no exception was thrown.
                    hashFailed = false;
                } catch (HashException e) {
                    pwdHashStored = false;
                } catch (Throwable e) {
                    CollectionUtils.stackTraceToString(e);
                    pwdHashStored = false;
                    hashFailed = false;
                }
                // The hint is saved only after the hash was stored and only when it has text, so a
                // failed hash never leaves a hint behind.
                if (pwdHashStored && CollectionUtils.hasText(hint)) {
                    services.getNoteRepository().getClass();
                    NoteRepository.putKeyValue("MP_HINT", hint);
                }
                PasswordSetResult hearingInterval = new PasswordSetResult(dialog, activity,
                        pwdHashStored, cb, nPwd, hint, hashFailed);
                // PasswordSetResult runs on the main looper and receives both flags, the password
                // and the hint, so it can report each outcome.
                new Handler(Looper.getMainLooper()).post(hearingInterval);
                return;
            }
            case 3: {
                ArrayList<DocumentTree> validTextDocuments = (ArrayList<DocumentTree>) payload0;
                MainActivity caller = (MainActivity) payload1;
                HashMap<Object, FileDetail> fileDetail = (HashMap<Object, FileDetail>) payload2;
                // A one-element array used as a mutable counter. It is incremented in place, so
                // anyone holding the same array sees the count of documents whose import returned
                // false.
                int[] ifCounter = (int[]) payload3;
                AppDialog dialog = (AppDialog) payload4;
                Runnable dialogFinishingRunnable;
                for (DocumentTree validTextFile : validTextDocuments) {
                    try {
                        InputStream inputStream = caller.getContentResolver().openInputStream(validTextFile.uri);
                        FileDetail relevantValue = fileDetail.get(validTextFile);
                        // A document with no FileDetail entry is imported with an empty name.
                        String name = relevantValue != null ? relevantValue.name : "";
                        boolean success = CollectionUtils.importTextFile(inputStream, name);
                        if (!success) {
                            ifCounter[0]++;
                        }
                    } catch (FileNotFoundException e) {
                        CollectionUtils.stackTraceToString(e);
                        CollectionUtils.logAsync("CHECK dfmel344d-saf", CollectionUtils.stackTraceToString(e));
                    }

                    // UiFinishRunnable with code 19 is posted once per document, whether or not
                    // that document succeeded.
                    dialogFinishingRunnable = new UiFinishRunnable(dialog, (byte) 19);
                    caller.runOnUiThread(dialogFinishingRunnable);
                }

                // The skipped-files notice is posted only when at least one import returned false.
                if (ifCounter[0] > 0) {
                    Runnable skippedFilesToast = new UiTaskRunnable(caller, ifCounter[0], (byte) 0);
                    caller.runOnUiThread(skippedFilesToast);
                }

                int colorId = MiscUtils.accentGray;

                // Posted once after the loop finishes, to close out the dialog for the whole
                // batch.
                dialogFinishingRunnable = new FinishRunnable(dialog, caller);
                caller.runOnUiThread(dialogFinishingRunnable);
                return;
            }
            default: {
                ArrayList<String> validTextFiles = (ArrayList<String>) payload0;
                MainActivity activity = (MainActivity) payload1;
                ArrayList<String> oversizedFiles = (ArrayList<String>) payload2;
                ArrayList<String> importableFiles = (ArrayList<String>) payload3;
                HashMap<String, FileDetail> fileDetails = (HashMap<String, FileDetail>) payload4;

                int importSize = validTextFiles.size();

                // There are four outcomes. No files gives a toast. Oversized plus importable files
                // give a confirm dialog. Only oversized files give an information dialog. Only
                // importable files start the import directly. A non-empty list with both sub-lists
                // empty does nothing.
                if (importSize == 0) {

                    Toasty.normal(LocalApplication.instance, activity.getString(StringResources.text_files_not_found_in_directory, ""), Toasty.LENGTH_LONG).show();
                } else if (oversizedFiles.size() > 0 && importableFiles.size() > 0) {

                    // 128L is passed as a format argument of the message, alongside the formatted
                    // list of oversized files.
                    String maxNoteHint = activity.getString(StringResources.list_of_files_exceeding_max_size_limit, 128L, FileImporter.formatFileList(oversizedFiles, fileDetails));
                    maxNoteHint += "\n\n" + activity.getString(StringResources.batch_import_remaining_files_confirm);

                    String title = activity.getString(StringResources.max_file_size_exceeded);

                    DialogBuilder builder = new DialogBuilder(activity);
                    builder.title = title;
                    builder.setMessage(maxNoteHint);
                    builder.setPositiveButton(StringResources.proceed);
                    builder.setNegativeButton(StringResources.cancel);

                    // Tag 4 and the importable list go to the dialog listener, so the positive
                    // button can carry on with just those files.
                    TaggedCallback warn = new TaggedCallback(importableFiles, activity, fileDetails, (byte) 4);
                    builder.listener = warn;
                    builder.show();
                } else if (oversizedFiles.size() > 0) {

                    String maxNoteHint = activity.getString(StringResources.list_of_files_exceeding_max_size_limit, 128L, FileImporter.formatFileList(oversizedFiles, fileDetails));
                    String title = activity.getString(StringResources.max_file_size_exceeded);

                    DialogBuilder builder = new DialogBuilder(activity);
                    builder.title = title;
                    builder.setMessage(maxNoteHint);
                    builder.setPositiveButton(StringResources.ok);
                    builder.listener = new DismissListener((byte) 5);
                    builder.show();
                } else if (importableFiles.size() > 0) {
                    // Calling onDismiss directly with null starts the import without showing any
                    // dialog.
                    new ProcessingDismissListener(activity, importableFiles, fileDetails).onDismiss(null);
                }
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable be thrown without declaring it. The
        // RuntimeException return type lets callers write "throw rethrow(t)", so the compiler sees
        // that branch end.
        throw (T) thrown;
    }
}
