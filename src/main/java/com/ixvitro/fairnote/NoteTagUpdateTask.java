/*
 * Runs a NoteSaveTask for a note and its tag lists to add and remove inside a DAO session
 * transaction, and returns that task's result. A fresh task is built on each call.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;

import java.util.List;
import java.util.concurrent.Callable;

public final class NoteTagUpdateTask implements Callable {

    public final NoteRepository dao;
    public final Note note;
    public final List toAdd;
    public final List toRemove;

    public NoteTagUpdateTask(NoteRepository noteRepository, Note note, List toAdd, List toRemove) {
        dao = noteRepository;
        this.note = note;
        this.toAdd = toAdd;
        this.toRemove = toRemove;
    }

    @Override
    public final Object call() throws Exception {

        // Needs LocalApplication.instance and its daoSession to be set before call runs.
        return LocalApplication.instance.daoSession.callInTx(new NoteSaveTask(dao, note, toAdd, toRemove));
    }
}
