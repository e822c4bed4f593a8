package com.ixvitro.fairnote.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteLabel;
import com.ixvitro.fairnote.model.Reminder;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {
    private SQLiteDatabase db;
    private DaoSession session;

    @Before
    public void open() {
        db = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(db, false);
        session = new DaoMaster(db).newSession();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void noteSavedThroughNoteDaoReadsBack() {
        Note note = new Note(null, new Date(1000L), "u-1", false, true, false, false, "Title", "Body", "RED",
                new Date(2000L), null, false, true, "1,2", 3);
        long id = session.getNoteDao().insert(note);
        assertEquals(Long.valueOf(id), note.getId());
        session.clear();
        Note read = (Note) session.getNoteDao().load(id);
        assertEquals("Title", read.getTitle());
        assertEquals("Body", read.getContent());
        assertEquals(1000L, read.getCreatedOn().getTime());
        assertEquals(2000L, read.getModifiedOn().getTime());
        assertTrue(read.getStarred());
        assertTrue(read.getChecklist());
        assertEquals("1,2", read.getMeta());
        assertEquals(Integer.valueOf(3), read.getTopPinRank());
        assertNull(read.getReminderId());
    }

    @Test
    public void relationsResolveThroughTheSession() {
        Label label = new Label(null, "Work");
        session.getLabelDao().insert(label);
        Reminder reminder = new Reminder(null, new Date(5000L), "TIME", null);
        session.getReminderDao().insert(reminder);
        Note note = new Note(null, new Date(), "u-2", false, false, false, false, "t", "c", null, null,
                reminder.getId(), false, false, null, null);
        session.getNoteDao().insert(note);
        session.getNoteLabelDao().insertOrReplace(new NoteLabel(null, note.getId(), label.getId()));
        session.clear();

        NoteLabel link = (NoteLabel) session.getNoteLabelDao().loadAll().get(0);
        assertEquals("Work", link.getLabel().getName());
        Note read = (Note) session.getNoteDao().load(note.getId());
        assertNotNull(read.getReminder());
        assertEquals(5000L, read.getReminder().getWhen().getTime());
    }
}
