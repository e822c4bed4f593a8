package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import com.ixvitro.fairnote.LocalApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    private static SQLiteDatabase db() {
        return LocalApplication.instance.daoSession.getDatabase();
    }

    private static String[] row(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            String[] values = new String[c.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = c.getString(i);
            }
            return values;
        }
    }

    private static NoteActivity start(Intent intent) {
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aNoteCreatedInTheEditorIsSaved() {
        NoteActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class));
        activity.newNoteFragment.titleInput.setText("Shopping");
        activity.newNoteFragment.contentInput.setText("milk, eggs");
        assertTrue(activity.saveNote());
        String[] note = row("select title, content from note");
        assertEquals("Shopping", note[0]);
        assertEquals("milk, eggs", note[1]);
    }

    @Test
    public void editingANoteChangesItsRowAndModifiedOn() {
        db().execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, title, content,"
                + " modified_on, pinned, checklist) values (5, 1000, 'u5', 0, 0, 0, 0, 'old title', 'old text', 1000, 0, 0)");
        NoteActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("NOTE_ID", 5L));
        activity.editNoteFragment.contentEdit.setText("new text");
        assertTrue(activity.saveNote());
        String[] note = row("select content, modified_on from note where _id = 5");
        assertEquals("new text", note[0]);
        assertTrue(Long.parseLong(note[1]) > 1000L);
    }

    @Test
    public void sharedTextBecomesANewNoteWithTheSubjectAsTitle() {
        Intent share = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "shared body")
                .putExtra(Intent.EXTRA_SUBJECT, "shared subject");
        NoteActivity activity = start(share);
        assertEquals("shared subject", activity.newNoteFragment.titleInput.getText().toString());
        assertEquals("shared body", activity.newNoteFragment.contentInput.getText().toString());
    }
}
