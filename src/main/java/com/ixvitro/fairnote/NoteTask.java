package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Locks (encrypts) or unlocks one note of the list with the password, off the UI thread (mode 0);
 * mode 1 then shows the changed note, or opens the unlocked one, mode 2 reports a failure. With
 * refreshList off (the list's "decrypt note") the note is unlocked for NoteActivity, which locks it
 * again on leaving; otherwise it is decrypted for good.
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
                        && (state.enabled ? AppUtils.encryptNote(note, state.name)
                        : state.multiSelect ? decryptNote(note, state.name) : unlockNote(note, state.name, state.subtitle));
                state.activity.runOnUiThread(new NoteTask(state, done ? (byte) 1 : (byte) 2));
                return;
            }
            case 1: {
                MiscUtils.dismissIfAttached(state.callback);
                Note note = state.note;
                if (!state.enabled && !state.multiSelect) {
                    if (AppSettings.noteOpenReadonly && !note.getChecklist()) {
                        state.host.openNoteReadonly(note.getId());
                    } else {
                        state.host.openNote(note);
                    }
                    return;
                }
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
     * Decrypts the note as decryptNote does and keeps what was stored (ciphertext, date and
     * encrypted images) in MainActivity.decryptedSession, for NoteActivity to put back.
     */
    static boolean unlockNote(Note note, String password, String keyHash) {
        String title = note.getTitle();
        String content = note.getContent();
        Date modifiedOn = note.getModifiedOn();
        List<NoteImage> stored = NoteRepository.findByNoteId(note.getId());
        if (stored == null) {
            return false;
        }
        ArrayList images = new ArrayList<>();
        for (NoteImage image : stored) {
            images.add(new NoteImage(image.getId(), image.getNoteId(), image.getMimeType(), image.getBlob()));
        }
        if (!decryptNote(note, password)) {
            return false;
        }
        MainActivity.decryptedSession = new DecryptedSession(note.getId(), keyHash, note.getTitle(),
                note.getContent(), images, title, content, modifiedOn);
        return true;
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
        // decryptImageBlobs takes the MD5 of its passphrase as the key; the images were encrypted
        // with CryptoUtils.saltedHash(password), the MD5 of the password and this salt.
        ArrayList decryptedImages = AppUtils.decryptImageBlobs(password.concat("GWscIH3egn8ShNXRsJDu0MsY"), images);
        note.setEncrypted(false);
        return AppServices.INSTANCE.getNoteRepository().runNoteTask(note, decryptedImages, null);
    }
}
