package com.ixvitro.fairnote;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Prompts of the note list, by mode: 0 the weekdays picked for a repeating reminder, 1 closes that
 * picker, 8 goes on with encrypting or decrypting once a password has been set, 9 confirms moving
 * the selected notes to the trash.
 */
public final class EncryptPromptAction implements DialogButtonListener, ActionCallback, ItemsSelectedListener {
    public final NotesFragment fragment;
    public final byte mode;

    public EncryptPromptAction(NotesFragment fragment, byte mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        dialog.dismiss();
        if (mode == 9) {
            Activity activity = MiscUtils.unwrapActivity(fragment.getActivity());
            AppDialog progress = MiscUtils.createProgressDialog(activity, StringResources.processing_request);
            // NoteBatchTask mode 0 trashes the selected notes off the UI thread.
            new Thread(new NoteBatchTask(fragment, progress, (byte) 0)).start();
        }
    }

    /** Mode 8: the password now exists, so the lock or unlock asked for goes ahead. */
    @Override
    public void performAction() {
        fragment.toggleEncryption();
    }

    /** Mode 0: the picked weekdays (0 = Sunday) become Calendar.DAY_OF_WEEK numbers. */
    @Override
    public void onItemsSelected(AppDialog dialog, Integer[] which) {
        if (which == null || which.length == 0) {
            return;
        }
        ArrayList days = new ArrayList();
        for (Integer day : which) {
            days.add(day + 1);
        }
        fragment.setReminder(DownloadDialogs.SPECIFIC_DAYS, days);
    }
}
