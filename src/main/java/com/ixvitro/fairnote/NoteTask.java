package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Locks (encrypts) or unlocks (decrypts, for good) one note of the list with the password, off the
 * UI thread (mode 0); mode 1 then shows the changed note, mode 2 reports a failure.
 */
public final class NoteTask implements Runnable {
    public final NoteSelectionState state;
    public final byte mode;

    public NoteTask(NoteSelectionState state, byte mode) {
        this.state = state;
        this.mode = mode;
    }

    @Override
    public void run() {
        NoteSelectionState state = this.state;
        switch (mode) {
            case 0: {
                Note note = state.note;
                boolean done = note != null
                        && (state.enabled ? AppUtils.encryptNote(note, state.name) : decryptNote(note, state.name));
                state.activity.runOnUiThread(new NoteTask(state, done ? (byte) 1 : (byte) 2));
                return;
            }
            case 1: {
                MiscUtils.dismissIfAttached(state.callback);
                Note note = state.note;
                if (state.allItems != null) {
                    CollectionUtils.updateNoteInList(note, (List<Note>) state.allItems);
                }
                if (state.items != null && state.items != state.allItems) {
                    CollectionUtils.updateNoteInList(note, (List<Note>) state.items);
                }
                if (state.recyclerView != null && state.recyclerView.getAdapter() != null) {
                    state.recyclerView.getAdapter().notifyItemChanged(state.position);
                }
                if (note.getPinned()) {
                    MiscUtils.refreshPinnedNotification(note, state.activity);
                }
                NotesFragment host = state.host;
                if (host.isAdded()) {
                    host.updateOptionsMenu();
                    host.mainActivity.updateNoteCounts();
                }
                MiscUtils.updateWidgetsAsync(state.activity);
                return;
            }
            default:
                MiscUtils.dismissIfAttached(state.callback);
                MiscUtils.showGenericError();
        }
    }

    /**
     * The reverse of AppUtils.encryptNote: the content (or, without content, the title) and the
     * images are decrypted and the note is stored unencrypted. False when the password does not
     * open it.
     */
    static boolean decryptNote(Note note, String password) {
        if (!note.getEncrypted()) {
            return false;
        }
        if (CollectionUtils.hasCharText(note.getContent())) {
            String content = CryptoUtils.decryptText(note.getContent(), password, null);
            if (content == null) {
                return false;
            }
            note.setContent(content);
        } else if (note.getTitle() != null) {
            String title = CryptoUtils.decryptText(note.getTitle(), password, null);
            if (title == null) {
                return false;
            }
            note.setTitle(title);
        }
        List images = NoteRepository.findByNoteId(note.getId());
        ArrayList decryptedImages = AppUtils.decryptImageBlobs(password, images);
        note.setEncrypted(false);
        return AppServices.INSTANCE.getNoteRepository().runNoteTask(note, decryptedImages, null);
    }
}
