/*
 * Runs once the cloud listing is ready. It closes the waiting dialog, sorts the items and builds
 * one label per item. It then offers the labels in a single-choice dialog, and confirming starts a
 * background download. The kind field decides how each item is cast and which download task runs.
 */
package com.ixvitro.fairnote;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.ixvitro.fairnote.misc.YandexFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Shows the backups found in the cloud (kind 0 Yandex Disk files, kind 1 WebDAV names with
 * dates), newest first and at most 50, and downloads the chosen one for restore.
 */
public final class RestoreListRunnable implements Runnable {
    public final ArrayList items;
    public final Activity activity;
    public final AppDialog dialog;
    public final byte kind;

    public RestoreListRunnable(ArrayList items, Activity activity, AppDialog dialog, byte kind) {
        this.items = items;
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    /**
     * For kind 0 every item must be a YandexFile, and for any other kind a DatedText, or the cast
     * throws.
     */
    private Date dateOf(Object item) {
        return kind == 0 ? ((YandexFile) item).created : ((DatedText) item).date;
    }

    @Override
    public void run() {
        // The waiting dialog is closed first, even when the activity is already gone.
        MiscUtils.dismissIfAttached(dialog);
        if (!MiscUtils.isActivityAlive(activity)) {
            return;
        }
        // The comparator swaps a and b, so the latest date comes first; the caller's own list is
        // reordered.
        Collections.sort(items, (a, b) -> dateOf(b).compareTo(dateOf(a)));
        // The copy holds at most 50 items: 120 found gives 50 rows, and none found gives an empty
        // choice list.
        final ArrayList<Object> shown = new ArrayList<>(items.subList(0, Math.min(50, items.size())));
        String[] labels = new String[shown.size()];
        for (int i = 0; i < labels.length; i++) {
            Object item = shown.get(i);
            String name = kind == 0 ? ((YandexFile) item).name : ((DatedText) item).text;
            labels[i] = name + ", " + CollectionUtils.formatDateTime(dateOf(item));
        }
        // A one-element array lets both click lambdas share the choice, which starts at 0 to match
        // the preselected row.
        final int[] chosen = {0};
        new AlertDialog.Builder(activity)
                .setTitle(kind == 0 ? StringResources.yandex_file_location : StringResources.webdav_file_location)
                .setSingleChoiceItems(labels, 0, (d, which) -> chosen[0] = which)
                .setPositiveButton(StringResources.restore, (d, which) -> download(shown.get(chosen[0])))
                .setNegativeButton(StringResources.cancel, null)
                .show();
    }

    private void download(Object item) {
        AppDialog progress = null;
        try {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setMessage(StringResources.downloading_file);
            builder.setProgress(0, true);
            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            // If the dialog fails to show, progress stays null and the download still starts.
            progress = builder.show();
        } catch (Exception e) {
            CollectionUtils.logAsync("Check restore list, failed to show progress bar", CollectionUtils.stackTraceToString(e));
        }
        // BackgroundTask kind 4 downloads a Yandex file, kind 6 a WebDAV one.
        new Thread(new BackgroundTask(item, activity, progress, kind == 0 ? (byte) 4 : (byte) 6)).start();
    }
}
