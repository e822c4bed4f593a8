package com.ixvitro.fairnote;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.textfield.TextInputLayout;
import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.activity.SettingsActivity;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteImage;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs one of several small tasks chosen by taskId. What firstArg and secondArg must hold depends
 * on the task, and a wrong type fails with ClassCastException when run.
 */
public final class TaskRunnable implements Runnable {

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
            case 0:
                ////////// Run the logic, then release the guard
                final ExecutionGuard mutex = (ExecutionGuard) firstArg;
                final Runnable logic = (Runnable) secondArg;

                // The guard is released in finally, so it is freed even when the logic throws. The
                // exception still propagates to the caller.
                try {
                    logic.run();
                } finally {
                    mutex.finish();
                }
                return;
            case 1:
                ////////// Finish a batch delete and refresh the list
                final DeleteRequest deleteRequest = (DeleteRequest) firstArg;
                // Unchecked cast: the list elements are not checked here, only when the loop reads
                // them.
                final ArrayList<Note> selected = (ArrayList<Note>) secondArg;
                final FragmentActivity activity1 = (FragmentActivity) deleteRequest.activity;
                final HomeFragment mainFragment = (HomeFragment) deleteRequest.target;
                // Notes are deleted before the adapter is touched. Positions are then applied in
                // the order the list gives them.
                for (final Note note : selected) {
                    AppUtils.deleteNote(note, activity1);
                }
                final RecyclerView recyclerView = (RecyclerView) deleteRequest.recyclerView;
                final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                final List<Integer> deleted = (List<Integer>) deleteRequest.positions;
                if (adapter != null) {
                    for (final Integer position : deleted) {
                        // Null positions and positions at or past the adapter's current item count
                        // are skipped rather than passed on.
                        if (position != null && position < adapter.getItemCount()) {
                            adapter.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(position);
                        }
                    }
                }
                final AppDialog waitDialog = (AppDialog) deleteRequest.dialog;
                AppUtils.dismissDialog(waitDialog);
                // These run only after every note is deleted and the dialog is dismissed, and each
                // runs even when the adapter was null.
                mainFragment.exitBatchMode();
                mainFragment.mainActivity.refresh();
                AppUtils.updateWidgets(activity1);
                mainFragment.updateOptionsMenu();
                return;
            case 2:
                ////////// Crypto upgrade finished
                final HttpRequest upgradeRequest = (HttpRequest) firstArg;
                AppUtils.dismissDialog((AppDialog) secondArg);
                final HomeFragment target1 = (HomeFragment) upgradeRequest.fragment;
                target1.applyEncryption((String) upgradeRequest.text, null);
                CommonUtils.log("CHECK", "upgradeCryptoV2 done 1");
                return;
            case 3:
                ////////// Crypto upgrade failed
                AppUtils.dismissDialog((AppDialog) firstArg);
                AppUtils.onUpgradeFailed();
                final Exception exception = (Exception) secondArg;
                CommonUtils.log("Upgrade crypto failed", CommonUtils.stackTraceOf(exception));
                return;
            case 4:
                ////////// Show the invalid date format error
                final com.google.android.material.datepicker.Wwwwwwwwwwwwwwwwwwwwwwwwwwww validator = (com.google.android.material.datepicker.Wwwwwwwwwwwwwwwwwwwwwwwwwwww) firstArg;
                final String enteredText = (String) secondArg;
                final TextInputLayout layout = validator.Wwwwwwwwwwwwwwwwwwwwwwwwwwww;
                final DateFormat format = validator.Wwwwwwwwwwwwwwwwwwwwwwwwww;
                final Context context = layout.getContext();
                // Spaces become no-break spaces (U+00A0) so the entered pattern and the example
                // date are not split across lines in the error text.
                final String message =
                        context.getString(PickerStrings.mtrl_picker_invalid_format)
                                + "\n"
                                + String.format(
                                context.getString(PickerStrings.mtrl_picker_invalid_format_use),
                                enteredText.replace(' ', '\u00a0'))
                                + "\n"
                                + String.format(
                                context.getString(PickerStrings.mtrl_picker_invalid_format_example),
                                format.format(
                                        new Date(
                                                CalendarProvider.todayCalendar()
                                                        .getTimeInMillis()))
                                        .replace(' ', '\u00a0'));
                layout.setError(message);
                validator.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww();
                return;
            case 5:
                ////////// Leave batch mode and close the wait dialog
                final WebDavClient source = (WebDavClient) firstArg;
                final AppDialog waitDialog1 = (AppDialog) secondArg;
                final HomeFragment target3 = (HomeFragment) source.target;
                target3.exitBatchMode();
                AppUtils.updateWidgets(target3.getHostActivity());
                target3.updateOptionsMenu();
                AppUtils.dismissDialog(waitDialog1);
                return;
            case 6:
                ////////// Look up the image's note, then continue on the UI thread
                final ImageFullscreenActivity fullscreenActivity = (ImageFullscreenActivity) firstArg;
                final NoteImage image = (NoteImage) secondArg;
                // The note is looked up only when the store has the image; otherwise null goes to
                // the UI-thread action together with imageStored false. Both lookups run on
                // whichever thread runs this task.
                final boolean imageStored =
                        Providers.INSTANCE.getStore().hasImage(image.getId());
                final Note noteDetails =
                        imageStored ?
                                Providers.INSTANCE.getBuffer3()
                                        .getNoteWithImageCount(fullscreenActivity.noteId)
                                : null;
                fullscreenActivity.runOnUiThread(new DeferredAction((byte) 1,
                        fullscreenActivity, image, noteDetails, imageStored));
                return;
            case 7:
                ////////// Mark the job finished without rescheduling
                final JobInfoSchedulerService job = (JobInfoSchedulerService) firstArg;
                final JobParameters params = (JobParameters) secondArg;
                job.jobFinished(params, false);
                return;
            case 8:
                ////////// Set the progress maximum of the wait dialog
                final EncryptTask passEncryptTask = (EncryptTask) firstArg;
                final List<Document> list = (List<Document>) secondArg;
                final AppDialog waitDialog2 = (AppDialog) passEncryptTask.waitDialog;
                final int size = list.size();
                // Only dialogs whose config.progress is above -2 accept a maximum; any other value
                // goes to Errors.fail. An empty list sets the maximum to 0.
                if (waitDialog2.config.progress > -2) {
                    waitDialog2.progressBar.setMax(size);
                } else {
                    Errors.fail("Cannot use setMaxProgress() on this dialog.");
                }
                return;
            case 9:
                ////////// Snap the picker to the selected value and notify the listener
                final RadialPickerLayout layout1 = (RadialPickerLayout) firstArg;
                // The array must have at least one element, because only ok[0] is read.
                final Boolean[] ok = (Boolean[]) secondArg;
                // The same field is assigned twice in one expression, first with the inner result
                // and then with the outer one. The listener receives the final value.
                layout1.Wwwwwww = true;
                layout1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(layout1.Wwwwwwwwwwwwwwwwwwwwwwwwww = layout1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(layout1.Wwwwwwwwwwwwwwwwwwwwwwwwww = layout1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(layout1.Wwwww, ok[0], false), layout1.getCurrentItemShowing()), true, layout1.getCurrentItemShowing());
                ((com.wdullaer.materialdatetimepicker.time.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww) layout1.Wwwwwwwwwwwwwwwwwwwwwwww)
                        .Illlllllllllllllllllllllll(layout1.Wwwwwwwwwwwwwwwwwwwwwwwwww);
                return;
            case 10:
                ////////// Hand over the loaded typeface
                final BiometricSettings settings = (BiometricSettings) firstArg;
                final Typeface typeface = (Typeface) secondArg;
                settings.onTypefaceLoaded(typeface);
                return;
            case 11:
                ////////// Offer to encrypt the unencrypted images
                final SettingsActivity settingsActivity = (SettingsActivity) firstArg;
                final ArrayList<NoteImage> unencryptedImages = (ArrayList<NoteImage>) secondArg;
                // Nothing is shown when the activity is finishing or destroyed, because a dialog
                // cannot be shown on a window that is going away.
                if (settingsActivity.isFinishing()
                        || settingsActivity.isDestroyed()
                        || CommonUtils.isEmpty(unencryptedImages)) {
                    return;
                }
                final DialogBuilder builder = new DialogBuilder(settingsActivity);
                builder.title(StringResource.encrypt_unencrypted_images_title);
                builder.content(
                        settingsActivity.getString(
                                StringResource.encrypt_unencrypted_images_confirm,
                                unencryptedImages.size()));
                builder.positiveText(StringResource.encrypt_lock);
                builder.negativeText(StringResource.cancel);
                builder.positiveCallback = new EncryptConfirmListener(settingsActivity, unencryptedImages);
                builder.show();
                return;
            // Every taskId outside 0 to 11, including negative bytes, ends up here.
            default:
                ////////// Stamp or clear the view tags
                final ViewTagParams task = (ViewTagParams) firstArg;
                final View[] views = (View[]) secondArg;
                // A key of -1 skips that step. Each view gets its own System.nanoTime() reading,
                // so views later in the array get equal or larger values.
                if (task.timeTagKey != -1) {
                    for (final View view : views) {
                        view.setTag(task.timeTagKey, System.nanoTime());
                    }
                }
                // Clearing runs after stamping, so when both keys are equal the tag ends up null.
                if (task.clearedTagKey != -1) {
                    final int numViews = views.length;
                    for (int viewIndex = 0; viewIndex < numViews; viewIndex++) {
                        views[viewIndex].setTag(task.clearedTagKey, null);
                    }
                }
                return;
        }
    }
}
