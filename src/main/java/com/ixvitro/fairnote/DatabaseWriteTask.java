/*
 * Runs one of three database writes, chosen by a kind byte set at construction, as a Callable.
 * Kind 1 saves a note and links it to label ids, kind 0 runs a transaction for a note id, and any
 * other kind bulk-saves a note list and optionally stores a hash. It returns true on completion,
 * except kind 0, which returns the transaction result.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteLabel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class DatabaseWriteTask implements Callable {

    /**
     * Selects the branch in call(); the second constructor always sets 0.
     */
    public final byte kind;
    /**
     * Its type depends on kind: Note for 1, NoteRepository for 0, otherwise an ArrayList of Note.
     */
    public final Object target;
    /**
     * Its type depends on kind: long[] label ids for 1, Long note id for 0, otherwise a String
     * hash or null.
     */
    public final Serializable argument;

    public DatabaseWriteTask(final NoteRepository note, final Object check, final Serializable mK, final byte mp) {
        kind = mp;
        target = check;
        argument = mK;
    }

    /**
     * Builds a kind 0 task whose call() runs the note id's transaction.
     */
    public DatabaseWriteTask(final NoteRepository note, final Long abstractNoteId) {
        kind = 0;
        target = note;
        argument = abstractNoteId;
    }

    @Override
    public Object call() throws Exception {

        switch (kind) {
            case 1:
                final Note note = (Note) target;
                final long[] labelIds = (long[]) argument;
                // A new note has no id yet, so only an existing note's cached entry is invalidated
                // before it is overwritten.
                if (note.getId() != null) {
                    final Long noteId = note.getId();
                    AppServices.INSTANCE.getCache().invalidate(noteId);
                }
                LocalApplication.instance.daoSession.getNoteDao().insertOrReplace(note);
                // With null or empty label ids, only the note itself is written.
                if (null == labelIds || 0 >= labelIds.length) {
                    break;
                }
                for (final long labelId : labelIds) {
                    final NoteLabel noteLabel = new NoteLabel();
                    noteLabel.setNoteId(note.getId());
                    noteLabel.setLabelId(labelId);
                    AppServices.INSTANCE.getCache();
                    // Each label link is written on its own, so one failed insert is logged and
                    // the remaining labels are still tried.
                    try {
                        LocalApplication.instance.daoSession.getNoteLabelDao().insertOrReplace(noteLabel);
                    } catch (Exception e) {
                        StringUtils.logError(e, e, "CHECK 23411mks");
                    }
                }
                break;
            case 0:
                // Returns whatever the TransactionCall yields, not true.
                return LocalApplication.instance.daoSession.callInTx( new TransactionCall(
                        (NoteRepository) target,
                        (Long) argument));
            default:
                final String hash = (String) argument;

                final ArrayList<Note> material = (ArrayList<Note>) target;

                // Each note is written and then passed to updateCache, one at a time.
                for (final Note ntList: material)
                {
                    LocalApplication.instance.daoSession.getNoteDao().insertOrReplace(ntList);
                    BiometricSettings.updateCache(ntList, null);
                }

                // A null hash skips the store step, so the notes are saved without touching
                // "MP_HASH".
                if (null != hash) {

                    AppServices.INSTANCE.getStore();
                    boolean saved = NoteRepository.putKeyValue("MP_HASH", hash);

                    // If the store reports failure, call() returns null rather than true.
                    if (!saved) {
                        SettingsCallbacks.throwRuntimeException("Failed to save master password hash");
                        return null;
                    }
                }

                break;
        }

        return true;
    }
}
