/*
 * Tests NoteActivity's editor under Robolectric. It covers creating, editing and discarding notes,
 * and the back gesture with exit-on-back turned on. It also covers sharing text and checklists in
 * and out, and refusing a shared stream reported as larger than 128 KB. Tests seed rows with SQL
 * and open the editor through start, which also idles the main looper. They drive the fragments'
 * inputs, menu items or dialogs, then read the outcome back through row, the inputs or the latest
 * toast.
 */
package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import com.ixvitro.fairnote.ChecklistView;
import com.ixvitro.fairnote.LocalApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    private static SQLiteDatabase db() {
        return LocalApplication.instance.daoSession.getDatabase();
    }

    /**
     * Returns every column of the first row as strings, or null when the query finds no row, which
     * lets a test assert that no row exists. The try-with-resources block closes the cursor on
     * both paths.
     */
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

    /**
     * Idles the main looper after setup so that work posted during startup has run before the test
     * touches the editor.
     */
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
        // saveNote must report true. The database starts empty, so the unfiltered select can only
        // find this new row.
        assertTrue(activity.saveNote());
        String[] note = row("select title, content from note");
        assertEquals("Shopping", note[0]);
        assertEquals("milk, eggs", note[1]);
    }

    @Test
    public void aNoteStartedFromADeletedLabelsListIsSavedWithoutTheLabel() {
        // No label 77 exists in the empty database, yet the save must still succeed, and no
        // note_label row may be written.
        NoteActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("LABEL_ID", 77L));
        activity.newNoteFragment.titleInput.setText("Shopping");
        assertTrue(activity.saveNote());
        assertEquals("Shopping", row("select title from note")[0]);
        assertEquals(null, row("select label_id from note_label"));
    }

    @Test
    public void backSavesTheNoteAndLeavesWhenExitOnBackIsOn() {
        db().execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, title, content,"
                + " modified_on, pinned, checklist) values (8, 1000, 'u8', 0, 0, 0, 0, 't', 'before', 1000, 0, 0)");
        // commit writes the preference synchronously, so it is in place before the activity is
        // created.
        LocalApplication.instance.prefs.edit().putBoolean("exit_note_on_back_press", true).commit();
        NoteActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("NOTE_ID", 8L));
        activity.editNoteFragment.contentEdit.setText("after");
        activity.backCallback.onBackInvoked(); // the system back gesture, as registered on API 33+
        // Runs anything the back handling posted before the row and the finishing state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("after", row("select content from note where _id = 8")[0]);
        assertTrue(activity.isFinishing());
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
        // modified_on started at 1000 ms, so any later save time is greater; created_on is not
        // checked.
        assertTrue(Long.parseLong(note[1]) > 1000L);
    }

    @Test
    public void sharedTextBecomesANewNoteWithTheSubjectAsTitle() {
        // An ACTION_SEND intent carrying both text and subject: the subject must fill the title
        // and the text must fill the content of a new note.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "shared body")
                .putExtra(Intent.EXTRA_SUBJECT, "shared subject");
        NoteActivity activity = start(share);
        assertEquals("shared subject", activity.newNoteFragment.titleInput.getText().toString());
        assertEquals("shared body", activity.newNoteFragment.contentInput.getText().toString());
    }

    @Test
    public void aSharedChecklistKeepsItsTicks() {
        // Note 9 is a checklist (checklist = 1) with two lines; sharing must render it as [x] milk
        // and [ ] eggs.
        db().execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, title, content,"
                + " modified_on, pinned, checklist, meta) values (9, 1000, 'u9', 0, 0, 0, 0, 'List', 'milk\neggs', 1000, 0, 1, '1')");
        NoteActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("NOTE_ID", 9L));
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.send_share));
        // Sharing starts a chooser, so the share intent itself is taken from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[x] milk\n[ ] eggs", share.getStringExtra(Intent.EXTRA_TEXT));

        // Shared back into the app, it comes in as a checklist with the same row ticked.
        NoteActivity received = start(share.setClass(RuntimeEnvironment.getApplication(), NoteActivity.class));
        assertEquals("List", received.newNoteFragment.titleInput.getText().toString());
        // checklistContainer is cast to ChecklistView. Rows are read by index, and each row's
        // checkbox is found by the checklistview_checkbox tag.
        ChecklistView rows = (ChecklistView) received.checklistContainer;
        assertEquals("milk", rows.getItemView(0).getText());
        assertTrue(((CheckBox) rows.getItemView(0).findViewWithTag("checklistview_checkbox")).isChecked());
        assertFalse(((CheckBox) rows.getItemView(1).findViewWithTag("checklistview_checkbox")).isChecked());
    }

    @Test
    public void discardEditsLeavesTheRowAsItWas() {
        db().execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, title, content,"
                + " modified_on, pinned, checklist) values (6, 1000, 'u6', 0, 0, 0, 0, 'kept title', 'kept text', 1000, 0, 0)");
        NoteActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("NOTE_ID", 6L));
        activity.editNoteFragment.contentEdit.setText("unwanted change");
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.discard_edits));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Discarding asks for confirmation. After the positive button is pressed and the looper is
        // idled, the title, the text and a modified_on of 1000 must all be unchanged.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] note = row("select title, content, modified_on from note where _id = 6");
        assertEquals("kept title", note[0]);
        assertEquals("kept text", note[1]);
        assertEquals("1000", note[2]);
    }

    /** A shared file of 200 KB, as another app's provider describes it. */
    public static class LargeFileProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Reports 200,000 bytes for any URI. No stream is registered for the URI in this test, so
         * the expected refusal rests on this reported size.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {"big.txt", 200_000L});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aSharedStreamOver128KbIsRefused() {
        // Registers the provider under the test.files authority that the EXTRA_STREAM URI below
        // uses.
        Robolectric.setupContentProvider(LargeFileProvider.class, "test.files");
        Intent share = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://test.files/big.txt"));
        NoteActivity activity = start(share);
        // The refusal must show the size toast formatted with 128 and leave the new note's content
        // empty.
        assertEquals(activity.getString(StringResources.file_max_size_exceeded, 128L), ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.newNoteFragment.contentInput.getText().toString());
    }
}
