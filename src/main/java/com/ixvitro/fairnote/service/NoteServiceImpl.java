/*
 * Reads and writes notes in the local database, mostly through raw SQL on the DAO session's
 * database and partly through the greenDAO note DAO. Read methods build Note objects that hold
 * only the columns their query selects. They catch failures and return a default, which is null,
 * zero or an empty list depending on the method. The three bulk-write methods insertOrReplace,
 * deleteNotes and updateNotesInTx each submit their work to a new single-thread executor and run
 * it inside one DAO-session transaction. Each then blocks until the work ends and shuts the
 * executor down. Labels live in the note_label table: loadAll joins them in and insertOrReplace
 * keeps them in step with the given ids.
 */
package com.ixvitro.fairnote.service;

import android.database.Cursor;

import com.ixvitro.fairnote.Dependencies;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.dao.NoteDao;
import com.ixvitro.fairnote.dao.NoteLabelDao;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteLabel;
import com.ixvitro.fairnote.model.Reminder;
import com.ixvitro.fairnote.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.r7;

public class NoteServiceImpl implements NoteService {

    /**
     * Both collaborators are fetched once, when the service is constructed, so the application
     * instance and its DAO session must already exist at that point.
     */
    public NoteDao noteDao = LocalApplication.getInstance().getDaoSession().getNoteDao();
    public NoteLabelService noteLabelService = Dependencies.INSTANCE.getNoteLabelService();

    /**
     * Only the key is set on a fresh Note, and greenDAO's refresh then loads every mapped column
     * for that key into it; any exception during the reload yields null instead of a partly filled
     * note.
     */
    @Override
    public Note get(Long id) {
        try {
            Note note = new Note();
            note.setId(id);
            noteDao.refresh(note);
            return note;
        } catch (Exception e) {
            r7.a(e, e, "get(Long id)");
            return null;
        }
    }

    /**
     * Returns a Note holding only title and content, with its id left unset. When no row matches
     * or the query fails, the returned Note still exists but both fields stay null, so callers
     * never receive null here.
     */
    @Override
    public Note getTitleAndContent(long noteId) {
        Note note = new Note();
        try {
            String[] selectionArgs = new String[]{ String.valueOf(noteId) };
            String sql = "select title, content from note where _id = ?";
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase().rawQuery(sql, selectionArgs);
            if (cursor.moveToFirst()) {
                do {
                    note.setTitle(cursor.getString(0));
                    note.setContent(cursor.getString(1));
                } while(cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return note;
    }

    /**
     * Columns are named by the caller and spliced into the SQL, while only the value and id are
     * bound. The returned timestamp is taken just before the statement runs and is not written by
     * this statement. It is 0 when the update fails.
     */
    @Override
    public long updateColumn(String columnName, final long value, long noteId) {
        try {
            String sql = "update note set " + columnName + " = ? where _id = ?";
            long modifiedOn = new Date().getTime();
            // Any value of 0 or below is bound as null, so passing 0 clears the column rather than
            // storing zero.
            String[] bindArgs = new String[] { value > 0 ? String.valueOf(value) : null, String.valueOf(noteId) };
            LocalApplication.getInstance().getDaoSession().getDatabase().execSQL(sql, bindArgs);
            return modifiedOn;
        } catch (Exception e) {
            r7.a(e, e, "updateColumn(String columnName, long value, long id)");
            return 0L;
        }
    }

    @Override
    public long updateColumn(String columnName, final String value, long noteId) {
        try {
            String sql = "update note set " + columnName + " = ? where _id = ?";
            long modifiedOn = new Date().getTime();
            String[] bindArgs = new String[] { value, String.valueOf(noteId) };
            LocalApplication.getInstance().getDaoSession().getDatabase().execSQL(sql, bindArgs);
            return modifiedOn;
        } catch (Exception e) {
            r7.a(e, e, "updateColumn(String columnName, String value, long id)");
            return 0L;
        }
    }

    /**
     * Booleans are stored as "1" and "0", which matches the "= 1" and "!= 1" tests used by the
     * queries in this class.
     */
    @Override
    public long updateColumn(String columnName, final boolean value, long noteId) {
        try {
            String sql = "update note set " + columnName + " = ? where _id = ?";
            long modifiedOn = new Date().getTime();
            String[] bindArgs = new String[] { value ? "1" : "0", String.valueOf(noteId) };
            LocalApplication.getInstance().getDaoSession().getDatabase().execSQL(sql, bindArgs);
            return modifiedOn;
        } catch (Exception e) {
            r7.a(e, e, "updateColumn(String columnName, boolean value, long id)");
            return 0L;
        }
    }

    /**
     * count(*) always yields exactly one row, so the loop reads a single value; the result stays 0
     * if the query throws.
     */
    @Override
    public int numberOfTrashedNotes() {
        int result = 0;
        try {
            String sql = "select count(*) from note where trashed = 1";
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    result = cursor.getInt(0);
                } while(cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return result;
    }

    @Override
    public int numberOfEncryptedNotes() {
        int result = 0;
        try {
            String sql = "select count(*) from note where encrypted = 1";
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    result = cursor.getInt(0);
                } while(cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return result;
    }

    /**
     * Only notes that have a reminder_id above zero and are not in the trash are returned. Each
     * holds id, title, content, the encrypted flag and the reminder id, and nothing else.
     */
    @Override
    public List<Note> getNotesWithReminder() {
        List<Note> notes = new ArrayList<Note>();
        try {
            String sql = "select _id, title, content, encrypted, reminder_id from note where reminder_id > 0 and trashed != 1 ";
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    Note note = new Note();
                    note.setId(cursor.getLong(0));
                    note.setTitle(cursor.getString(1));
                    note.setContent(cursor.getString(2));
                    note.setEncrypted(cursor.getInt(3) == 1);
                    note.setReminderId(cursor.getLong(4));
                    notes.add(note);
                } while(cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return notes;
    }

    /**
     * Filters the given notes down to those matching any whitespace-separated word of searchTerm.
     * Plain notes match on title or content, while encrypted notes match on title only and also
     * need a non-null title and content. The returned elements are the same Note objects taken
     * from the input list, not fresh copies, and an empty or null input gives an empty list.
     */
    @Override
    public List<Note> search(String searchTerm, List<Note> notes) {
        List<Note> searchedNotes = new ArrayList<Note>();
        if (Util.isNotEmpty(notes)) {
            try {

                // The query is limited to the ids of the given notes. For notes 3 and 7 the loop
                // builds "3,7," and the trailing comma is cut off, giving "3,7".
                String noIdsToSearch = "";
                for (Note note : notes) {
                    noIdsToSearch += note.getId() + ",";
                }
                noIdsToSearch = noIdsToSearch.substring(0, noIdsToSearch.lastIndexOf(','));

                String whereForNotEncryptedNotes = "";
                String whereForEncryptedNotes = "";
                // Runs of whitespace are collapsed first, so "foo   bar " becomes the terms foo
                // and bar. A blank searchTerm leaves one empty term, whose pattern "%%" matches
                // any non-null text.
                String[] searchTerms = searchTerm.trim().replaceAll("\\s+", " ").split("\\s");
                for (int termIndex = 0; termIndex < searchTerms.length; termIndex++) {
                    if (termIndex > 0) {
                        whereForNotEncryptedNotes += " or ";
                        whereForEncryptedNotes += " or ";
                    }
                    whereForNotEncryptedNotes += " content like ? or title like ? ";
                    whereForEncryptedNotes += " title like ? ";
                }

                // The two halves cover disjoint rows through the encrypted tests, and union merges
                // their ids into one result set.
                String sql = "select _id from note where _id in (" + noIdsToSearch + ") and ( " + whereForNotEncryptedNotes + " )";
                sql +=  " and encrypted != 1 ";
                sql += "\nunion";
                sql += "\nselect _id from note where _id in (" + noIdsToSearch + ") and ( " + whereForEncryptedNotes + " ) ";
                sql +=  " and encrypted = 1 and title is not null and content is not null ";

                // arguments follow the placeholder order: content and title per term, then title per term
                String[] selectionArgs = new String[searchTerms.length * 3];
                int index = 0;
                for (String term : searchTerms) {
                    selectionArgs[index++] = "%" + term + "%";
                    selectionArgs[index++] = "%" + term + "%";
                }
                for (String term : searchTerms) {
                    selectionArgs[index++] = "%" + term + "%"; // for encrypted notes
                }

                Arrays.toString(selectionArgs);

                Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase().rawQuery(sql, selectionArgs);
                if (cursor.moveToFirst()) {
                    do {
                        long noteId = cursor.getLong(0);
                        // Each id found is mapped back to its Note by a linear scan of the input
                        // list, stopping at the first match.
                        for (Note note : notes) {
                            if (note.getId().equals(noteId)) {
                                searchedNotes.add(note);
                                break;
                            }
                        }
                    } while(cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                Util.getStackTrace(e);
            }
        }
        return searchedNotes;
    }

    /**
     * Fetches summary rows for the note list, newest created first, with any reminder and labels
     * attached. Title and content are cut to their first 500 characters. Returns null if anything
     * throws, and an empty list when no rows match.
     */
    @Override
    public List<Note> loadAll(boolean trashed, boolean encrypted) {
        try {
            List<Note> notes = new ArrayList<Note>();
            Map<Long, Note> idsAndNotes = new HashMap<Long, Note>();

            // Only one filter applies, and encrypted takes priority. (false, false) gives all
            // untrashed notes, (true, false) gives trashed notes, and encrypted true gives
            // encrypted notes whether trashed or not, for example (true, true).
            String condition = " where a.trashed != 1 ";
            if (encrypted) {
                condition = " where a.encrypted = 1 ";
            } else if (trashed) {
                condition = " where a.trashed = 1 ";
            }

            String sql = "" +
                    "select a._id, a.created_on, a.uuid, a.encrypted, a.starred, a.trashed, " +
                    " substr(a.title," + 1 + "," + 500 + "), " +
                    " substr(a.content," + 1 + "," + 500 + "), " +
                    " a.color, a.modified_on, " +
                    " a.reminder_id, a.pinned, a.checklist, a.meta," +
                    " b.\"when\", b.type, b.meta " +
                    " from note a " +
                    " left outer join reminder b on b._id = a.reminder_id " + condition +
                    " order by a.created_on desc ";
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    Note note = new Note();
                    note.setId(cursor.getLong(0));
                    note.setCreatedOn(new Date(cursor.getLong(1)));
                    note.setUuid(cursor.getString(2));
                    note.setEncrypted(cursor.getInt(3) == 1);
                    note.setStarred(cursor.getInt(4) == 1);
                    note.setTrashed(cursor.getInt(5) == 1);
                    note.setTitle(cursor.getString(6));
                    note.setContent(cursor.getString(7));
                    note.setColor(cursor.getString(8));
                    // A stored modified_on of zero or below is treated as never modified, so the
                    // date stays unset.
                    if (cursor.getLong(9) > 0) {
                        note.setModifiedOn(new Date(cursor.getLong(9)));
                    }
                    long reminderId = cursor.getLong(10);
                    note.setReminderId(reminderId > 0 ? reminderId : null);
                    note.setPinned(cursor.getInt(11) == 1);
                    note.setChecklist(cursor.getInt(12) == 1);
                    note.setMeta(cursor.getString(13));
                    // The left join gives null reminder columns when there is no reminder, so a
                    // Reminder is built only when reminder_id is above zero; otherwise the note's
                    // reminder id is left null.
                    if (reminderId > 0) {
                        Reminder reminder = new Reminder();
                        reminder.setId(reminderId);
                        reminder.setWhen(new Date(cursor.getLong(14)));
                        reminder.setType(cursor.getString(15));
                        reminder.setMeta(cursor.getString(16));
                        note.setReminder(reminder);
                    }
                    notes.add(note);
                    idsAndNotes.put(note.getId(), note);
                } while(cursor.moveToNext());
            }
            cursor.close();

            if (Util.isNotEmpty(notes)) {
                // This query returns every note-to-label link in the database. The map lookup
                // attaches labels only to notes loaded above and skips the rest.
                sql = "SELECT note._id, label._id, label.name FROM note " +
                        "JOIN note_label ON note._id = note_label.note_id " +
                        "JOIN label ON note_label.label_id = label._id";
                cursor = LocalApplication.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        Long noteId = cursor.getLong(0);
                        Label label = new Label();
                        label.setId(cursor.getLong(1));
                        label.setName(cursor.getString(2));
                        Note note = idsAndNotes.get(noteId);
                        if (note != null) {
                            note.getLabelz().add(label);
                            // Sorting after each add keeps every note's label list ordered by
                            // Label's natural order while links arrive in any order.
                            Collections.sort(note.getLabelz());
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            return notes;
        } catch (Exception e) {
            r7.a(e, e, "loadAll(boolean trashedOnly, boolean encryptedOnly)");
            return null;
        }
    }

    /**
     * Starts from all untrashed notes and drops the encrypted ones. It returns null, not an empty
     * list, when loadAll fails or finds no notes.
     */
    @Override
    public List<Note> loadAllUnEncrypted() {
        List<Note> notes = loadAll(false, false);
        if (Util.isNotEmpty(notes)) {
            List<Note> unEncryptedNotes = new ArrayList<Note>();
            for (Note note : notes) {
                if (!note.getEncrypted()) {
                    unEncryptedNotes.add(note);
                }
            }
            return unEncryptedNotes;
        }
        return null;
    }

    /**
     * Returns untrashed pinned notes holding only id, title, content and the encrypted flag.
     * Pinned is set to true directly because the query already filters on it.
     */
    @Override
    public List<Note> getPinnedNotes() {
        List<Note> notes = new ArrayList<Note>();
        try {
            String sql = "select _id, title, content, encrypted from note where pinned = 1 and trashed != 1 ";
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    Note note = new Note();
                    note.setId(cursor.getLong(0));
                    note.setTitle(cursor.getString(1));
                    note.setContent(cursor.getString(2));
                    note.setEncrypted(cursor.getInt(3) == 1);
                    note.setPinned(true);
                    notes.add(note);
                } while(cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return notes;
    }


    /**
     * Saves the note and, when willCreateNoteLabels is set, makes its label links equal labelIds,
     * all in one transaction. The caller's thread blocks until the worker finishes. The result is
     * true only when the saved note has an id, and false when anything throws.
     */
    @Override
    public boolean insertOrReplace(final Note note, final boolean willCreateNoteLabels, final long [] labelIds) {
        boolean status = false;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorCompletionService<Boolean> service = new ExecutorCompletionService<Boolean>(executor);
        service.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return LocalApplication.getInstance().getDaoSession().callInTx(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        boolean done = false;
                        try {
                            // insertOrReplace returns the row key, which is written back so a new
                            // note gets its id and the label steps below can use it.
                            note.setId(noteDao.insertOrReplace(note));

                            if (note.getId() != null) {
                                if (willCreateNoteLabels) {
                                    // labelIds is iterated below, so it must be non-null whenever
                                    // willCreateNoteLabels is true; an empty array ends up
                                    // removing all of the note's existing links.
                                    noteLabelService.insertOrReplace(note.getId(), labelIds);

                                    // for editing of notes
                                    List<NoteLabel> noteLabelz = LocalApplication.getInstance().getDaoSession().getNoteLabelDao()
                                            .queryBuilder()
                                            .where(NoteLabelDao.Properties.NoteId.eq(note.getId()))
                                            .list();
                                    if (Util.isNotEmpty(noteLabelz)) {
                                        // delete noteLabels that are not in labelIds
                                        List<Long> labelIdsAtDb = new ArrayList<Long>();
                                        for (NoteLabel noteLabel : noteLabelz) {
                                            labelIdsAtDb.add(noteLabel.getLabelId());
                                        }
                                        // Links left over after removing the wanted ids are stale.
                                        // With stored labels 1, 2 and 5 and labelIds {2, 5}, label
                                        // 1 remains and the delete becomes "... note_id = N and
                                        // label_id in (1)". Each wanted id removes only one
                                        // matching entry from the list.
                                        for (long labelId : labelIds) {
                                            labelIdsAtDb.remove(labelId);
                                        }
                                        if (Util.isNotEmpty(labelIdsAtDb)) {
                                            String labelIdsForIn = "";
                                            for (Long labelid : labelIdsAtDb) {
                                                labelIdsForIn += labelid + ",";
                                            }
                                            labelIdsForIn = labelIdsForIn.substring(0, labelIdsForIn.lastIndexOf(','));

                                            String query = "delete from " + NoteLabelDao.TABLENAME +
                                                    " where " + NoteLabelDao.Properties.NoteId.columnName + " = " + note.getId() +
                                                    " and " + NoteLabelDao.Properties.LabelId.columnName +
                                                    " in (" + labelIdsForIn + ")";
                                            LocalApplication.getInstance().getDaoSession().getDatabase().execSQL(query);
                                        }
                                    }
                                }
                                done = true;
                            }

                            return done;
                        } catch (Exception e) {
                            Util.getStackTrace(e);
                            throw e;
                        }
                    }
                });
            }
        });
        try {
            // The one submitted task is the only one that can complete, so take() followed by
            // get() simply waits for it.
            Future<Boolean> updateFuture = service.take();
            status = updateFuture.get();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        // The executor is created per call, so it is shut down here to release its thread whatever
        // the outcome.
        executor.shutdownNow();
        return status;
    }

    /**
     * Deletes every note row whose id appears in ids within one transaction and waits for it to
     * finish. An empty list gives no comma for lastIndexOf to find, so substring throws and the
     * call returns false.
     */
    @Override
    public boolean deleteNotes(final List<Long> ids) {
        boolean status = false;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorCompletionService<Boolean> service = new ExecutorCompletionService<Boolean>(executor);
        service.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return LocalApplication.getInstance().getDaoSession().callInTx(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        boolean done = false;
                        try {
                            String where = "";
                            for (Long id : ids) {
                                where += id + ",";
                            }
                            where = where.substring(0, where.lastIndexOf(','));
                            String query = "delete from " + NoteDao.TABLENAME +
                                    " where " + NoteDao.Properties.Id.columnName +
                                    " in (" + where + ")";
                            LocalApplication.getInstance().getDaoSession().getDatabase().execSQL(query);
                            done = true;
                        } catch (Exception e) {
                            Util.getStackTrace(e);
                            return false;
                        }
                        return done;
                    }
                });
            }
        });
        try {
            Future<Boolean> updateFuture = service.take();
            status = updateFuture.get();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        executor.shutdownNow();
        return status;
    }

    /**
     * Writes all given notes through the DAO's batch insertOrReplace inside a transaction and
     * blocks until done. It returns false when the write throws, because the inner catch turns the
     * exception into a false result.
     */
    @Override
    public boolean updateNotesInTx(final List<Note> notes) {
        boolean status = false;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorCompletionService<Boolean> service = new ExecutorCompletionService<Boolean>(executor);
        service.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return LocalApplication.getInstance().getDaoSession().callInTx(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        boolean done = false;
                        try {
                            LocalApplication.getInstance().getDaoSession().getNoteDao().insertOrReplaceInTx(notes);
                            done = true;
                        } catch (Exception e) {
                            Util.getStackTrace(e);
                            return false;
                        }
                        return done;
                    }
                });
            }
        });
        try {
            Future<Boolean> updateFuture = service.take();
            status = updateFuture.get();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        executor.shutdownNow();
        return status;
    }
}
