/*
 * Handles a click in one of two ways, chosen by the action byte given at construction. Action 0
 * opens NoteActivity for a new note, passing the fragment's label id and at most one add-new
 * signal taken from its list flags, and then finishes the hosting activity. Any other action calls
 * exitBatchMode on the fragment.
 */
package com.ixvitro.fairnote;

import android.content.Intent;
import android.view.View;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;

public final class AddNoteClickListener implements View.OnClickListener {
    public final NotesFragment activity;
    public final byte action;

    public AddNoteClickListener(NotesFragment activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // The flag is static, so while any fragment is in selection mode, a tap does
                // nothing instead of opening the editor.
                if (NotesFragment.inSelectionMode) return;

                Intent intent = new Intent(
                        activity.getActivity(), NoteActivity.class);
                // Only a positive label id is passed, so a zero or negative id leaves NoteActivity
                // without a LABEL_ID extra.
                if (activity.labelId > 0) {
                    intent.putExtra("LABEL_ID"
                            , activity.labelId);
                }
                // The flags are checked in this order and only the first true one adds its extra,
                // whose value repeats its key. For example, a list flagged as both checklist and
                // favorite sends only SIG_ADD_NEW_CHECKLIST.
                if (activity.isChecklistList) {
                    intent.putExtra("SIG_ADD_NEW_CHECKLIST"
                            , "SIG_ADD_NEW_CHECKLIST");
                } else if (activity.isFavoriteList) {
                    intent.putExtra("SIG_ADD_NEW_FAVORITE"
                            , "SIG_ADD_NEW_FAVORITE");
                } else if (activity.isLockedList) {
                    intent.putExtra("SIG_ADD_NEW_ENCRYPTED"
                            , "SIG_ADD_NEW_ENCRYPTED");
                } else if (activity.isReminderList) {
                    intent.putExtra("SIG_ADD_NEW_REMINDER"
                            , "SIG_ADD_NEW_REMINDER");
                }
                activity.startActivity(intent);

                // The host activity is finished after the editor starts, so it is removed from the
                // back stack.
                activity.getActivity().finish();
                break;
            default:
                boolean restoreFileOption = MainActivity.yandexBackupPending;

                // Every action other than 0 takes this path.
                activity.exitBatchMode();
                break;
        }
    }
}
