/*
 * Reads and writes the note table through the application's DAO session, using both the generated
 * NoteDao and raw SQL cursors, and also touches note_label, label and reminder rows. Writes that
 * change several rows (deleteNotes, insertOrReplace, updateNotesInTx) each run inside callInTx on
 * a new single-thread executor, while the caller blocks until the task ends and gets false for any
 * exception. Reads map cursor columns by position onto fresh Note objects. loadAll also attaches
 * each note's reminder and labels through an id-to-note map. search does not load notes itself; it
 * narrows a list the caller already holds. Most failures are caught and turned into an empty list,
 * null, 0 or false.
 */
package com.ixvitro.fairnote.dbservice;

import android.database.Cursor;

import com.ixvitro.fairnote.Dependencies;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.dao.NoteDao;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteLabel;
import com.ixvitro.fairnote.model.Reminder;
import com.ixvitro.fairnote.util.Util;

import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Note Service
 *
 */
public class NoteService {

    /**
     * Set by the instance initializer below at construction, so a NoteService can only be built
     * once LocalApplication and its DAO session exist.
     */
    public NoteDao noteDao;

    {
        noteDao = LocalApplication.getInstance().getDaoSession().getNoteDao();
    }

    /**
     * Deletes a list of records and corresponding records in note_label table. It falls in the
     * same db transaction.
     *
     * @param noteIds A list of note_id number(s)
     * @return Boolean
     */
    public boolean deleteNotes(final List<Long> noteIds) {
        // Each call creates its own executor. The transaction runs on that thread, and the calling
        // thread waits on take() below, so the call is synchronous for the caller.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CompletionService<Boolean> completionService = new ExecutorCompletionService<>(executor);
        completionService.submit(() -> {
            // callInTx wraps both deletes in one transaction, so if the second statement throws,
            // the first is not committed and the exception surfaces through get() below.
            boolean params = LocalApplication.getInstance().getDaoSession().callInTx(() -> {

                // When the list is null or empty, nothing is executed and the task still reports
                // true.
                if (Util.isNotEmpty(noteIds)) {
                    // Builds a comma-separated id list; counter starts at 1 so a comma follows
                    // every id but the last, e.g. [3, 8, 12] gives "3,8,12".
                    StringBuilder csv = new StringBuilder();
                    int counter = 1;
                    for (final Long id : noteIds) {
                        csv.append(id);
                        if (counter != noteIds.size()) {
                            csv.append(",");
                        }
                        counter++;
                    }
                    final String noteQuery = "delete from note where _id in (" + csv + ")";
                    LocalApplication.getInstance().getDaoSession().getDatabase().execSQL(noteQuery);

                    // Uses the same id list as the note delete, removing the label links of
                    // exactly the notes deleted above.
                    final String labelQuery = "delete from note_label where note_id in (" + csv + ")";
                    LocalApplication.getInstance().getDaoSession().getDatabase().execSQL(labelQuery);
                }
                return true;
            });

            return params;
        });
        boolean isSuccessful;
        try {
            // take() blocks until the single submitted task completes. get() rethrows a failure
            // from the transaction wrapped in an ExecutionException, which is caught here and
            // reported as false.
            isSuccessful = completionService.take().get();
        } catch (Exception e) {
            Util.getStackTrace(e);
            isSuccessful = false;
        }
        // The task has already finished by now; shutting down releases the per-call thread.
        executor.shutdownNow();

        return isSuccessful;
    }

    /**
     * Gets a Note
     *
     * @param id The note_id
     * @return Note
     */
    public Note get(Long id) {
        try {
            // Only the id is set; refresh fills the remaining columns from the stored row. Any
            // exception, such as no row for that id, is logged and null is returned.
            Note note = new Note();
            note.setId(id);
            noteDao.refresh(note);
            return note;
        } catch (Exception e) {
            ErrorLogger.log(e, e, "get(Long id)");
        }
        return null;
    }

    /**
     * Returns a list of Notes with reminders
     *
     * @return A list of Notes
     */
    public List<Note> getNotesWithReminder() {
        List<Note> notes = new ArrayList<>();
        try {
            // reminder_id > 0 skips notes with no reminder (NULL or 0), and trashed != 1 skips
            // trashed ones. Only id, title, content, encrypted and reminderId are filled on each
            // Note.
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase()
                    .rawQuery("select _id, title, content, encrypted, reminder_id from note where reminder_id > 0 and trashed != 1 ",
                            null);

            if (cursor.moveToFirst()) {
                do {
                    Note n = new Note();
                    n.setId(cursor.getLong(0));
                    n.setTitle(cursor.getString(1));
                    n.setContent(cursor.getString(2));
                    n.setEncrypted(cursor.getInt(3) == 1);
                    n.setReminderId(cursor.getLong(4));
                    notes.add(n);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return notes;
    }

    /**
     * Returns a list of Notes pinned
     *
     * @return A list of Notes
     */
    public List<Note> getPinnedNotes() {
        List<Note> notes = new ArrayList<>();
        try {
            // Because the query already filters on pinned = 1, pinned is set to true below without
            // reading the column.
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase()
                    .rawQuery("select _id, title, content, encrypted from note where pinned = 1 and trashed != 1 ",
                            null);

            if (cursor.moveToFirst()) {
                do {
                    Note n = new Note();
                    n.setId(cursor.getLong(0));
                    n.setTitle(cursor.getString(1));
                    n.setContent(cursor.getString(2));
                    n.setEncrypted(cursor.getInt(3) == 1);
                    n.setPinned(true);
                    notes.add(n);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return notes;
    }

    /**
     * Returns a Note containing only the title and content
     *
     * @param noteId The note_id
     * @return Note
     */
    public Note getTitleAndContent(long noteId) {
        // A Note is returned even when no row matches or the query fails; it then has no title or
        // content, and its id is never set in either case.
        Note note = new Note();
        try {
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase()
                    .rawQuery("select title, content from note where _id = ?",
                            new String[]{String.valueOf(noteId)});
            // If several rows matched, the last one's values would remain.
            if (cursor.moveToFirst()) {
                do {
                    note.setTitle(cursor.getString(0));
                    note.setContent(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return note;
    }

    /**
     * Inserts or replaces a note record in a transaction.
     *
     * @param note The Note
     * @param deleteLabels Boolean - whether to delete labels
     * @param labelIds A array of label id
     * @return Boolean
     */
    public boolean insertOrReplace(final Note note, final boolean deleteLabels, final long[] labelIds) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CompletionService<Boolean> completionService = new ExecutorCompletionService<>(executor);
        completionService.submit(() -> {
            boolean params = LocalApplication.getInstance().getDaoSession().callInTx(() -> {
                // && binds tighter than ||, so existing links are removed only for a note that
                // already has an id and either gets new label ids or has deleteLabels set.
                // Example: id 5, empty labelIds, deleteLabels true removes all its links and adds
                // none.
                if (note.getId() != null && (labelIds != null && labelIds.length > 0 || deleteLabels)) {
                    Dependencies.INSTANCE.getNoteLabelService().deleteByNoteId(note.getId());
                }
                // The link loop below reads note.getId() after this call, so for a new note it
                // relies on the key the DAO assigns on insert.
                noteDao.insertOrReplace(note);
                if (labelIds != null && labelIds.length > 0) {
                    // One note_label row per label id, each inserted through NoteLabelService
                    // inside the same transaction.
                    for (long labelId : labelIds) {
                        NoteLabel noteLabel = new NoteLabel();
                        noteLabel.setNoteId(note.getId());
                        noteLabel.setLabelId(labelId);
                        Dependencies.INSTANCE.getNoteLabelService().insertOrReplace(noteLabel);
                    }
                }
                return true;
            });

            return params;
        });
        boolean isSuccessful;
        try {
            isSuccessful = completionService.take().get();
        } catch (Exception e) {
            Util.getStackTrace(e);
            isSuccessful = false;
        }
        executor.shutdownNow();

        return isSuccessful;
    }

    /**
     * Loads all note or encrypted note(s) or trashed note(s) depending on the user selected filter
     *
     * @param isTrash Boolean
     * @param isEncrypted Boolean
     * @return A list of Notes
     */
    public List<Note> loadAll(boolean isTrash, boolean isEncrypted) {
        try {
            List<Note> notes = new ArrayList<>();
            Map<Long, Note> idNoteMap = new HashMap<>();

            // The filter checks encryption first. isEncrypted selects encrypted notes whatever
            // their trash state, otherwise isTrash selects trashed ones, and with both false all
            // non-trashed notes are returned. Title and content are cut to their first 500
            // characters, and results are ordered by created_on, newest first.
            String query = "select a._id, a.created_on, a.uuid, a.encrypted, a.starred, a.trashed, "
                    + " substr(a.title,1,500), "
                    + " substr(a.content,1,500), "
                    + " a.color, a.modified_on, "
                    + " a.reminder_id, a.pinned, a.checklist, a.meta, "
                    + "b.\"when\", b.type, "
                    + "b.meta "
                    + " from note a " +
                    " left outer join reminder b on b._id = a.reminder_id "
                    + (isEncrypted ? " where a.encrypted = 1 " :
                    (isTrash ? " where a.trashed = 1 " : " where a.trashed != 1 "))
                    + " order by a.created_on desc ";

            Cursor cursor = LocalApplication.getInstance()
                    .getDaoSession()
                    .getDatabase()
                    .rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    Note note = new Note();
                    note.setId(cursor.getLong(0));
                    // created_on is read as epoch milliseconds.
                    note.setCreatedOn(new Date(cursor.getLong(1)));
                    note.setUuid(cursor.getString(2));
                    note.setEncrypted(cursor.getInt(3) == 1);
                    note.setStarred(cursor.getInt(4) == 1);
                    note.setTrashed(cursor.getInt(5) == 1);
                    note.setTitle(cursor.getString(6));
                    note.setContent(cursor.getString(7));
                    note.setColor(cursor.getString(8));
                    // modified_on is set only when positive, so a NULL or 0 column leaves the
                    // note's value untouched.
                    if (cursor.getLong(9) > 0) {
                        note.setModifiedOn(new Date(cursor.getLong(9)));
                    }
                    long reminderId = cursor.getLong(10);
                    // A NULL or non-positive reminder_id is stored as null rather than 0.
                    note.setReminderId(reminderId > 0 ? reminderId : null);
                    note.setPinned(cursor.getInt(11) == 1);
                    note.setChecklist(cursor.getInt(12) == 1);
                    note.setMeta(cursor.getString(13));

                    if (reminderId > 0) {
                        Reminder reminder = new Reminder();
                        reminder.setId(reminderId);
                        reminder.setWhen(new Date(cursor.getLong(14)));
                        reminder.setType(cursor.getString(15));
                        reminder.setMeta(cursor.getString(16));
                        note.setReminder(reminder);
                    }
                    notes.add(note);
                    // The map lets the label pass below find a loaded note by id without scanning
                    // the list.
                    idNoteMap.put(note.getId(), note);

                } while (cursor.moveToNext());
            }
            cursor.close();

            // attach the labels
            if (Util.isNotEmpty(notes)) {
                // This join returns label links for every note in the database, not only those
                // loaded above; links whose note is not in the map are skipped.
                Cursor labelCursor = LocalApplication.getInstance()
                        .getDaoSession().getDatabase().rawQuery(
                                "SELECT note._id, label._id, label.name FROM note "
                                        + "JOIN note_label ON note._id = note_label.note_id "
                                        + "JOIN label ON note_label.label_id = label._id",
                                null);
                if (labelCursor.moveToFirst()) {
                    do {
                        Long noteId = labelCursor.getLong(0);

                        Label lbl = new Label();
                        lbl.setId(labelCursor.getLong(1));
                        lbl.setName(labelCursor.getString(2));

                        Note note = idNoteMap.get(noteId);
                        if (note != null) {
                            // getLabelz() must return a mutable list. Sorting after each add keeps
                            // it in Label's natural order as labels arrive in any order.
                            note.getLabelz().add(lbl);
                            Collections.sort(note.getLabelz());
                        }
                    } while (labelCursor.moveToNext());
                }
                labelCursor.close();
            }

            return notes;
        } catch (Exception e) {
            ErrorLogger.log(e, e, "loadAll(boolean trashedOnly, boolean encryptedOnly)");
        }
        // Reached only on exception; an empty result is returned above as an empty list, not null.
        return null;
    }

    /**
     * Filters the notes and returns a list of unencrypted notes
     *
     * @return List
     */
    public List<Note> loadAllUnEncrypted() {
        // loadAll(false, false) already excludes trashed notes; the loop then drops encrypted
        // ones.
        List<Note> notes = loadAll(false, false);
        if (Util.isNotEmpty(notes)) {
            List<Note> fNotes = new ArrayList<>();
            for (Note note : notes) {
                if (!note.getEncrypted()) {
                    fNotes.add(note);
                }
            }
            return fNotes;
        }
        // Null is returned both when loadAll fails and when it yields no notes.
        return null;
    }

    /**
     * Returns the number of encrypted note(s)
     *
     * @return Integer
     */
    public int numberOfEncryptedNotes() {
        int no = 0;
        try {
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase()
                    .rawQuery("select count(*) from note where encrypted = 1", null);

            // count(*) always yields exactly one row, so the loop reads a single value; 0 is
            // returned if the query fails.
            if (cursor.moveToFirst()) {
                do {
                    no = cursor.getInt(0);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return no;
    }

    /**
     * Returns the number of trashed note(s)
     *
     * @return Integer
     */
    public int numberOfTrashedNotes() {
        int no = 0;
        try {
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase()
                    .rawQuery("select count(*) from note where trashed = 1", null);

            if (cursor.moveToFirst()) {
                do {
                    no = cursor.getInt(0);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return no;
    }

    /**
     * Searches note database based on keyword
     *
     * @param keyword The string to search
     * @param notes The list of notes in memory
     * @return A list of Notes
     */
    public List<Note> search(String keyword, List<Note> notes) {
        List<Note> filteredList = new ArrayList<>();
        if (Util.isNotEmpty(notes)) {
            try {
                // Joins the ids of the in-memory notes, e.g. notes 4 and 9 give "4,9," and the
                // trailing comma is then cut to "4,9". The list is non-empty here, so a comma
                // always exists.
                StringBuilder no = new StringBuilder();
                for (Note note : notes) {
                    no.append(note.getId()).append(",");
                }
                no = new StringBuilder(no.substring(0,
                        no.toString().lastIndexOf(',')));

                // Collapses runs of whitespace before splitting, e.g. "  red   apple " becomes
                // ["red", "apple"]. An empty keyword splits to [""], which yields the pattern
                // "%%".
                String parsedKeyword = keyword.trim().replaceAll("\\s+", " ");
                String[] keywords = parsedKeyword.split("\\s");
                StringBuilder searchPhrase = new StringBuilder();
                StringBuilder searchTitlePhrase = new StringBuilder();
                for (int i = 0; i < keywords.length; i++) {
                    if (i > 0) {
                        searchPhrase.append(" or ");
                        searchTitlePhrase.append(" or ");
                    }
                    searchPhrase.append(" content like ? or title like ? ");
                    searchTitlePhrase.append(" title like ? ");
                }

                // The first branch matches unencrypted notes on content or title. The second,
                // after the UNION, matches encrypted notes on title only and requires both title
                // and content to be non-null. UNION also drops duplicate ids.
                String searchQuery = "select _id from note where _id in (" + no + ") "
                        + "and ( " + searchPhrase + " )";

                searchQuery = searchQuery + " and encrypted != 1 ";

                searchQuery = searchQuery + "\nunion";

                searchQuery = searchQuery + "\nselect _id from note where _id in (" + no + ") "
                        + "and ( " + searchTitlePhrase + " ) ";

                searchQuery = searchQuery + " and encrypted = 1 and title is not null and content is not null ";

                int c = 0;
                // Each keyword appears in three LIKE placeholders across the two branches, so the
                // array holds keywords.length * 3 values, each wrapped in % to match anywhere in
                // the text.
                String[] strs = new String[keywords.length * 3];
                for (String keyword1 : keywords) {
                    strs[c] = "%" + keyword1 + "%";
                    c++;
                    strs[c] = "%" + keyword1 + "%";
                    c++;
                    strs[c] = "%" + keyword1 + "%";
                    c++;
                }

                Arrays.toString(strs);

                Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase()
                        .rawQuery(searchQuery, strs);
                if (cursor.moveToFirst()) {
                    do {
                        Long noteId = cursor.getLong(0);
                        // Each matched id is mapped back to the caller's Note object, so results
                        // follow the order of the cursor rows and every note needs a non-null id.
                        for (Note note : notes) {
                            if (note.getId().equals(noteId)) {
                                filteredList.add(note);
                                break;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                // On failure the list built so far, possibly empty, is returned.
                Util.getStackTrace(e);
            }
        }
        return filteredList;
    }

    /**
     * Updates a record with a string value provided a table column
     *
     * @param field The note table field to update
     * @param fieldValue The string value to set
     * @param id The note_id
     * @return Long
     */
    public long updateColumn(String field, String fieldValue, long id) {
        try {
            // The column name is concatenated into the statement, so field must be a real note
            // column; only the value and id are bound.
            String update = "update note set " + field + " = ? where _id = ?";

            // The timestamp is taken before the update and returned on success, 0 on failure. It
            // is not written to the row by this method.
            long now = new Date().getTime();

            String[] bindArgs = new String[]{
                    fieldValue,
                    String.valueOf(id)
            };

            LocalApplication.getInstance().getDaoSession().getDatabase()
                    .execSQL(update, bindArgs);

            return now;

        } catch (Exception e) {
            ErrorLogger.log(e, e, "updateColumn(String columnName, String value, long id)");
        }

        return 0;
    }

    /**
     * Updates a record with a boolean value provided a table column
     *
     * @param field The note table field to update
     * @param fieldValue The boolean value to set
     * @param id The note_id
     * @return Long
     */
    public long updateColumn(String field, boolean fieldValue, long id) {
        try {
            String update = "update note set " + field + " = ? where _id = ?";

            long now = new Date().getTime();

            // The boolean is bound as the string "1" or "0".
            String[] bindArgs = new String[]{
                    String.valueOf(fieldValue ? 1 : 0),
                    String.valueOf(id)
            };

            LocalApplication.getInstance().getDaoSession().getDatabase()
                    .execSQL(update, bindArgs);

            return now;
        } catch (Exception e) {
            ErrorLogger.log(e, e, "updateColumn(String columnName, boolean value, long id)");
        }
        return 0;
    }

    /**
     * Updates a record with a long value provided a table column
     *
     * @param field The note table field to update
     * @param fieldValue The long value to set
     * @param id The note_id
     */
    public void updateColumn(String field, long fieldValue, long id) {
        try {
            String update = "update note set " + field + " = ? where _id = ?";

            // A value of 0 or less binds NULL, clearing the column, e.g.
            // updateColumn("reminder_id", 0L, noteId) removes the note's reminder reference.
            String[] bindArgs = new String[]{
                    fieldValue > 0 ? String.valueOf(fieldValue) : null,
                    String.valueOf(id)
            };

            LocalApplication.getInstance().getDaoSession().getDatabase()
                    .execSQL(update, bindArgs);

        } catch (Exception e) {
            ErrorLogger.log(e, e, "updateColumn(String columnName, long value, long id)");
        }
    }

    /**
     * Update a list of records in a transaction
     *
     * @param notes A list of Notes
     * @return Boolean
     */
    public boolean updateNotesInTx(final List<Note> notes) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CompletionService<Boolean> completionService = new ExecutorCompletionService<>(executor);
        completionService.submit(() -> {
            // All notes are written in one transaction, so a failure on any of them leaves none
            // committed and the method returns false.
            boolean params = LocalApplication.getInstance().getDaoSession().callInTx(() -> {
                for (Note note : notes) {
                    noteDao.insertOrReplace(note);
                }
                return true;
            });

            return params;
        });
        boolean isSuccessful;
        try {
            isSuccessful = completionService.take().get();
        } catch (Exception e) {
            Util.getStackTrace(e);
            isSuccessful = false;
        }
        executor.shutdownNow();

        return isSuccessful;
    }
}
