/*
 * Robolectric tests of the read-only note viewer. Each test inserts a note row straight into the
 * app's database and opens NoteReadonlyActivity with that row's id as the NOTE_ID extra. One test
 * checks how Markwon renders the content, and the other checks the intent that the edit button
 * starts. The markdown test turns the setting on through shared preferences, and the @After hook
 * resets the static AppSettings.markdown flag so that later tests in the same process start with
 * markdown off.
 */
package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;
import com.ixvitro.fairnote.AppSettings;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.ViewIds;
import io.noties.markwon.core.spans.HeadingSpan;
import io.noties.markwon.core.spans.StrongEmphasisSpan;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteReadonlyActivityTest {

    @After
    public void markdownOff() {
        AppSettings.markdown = false;
    }

    @Test
    public void markdownContentIsRenderedByMarkwon() {
        // commit() returns after the write, so the setting is in place before the activity below
        // is built and reads it.
        LocalApplication.instance.prefs.edit().putBoolean("markdown", true).commit();
        // The content holds a level-1 heading and a bold run. The assertions below expect them
        // rendered as one HeadingSpan over "Title" and one StrongEmphasisSpan over "bold", with
        // the # and ** markers removed from the text.
        LocalApplication.instance.daoSession.getDatabase().execSQL("insert into note (_id, created_on, uuid, encrypted,"
                + " starred, archived, trashed, title, content, modified_on, pinned, checklist) values (7, 1000, 'u7',"
                + " 0, 0, 0, 0, 'md', '# Title\n\n**bold** text', 1000, 0, 0)");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteReadonlyActivity.class).putExtra("NOTE_ID", 7L);
        NoteReadonlyActivity activity = Robolectric.buildActivity(NoteReadonlyActivity.class, intent).setup().get();
        // Idling the main looper runs any work the activity posted during setup, so the text is
        // read only after that work is done.
        shadowOf(Looper.getMainLooper()).idle();

        TextView content = activity.findViewById(ViewIds.content_readonly);
        String text = content.getText().toString();
        assertTrue(text, text.startsWith("Title"));
        assertFalse(text, text.contains("#") || text.contains("*"));
        // The cast holds only while the TextView keeps the styled text; the spans are searched
        // over the whole text and their bounds are mapped back to substrings.
        Spanned spanned = (Spanned) content.getText();
        HeadingSpan[] headings = spanned.getSpans(0, text.length(), HeadingSpan.class);
        assertEquals(1, headings.length);
        // Level 1 matches the single # in the source line.
        assertEquals(1, headings[0].getLevel());
        assertEquals("Title", text.substring(spanned.getSpanStart(headings[0]), spanned.getSpanEnd(headings[0])));
        StrongEmphasisSpan[] bold = spanned.getSpans(0, text.length(), StrongEmphasisSpan.class);
        assertEquals(1, bold.length);
        assertEquals("bold", text.substring(spanned.getSpanStart(bold[0]), spanned.getSpanEnd(bold[0])));
    }

    @Test
    public void theEditButtonOpensTheEditor() {
        LocalApplication.instance.daoSession.getDatabase().execSQL("insert into note (_id, created_on, uuid, encrypted,"
                + " starred, archived, trashed, title, content, modified_on, pinned, checklist) values (8, 1000, 'u8',"
                + " 0, 0, 0, 0, 't', 'text', 1000, 0, 0)");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteReadonlyActivity.class).putExtra("NOTE_ID", 8L);
        NoteReadonlyActivity viewer = Robolectric.buildActivity(NoteReadonlyActivity.class, intent).setup().get();
        // The click must start NoteActivity carrying the same NOTE_ID the viewer was opened with;
        // getNextStartedActivity hands back that intent without launching anything.
        viewer.editFab.performClick();
        Intent editor = shadowOf(viewer).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(8L, editor.getLongExtra("NOTE_ID", 0));
    }
}
