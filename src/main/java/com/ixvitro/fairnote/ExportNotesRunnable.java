/*
 * Exports a list of notes as separate UTF-8 text files in a new timestamped subfolder of a given
 * directory, then hands the outcome to the UI thread. The constructor packs the directory, notes,
 * activity and dialog into untyped fields that run casts back for task 0. For each note, run loads
 * the full text by id, writes it to its own file and posts a per-note UI task. At the end it posts
 * a success or failure task. onExportFinished dismisses the dialog and, on success, opens the
 * system folder picker for the export.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Intent;

import com.ixvitro.fairnote.activity.BaseActivity;
import com.ixvitro.fairnote.model.Note;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class ExportNotesRunnable implements Runnable {
    public final byte taskType;
    public final Object items;
    public final Object owner;
    public final Object source;
    public final Object host;

    /**
     * Mapping of the untyped fields: owner is the target directory, source the note list, host the
     * activity and items the dialog.
     */
    public ExportNotesRunnable(File directory, ArrayList notes, Activity activity, AppDialog dismissibleView) {
        this.taskType = 0;
        this.owner = directory;
        this.source = notes;
        this.host = activity;
        this.items = dismissibleView;
    }

    /**
     * The dialog is dismissed whatever the outcome. The picker opens only on success with a live
     * activity, and that activity must be a BaseActivity for the cast to hold.
     */
    public static void onExportFinished(AppDialog dismissibleView, boolean success, String str, Activity activity) {
        MiscUtils.dismissIfAttached(dismissibleView);
        if (success) {
            File file = new File(str);
            Date date = FileImporter.fallbackDate;
            if (MiscUtils.isActivityAlive(activity)) {
                BaseActivity baseActivity = (BaseActivity) activity;
                // The export folder is wrapped in BackupSettings and stored on the activity before
                // the folder picker is launched.
                baseActivity.themeHelper = new BackupSettings(file, 3, (byte) 5);
                baseActivity.firstResultLauncher.launch(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), null);
            }
        }
    }

    @Override
    public final void run() {
        byte type = this.taskType;
        switch (type) {
            case 0: {
                // Writes every note to its own text file inside a newly created folder.
                AppDialog dismissibleView = (AppDialog) this.items;
                Activity activity = (Activity) this.host;
                String absolutePath = ((File) this.owner).getAbsolutePath();
                String separator = File.separator;
                // A timestamp down to the second names the subfolder, so two exports within the
                // same second write into the same folder.
                Format format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                Date date = new Date();
                String exportDir = absolutePath + separator + format.format(date);
                new File(exportDir).mkdir();
                BufferedInputStream input = null;
                OutputStream output = null;
                boolean success = true;
                try {
                    try {
                        Iterator iterator = ((ArrayList) this.source).iterator();
                        while (iterator.hasNext()) {
                            Note note = (Note) iterator.next();
                            long noteId = note.getId();
                            // The list holds shortened texts; the full ones are read from the database.
                            Note texts = NoteRepository.getNoteWithImageCount(noteId);
                            // Title and content of the full note are joined. A null result is
                            // written as an empty file further down.
                            String text = CollectionUtils.joinNonEmpty(texts.getTitle(), texts.getContent());
                            // Files are dated by last modification, falling back to the creation
                            // date when the note was never modified.
                            Date noteDate = note.getModifiedOn() != null ? note.getModifiedOn() : note.getCreatedOn();
                            StringBuilder builder = new StringBuilder().append(exportDir).append(File.separator);
                            String title = note.getTitle();
                            String content = note.getContent();
                            // The file name uses the list entry's title, or its content when the
                            // title has no text, plus the date and a txt extension.
                            if (!CollectionUtils.hasText(title)) {
                                title = content;
                            }
                            String fileName = builder.append(CollectionUtils.buildImageFileName(title, noteDate, "txt")).toString();
                            // Each note opens fresh streams. If a note fails partway, its streams
                            // stay in these variables for the cleanup after the loop.
                            output = new BufferedOutputStream(new FileOutputStream(fileName));
                            input = new BufferedInputStream(new ByteArrayInputStream((text == null ? "" : text).getBytes("UTF-8")));
                            // Copies one byte at a time through buffered streams until read
                            // returns -1.
                            while (true) {
                                int read = input.read();
                                if (read == -1) {
                                    break;
                                }
                                output.write(read);
                            }
                            output.close();
                            input.close();
                            // After each note is written, a UiFinishRunnable with code 17 goes to
                            // the UI thread, so there is one post per exported note.
                            activity.runOnUiThread(new UiFinishRunnable(dismissibleView, (byte) 17));
                        }
                    } catch (Exception e) {
                        success = false;
                        CollectionUtils.stackTraceToString(e);
                        CollectionUtils.logAsync("exportNotesToText failed", CollectionUtils.stackTraceToString(e));
                    }
                } catch (Throwable t) {
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (Exception ignored) {
                    }
                    activity.runOnUiThread(new DeferredAction((byte) 0, dismissibleView, exportDir, activity, success));
                    throw t;
                }
                // Normal path: closes whatever streams the last note or a failure left open,
                // ignoring errors from close.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ignored) {
                }
                // An empty note list still counts as success and leaves an empty folder. Failure
                // posts a UiFinishRunnable with code 16 instead.
                if (success) {
                    activity.runOnUiThread(new PathActionRunnable(dismissibleView, exportDir, activity, (byte) 1));
                } else {
                    activity.runOnUiThread(new UiFinishRunnable(dismissibleView, (byte) 16));
                }
                return;
            }
            default:
                return;
        }
    }
}
