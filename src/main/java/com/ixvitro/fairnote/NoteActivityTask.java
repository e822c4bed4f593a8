/*
 * Runs one of many NoteActivity actions picked by a byte code: resetting or setting saveBlocked,
 * pinning the note, offering a download, choosing days, syncing labels, showing toasts, rebinding
 * views or opening dialogs. Some actions chain to others by building further tasks for the same
 * activity: code 4 hands code 8 to the billing prompt, codes 2 and 10 pass code 6 onward, and the
 * default branch starts code 7 on a new thread. The flags and note data it touches are fields of
 * the activity.
 */
package com.ixvitro.fairnote;

import android.widget.Toast;

import com.ixvitro.fairnote.activity.NoteActivity;

import es.dmoral.toasty.Toasty;

import java.util.concurrent.ExecutorService;

public final class NoteActivityTask implements Runnable {
    /**
     * Codes 0 to 16 have their own branch; any other value runs the default branch.
     */
    public final byte action;
    public final NoteActivity activity;

    public NoteActivityTask(NoteActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                ExecutorService service = NoteActivity.executor;
                // Codes 0 and 8 both reset saveBlocked to false.
                activity.saveBlocked = false;
                break;
            }
            case 1: {
                ExecutorService service = NoteActivity.executor;
                NoteActions.setPinned(activity.note, true, activity);
                activity.updateNoteInfo(activity.getString(StringResources.note_pinned));
                // Makes the options menu be rebuilt so it matches the newly pinned state.
                activity.invalidateOptionsMenu();
                break;
            }
            case 2: {
                ExecutorService service = NoteActivity.executor;
                // Passes a code 6 task, the download dialog, to MiscUtils.runIfExactAlarmAllowed
                // rather than showing the dialog directly.
                MiscUtils.runIfExactAlarmAllowed(activity, new NoteActivityTask(activity, (byte) 6));
                break;
            }
            case 3: {
                ExecutorService service = NoteActivity.executor;
                DialogBuilder builder = new DialogBuilder(MiscUtils.unwrapActivity(activity));
                builder.setTitle(StringResources.choose_days);
                builder.setItems(ArrayRes.days_of_week);
                // Day selections are reported to a NoteMenuHandler of code 19, and dismissal of
                // the dialog to one of code 20.
                builder.setMultiChoiceListener(null, new NoteMenuHandler(activity, (byte) 19));
                builder.multiChoice = true;
                builder.setPositiveButton(StringResources.ok);
                builder.dismissListener = new NoteMenuHandler(activity, (byte) 20);
                builder.show();
                break;
            }
            case 4: {
                ExecutorService service = NoteActivity.executor;
                // saveBlocked stays true while the billing prompt is up; the code 8 task passed
                // along resets it to false when run.
                activity.saveBlocked = true;
                BillingSupport.showPrompt(MiscUtils.unwrapActivity(activity), new NoteActivityTask(activity, (byte) 8));
                break;
            }
            case 5: {
                activity.saveAndProceed();
                break;
            }
            case 6: {
                ExecutorService service = NoteActivity.executor;
                DownloadDialogs.showDownloadDialog(activity.getDownloadUrl(), activity);
                break;
            }
            case 7: {
                ExecutorService service = NoteActivity.executor;
                // A null note skips both the cache update and the sync.
                if (activity.note != null) {
                    AppServices.INSTANCE.getCache().updateNoteLabels(
                        activity.note.getId(), activity.labelIds);

                    // The cache receives the activity's label ids first, then the note is synced
                    // with a NoteMenuHandler of code 21 passed along.
                    NoteActions.syncNote(activity.note,
                        new NoteMenuHandler(activity, (byte) 21));
                }
                break;
            }
            case 8: {
                ExecutorService service = NoteActivity.executor;
                activity.saveBlocked = false;
                break;
            }
            case 9: {
                ExecutorService service = NoteActivity.executor;
                NoteActions.setPinned(activity.note, true, activity);
                activity.updateNoteInfo(activity.getString(StringResources.note_pinned));
                activity.invalidateOptionsMenu();
                break;
            }
            case 10: {
                ExecutorService service = NoteActivity.executor;
                MiscUtils.runIfExactAlarmAllowed(activity, new NoteActivityTask(activity, (byte) 6));
                break;
            }
            case 11: {
                ExecutorService service = NoteActivity.executor;
                // Drops any pending items by nulling the reference.
                activity.pendingItems = null;
                break;
            }
            case 12: {
                ExecutorService service = NoteActivity.executor;
                NoteUtils.showToast(activity, StringResources.image_too_large, LocalApplication.instance, 1);
                break;
            }
            case 13: {
                ExecutorService service = NoteActivity.executor;
                NoteUtils.showToast(activity, StringResources.attach_image_failed, LocalApplication.instance, 1);
                break;
            }
            case 14: {
                ExecutorService service = NoteActivity.executor;
                // The limit 5 is formatted into the max_images_reached string as its argument.
                Toasty.normal(LocalApplication.instance, activity.getString(StringResources.max_images_reached,
                    Integer.valueOf(5)), Toast.LENGTH_SHORT).show();
                break;
            }
            case 15: {
                ExecutorService service = NoteActivity.executor;
                activity.bindViews();
                break;
            }
            case 16: {
                ExecutorService service = NoteActivity.executor;
                activity.showNewLabelDialog();
                break;
            }
            default: {
                ExecutorService service = NoteActivity.executor;
                // Runs code 7, the label cache update and sync, on a new thread instead of the
                // calling one.
                new Thread(new NoteActivityTask(activity, (byte) 7)).start();
                break;
            }
        }
    }
}
