/*
 * Drives the import/export text files entry in the main activity's drawer under Robolectric. The
 * import test checks that an oversized file and a binary file are each refused with a toast and
 * add no note. The export test checks that the stored note is written as a text file into a new
 * folder named by a timestamp. The import path fakes the document picker: PickedFiles answers the
 * name and size query for a content URI, the shadow content resolver serves the bytes, and the
 * picker's result is delivered back to the activity. Both tests wait by polling the main looper
 * until the expected toast or started activity appears, or thirty seconds pass.
 */
package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.ixvitro.fairnote.FileImporter;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.shadows.ShadowMainActivity;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class, instrumentedPackages = "com.ixvitro.fairnote.activity")
public class ImportTextFileTest {

    /**
     * Served as big.txt. At 200,000 bytes it is above 128 KB, whether a KB is taken as 1,000 or
     * 1,024 bytes.
     */
    private static final byte[] BIG = new byte[200_000];
    /**
     * Served for every name but big.txt. The embedded NUL byte is the only thing that sets it
     * apart from plain text, and its 7-byte length is far under the size limit.
     */
    private static final byte[] BINARY = "one\0two".getBytes();

    /** The picked file's name and size, as a document provider describes it. */
    public static class PickedFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row whose SIZE equals the length of the bytes importOne registers for the
         * same last path segment, so the reported size and the stream agree. Any name other than
         * big.txt reports BINARY's length.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            String name = uri.getLastPathSegment();
            cursor.addRow(new Object[] {name, (long) (name.equals("big.txt") ? BIG : BINARY).length});
            return cursor;
        }
        /**
         * Every URI reports text/plain, so the MIME type alone does not set the two test files
         * apart.
         */
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static String importOne(MainActivity activity, String name) throws InterruptedException {
        NavigationView drawer = activity.findViewById(ViewIds.navigation_view);
        activity.navigateToItem(drawer.getMenu().findItem(ViewIds.nav_import_export_txt_files));
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        choice.getActionButton(DialogAction.POSITIVE).performClick(); // "import one file" is preselected
        // getNextStartedActivityForResult removes the request from the shadow's queue, so each
        // call sees only its own picker request.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://test.import/" + name);
        // The stream is registered before the result is delivered, so it is already in place
        // whenever the activity opens the URI.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(name.equals("big.txt") ? BIG : BINARY));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        String prompt = activity.getString(StringResources.select_text_file_to_import);
        // Polls in 20 ms steps while the latest toast still reads the select-file prompt: it
        // sleeps to let the worker run, then idles the main looper to run what it posted. If no
        // toast or a different toast is latest, the loop is skipped. After 30 s the prompt itself
        // is returned and the caller's assertion fails.
        for (long end = System.currentTimeMillis() + 30_000; prompt.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // the file is read on a worker thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aFileOver128KbAndABinaryFileAreRefused() throws Exception {
        // Registers PickedFiles under the test.import authority that importOne builds its URIs
        // with, so the activity's name and size query reaches it.
        Robolectric.setupContentProvider(PickedFiles.class, "test.import");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The expected message is formatted with 128, the same argument the app must pass for the
        // two strings to match.
        assertEquals(activity.getString(StringResources.file_max_size_exceeded, 128L), importOne(activity, "big.txt"));
        // Clears the recorded toasts, so the second import's result is read only from toasts shown
        // after this point.
        ShadowToast.reset();
        assertEquals(activity.getString(StringResources.binary_file_import_not_allowed), importOne(activity, "nul.txt"));
        // This test inserts no notes, so both refusals must leave the note table empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(LocalApplication.instance.daoSession.getDatabase(), "note"));
    }

    @Test
    public void exportedNotesGoToANewFolderNamedByTheTime() throws Exception {
        // Resets the static allNotes so that nothing left from an earlier test in the same process
        // stands in for the row inserted next.
        MainActivity.allNotes = null;
        // Inserts one plain note (not encrypted, trashed or a checklist) with title Groceries and
        // content milk; it is the only note the export can write.
        LocalApplication.instance.daoSession.getDatabase().execSQL("insert into note (_id, created_on, uuid, encrypted, starred,"
                + " archived, trashed, title, content, modified_on, pinned, checklist) values (1, 1000, 'u1', 0, 0, 0, 0, 'Groceries',"
                + " 'milk', 1000, 0, 0)");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(ViewIds.navigation_view);
        activity.navigateToItem(drawer.getMenu().findItem(ViewIds.nav_import_export_txt_files));
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        choice.setSelectedIndex(2); // "Export notes to text files"
        choice.getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Peeks without consuming for up to 30 s until a request for result is started; the
        // assertion below then takes it with getNext.
        for (long end = System.currentTimeMillis() + 30_000; shadowOf(activity).peekNextStartedActivityForResult() == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // the notes are written on a worker thread, then the folder picker opens
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The export must start a document tree picker, which its comment above places after the
        // notes are written.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // exportTextDir must hold exactly one entry: a directory named with eight digits, an
        // underscore and six digits.
        File[] entries = FileImporter.exportTextDir().listFiles();
        assertEquals(1, entries.length);
        assertTrue(entries[0].getName(), entries[0].isDirectory() && entries[0].getName().matches("\\d{8}_\\d{6}"));
        File[] texts = entries[0].listFiles();
        assertEquals(1, texts.length);
        // The single file holds the title, a blank line, then the content, read back as UTF-8.
        assertEquals("Groceries\n\nmilk", new String(Files.readAllBytes(texts[0].toPath()), "UTF-8"));
    }
}
