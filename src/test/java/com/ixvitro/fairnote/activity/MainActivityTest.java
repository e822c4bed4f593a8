/*
 * Exercises MainActivity's note lists under Robolectric: the full list, the trash, favourites with
 * search and sorting, and the reminders list. It also covers emptying the trash, deleting from the
 * editor, batch colouring, removing images, and the error dialog shown when the database is not
 * ready. Each test inserts rows straight into the database of the DAO session, builds the
 * activity, and drives the drawer, options menu or dialogs. It then reads the NotesFragment in the
 * fragment container, or queries the database. Work the app does off the main thread is awaited
 * with bounded loops that sleep and idle the main looper.
 */
package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.ixvitro.fairnote.model.Note;
import org.robolectric.shadows.ShadowDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.MiscUtils;
import com.ixvitro.fairnote.NoteActions;
import com.ixvitro.fairnote.NotesFragment;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.shadows.ShadowMainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class, instrumentedPackages = "com.ixvitro.fairnote.activity")
public class MainActivityTest {

    /**
     * Runs before every test. allNotes is static, so without this reset a list loaded in an
     * earlier test could still be held when the next activity starts.
     */
    @Before
    public void forgetTheProcessWideNoteCache() {
        MainActivity.allNotes = null;
    }

    /**
     * Inserts an unencrypted, unstarred, unarchived, unpinned note. Its created_on and modified_on
     * are id × 1000 ms (id 3 gives 3000) and its uuid is uuid- followed by the id. Only title and
     * trashed vary between callers.
     */
    private static void saveNote(long id, String title, boolean trashed) {
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        db.execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, title, content,"
                + " modified_on, pinned, checklist) values (?, ?, ?, 0, 0, 0, ?, ?, 'text', ?, 0, 0)",
                new Object[] {id, 1000L * id, "uuid-" + id, trashed ? 1 : 0, title, 1000L * id});
    }

    /**
     * Idles the main looper first so that any pending list load has reached the adapter, then
     * counts the adapter's items. The container must hold a NotesFragment, or the cast fails.
     */
    private static int shownNotes(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
        RecyclerView list = ((NotesFragment) fragment).notesRecyclerView;
        return list.getAdapter().getItemCount();
    }

    @Test
    public void theNotesListShowsEverySavedNote() {
        saveNote(1, "first", false);
        saveNote(2, "second", false);
        saveNote(3, "third", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // None of the three notes is trashed, so the default list shows every one.
        assertEquals(3, shownNotes(activity));
    }

    @Test
    public void theTrashEntryShowsOnlyTrashedNotes() {
        MainActivity activity = trashOfOneKeptAndOneGoneNote();
        // Of the two saved notes, only the trashed one shows.
        assertEquals(1, shownNotes(activity));
    }

    /** Saves a kept and a trashed note and opens the trash from the drawer. */
    private static MainActivity trashOfOneKeptAndOneGoneNote() {
        saveNote(1, "kept", false);
        saveNote(2, "gone", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(ViewIds.navigation_view);
        activity.navigateToItem(drawer.getMenu().findItem(ViewIds.nav_trash));
        // Advances the main looper by one second so the switch to the trash list has completed
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Advances the main looper by one second before reading the container, because switching
     * lists, searching and sorting can each replace the NotesFragment shown.
     */
    private static NotesFragment shownList(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return (NotesFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
    }

    @Test
    public void aSearchShowsItsMatchesFromTheListShown() {
        saveNote(1, "Budget plan", false);
        saveNote(2, "Groceries", false);
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        // Notes 2 and 3 are favourites whose content mentions budget. Note 1 has budget only in
        // its title and is not starred.
        db.execSQL("update note set content = 'the budget meeting', starred = 1 where _id = 2");
        saveNote(3, "Meeting", false);
        db.execSQL("update note set content = 'budget review', starred = 1 where _id = 3");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(ViewIds.navigation_view);
        activity.navigateToItem(drawer.getMenu().findItem(ViewIds.nav_starred));
        shownList(activity);
        MenuItem search = activity.optionsMenu.findItem(ViewIds.action_search);
        // The search item is expanded before the query is submitted; submitting runs the search
        // against the favourites list shown.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("budget", true);
        NotesFragment results = shownList(activity);
        // The fragment now in the container must be the search result list, with its list visible.
        assertTrue(results.isSearchList);
        assertEquals(View.VISIBLE, results.notesRecyclerView.getVisibility());
        assertEquals(2, results.notesRecyclerView.getAdapter().getItemCount()); // the two favourites, not "Budget plan"
    }

    /** Options → Sort: picks the option at index and presses the button whose text ends with word. */
    private static void sortFromTheMenu(MainActivity activity, int index, String word) {
        activity.onOptionsItemSelected(activity.optionsMenu.findItem(ViewIds.sort_notes));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(index);
        // Buttons are matched by the end of their text rather than by action, so Ascending or
        // Descending is pressed wherever the dialog places it. Every button that matches is
        // clicked.
        for (DialogAction action : DialogAction.values()) {
            MDButton button = dialog.getActionButton(action);
            if (button.getText().toString().endsWith(word)) {
                button.performClick();
            }
        }
    }

    /**
     * Joins the titles in displayed order, so one string assertion such as abc checks both which
     * notes are shown and their order.
     */
    private static String titles(NotesFragment list) {
        StringBuilder titles = new StringBuilder();
        for (Object note : list.notes) {
            titles.append(((Note) note).getTitle());
        }
        return titles.toString();
    }

    @Test
    public void sortingAlphabeticallyAscendingKeepsTheListShown() {
        saveNote(1, "b", false);
        saveNote(2, "c", false);
        saveNote(3, "a", false);
        // Stars every note so that all three appear in the favourites list.
        LocalApplication.instance.daoSession.getDatabase().execSQL("update note set starred = 1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(ViewIds.navigation_view);
        activity.navigateToItem(drawer.getMenu().findItem(ViewIds.nav_starred));
        shownList(activity);
        sortFromTheMenu(activity, 2, "Ascending"); // alphabetically
        NotesFragment list = shownList(activity);
        // Sorting must keep the favourites list in place rather than switch lists, and the titles
        // must now read a, b, c.
        assertTrue(list.isFavoriteList);
        assertEquals("abc", titles(list));
    }

    @Test
    public void theRemindersListSortsByReminderDescending() {
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        for (long id = 1; id <= 3; id++) {
            saveNote(id, "n" + id, false);
            // Each note gets its own reminder due at 4,000,000,000,000 ms plus 1000 × (id mod 3):
            // id 1 gets +1000, id 2 gets +2000 and id 3 gets +0. WHEN is quoted because it is a
            // keyword.
            db.execSQL("insert into reminder (_id, \"WHEN\", type) values (?, ?, 'ONCE')", new Object[] {id, 4_000_000_000_000L + 1000L * (id % 3)});
            db.execSQL("update note set reminder_id = ? where _id = ?", new Object[] {id, id});
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(ViewIds.navigation_view);
        activity.navigateToItem(drawer.getMenu().findItem(ViewIds.nav_reminders));
        shownList(activity);
        sortFromTheMenu(activity, 4, "Descending"); // by reminder
        assertEquals("n2n1n3", titles(shownList(activity))); // reminders due 2000, 1000, 0 ms after the same instant
    }

    @Test
    public void emptyTrashDeletesTheTrashedNotes() throws InterruptedException {
        MainActivity activity = trashOfOneKeptAndOneGoneNote();
        // Held so that the loop below can tell when the trash list has been replaced by a reloaded
        // fragment.
        Fragment trash = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.clear_trash));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The deletion runs on its own thread, then the trash list is loaded again.
        for (int i = 0; i < 50 && trash == activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container); i++) {
            // The loop runs up to 50 rounds of 100 ms, about five seconds, and the assertions run
            // afterwards either way.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        NotesFragment reloaded = (NotesFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
        // The reloaded fragment must still be the trash list and must be empty, while the kept
        // note's row stays, so only the trashed row was deleted.
        assertTrue(reloaded.isTrashList && reloaded.notes.isEmpty());
        assertEquals(1, DatabaseUtils.queryNumEntries(LocalApplication.instance.daoSession.getDatabase(), "note"));
    }

    @Test
    public void aNoteDeletedInTheEditorIsGoneFromTheListOnReturn() {
        saveNote(1, "kept", false);
        saveNote(2, "deleted", false);
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotesFragment fragment = (NotesFragment) list.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
        // The order of the two rows is read, not assumed. If the first item is note 2 it is row 0;
        // otherwise note 2 is row 1.
        int row = ((Note) fragment.notes.get(0)).getId() == 2L ? 0 : 1;
        fragment.notesRecyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The click only records the started intent; the editor is then built from that intent.
        NoteActivity editor = Robolectric.buildActivity(NoteActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        editor.onOptionsItemSelected(new RoboMenuItem(ViewIds.delete_note));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The return to the list is built the same way, from the intent the editor started. The
        // new activity must show only the kept note.
        MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        assertEquals(1, shownNotes(back));
    }

    /**
     * Depth-first search of the view tree for the first GridLayout; returns null when there is
     * none.
     */
    private static GridLayout swatchGrid(View view) {
        if (view instanceof GridLayout) {
            return (GridLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridLayout grid = swatchGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void theBatchPaletteColoursTheSelectedNotes() throws InterruptedException {
        saveNote(1, "first", false);
        saveNote(2, "second", false);
        saveNote(3, "third", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotesFragment list = shownList(activity);
        // The batch mode option is found by its title text, so the test does not depend on its
        // position in the long-press menu.
        String select = activity.getString(com.ixvitro.fairnote.R.string.select_note_batch_mode);
        list.notesRecyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        RecyclerView options = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The dialog's RecyclerView is measured and laid out at 800 × 3000 px so that every option
        // has a view holder to inspect.
        options.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 800, 3000);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            View option = options.findViewHolderForAdapterPosition(i).itemView;
            if (select.equals(((TextView) option.findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString())) {
                option.performClick();
            }
        }
        // Runs what choosing batch mode posted before the note list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // The note list is laid out at 800 × 1600 px so that row 1 has a view holder. Clicking row
        // 1 adds it to the selection begun by the long press on row 0.
        list.notesRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.notesRecyclerView.layout(0, 0, 800, 1600);
        list.notesRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Triggers the colour action from the toolbar menu, which opens the dialog holding the
        // swatch grid.
        activity.toolbar.getMenu().performIdentifierAction(ViewIds.menu_color, 0);
        swatchGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(1).performClick();
        // The expected colour name is derived from palette entry 1, the same index as the swatch
        // clicked.
        String picked = NoteActions.colorNameAt(MiscUtils.getPaletteColors(activity)[1]);
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        // Polls for up to about five seconds until two notes carry the picked colour name. The
        // third, unselected note must still have no colour.
        for (int i = 0; i < 50 && DatabaseUtils.queryNumEntries(db, "note", "color = ?", new String[] {picked}) < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "note", "color = ?", new String[] {picked}));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "note", "color is null"));
    }

    @Test
    public void removeImagesFromTheNoteMenuDeletesTheStoredImages() throws InterruptedException {
        saveNote(1, "with images", false);
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        for (int i = 0; i < 2; i++) {
            // Two image rows for note 1, each a three-byte blob, so the removal has more than one
            // row to delete.
            db.execSQL("insert into NOTE_IMAGE (NOTE_ID, MIME_TYPE, BLOB) values (1, 'image/png', ?)", new Object[] {new byte[] {1, 2, 3}});
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotesFragment list = shownList(activity);
        list.notesRecyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        RecyclerView options = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        options.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 800, 3000);
        // The remove images option is matched by its title, like the batch mode option above.
        String remove = activity.getString(com.ixvitro.fairnote.R.string.remove_images);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            View option = options.findViewHolderForAdapterPosition(i).itemView;
            if (remove.equals(((TextView) option.findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString())) {
                option.performClick();
            }
        }
        // Runs the posted work so that the confirmation dialog is the latest dialog before its
        // positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        String removed = activity.getString(com.ixvitro.fairnote.R.string.images_removed);
        // Polls for up to about five seconds for the images-removed toast. The final check then
        // requires that no image rows remain for note 1.
        for (int i = 0; i < 50 && !removed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(removed, ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "NOTE_IMAGE", "NOTE_ID = 1"));
    }

    @Test
    public void withTheDatabaseNotReadyTheErrorDialogShows() {
        ((LocalApplication) RuntimeEnvironment.getApplication()).dbReady = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The message is compared as literal text, not through a string resource.
        assertEquals("The database could not be opened", shadowOf(dialog).getMessage().toString());
    }
}
