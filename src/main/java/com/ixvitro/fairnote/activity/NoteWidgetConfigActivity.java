/*
 * Lets the user choose which note a newly placed single-note widget shows. onCreate first requires
 * a ready database, then builds a toolbar styled from theme colours and reads the widget id,
 * presetting a cancelled result. It queries the notes that are neither trashed nor archived, sorts
 * them and lists them in a RecyclerView whose item taps go to an ActionHandler2. When no notes are
 * found, it shows a toast, opens NoteActivity in a fresh task with the widget id, and finishes.
 */
package com.ixvitro.fairnote.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.ActionHandler2;
import com.ixvitro.fairnote.CollectionUtils;
import com.ixvitro.fairnote.ItemAdapter;
import com.ixvitro.fairnote.ItemClickSupport;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.MiscUtils;
import com.ixvitro.fairnote.NoteRepository;
import com.ixvitro.fairnote.AppServices;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.ViewFinder;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.LayoutRes;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class NoteWidgetConfigActivity extends AppCompatActivity {
    public static final int NO_WIDGET_ID = 0;
    /**
     * Stays 0 (INVALID_APPWIDGET_ID) unless the launching intent carries a widget id.
     */
    public int widgetId;

    public NoteWidgetConfigActivity() {
        this.widgetId = 0;
    }

    @Override
    public final void onCreate(Bundle arg9) {
        super.onCreate(arg9);
        // Checked before any layout work; the helper deals with the error and finishing, so
        // onCreate just returns.
        if (!LocalApplication.instance.dbReady) {
            LocalApplication.showDbInitErrorAndFinish(this);
            return;
        }

        View inflated = this.getLayoutInflater().inflate(LayoutRes.activity_note_widget_config, null, false);
        int id = ViewIds.includedLayout;
        View includedView = ViewFinder.findView(inflated, id);
        if (includedView == null) {
            throw new NullPointerException("Missing required view with ID: " + inflated.getResources().getResourceName(id));
        } else {
            // The included layout must itself be a Toolbar, or this cast throws.
            Toolbar notesToolbar = (Toolbar) includedView;
            id = ViewIds.note_widget_config_notes_rv;
            RecyclerView notesRecyclerView = ViewFinder.findView(inflated, id);
            if (notesRecyclerView == null) {
                throw new NullPointerException("Missing required view with ID: " + inflated.getResources().getResourceName(id));
            } else {
                LinearLayout rootView = (LinearLayout) inflated;
                this.setContentView(rootView);
                this.getDelegate().setSupportActionBar(notesToolbar);
                this.getSupportActionBar().setTitle(StringResources.pick_a_note);
                // Toolbar colours come from the theme's background and primary text attributes
                // rather than from the layout.
                notesToolbar.setBackgroundColor(MiscUtils.resolveThemeColor(NoteWidgetConfigActivity.this, android.R.attr.colorBackground));
                notesToolbar.setTitleTextColor(MiscUtils.resolveThemeColor(NoteWidgetConfigActivity.this, android.R.attr.textColorPrimary));

                Bundle extras = this.getIntent().getExtras();
                if (extras != null) {
                    this.widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                }

                // Preset to RESULT_CANCELED so that backing out without a pick cancels the widget
                // placement.
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
                this.setResult(Activity.RESULT_CANCELED, resultValue);
                // An invalid id ends the screen at once with the cancelled result preset above.
                if (this.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    this.finish();
                    return;
                }

                NoteRepository store = AppServices.INSTANCE.getStore();
                // The SQL condition fragment leaves out notes marked trashed or archived, so only
                // active notes can be picked.
                ArrayList notes = NoteRepository.queryNotes(" and a.trashed != 1 and a.archived != 1 ");
                if (CollectionUtils.isNotEmpty(notes)) {
                    // Sorted using the options that CollectionUtils.getSortOptions returns.
                    CollectionUtils.sortNotes(notes, CollectionUtils.getSortOptions(), false);
                    RecyclerView rv = (RecyclerView) this.findViewById(ViewIds.note_widget_config_notes_rv);
                    rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                    ItemAdapter adapter = new ItemAdapter();
                    adapter.items = notes;
                    rv.setAdapter(adapter);
                    // Reuses a click helper already stored on the RecyclerView under the
                    // item_click_support tag and creates one only when none is there.
                    ItemClickSupport itemClickSupport = (ItemClickSupport) rv.getTag(ViewIds.item_click_support);
                    if (itemClickSupport == null) {
                        itemClickSupport = new ItemClickSupport(rv);
                    }

                    // A tap on a note goes to ActionHandler2 with action code 8.
                    itemClickSupport.onItemClickListener = new ActionHandler2(this, (byte) 8);
                } else {
                    // The application context keeps the toast showing after this activity finishes
                    // below.
                    Toasty.normal(LocalApplication.instance, this.getString(StringResources.widget_config_no_notes), Toast.LENGTH_LONG).show();
                    Intent goNoteIntent = new Intent(this, NoteActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts NoteActivity as the root of a fresh
                    // task, clearing whatever that task held.
                    goNoteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The widget id goes along with the intent to NoteActivity.
                    goNoteIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
                    this.startActivity(goNoteIntent);
                    // The result stays RESULT_CANCELED here, since no note was picked on this
                    // screen.
                    this.finish();
                }
            }
        }
    }
}
