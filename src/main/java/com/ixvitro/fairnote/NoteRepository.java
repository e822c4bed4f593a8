package com.ixvitro.fairnote;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.Reminder;
import com.thegrizzlylabs.sardineandroid.model.Response;

import java.io.EOFException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static helpers run SQL on the note database through LocalApplication's daoSession. Instance
 * behaviour depends only on kind.
 */
public class NoteRepository implements br0, om1, r40, x40, uh0, ur0, p01, ns0
{
    public static NoteRepository primaryInstance;
    public static NoteRepository secondaryInstance;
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

    public static void updateReminderId(long reminderId, long noteId)
    {
        try
        {
            String sql = "update note set reminder_id = ? where _id = ?";
            // A reminderId of 0 or below binds null, which clears the note's reminder link.
            String[] bindArgs = new String[] {reminderId > 0 ? String.valueOf(reminderId) : null, String.valueOf(noteId)};
            LocalApplication.instance.daoSession.getDatabase().execSQL(sql,bindArgs);
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex, ex, "CHECK 3420mfx");
        }
    }

    public static long updateNoteFlag(String col, boolean b, long noteId)
    {
        long desc = 0L;
        try
        {
            String sql = "update note set " + col + " = ? where _id = ?";
            // Setting trashed or archived, to either value, also clears top_pin_rank.
            if("trashed".equals(col) || "archived".equals(col))
            {
                sql = "update note set " + col + " = ?, top_pin_rank = null where _id = ?";
            }
            // The timestamp is taken before the update runs. It stays the return value only if the
            // update succeeds; on failure 0 is returned.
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

    public static long updateNoteField(long noteId, String col, String val)
    {
        long desc = 0L;
        try
        {
            // col is placed into the SQL as is, so it must be an exact column name of note.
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

    public static boolean putKeyValue(String key, String value)
    {
        boolean desc = false;
        try
        {
            // An existing key is overwritten. A failure only shows as a false return and is not
            // reported.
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

    public static int countTrashedNotes()
    {
        int desc = 0;
        try
        {
            Cursor cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery("select count(*) from note where trashed = 1", null);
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
            CommonUtils.logException(ex);
        }
        return desc;
    }

    public static int countEncryptedNotes()
    {
        // -1 marks a failed query, so a real count of 0 is never mistaken for an error.
        // countTrashedNotes returns 0 on failure instead.
        int desc = -1;
        try
        {
            Cursor cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery("select count(*) from note where encrypted = 1", null);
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
            CommonUtils.logException(ex);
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
            // addlCondition is pasted after "where 1 = 1", so it must be empty or start with
            // "and". Title and content are cut to their first 500 characters.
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
                    // A null modified_on reads as 0, so modifiedOn is left unset rather than set
                    // to the epoch.
                    if(cursor.getLong(10) > 0)
                    {
                        note.setModifiedOn(new Date(cursor.getLong(10)));
                    }
                    long reminderId = cursor.getLong(11);
                    // A null reminder_id reads as 0 and is stored as null. Only positive ids count
                    // as a link.
                    note.setReminderId(reminderId > 0 ? Long.valueOf(reminderId) : null);
                    note.setPinned(cursor.getInt(12) == 1 ? true : false);
                    note.setChecklist(cursor.getInt(13) == 1 ? true : false);
                    note.setMeta(cursor.getString(14));
                    // isNull keeps an unset pin rank apart from a rank of 0.
                    note.setTopPinRank(cursor.isNull(18) ? null : cursor.getInt(18));

                    // A reminder is built only for a positive reminder_id. If the joined reminder
                    // row is missing, its when column reads as 0 and the date becomes the epoch.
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
                    notesWithId.put(note.getId(), note);
                }
                while(cursor.moveToNext());
            }
            cursor.close();
            // The label pass and the image pass run only when this check on the loaded list
            // passes. Each pass reads rows for every note and keeps only those whose note is in
            // notesWithId.
            if(CommonUtils.formatDuration(desc))
            {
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
                            // Sorting after each add keeps a note's labels ordered whatever order
                            // the rows arrive in.
                            Collections.sort(note.getLabelz());
                        }
                    }
                    while(cursor.moveToNext());
                }
                cursor.close();
            }
            if(CommonUtils.formatDuration(desc))
            {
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
                            // Notes with no images get no row here and keep their default count.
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
            // Any failure returns null, never a partial list, so callers must tell null apart from
            // an empty result.
            desc = null;
        }
        return desc;
    }

    public static List<Reminder> getAllReminders()
    {
        List<Reminder> desc = null;
        try
        {
            desc = LocalApplication.instance.daoSession.getReminderDao().queryBuilder().Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww();
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex, ex, "CHECK 89344lks");
        }
        return desc;
    }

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
            CommonUtils.logException(ex);
        }
        return desc;
    }

    public static String getKeyValue(String key)
    {
        String desc = null;
        // This query sits outside any catch, so its exceptions reach the caller. The result is
        // null when the key has no row, and the finally block closes the cursor.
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

    public static RequestConfig getNoteTitleAndContent(long noteId)
    {
        RequestConfig desc = null;
        try
        {
            // Unlike queryNotes, title and content are read in full. The result is null when no
            // note has this id.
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
            CommonUtils.logException(ex);
        }
        return desc;
    }

    public static Note getNoteWithImageCount(Long id)
    {
        Note desc = null;
        try
        {
            desc = new Note();
            desc.setId(id);
            // If refresh fails, the whole result is null. A failed image count only falls back to
            // 0 and keeps the note.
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
                CommonUtils.logException(ex);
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

    public static ms0 parseProtocol(String protocol)
    {
        if(protocol.equals("http/1.0"))
        {
            return ms0.HTTP_1_0;
        }
        if(protocol.equals("http/1.1"))
        {
            return ms0.HTTP_1_1;
        }
        if(protocol.equals("h2_prior_knowledge"))
        {
            return ms0.H2_PRIOR_KNOWLEDGE;
        }
        if(protocol.equals("h2"))
        {
            return ms0.HTTP_2;
        }
        if(protocol.equals("spdy/3.1"))
        {
            return ms0.SPDY_3;
        }
        if(protocol.equals("quic"))
        {
            return ms0.QUIC;
        }
        // Every protocol except h3 must match exactly, and h3 is checked last. The return after
        // throwUnexpected is reached only if that helper returns.
        if(s91.Ill(protocol, "h3", false))
        {
            return ms0.HTTP_3;
        }
        ExceptionHelper.throwUnexpected("Unexpected protocol: ".concat(protocol));
        return null;
    }

    public static NoteRepository featureSetFromDefaults(d80[] features)
    {
        // At most 31 entries are allowed, so each enabled feature can own one bit of the int mask.
        // For example, enabled features with bit values 1, 2 and 8 give a mask of 11.
        if(features.length > 31)
        {
            String message = String.format("Can not use type `%s` with JacksonFeatureSet: too many entries (%d > 31)",
                    features[0].getClass().getName(), Integer.valueOf(features.length));
            throw new IllegalArgumentException(message);
        }
        int mask = 0;
        for(d80 feature : features)
        {
            if(feature.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww())
            {
                mask |= feature.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww();
            }
        }
        // Every instance built here has kind 1, whatever the features were.
        return new NoteRepository(mask);
    }

    public static boolean runListTask(ArrayList list)
    {
        boolean desc = false;
        // Each call makes its own single-thread executor, and take().get() blocks the caller until
        // the task ends. shutdownNow runs whether or not it succeeded.
        ExecutorService service = Executors.newSingleThreadExecutor();
        ExecutorCompletionService completionService = new ExecutorCompletionService<>(service);
        completionService.submit(new TransactionCall(list, (byte) 0));
        try
        {
            // A failure or interruption returns false.
            desc = (Boolean) completionService.take().get();
        }
        catch(Exception ex)
        {
            CommonUtils.logException(ex);
        }
        service.shutdownNow();
        return desc;
    }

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

    public static byte[] encodeStringList(List dataEntList) throws EOFException
    {
        v8 query = new v8();
        ArrayList<String> filtered = filterProtocols(dataEntList);
        for(String it : filtered)
        {
            // Each entry is written as its char length followed by the string.
            query.Wwwwwwwwwwwwwwwwww(it.length());
            query.Wwwwwwwwwww(it);
        }
        return query.Wwwwwwwwwwwwwwwwwwwwwwwwwww(query.Wwwwwwwwwwwwwwwwwwwwwwwwwww);
    }

    public static ArrayList filterProtocols(List dataEntList)
    {
        ArrayList desc = new ArrayList();
        for(Object protocol : dataEntList)
        {
            // HTTP_1_0 is always dropped, so it never reaches encodeStringList.
            if((ms0) protocol != ms0.HTTP_1_0)
            {
                desc.add(protocol);
            }
        }
        ArrayList names = new ArrayList(oe.Illlll(desc, 10));
        for(ms0 protocol : (ArrayList<ms0>) desc)
        {
            names.add(protocol.Wwwwwwwwwwwwwwwwwwwwwwwwwwww);
        }
        return names;
    }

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
            // On failure this task also sets resultCode to Integer.MIN_VALUE. runNoteIdsTask does
            // not.
            BiometricSettings.resultCode =
                    Integer.MIN_VALUE;
            CommonUtils.logException(ex);
        }
        service.shutdownNow();
        return desc;
    }

    public boolean runNoteTask(Note note, ArrayList notes, ArrayList decryptedNoteIds)
    {
        boolean desc = false;
        // A null note returns false without starting any executor.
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
            CommonUtils.logException(ex);
        }
        service.shutdownNow();
        return desc;
    }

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
            CommonUtils.logException(ex);
        }
        service.shutdownNow();
        return desc;
    }

    @Override
    public void Wwwwwwwwwwwwwwwww(v40 request)
    {
        // The request is pointed back at this instance.
        request.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww = this;
    }

    @Override
    public void Wwwwwwwwwwwwwwwwwww(wh0 menu)
    {
    }

    @Override
    public lm1 Wwwwwwwwwwwwwwwwwwww(Class modelClass, jk0 extras)
    {
        return Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(modelClass);
    }

    @Override
    public boolean Wwwwwwwwwwwwwwwwwwwwwwwwwww(wh0 menu, MenuItem item)
    {
        return false;
    }

    /**
     * The scale is always 1, whatever the value.
     */
    public float scaleFor(float value)
    {
        return 1.0F;
    }

    @Override
    public void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(int what, Object value)
    {
        // Kind 15 ignores every event. Other kinds cast the value to Throwable only when what is
        // 6, 7 or 8, and that cast throws if the value is not a Throwable.
        switch(kind)
        {
            case 15:
                break;
            default:
            {
                if(what != 6 && what != 7 && what != 8)
                {
                    break;
                }
                Throwable error = (Throwable) value;
                break;
            }
        }
    }

    @Override
    public Object Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(m01 httpResponse) throws IOException
    {
        List<Response> responses = i70.Kkkkkkkkkkkkkkkkkkkkk(httpResponse).getResponse();
        ArrayList resources = new ArrayList<>(responses.size());
        for(Response response : responses)
        {
            try
            {
                // A response whose href is not a valid URI is skipped, so the list can be shorter
                // than responses.
                resources.add(new mk(response));
            }
            catch(URISyntaxException ex)
            {
                response.getHref();
            }
        }
        return resources;
    }

    @Override
    public CharSequence Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Preference preference)
    {
        ListPreference listPreference = (ListPreference) preference;
        // isEmpty also accepts null, so an unset value shows the not_set text.
        if(TextUtils.isEmpty(listPreference.Wwwwwwww()))
        {
            return listPreference.Wwwwwwwwwwwwwwwwwwwwwwwwwwww.getString(vv0.not_set);
        }
        return listPreference.Wwwwwwww();
    }

    @Override
    public void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(v40 request)
    {
        String method = request.Wwwwwwwwwwwwwwwwwwwwwwwww;
        boolean overrideMethod = false;
        if(!method.equals("POST"))
        {
            // POST is never overridden. A GET whose URL runs past 2048 characters is always sent
            // as a POST, and other methods are sent as a POST only when zl0's list lacks them.
            // binarySearch needs that list sorted, and a negative result means the method is not
            // in it.
            if(method.equals("GET") && request.Wwwwwwwwwwwwwwwwwwwwwwww.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww().length() > 2048)
            {
                overrideMethod = true;
            }
            else
            {
                // methods the transport cannot send natively are tunnelled through POST
                overrideMethod = Arrays.binarySearch(zl0.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww, method) < 0;
            }
        }
        if(overrideMethod)
        {
            String originalMethod = request.Wwwwwwwwwwwwwwwwwwwwwwwww;
            request.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww("POST");
            // The original method travels in the X-HTTP-Method-Override header, so the receiver
            // can still tell which method was meant.
            request.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.Wwwwwwwwwwwwwwwwwwwwwwwwwww(originalMethod, "X-HTTP-Method-Override");
            if(originalMethod.equals("GET"))
            {
                // The URL is cloned before the request's own copy is cleared. This way the body
                // keeps the full URL even after the clear.
                j00 url = request.Wwwwwwwwwwwwwwwwwwwwwwww.clone();
                String contentType = gk1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
                fk1 content = new fk1(contentType);
                content.Wwwwwwwwwwwwwwwwwwwwwwwwww = url;
                request.Wwwwwwwwwwwwwwwwwwwwwwwwwww = content;
                request.Wwwwwwwwwwwwwwwwwwwwwwww.clear();
                return;
            }
            // An overridden non-GET method with no body gets an empty one, so the POST always goes
            // out with a body.
            if(request.Wwwwwwwwwwwwwwwwwwwwwwwwwww == null)
            {
                request.Wwwwwwwwwwwwwwwwwwwwwwwwwww = new os();
            }
        }
    }

    @Override
    public lm1 Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Class modelClass)
    {
        return new id0();
    }

    @Override
    public Object get()
    {
        pa1 clock = new pa1((byte) 12);
        HashMap configs = new HashMap<>();
        Set flags = Collections.EMPTY_SET;
        if(flags != null)
        {
            k3 defaultConfig = new k3(30000L, 86400000L, flags);
            configs.put(nr0.DEFAULT, defaultConfig);
            if(flags != null)
            {
                k3 highestConfig = new k3(1000L, 86400000L, flags);
                configs.put(nr0.HIGHEST, highestConfig);
                if(flags != null)
                {
                    p21[] idleFlags = {p21.DEVICE_IDLE};
                    Set veryLowFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
                    if(veryLowFlags != null)
                    {
                        k3 veryLowConfig = new k3(86400000L, 86400000L, veryLowFlags);
                        configs.put(nr0.VERY_LOW, veryLowConfig);
                        // Every nr0 value needs a config put above. A value added to nr0 without
                        // one ends in throwNotConfigured.
                        if(configs.keySet().size() >= nr0.values().length)
                        {
                            new HashMap<>();
                            return new j3(clock, configs);
                        }
                        ExceptionHelper.throwNotConfigured("Not all priorities have been configured");
                        return null;
                    }
                    ExceptionHelper.throwNullValue("Null flags");
                    return null;
                }
                ExceptionHelper.throwNullValue("Null flags");
                return null;
            }
            ExceptionHelper.throwNullValue("Null flags");
            return null;
        }
        ExceptionHelper.throwNullValue("Null flags");
        return null;
    }
}
