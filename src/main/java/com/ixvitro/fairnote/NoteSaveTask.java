/*
 * Bundles several note-saving jobs into one class, chosen by mode and by which constructor filled
 * the fields. Built from a fragment and a note as a Runnable, mode 0 refreshes the notes screen
 * and then starts a thread running a mode 1 copy, which stores the fragment's label ids for the
 * note. Built from target, source and argument as a Callable, it either writes a note and its
 * images directly through the DAO session or passes the data to a DatabaseWriteTask run inside a
 * database transaction.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NoteSaveTask implements Runnable, Callable {

    public NoteSaveTask(NotesFragment mainFragment, Note note, byte mode) {
        this.mode = mode;
        owner = mainFragment;
        this.note = note;
        // The fields that call() reads stay null with this constructor; only run() uses note and
        // owner.
        this.target = this.source = this.argument = null;
    }


    @Override
    public final void run() {
        byte currentMode = this.mode;
        Note target = this.note;
        NotesFragment fragment = this.owner;
        switch(currentMode) {
            case 0:
                fragment.mainActivity.refreshNotesFragment();
                // Store the labels on a background thread.
                (new Thread((Runnable)(new NoteSaveTask(fragment, target, (byte)1)))).start();
                break;
            // Any non-zero mode ends up here.
            default: {
                NoteRepository cache = AppServices.INSTANCE.getCache();
                // getClass() only makes a missing repository fail with a NullPointerException,
                // since updateNoteLabels itself is static.
                cache.getClass();
                NoteRepository.updateNoteLabels(target.getId(), fragment.labelIds);
            }
        }

    }

    public final byte mode;
    public final Note note;
    public final NotesFragment owner;

    public final Object target;
    public final Object source;
    public final Object argument;

    public NoteSaveTask(NoteRepository repository, Object obj, Serializable serializable, byte b) {
        this.mode = b;
        this.source = repository;
        this.target = obj;
        this.argument = serializable;
        this.note = null;
        this.owner = null;
    }

    /**
     * The third argument goes to source and the fourth to argument, so in call() mode 1 the third
     * list is inserted as images and the fourth is deleted as image keys.
     */
    public NoteSaveTask(NoteRepository repository, Note note, List images, List list) {
        this.mode = (byte) 1;
        this.target = note;
        this.source = images;
        this.argument = list;
        this.note = null;
        this.owner = null;
    }

    @Override
    public final Object call() throws Exception {
        NoteRepository repository;
        switch (this.mode) {
        case 0:
            repository = (NoteRepository) this.source;
            Note note = (Note) this.target;
            long[] ids = (long[]) this.argument;
            // Passes the note and id array to a mode 1 DatabaseWriteTask run in one transaction,
            // and its result becomes this call's result.
            return LocalApplication.instance.daoSession
                .callInTx(new DatabaseWriteTask(repository, note, ids, (byte) 1));
        case 1:
            Note localNote = (Note) this.target;
            List localList = (List) this.source;
            List images = (List) this.argument;

            // This mode writes through the DAOs directly rather than through callInTx, in this
            // order: the note, then the image rows, then the deletions.
            LocalApplication.instance.daoSession.getNoteDao()
                .insertOrReplace(localNote);

            if (localList != null) {
                // A null list skips insertion, and each element must be a NoteImage or the loop
                // cast fails.
                for (NoteImage image : (List<NoteImage>) localList) {
                    LocalApplication.instance.daoSession
                        .getNoteImageDao().insertOrReplace(image);
                }
            }

            // Image keys listed here are removed
            if (images != null) {
                for (Long imageId : (List<Long>) images) {
                    LocalApplication.instance.daoSession
                        .getNoteImageDao().deleteByKey(imageId);
                }
            }

            // Runs after all writes, with the note and the list that was inserted.
            BiometricSettings.updateCache(localNote, localList);
            return true;
        default:
            repository = (NoteRepository) this.source;
            ArrayList localArrayList = (ArrayList) this.target;
            String str = (String) this.argument;
            // Any mode other than 0 and 1 passes the list and the string to a mode 2
            // DatabaseWriteTask inside one transaction.
            return LocalApplication.instance.daoSession
                .callInTx(new DatabaseWriteTask(repository, localArrayList, str, (byte) 2));
        }
    }
}
