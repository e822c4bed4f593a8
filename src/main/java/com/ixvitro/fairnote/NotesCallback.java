package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

/**
 * Callbacks of the note list (NotesFragment), by mode: 2 checks the password typed in the
 * password dialog, 3 gets the answer to the notification permission request, 4 closes a reminder
 * dialog, 5 opens the system setting for exact alarms, 6 is a tap on a note and 7 marks the
 * long-press listener (the context menu itself is built by NoteLongClickListener).
 */
public final class NotesCallback implements DialogButtonListener, ActivityResultCallback, OnItemClickListener {
    public final NotesFragment fragment;
    public final byte mode;

    public NotesCallback(NotesFragment fragment, byte mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        NotesFragment fragment = this.fragment;
        switch (mode) {
            case 2: {
                EditText passwordField = (EditText) dialog.builder.customView.findViewById(ViewIds.password);
                String password = passwordField.getText().toString();
                PasswordVerifier.verifyPasswordAsync(password, fragment.getActivity(), dialog,
                        new PasswordCallback(fragment, dialog, password, (byte) 0));
                return;
            }
            case 5: {
                dialog.dismiss();
                Activity activity = fragment.getActivity();
                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
                }
                return;
            }
            default:
                dialog.dismiss();
        }
    }

    /** Mode 3: without the notification permission, reminders cannot be shown. */
    @Override
    public void onActivityResult(Object granted) {
        if (!Boolean.TRUE.equals(granted) && fragment.getActivity() != null) {
            Toasty.normal(LocalApplication.instance, fragment.getString(StringResources.reminder_missing_permission), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mode 6: in batch mode a tap selects or unselects the note; otherwise an encrypted note must
     * be decrypted first, and any other note opens, read-only when "note_open_readonly" is on
     * (checklists always open for editing).
     */
    public void onItemClicked(RecyclerView recyclerView, int position, View view) {
        NotesFragment fragment = this.fragment;
        if (position == RecyclerView.NO_POSITION || fragment.notes == null || position >= fragment.notes.size()) {
            return;
        }
        Note note = (Note) fragment.notes.get(position);
        if (NotesFragment.inSelectionMode) {
            fragment.toggleBatchSelection(note, position);
        } else if (note.getEncrypted()) {
            Toasty.normal(LocalApplication.instance, fragment.getString(StringResources.decrypt_to_access_encrypted_note), Toast.LENGTH_SHORT).show();
        } else if (AppSettings.noteOpenReadonly && !note.getChecklist()) {
            fragment.openNoteReadonly(note.getId());
        } else {
            fragment.openNote(note);
        }
    }
}
