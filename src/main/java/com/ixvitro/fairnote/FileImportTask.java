/*
 * Runnable that does file work in one of two modes chosen by kind, posting UI work through
 * runOnUiThread. Mode 0 copies each regular file from a list into a document tree as text/plain.
 * It then deletes the cache directory and posts a ProgressDialogTask with the note text and backup
 * settings. Mode 1 reads each document's name, size and MIME type, keeps text files in foundFiles
 * and fileDetails, and splits them by size into two lists. It sorts both lists by name and hands
 * everything to a BackgroundFileTask. The generic slots are cast back according to kind, so each
 * constructor's argument order fixes what they hold.
 */
package com.ixvitro.fairnote;

import android.app.Activity;

import com.ixvitro.fairnote.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class FileImportTask implements Runnable {

    /**
     * The dialog handed to every UiFinishRunnable and to the final ProgressDialogTask.
     */
    public final AppDialog dismissible;
    /**
     * Generic slots whose types depend on kind; the matching constructor shows which value each
     * one holds.
     */
    public final Object[] items;
    public final Object first;
    public final Object second;
    public final Serializable third;
    public final Serializable fourth;
    public final Object fifth;
    // 0: copy files into a document tree, 1: scan documents for text files
    public final byte kind;

    /**
     * The lists and map passed here are filled in place by run rather than replaced.
     */
    public FileImportTask(DocumentTree[] copy, ArrayList foundFiles, HashMap fileDetails, ArrayList o, ArrayList h, MainActivity context, AppDialog dismissible) {
        this.kind = 1;
        this.items = copy;
        this.first = foundFiles;
        this.second = fileDetails;
        this.third = o;
        this.fourth = h;
        this.fifth = context;
        this.dismissible = dismissible;
    }

    /**
     * The String note text fits the Serializable slot, and run casts it back to String.
     */
    public FileImportTask(File[] finalList, DocumentTree wsDirectory, Activity context, AppDialog dismissible, File backupCacheDir, String noteText, BackupSettings backupSettings) {
        this.kind = 0;
        this.items = finalList;
        this.first = wsDirectory;
        this.second = context;
        this.dismissible = dismissible;
        this.third = backupCacheDir;
        this.fourth = noteText;
        this.fifth = backupSettings;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        Object first = this.first;
        Object second = this.second;
        Serializable third = this.third;
        Serializable fourth = this.fourth;
        Object fifth = this.fifth;
        Object[] items = this.items;
        switch (b) {
            case 0:
                File[] fileArr = (File[]) items;
                DocumentTree documentTree = (DocumentTree) first;
                Activity activity = (Activity) second;
                File cacheDir = (File) third;
                String noteText = (String) fourth;
                BackupSettings settings = (BackupSettings) fifth;

                // Entries that are not regular files, such as directories, are skipped with no
                // dialog update.
                for (File file : fileArr) {
                    if (file.isFile()) {
                        try {
                            // Each file keeps its own name and is typed text/plain whatever its
                            // content.
                            DocumentTree createFile = documentTree.createFile("text/plain", (file.getName()));
                            try (FileInputStream in = new FileInputStream(file)) {
                                CollectionUtils.copyStream(in, activity.getContentResolver().openOutputStream(createFile.uri));
                            }
                        } catch (Exception e) {
                            // A failure on one file is only logged, and the loop moves on to the
                            // next file.
                            CollectionUtils.stackTraceToString(e);
                            CollectionUtils.logAsync("safWriteDirectory failed", CollectionUtils.stackTraceToString(e));
                        } finally {
                            // Posted from finally, so each regular file yields one update whether
                            // its copy succeeded or failed.
                            activity.runOnUiThread(new UiFinishRunnable(this.dismissible, (byte)0));
                        }
                    }
                }
                // Deletion errors are swallowed so the final dialog is still posted.
                try {
                    CollectionUtils.deleteRecursively(cacheDir);
                } catch (Exception ignored) {
                }
                activity.runOnUiThread(new ProgressDialogTask(this.dismissible, noteText, settings, activity, (byte)0));
                break;
            // Any kind other than 0 takes this branch.
            default:
                DocumentTree[] copy = (DocumentTree[]) items;
                ArrayList foundFiles = (ArrayList) first;
                HashMap fileDetails = (HashMap) second;
                ArrayList o = (ArrayList) third;
                ArrayList h = (ArrayList) fourth;
                MainActivity context = (MainActivity) fifth;

                for (DocumentTree documentTree1 : copy) {
                    // The column names are the standard document provider columns for display name
                    // and MIME type.
                    String name = documentTree1.queryString("_display_name");
                    long fileLength = documentTree1.size();
                    String mimeType = documentTree1.queryString("mime_type");
                    // Directories get a null MIME type in their FileDetail before isTextFile
                    // judges them.
                    FileDetail fileDetail = new FileDetail(fileLength, name, "vnd.android.document/directory".equals(mimeType) ? null : mimeType);
                    if (CollectionUtils.isTextFile(fileDetail)) {
                        foundFiles.add(documentTree1);
                        fileDetails.put(documentTree1, fileDetail);
                        // documents under 128 KB go to the first list, larger ones to the second
                        if ((documentTree1.size() / 1000) < 128L) {
                            // Integer division by 1000: 127,999 bytes gives 127 and lands here,
                            // while 128,000 gives 128 and goes to h.
                            o.add(documentTree1);
                        } else {
                            h.add(documentTree1);
                        }
                    }
                    // Posted once for every scanned document, whether or not it is a text file.
                    context.runOnUiThread(new UiFinishRunnable(this.dismissible, (byte)20));
                }
                // The comparator reads fileDetails, and every sorted entry was put there alongside
                // its list entry.
                // Sorted by file name.
                java.util.Comparator<Object> comparator = (d1, d2) -> String.valueOf(((FileDetail) fileDetails.get(d1)).name)
                        .compareToIgnoreCase(String.valueOf(((FileDetail) fileDetails.get(d2)).name));
                Collections.sort(o, comparator);
                Collections.sort(h, comparator);
                // runOnUiThread either runs at once on the UI thread or queues the task, so this
                // update always comes before BackgroundFileTask.
                context.runOnUiThread(new UiFinishRunnable(this.dismissible, (byte)21));
                context.runOnUiThread(new BackgroundFileTask(foundFiles, context, h, o, fileDetails, (byte)4));
        }
    }
}
