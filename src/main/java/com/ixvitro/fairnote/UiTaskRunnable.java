/*
 * Runs one of five UI tasks, chosen by the action byte, against a target object that the chosen
 * task casts to the type it needs. arg is used per task: as a format argument for a string, as a
 * scroll position, as a value handed to ImageFullscreenSetup, as a showToast argument, or as
 * EncryptTask's finish value. The note-loading task does its lookups first, then posts the result
 * to the activity's UI thread.
 */
package com.ixvitro.fairnote;

import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Note;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;

import es.dmoral.toasty.Toasty;

import java.util.Date;
import java.util.List;

public final class UiTaskRunnable implements Runnable {

    /**
     * Its runtime type must match what the action expects, or run throws ClassCastException.
     */
    public final Object target;
    /**
     * Values 0 to 3 select a specific task, and every other value falls to the EncryptTask branch.
     */
    public final byte action;
    public final int arg;

    /**
     * Parameters come in the order target, arg, action, which differs from the field order.
     */
    public UiTaskRunnable(Object target, int arg, byte action) {

        this.action = action;
        this.target = target;
        this.arg = arg;

    }

    @Override
    public final void run() {

        byte action = this.action;
        final Object target = UiTaskRunnable.this.target;
        final int arg = this.arg;
        switch (action) {

            case 0:
                final MainActivity activity = (MainActivity) target;

                // The string comes from the activity, but the toast is shown with the application
                // instance, and arg fills the string's format argument.
                Toasty.normal(LocalApplication.instance, activity
                        .getString(StringResources.batch_import_skipped_files, arg), Toast.LENGTH_LONG).show();

                break;

            case 1:

                final DayPickerView pickerView = (DayPickerView) target;

                // Scroll so that the given position is shown at the top, without offset.
                LinearLayoutManager layoutManager = (LinearLayoutManager) pickerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(arg, 0);

                // The page listener is told only when one is set, and it receives the same
                // position.
                DayPickerView.OnPageListener pageListener = pickerView.getOnPageListener();
                if (pageListener != null) {

                    pageListener.onPageChanged(arg);

                }
                break;

            case 2:

                final ImageFullscreenActivity activity2 = (ImageFullscreenActivity) target;

                AppServices providers = AppServices.INSTANCE;
                // Images are loaded from the repository, while the note itself comes from the
                // cache.
                List images = NoteRepository.findByNoteId(activity2.noteId);
                Note note = providers.getCache().getNoteWithImageCount(activity2.noteId);

                // A missing note gives a null title and the current date. Otherwise the modified
                // date is used, falling back to the creation date when no modified date is set.
                String title = note == null ? null : note.getTitle();
                final Date date = note == null
                        ? new Date()
                        : note.getModifiedOn() != null ? note.getModifiedOn() : note.getCreatedOn();

                // Hand the loaded data over to the UI thread.
                activity2.runOnUiThread(new ImageFullscreenSetup(activity2, title, date, images, arg));
                break;

            case 3:

                final NoteActivity activity3 = (NoteActivity) target;

                // arg is passed to showToast along with the activity and the application instance,
                // with a long duration.
                NoteUtils.showToast(activity3, arg, LocalApplication.instance, Toast.LENGTH_LONG);
                break;

            default:
                final EncryptTask task = (EncryptTask) target;
                // arg is passed through to finish unchanged.
                task.finish(arg);
                break;

        }

    }

}
