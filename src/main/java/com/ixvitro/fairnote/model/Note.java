/*
 * Holds one note's stored fields plus transient links to a greenDAO session, so that the note's
 * reminder can be loaded on demand. A session is attached through __setDaoSession. After that,
 * getReminder loads the Reminder by reminderId and caches it, keyed by the id it was loaded for,
 * while setReminder updates the object, the id and the key together. compareTo orders notes newest
 * first by creation date, and isTopPinned combines the pin rank with the archive and trash flags.
 * setDefaults prepares a new note with a random UUID and the current time.
 */
package com.ixvitro.fairnote.model;

import com.ixvitro.fairnote.dao.DaoSession;
import com.ixvitro.fairnote.dao.NoteDao;
import com.ixvitro.fairnote.dao.ReminderDao;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Note implements Comparable<Note> {
    private Long id;
    private Date createdOn;
    private String uuid;

    private boolean encrypted;
    private boolean starred;
    private boolean archived;
    private boolean trashed;

    private String title;

    private String content;
    private String color;
    private Date modifiedOn;
    private Long reminderId;
    private boolean pinned;
    private boolean checklist;
    private String meta;
    /**
     * A null rank means the note is not top pinned; isTopPinned also requires the note to be
     * neither archived nor trashed.
     */
    private Integer topPinRank;
    /**
     * Not part of the full constructor, so it stays 0 until setNoteImageCount is called.
     */
    private int noteImageCount;
    /**
     * Cached reminder object, valid only while reminder__resolvedKey equals reminderId.
     */
    private Reminder reminder;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    private List<NoteLabel> labels;
    /**
     * Starts as an empty list, so getLabelz returns a list unless setLabelz was given null.
     */
    private List<Label> labelz = new ArrayList<>();
    /**
     * Used for active entity operations.
     */
    private transient NoteDao myDao;

    /**
     * The reminderId that the cached reminder was loaded or set for; null means nothing has been
     * resolved yet.
     */
    private Long reminder__resolvedKey;


    public Note() {
    }

    /**
     * Takes every persisted column in order; noteImageCount, labels and the cached reminder keep
     * their defaults.
     */
    public Note(final Long id, final Date createdOn, final String uuid, final boolean encrypted, final boolean starred, final boolean archived, final boolean trashed, final String title, final String content, final String color, final Date modifiedOn, final Long reminderId, final boolean pinned, final boolean checklist, final String meta, final Integer topPinRank) {
        this.id = id;
        this.createdOn = createdOn;
        this.uuid = uuid;
        this.encrypted = encrypted;
        this.starred = starred;
        this.archived = archived;
        this.trashed = trashed;
        this.title = title;
        this.content = content;
        this.color = color;
        this.modifiedOn = modifiedOn;
        this.reminderId = reminderId;
        this.pinned = pinned;
        this.checklist = checklist;
        this.meta = meta;
        this.topPinRank = topPinRank;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the note: both the session and the DAO become null, and
        // getReminder will then throw on a reload.
        myDao = daoSession != null ? daoSession.getNoteDao() : null;
    }

    /**
     * Compares o's date against this one's, which reverses the natural order. For example, if this
     * note was created at 10:00 and o at 11:00, the result is positive, so o sorts first. Both
     * notes need a non-null createdOn.
     */
    @Override
    public int compareTo(final Note o) {
        return o.getCreatedOn().compareTo(this.createdOn);
    }

    public boolean getArchived() {
        return this.archived;
    }

    public boolean getChecklist() {
        return this.checklist;
    }

    public String getColor() {
        return this.color;
    }

    public String getContent() {
        return this.content;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public boolean getEncrypted() {
        return this.encrypted;
    }

    public Long getId() {
        return this.id;
    }

    public List<Label> getLabelz() {
        return labelz;
    }

    public String getMeta() {
        return this.meta;
    }

    public Date getModifiedOn() {
        return this.modifiedOn;
    }

    public int getNoteImageCount() {
        return noteImageCount;
    }

    public boolean getPinned() {
        return pinned;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Reminder getReminder() {
        final Long __key = this.reminderId;
        // Reloads on first access, or when reminderId has changed since the last load (for example
        // after setReminderId); otherwise it returns the cached object without touching the DAO.
        if (reminder__resolvedKey == null || !reminder__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final ReminderDao targetDao = daoSession.getReminderDao();
            final Reminder reminderNew = targetDao.load(__key);
            // The load runs outside the lock; only the object and its key are swapped together, so
            // readers never see a reminder paired with the wrong key.
            synchronized (this) {
                reminder = reminderNew;
                reminder__resolvedKey = __key;
            }
        }
        return reminder;
    }

    public Long getReminderId() {
        return this.reminderId;
    }

    public boolean getStarred() {
        return this.starred;
    }

    public String getTitle() {
        return this.title;
    }

    public Integer getTopPinRank() {
        return this.topPinRank;
    }

    public boolean getTrashed() {
        return this.trashed;
    }

    public String getUuid() {
        return this.uuid;
    }

    public boolean isTopPinned() {
        // With rank 3, not archived and not trashed, the result is true; with the same rank on a
        // trashed note, it is false.
        return (this.topPinRank != null) && !this.archived && !this.trashed;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLabels() {
        this.labels = null;
    }

    public void setArchived(final boolean archived) {
        this.archived = archived;
    }

    public void setChecklist(final boolean checklist) {
        this.checklist = checklist;
    }

    public void setColor(final String color) {
        this.color = color;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setCreatedOn(final Date createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Leaves id, title, content, color, checklist, meta and reminderId unchanged, so it only
     * resets identity, timestamps and status flags.
     */
    public void setDefaults() {
        this.uuid = UUID.randomUUID().toString();
        this.createdOn = new Date();
        this.encrypted = false;
        this.starred = false;
        this.archived = false;
        this.trashed = false;
        this.pinned = false;
        this.topPinRank = null;
    }

    public void setEncrypted(final boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setLabelz(List<Label> labelz) {
        this.labelz = labelz;
    }

    public void setMeta(final String meta) {
        this.meta = meta;
    }

    public void setModifiedOn(final Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setNoteImageCount(int noteImageCount) {
        this.noteImageCount = noteImageCount;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setReminder(Reminder reminder) {
        synchronized (this) {
            this.reminder = reminder;
            // A null reminder clears the id. If the reminder has no id yet, both the id and the
            // key are null, and the next getReminder goes back to the DAO instead of returning
            // this object.
            reminderId = reminder == null ? null : reminder.getId();
            reminder__resolvedKey = reminderId;
        }
    }

    public void setReminderId(Long reminderId) {
        // Does not touch the cached reminder; the next getReminder sees the key mismatch and
        // reloads.
        this.reminderId = reminderId;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setTopPinRank(final Integer topPinRank) {
        this.topPinRank = topPinRank;
    }

    public void setTrashed(final boolean trashed) {
        this.trashed = trashed;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }
}
