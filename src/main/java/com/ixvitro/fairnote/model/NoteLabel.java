/*
 * Join row linking one note to one label by their ids, with the Label loaded lazily through an
 * attached greenDAO session. getLabel loads and caches the label keyed by labelId, and setLabel
 * sets the object, the id and the key together. setLabelId alone makes the next getLabel reload.
 */
package com.ixvitro.fairnote.model;

import com.ixvitro.fairnote.dao.DaoSession;
import com.ixvitro.fairnote.dao.LabelDao;
import com.ixvitro.fairnote.dao.NoteLabelDao;

import de.greenrobot.dao.DaoException;

public class NoteLabel {

    private Long id;
    private long noteId;
    private long labelId;

    /** Used to resolve relations */
    transient private DaoSession daoSession;

    /** Used for active entity operations. */
    transient private NoteLabelDao myDao;

    private Label label;
    /**
     * The labelId that the cached label belongs to; null until the first load or setLabel.
     */
    private Long label__resolvedKey;


    public NoteLabel() {
    }

    public NoteLabel(Long id, long noteId, long labelId) {
        this.id = id;
        this.noteId = noteId;
        this.labelId = labelId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNoteLabelDao() : null;
    }

    public Long getId() {
        return id;
    }

    /** To-one relationship, resolved on first access. */
    public Label getLabel() {
        long __key = this.labelId;
        // The primitive key is boxed for equals. A reload happens on first access or after labelId
        // has changed, and it throws when no session is attached.
        if (label__resolvedKey == null || !label__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LabelDao targetDao = daoSession.getLabelDao();
            Label labelNew = targetDao.load(__key);
            synchronized (this) {
                label = labelNew;
                label__resolvedKey = __key;
            }
        }
        return label;
    }

    public long getLabelId() {
        return labelId;
    }

    public long getNoteId() {
        return noteId;
    }


    public void setId(Long id) {
        this.id = id;
    }

    public void setLabel(Label label) {
        if (label == null) {
            // labelId is a primitive long, so the relation cannot be cleared; null is rejected
            // outright.
            throw new DaoException("To-one property 'labelId' has not-null constraint; cannot set to-one to null");
        }

        synchronized (this) {
            this.label = label;
            // label.getId() is unboxed here, so the label must already have an id, or a
            // NullPointerException follows.
            labelId = label.getId();
            label__resolvedKey = labelId;
        }
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }
}
