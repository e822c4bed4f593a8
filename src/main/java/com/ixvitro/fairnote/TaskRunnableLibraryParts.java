/*
 * Runs one of several small deferred actions, chosen by `taskId`, on two untyped arguments that
 * each branch casts to its own types. The actions are: running logic under a guard, showing a
 * date-format error, finishing a scheduled job, snapping a time picker and notifying its listener,
 * passing on a loaded typeface, and stamping or clearing view tags. Any id without its own case
 * falls to the view-tag branch.
 */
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
 * Library code that R8 merged into TaskRunnable: an execution guard release, the material date
 * picker's format error, the datatransport job finish, the time picker's value snap, a typeface
 * hand-over and view tag stamping. It is kept out of the build: the library classes it names are
 * not in the project. The app's tasks stay in TaskRunnable.
 */
public final class TaskRunnableLibraryParts implements Runnable {

    /**
     * Cases exist for 0, 4, 7, 9 and 10; every other value runs the default branch, so a
     * mismatched id fails at its casts.
     */
    public final byte taskId;
    public final Object firstArg;
    public final Object secondArg;

    public TaskRunnableLibraryParts(final Object firstArg, final Object secondArg, final byte taskId) {
        this.taskId = taskId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run() {
        switch (taskId) {
            case 0:
                ////////// Run the logic, then release the guard
                final ExecutionGuard mutex = (ExecutionGuard) firstArg;
                final Runnable logic = (Runnable) secondArg;

                // `finish` runs even when the logic throws, and the exception still propagates.
                try {
                    logic.run();
                } finally {
                    mutex.finish();
                }
                return;
            case 4:
                ////////// Show the invalid date format error
                final com.google.android.material.datepicker.DateFormatTextWatcher validator = (com.google.android.material.datepicker.DateFormatTextWatcher) firstArg;
                final String enteredText = (String) secondArg;
                final TextInputLayout layout = validator.textInputLayout;
                final DateFormat format = validator.dateFormat;
                final Context context = layout.getContext();
                // Builds a three-line message: the error, the entered text and an example made
                // from today's date in the watcher's format. Spaces become non-breaking spaces so
                // neither value wraps mid-text.
                final String message =
                        context.getString(StringResources.mtrl_picker_invalid_format)
                                + "\n"
                                + String.format(
                                context.getString(StringResources.mtrl_picker_invalid_format_use),
                                enteredText.replace(' ', '\u00a0'))
                                + "\n"
                                + String.format(
                                context.getString(StringResources.mtrl_picker_invalid_format_example),
                                format.format(
                                        new Date(
                                                CalendarProvider.todayCalendar()
                                                        .getTimeInMillis()))
                                        .replace(' ', '\u00a0'));
                layout.setError(message);
                validator.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww();
                return;
            case 7:
                ////////// Mark the job finished without rescheduling
                final JobInfoSchedulerService job = (JobInfoSchedulerService) firstArg;
                final JobParameters params = (JobParameters) secondArg;
                job.jobFinished(params, false);
                return;
            case 9:
                ////////// Snap the picker to the selected value and notify the listener
                final RadialPickerLayout layout1 = (RadialPickerLayout) firstArg;
                // Only `ok[0]` is read, so the array needs at least one element.
                final Boolean[] ok = (Boolean[]) secondArg;
                layout1.Wwwwwww = true;
                // `Wwwwwwwwwwwwwwwwwwwwwwwwww` is assigned twice in this statement, the inner
                // call's result first and then the outer one's. The listener call on the next line
                // receives the final value.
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
            default:
                ////////// Stamp or clear the view tags
                final ViewTagParams task = (ViewTagParams) firstArg;
                final View[] views = (View[]) secondArg;
                // -1 turns off this step. Each view gets its own `System.nanoTime()` reading, so
                // the stamps differ slightly.
                if (task.timeTagKey != -1) {
                    for (final View view : views) {
                        view.setTag(task.timeTagKey, System.nanoTime());
                    }
                }
                // Also off at -1. Both steps may run on the same views, each under its own key.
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
