/*
 * Data-access helpers over the app's SQLite database, reached through
 * LocalApplication.instance.daoSession. Mostly static methods read and update note rows,
 * reminders, labels, note images and a key_value_store table, either with raw SQL on the session's
 * database or through the session's DAOs. Most methods catch their own exceptions and signal
 * failure through the return value (false, null, 0, -1 or a 0 timestamp); getKeyValue, invalidate
 * and hasImageEntries let exceptions through. The four run*Task methods hand work to task objects
 * on a new single-thread executor and block until its result arrives.
 */
package com.ixvitro.fairnote;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteImage;
import com.ixvitro.fairnote.model.Reminder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoteRepository
{
    public static NoteRepository primaryInstance;
    public static NoteRepository secondaryInstance;
    /**
     * Set once by a constructor; the constructor taking an int always stores 1 here.
     */
    public final byte kind;

    public NoteRepository(byte kind)
    {
        this.kind = kind;
    }

    // the mask itself is not kept
    public NoteRepository(int mask)
    {
        kind = 1;
    }

    public NoteRepository(Object owner, byte kind)
    {
        this.kind = kind;
    }

    /**
     * Points the note at a reminder row or clears the link: a reminderId of 0 or less binds null,
     * so the column becomes NULL. Errors are reported and swallowed, so callers get no sign of
     * failure.
     */
    public static void updateReminderId(long reminderId, long noteId)
    {
        try
        {
            String sql = "update note set reminder_id = ? where _id = ?";
            String[] bindArgs = new String[] {reminderId > 0 ? String.valueOf(reminderId) : null, String.valueOf(noteId)};
            LocalApplication.instance.daoSession.getDatabase().execSQL(sql,bindArgs);
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex, ex, "CHECK 3420mfx");
        }
    }

    /**
     * Stores one boolean column of a note as 1 or 0 and returns the time of the write in
     * milliseconds, or 0 when the update threw. The column name is spliced into the SQL text, so
     * it must be an existing column of note; only the values are bound.
     */
    public static long updateNoteFlag(String col, boolean b, long noteId)
    {
        long desc = 0L;
        try
        {
            String sql = "update note set " + col + " = ? where _id = ?";
            // Setting trashed or archived, to either value, also clears top_pin_rank in the same
            // statement.
            if("trashed".equals(col) || "archived".equals(col))
            {
                sql = "update note set " + col + " = ?, top_pin_rank = null where _id = ?";
            }
            // The timestamp is taken before the write; if execSQL throws it is reset to 0 below,
            // so a nonzero return means the statement ran.
            desc = System.currentTimeMillis();
            String[] bindArgs = new String[] {b == true ? "1" : "0", String.valueOf(noteId)};
            LocalApplication.instance.daoSession.getDatabase().execSQL(sql,bindArgs);
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex, ex, "CHECK 234839sf");
            desc = 0L;
        }
        return desc;
    }

    /**
     * Same contract as updateNoteFlag for a text value: the column name goes into the SQL text,
     * the value is bound, and the return is the write time or 0 on failure.
     */
    public static long updateNoteField(long noteId, String col, String val)
    {
        long desc = 0L;
        try
        {
            String sql = "update note set " + col + " = ? where _id = ?";
            desc = System.currentTimeMillis();
            String[] bindArgs = new String[] {val, String.valueOf(noteId)};
            LocalApplication.instance.daoSession.getDatabase().execSQL(sql,bindArgs);
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex, ex, "CHECK 334x42d");
            desc = 0L;
        }
        return desc;
    }

    /**
     * Insert or replace lets one call both create and overwrite: when the new row conflicts on a
     * unique or primary key, the old row is removed first. The column names are double-quoted so
     * SQLite reads them as identifiers. Returns false on any exception, which is not logged.
     */
    public static boolean putKeyValue(String key, String value)
    {
        boolean desc = false;
        try
        {
            String sql = "insert or replace into key_value_store (\"key\", \"value\") values (?, ?)";
            String[] bindArgs = new String[] {key, value};
            LocalApplication.instance.daoSession.getDatabase().execSQL(sql,bindArgs);
            desc = true;
        }
        catch(Exception ex)
        {
            desc = false;
        }
        return desc;
    }

    private final void ignoreEvent(int what, Object value)
    {
    }

    /**
     * Counts notes with trashed = 1; the result is 0 both when there are none and when the query
     * fails.
     */
    public static int countTrashedNotes()
    {
        int desc = 0;
        try
        {
            Cursor cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery("select count(*) from note where trashed = 1", null);
            // count(*) yields exactly one row, so the loop body runs once and keeps that value.
            if (cursor.moveToFirst())
            {
                do
                {
                    desc = cursor.getInt(0);
                }
                while(cursor.moveToNext());
            }
            cursor.close();
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
        }
        return desc;
    }

    /**
     * Unlike countTrashedNotes, failure returns -1, so a caller can tell an error from an empty
     * result.
     */
    public static int countEncryptedNotes()
    {
        int desc = -1;
        try
        {
            Cursor cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery("select count(*) from note where encrypted = 1", null);
            // Set to 0 once the query has run; any exception below resets it to -1.
            desc = 0;
            if (cursor.moveToFirst())
            {
                do
                {
                    desc = cursor.getInt(0);
                }
                while(cursor.moveToNext());
            }
            cursor.close();
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
            desc = -1;
        }
        return desc;
    }

    /** Notes are ordered by order of creation. */
    public static ArrayList<Note> queryNotes(String addlCondition)
    {
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        ArrayList<Note> desc = null;
        try
        {
            desc = new ArrayList<Note>();
            HashMap<Long, Note> notesWithId = new HashMap<Long, Note>();
            // addlCondition is appended right after "where 1 = 1", so it must be empty or begin
            // with a connective, e.g. " and a.trashed = 0", using the alias a for note. Title and
            // content are cut to their first 500 characters, and rows come newest first by
            // created_on.
            String sql = "select a._id, a.created_on, a.uuid, a.encrypted, a.starred, a.archived, a.trashed, " +
                    " substr(a.title,1,500), " +
                    " substr(a.content,1,500), " +
                    " a.color, a.modified_on, " +
                    " a.reminder_id, a.pinned, a.checklist, a.meta, b.\"when\", b.type, b.meta, a.top_pin_rank " +
                    " from note a " +
                    " left outer join reminder b on b._id = a.reminder_id " +
                    " where 1 = 1 " + addlCondition + " order by a.created_on desc ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    Note note = new Note();
                    note.setId(cursor.getLong(0));
                    note.setCreatedOn(new Date(cursor.getLong(1)));
                    note.setUuid(cursor.getString(2));
                    note.setEncrypted(cursor.getInt(3) == 1 ? true : false);
                    note.setStarred(cursor.getInt(4) == 1 ? true : false);
                    note.setArchived(cursor.getInt(5) == 1 ? true : false);
                    note.setTrashed(cursor.getInt(6) == 1 ? true : false);
                    note.setTitle(cursor.getString(7));
                    note.setContent(cursor.getString(8));
                    note.setColor(cursor.getString(9));
                    // A modified_on that is not positive leaves modifiedOn unset.
                    if(cursor.getLong(10) > 0)
                    {
                        note.setModifiedOn(new Date(cursor.getLong(10)));
                    }
                    long reminderId = cursor.getLong(11);
                    // Reminder ids of 0 or less become a null reminderId.
                    note.setReminderId(reminderId > 0 ? Long.valueOf(reminderId) : null);
                    note.setPinned(cursor.getInt(12) == 1 ? true : false);
                    note.setChecklist(cursor.getInt(13) == 1 ? true : false);
                    note.setMeta(cursor.getString(14));
                    // isNull keeps a missing rank as null instead of turning it into a number.
                    note.setTopPinRank(cursor.isNull(18) ? null : cursor.getInt(18));

                    // Reminder columns 15 to 17 come from the left join and are read only when the
                    // note has a positive reminder id.
                    if(reminderId > 0)
                    {
                        Reminder reminder = new Reminder();
                        reminder.setId(reminderId);
                        reminder.setWhen(new Date(cursor.getLong(15)));
                        reminder.setType(cursor.getString(16));
                        reminder.setMeta(cursor.getString(17));
                        note.setReminder(reminder);
                    }
                    desc.add(note);
                    // The map lets the later passes attach labels and image counts to these same
                    // Note objects.
                    notesWithId.put(note.getId(), note);
                }
                while(cursor.moveToNext());
            }
            cursor.close();
            if(CollectionUtils.isNotEmpty(desc))
            {
                // This query reads the links of all notes, not just those matched by
                // addlCondition; links of notes outside the result are skipped by the null check
                // below.
                cursor = db.rawQuery("SELECT note._id, label._id, label.name FROM note JOIN note_label ON note._id = note_label.note_id JOIN label ON note_label.label_id = label._id", null);
                if (cursor.moveToFirst())
                {
                    do
                    {
                        Long noteId = cursor.getLong(0);
                        Label label = new Label();
                        label.setId(cursor.getLong(1));
                        label.setName(cursor.getString(2));
                        Note note = notesWithId.get(noteId);
                        if(note != null)
                        {
                            note.getLabelz().add(label);
                            // The list is re-sorted after each added label, so it ends in Label's
                            // natural order.
                            Collections.sort(note.getLabelz());
                        }
                    }
                    while(cursor.moveToNext());
                }
                cursor.close();
            }
            if(CollectionUtils.isNotEmpty(desc))
            {
                // Notes without images get no row here, so their image count keeps whatever a new
                // Note starts with.
                cursor = db.rawQuery("SELECT note_id, COUNT(*) FROM NOTE_IMAGE GROUP BY note_id", null);
                if (cursor.moveToFirst())
                {
                    do
                    {
                        Long noteId = cursor.getLong(0);
                        int count = cursor.getInt(1);
                        Note note = notesWithId.get(noteId);
                        if(note != null)
                        {
                            note.setNoteImageCount(count);
                        }
                    }
                    while(cursor.moveToNext());
                }
                cursor.close();
            }
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex, ex, "CHECK 23423fx");
            // Any failure, including in the label or image passes, discards the partial list.
            desc = null;
        }
        return desc;
    }

    /**
     * Reads every reminder row through the DAO; null when the query throws, after reporting it.
     */
    public static List<Reminder> getAllReminders()
    {
        List<Reminder> desc = null;
        try
        {
            desc = (List) LocalApplication.instance.daoSession.getReminderDao().queryBuilder().list();
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex, ex, "CHECK 89344lks");
        }
        return desc;
    }

    /**
     * insertOrReplace writes the reminder whether or not a row with its key exists; false when it
     * throws.
     */
    public static boolean saveReminder(Reminder reminder)
    {
        boolean desc = false;
        try
        {
            LocalApplication.instance.daoSession.getReminderDao().insertOrReplace(reminder);
            desc = true;
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
        }
        return desc;
    }

    /**
     * Returns the stored value for the key, or null when no row matches. It has no catch, so an
     * exception from rawQuery reaches the caller; the finally closes the cursor once it is open.
     */
    public static String getKeyValue(String key)
    {
        String desc = null;
        Cursor cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery("select value from key_value_store where \"key\" = ?", new String[] {key});
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    desc = cursor.getString(0);
                }
                while(cursor.moveToNext());
            }
        }
        finally
        {
            cursor.close();
        }
        return desc;
    }

    /**
     * Reads the full title and content, not the 500-character prefixes that queryNotes loads, and
     * wraps them in a RequestConfig; null when no row has this id or the query fails.
     */
    public static RequestConfig getNoteTitleAndContent(long noteId)
    {
        RequestConfig desc = null;
        try
        {
            Cursor cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery("select title, content from note where _id = ?", new String[] {String.valueOf(noteId)});
            if (cursor.moveToFirst())
            {
                do
                {
                    desc =
                            new RequestConfig(
                                    cursor.getString(0), cursor.getString(1), (byte) 24, false);
                }
                while(cursor.moveToNext());
            }
            cursor.close();
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
        }
        return desc;
    }

    /**
     * refresh fills a new Note, holding only the id, from its row through the note DAO; if refresh
     * throws, the method reports it and returns null. A failure while counting images is caught on
     * its own and only leaves the count at 0.
     */
    public static Note getNoteWithImageCount(Long id)
    {
        Note desc = null;
        try
        {
            desc = new Note();
            desc.setId(id);
            LocalApplication.instance.daoSession.getNoteDao().refresh(desc);
            int count = 0;
            try
            {
                Cursor cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery("SELECT COUNT(*) FROM NOTE_IMAGE WHERE note_id = ?", new String[] {String.valueOf(id)});
                int found = 0;
                try
                {
                    if (cursor.moveToFirst())
                    {
                        found = cursor.getInt(0);
                    }
                }
                finally
                {
                    cursor.close();
                }
                count = found;
            }
            catch(Exception ex)
            {
                CollectionUtils.logException(ex);
            }
            desc.setNoteImageCount(count);
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex, ex, "CHECK 232lgc");
            desc = null;
        }
        return desc;
    }

    /**
     * Runs a TransactionCall for the list on a new single-thread executor and blocks in
     * take().get() until it finishes, so the caller waits as for a direct call. The task's Boolean
     * is returned; an exception or interruption yields false. shutdownNow afterwards releases the
     * worker thread.
     */
    public static boolean runListTask(ArrayList list)
    {
        boolean desc = false;
        ExecutorService service = Executors.newSingleThreadExecutor();
        ExecutorCompletionService completionService = new ExecutorCompletionService<>(service);
        completionService.submit(new TransactionCall(list, (byte) 0));
        try
        {
            desc = (Boolean) completionService.take().get();
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
        }
        service.shutdownNow();
        return desc;
    }

    /**
     * Deletes the key's row if there is one; every exception is swallowed without logging.
     */
    public static void deleteKeyValue(String key)
    {
        try
        {
            String sql = "delete from key_value_store where \"key\" = ?";
            String[] bindArgs = new String[] {key};
            LocalApplication.instance.daoSession.getDatabase().execSQL(sql,bindArgs);
        }
        catch(Exception ex){}
    }

    /**
     * Same blocking pattern as runListTask, running a NoteSaveTask built from the strings and
     * what. On failure it also sets BiometricSettings.resultCode to Integer.MIN_VALUE before
     * logging.
     */
    public boolean runStringListTask(String what, ArrayList stringList)
    {
        boolean desc = false;
        ExecutorService service = Executors.newSingleThreadExecutor();
        ExecutorCompletionService completionService = new ExecutorCompletionService<>(service);
        completionService.submit(new NoteSaveTask(this, stringList, what, (byte) 2));
        try
        {
            desc = (Boolean) completionService.take().get();
        }
        catch(Exception ex)
        {
            BiometricSettings.resultCode =
                    Integer.MIN_VALUE;
            CollectionUtils.logException(ex);
        }
        service.shutdownNow();
        return desc;
    }

    /**
     * Returns false at once for a null note without starting a thread; otherwise runs a
     * NoteTagUpdateTask the same blocking way and, like runStringListTask, sets
     * BiometricSettings.resultCode to Integer.MIN_VALUE when it fails.
     */
    public boolean runNoteTask(Note note, ArrayList notes, ArrayList decryptedNoteIds)
    {
        boolean desc = false;
        if(note == null)
        {
            return desc;
        }
        ExecutorService service = Executors.newSingleThreadExecutor();
        ExecutorCompletionService completionService = new ExecutorCompletionService<>(service);
        completionService.submit(new NoteTagUpdateTask(this, note, notes, decryptedNoteIds));
        try
        {
            desc = (Boolean) completionService.take().get();
        }
        catch(Exception ex)
        {
            BiometricSettings.resultCode =
                    Integer.MIN_VALUE;
            CollectionUtils.logException(ex);
        }
        service.shutdownNow();
        return desc;
    }

    /**
     * Runs a NoteSaveTask for the note and ids the same blocking way; unlike the two methods
     * above, it leaves BiometricSettings.resultCode alone on failure.
     */
    public boolean runNoteIdsTask(Note note, long[] noteIds)
    {
        boolean desc = false;
        ExecutorService service = Executors.newSingleThreadExecutor();
        ExecutorCompletionService completionService = new ExecutorCompletionService<>(service);
        completionService.submit(new NoteSaveTask(this, note, noteIds, (byte) 0));
        try
        {
            desc = (Boolean) completionService.take().get();
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
        }
        service.shutdownNow();
        return desc;
    }

    public float scaleFor(float value)
    {
        return 1.0F;
    }

    /** Drops the note from the session's identity scope, so the next load reads its row again. */
    public static void invalidate(Long noteId)
    {
        // load yields null when no row has this id, and then nothing is detached. Exceptions are
        // not caught here.
        AbstractDao dao = LocalApplication.instance.daoSession.getNoteDao();
        Object cached = dao.load(noteId);
        if(cached != null)
        {
            dao.detach(cached);
        }
    }

    /** All labels, sorted by name. An empty list when there are none, null on failure. */
    public static ArrayList<Label> getAllLabels()
    {
        ArrayList<Label> desc = null;
        try
        {
            desc = new ArrayList<Label>();
            Cursor cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery("select _id, name from label", null);
            // moveToNext from the cursor's initial position also visits the first row, so no
            // moveToFirst is needed; with no rows the loop never runs.
            while(cursor.moveToNext())
            {
                desc.add(new Label(cursor.getLong(0), cursor.getString(1)));
            }
            cursor.close();
            // The order comes from Label's compareTo.
            Collections.sort(desc);
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
            desc = null;
        }
        return desc;
    }

    /** Inserts the label and sets its new id. */
    public static boolean insertLabel(Label label)
    {
        try
        {
            LocalApplication.instance.daoSession.getLabelDao().insert(label);
            return true;
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
            return false;
        }
    }

    /** Writes the label's name to its row. */
    public static boolean updateLabel(Label label)
    {
        // update matches the row by the label's key, so the label must carry an id, as insertLabel
        // or getAllLabels provide.
        try
        {
            LocalApplication.instance.daoSession.getLabelDao().update(label);
            return true;
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
            return false;
        }
    }

    /** Replaces the note's label links with the given label ids, in one transaction. */
    public static void updateNoteLabels(Long noteId, List labelIds)
    {
        // Deleting first and then inserting replaces the links in full; a null or empty list
        // leaves the note with no labels.
        final SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        db.beginTransaction();
        try
        {
            db.execSQL("delete from note_label where note_id = ?", new String[] {String.valueOf(noteId)});
            if(labelIds != null)
            {
                for(Object labelId : labelIds)
                {
                    // Each id is bound through String.valueOf, so the list may hold Long, Integer
                    // or any value whose text is a number.
                    db.execSQL("insert into note_label (note_id, label_id) values (?, ?)", new String[] {String.valueOf(noteId), String.valueOf(labelId)});
                }
            }
            // Reached only when every statement ran; if any throws, endTransaction rolls back and
            // the note keeps its previous links.
            db.setTransactionSuccessful();
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /** Number of images of the note; 0 on failure. */
    public static int countImages(long noteId)
    {
        int desc = 0;
        try
        {
            Cursor cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery("SELECT COUNT(*) FROM NOTE_IMAGE WHERE note_id = ?", new String[] {String.valueOf(noteId)});
            if(cursor.moveToFirst())
            {
                desc = cursor.getInt(0);
            }
            cursor.close();
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
        }
        return desc;
    }

    /** Ids of the note's images; null on failure. */
    public static ArrayList<Long> getImageIds(Long noteId)
    {
        ArrayList<Long> desc = null;
        try
        {
            desc = new ArrayList<Long>();
            Cursor cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery("SELECT _id FROM NOTE_IMAGE WHERE note_id = ?", new String[] {String.valueOf(noteId)});
            while(cursor.moveToNext())
            {
                desc.add(cursor.getLong(0));
            }
            cursor.close();
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
            desc = null;
        }
        return desc;
    }

    /** The note's images with their blobs; null on failure. */
    public static List<NoteImage> findByNoteId(long noteId)
    {
        try
        {
            return (List) LocalApplication.instance.daoSession.getNoteImageDao().queryRaw("WHERE NOTE_ID = ?", String.valueOf(noteId));
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
            return null;
        }
    }

    /** Whether an image row with this id exists. */
    public static boolean hasImage(Long imageId)
    {
        boolean desc = false;
        try
        {
            Cursor cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery("SELECT 1 FROM NOTE_IMAGE WHERE _id = ?", new String[] {String.valueOf(imageId)});
            desc = cursor.moveToFirst();
            cursor.close();
        }
        catch(Exception ex)
        {
            CollectionUtils.logException(ex);
        }
        return desc;
    }

    /** Whether any of the listed notes has an image. */
    public static boolean hasImageEntries(List noteIds)
    {
        for(Object noteId : noteIds)
        {
            if(countImages(Long.parseLong(String.valueOf(noteId))) > 0)
            {
                return true;
            }
        }
        return false;
    }
}
