/*
 * When a dialog is dismissed and the item list is not empty, shows a cancelable progress dialog
 * sized by the item count. It then starts a new thread running BackgroundFileTask with the items,
 * activity, map, a counter array starting at 0 and that dialog.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.DialogInterface;

import com.ixvitro.fairnote.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProcessingDismissListener
        implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final ArrayList list;
    public final HashMap map;

    public ProcessingDismissListener(MainActivity activity, ArrayList list, HashMap map) {
        this.activity = activity;
        this.list = list;
        this.map = map;
    }

    @Override
    public final void onDismiss(DialogInterface loading) {
        ArrayList items = this.list;
        if (CollectionUtils.isEmptyCollection(items)) {
            return;
        }
        // The activity serves as the Context for both the message string and the dialog.
        Context context = this.activity;
        DialogBuilder builder = new DialogBuilder(context);
        builder.setMessage(context.getString(StringResources.processing_request));
        int size = items.size();
        builder.cancelable = true;
        // The progress range is set from the number of items queued for the task.
        builder.setProgress(size, false);
        builder.indeterminate = false;
        builder.showProgressCount = false;
        AppDialog dialog = builder.show();
        // The work runs on a new thread, not the dismissing thread; the one-element array gives
        // the task a mutable int that starts at 0.
        new Thread(new BackgroundFileTask(items, context, this.map, new int[]{0}, dialog, (byte) 3)).start();
    }
}
