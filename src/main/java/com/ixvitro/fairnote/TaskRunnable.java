/*
 * Packs one deferred job into a Runnable. taskId picks which job run() performs, and firstArg and
 * secondArg are untyped inputs that each case casts to the type it expects. Handled ids are 1, 2,
 * 3, 5, 6, 8 and 11; any other id returns without doing anything because the switch has no
 * default. Several cases finish UI work, such as dismissing wait dialogs, leaving batch mode and
 * refreshing widgets and menus. Case 6 does a store lookup and then posts a DeferredAction to the
 * UI thread. An argument of the wrong type for the chosen id fails with a ClassCastException.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.activity.SettingsActivity;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteImage;

import java.util.ArrayList;
import java.util.List;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the case in run(); whoever creates the task must pair it with arguments of the types
     * that case casts to.
     */
    public final byte taskId;
    public final Object firstArg;
    public final Object secondArg;

    public TaskRunnable(final Object firstArg, final Object secondArg, final byte taskId) {
        this.taskId = taskId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run() {
        ////////// Switch on task type
        switch (taskId) {
            case 1:
                ////////// Finish a batch delete and refresh the list
                final SyncRequest deleteRequest = (SyncRequest) firstArg;
                // Notes to delete; every note is deleted before any adapter notification is sent.
                final ArrayList<Note> selected = (ArrayList<Note>) secondArg;
                final FragmentActivity activity1 = (FragmentActivity) deleteRequest.context;
                final NotesFragment mainFragment = (NotesFragment) deleteRequest.fragment;
                for (final Note note : selected) {
                    AppUtils.deleteNote(note, activity1);
                }
                final RecyclerView recyclerView = (RecyclerView) deleteRequest.recyclerView;
                final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                final List<Integer> deleted = (List<Integer>) deleteRequest.selectedPositions;
                // With a null adapter all notifications are skipped, but dialog dismissal and the
                // batch-mode teardown below still run.
                if (adapter != null) {
                    for (final Integer position : deleted) {
                        // Skips null positions and any position not below the current item count;
                        // with 3 items and positions [1, 4], only position 1 is notified.
                        if (position != null && position < adapter.getItemCount()) {
                            adapter.notifyItemRemoved(position);
                        }
                    }
                }
                MiscUtils.dismissIfAttached((AppDialog) deleteRequest.progressDialog);
                mainFragment.exitBatchMode();
                mainFragment.mainActivity.updateNoteCounts();
                MiscUtils.updateWidgetsAsync(activity1);
                mainFragment.updateOptionsMenu();
                return;
            case 2:
                ////////// Crypto upgrade finished
                final HashUpgradeRequest upgradeRequest = (HashUpgradeRequest) firstArg;
                // Here firstArg is the request and secondArg the dialog; case 3 takes its dialog
                // from firstArg instead.
                MiscUtils.dismissIfAttached((AppDialog) secondArg);
                upgradeRequest.fragment.applyEncryption(upgradeRequest.password, null);
                CollectionUtils.logAsync("CHECK", "upgradeCryptoV2 done 1");
                return;
            case 3:
                ////////// Crypto upgrade failed
                MiscUtils.dismissIfAttached((AppDialog) firstArg);
                MiscUtils.showGenericError();
                final Exception exception = (Exception) secondArg;
                CollectionUtils.logAsync("Upgrade crypto failed", CollectionUtils.stackTraceToString(exception));
                return;
            case 5:
                ////////// Leave batch mode and close the wait dialog
                final WebDavClient source = (WebDavClient) firstArg;
                final AppDialog waitDialog1 = (AppDialog) secondArg;
                // The client's target must be a NotesFragment or this cast fails.
                final NotesFragment target3 = (NotesFragment) source.target;
                target3.exitBatchMode();
                MiscUtils.updateWidgetsAsync(target3.getActivity());
                target3.updateOptionsMenu();
                MiscUtils.dismissIfAttached(waitDialog1);
                return;
            case 6:
                ////////// Look up the image's note, then continue on the UI thread
                final ImageFullscreenActivity fullscreenActivity = (ImageFullscreenActivity) firstArg;
                final NoteImage image = (NoteImage) secondArg;
                // The store check and the note lookup run on whichever thread runs this task; only
                // the handling of the result is posted to the UI thread.
                final boolean imageStored =
                        AppServices.INSTANCE.getStore().hasImage(image.getId());
                // The note is fetched only when the image is still stored; otherwise
                // DeferredAction receives null with imageStored false.
                final Note noteDetails =
                        imageStored ?
                                AppServices.INSTANCE.getBuffer3()
                                        .getNoteWithImageCount(fullscreenActivity.noteId)
                                : null;
                fullscreenActivity.runOnUiThread(new DeferredAction((byte) 1,
                        fullscreenActivity, image, noteDetails, imageStored));
                return;
            case 8:
                ////////// Set the progress maximum of the wait dialog
                final EncryptTask passEncryptTask = (EncryptTask) firstArg;
                final List<?> list = (List<?>) secondArg;
                final AppDialog waitDialog2 = (AppDialog) passEncryptTask.progressDialog;
                final int size = list.size();
                // Only dialogs whose builder.progress is above -2 accept a maximum; any other
                // dialog throws. An empty list sets the maximum to 0.
                if (waitDialog2.builder.progress > -2) {
                    waitDialog2.progressBar.setMax(size);
                } else {
                    SettingsCallbacks.throwIllegalState("Cannot use setMaxProgress() on this dialog.");
                }
                return;
            case 11:
                ////////// Offer to encrypt the unencrypted images
                final SettingsActivity settingsActivity = (SettingsActivity) firstArg;
                final ArrayList<NoteImage> unencryptedImages = (ArrayList<NoteImage>) secondArg;
                // Returns without showing a dialog if the activity is finishing or destroyed, or
                // if the image list is empty.
                if (settingsActivity.isFinishing()
                        || settingsActivity.isDestroyed()
                        || CollectionUtils.isEmptyCollection(unencryptedImages)) {
                    return;
                }
                final DialogBuilder builder = new DialogBuilder(settingsActivity);
                builder.setTitle(StringResources.encrypt_unencrypted_images_title);
                builder.setMessage(
                        settingsActivity.getString(
                                StringResources.encrypt_unencrypted_images_confirm,
                                unencryptedImages.size()));
                builder.setPositiveButton(StringResources.encrypt_lock);
                builder.setNegativeButton(StringResources.cancel);
                // Confirming hands the activity and the same image list to EncryptConfirmListener;
                // no handler is set for the cancel button here.
                builder.onPositive = new EncryptConfirmListener(settingsActivity, unencryptedImages);
                builder.show();
                return;
        }
    }
}
