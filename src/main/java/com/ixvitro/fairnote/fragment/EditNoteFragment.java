/*
 * Shows a note's title and body in two editors inside a scroll view, hands them to the hosting
 * NoteActivity, and keeps the activity's note in step with typing. onCreate reads optional forced
 * checklist content and meta from the arguments. onCreateView binds the views, fills the editors,
 * counts search matches and shows a toast, and then attaches the text watchers, fonts and header
 * color. Each watcher calls updateTextIfChanged, which uses suppressWatchers as a re-entry guard
 * and sets textChanged before asking for a menu rebuild. onCreateOptionsMenu then reads
 * textChanged, matchCount and the note's flags to pick which items show and how they are tinted.
 */
package com.ixvitro.fairnote.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.DrawableHelper;
import com.ixvitro.fairnote.ChecklistItemView;
import com.ixvitro.fairnote.NoteUtils;
import com.ixvitro.fairnote.EditTextHistory;
import com.ixvitro.fairnote.AppSettings;
import com.ixvitro.fairnote.ScrollToMatchRunnable;
import com.ixvitro.fairnote.ReadOnlyTouchListener;
import com.ixvitro.fairnote.FontCache;
import com.ixvitro.fairnote.NoteDatabase;
import com.ixvitro.fairnote.ChecklistView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class EditNoteFragment
        extends Fragment {

    /**
     * Compares the given title and content with the activity note's, treating null as empty on
     * both sides. Only when they differ does it rewrite both editors, restore the caret and mark
     * textChanged. Example: a note title of null and an incoming title of "" count as equal, so
     * nothing happens.
     */
    public static void updateTextIfChanged(final EditNoteFragment self, final EditText currentEdit,
                                           final String title, final String content) {
        if (self.suppressWatchers)
            return;
        final String curTitle = (self.activity.note.title == null
                ? ""
                : self.activity.note.title);
        final String curText = (self.activity.note.content == null
                ? ""
                : self.activity.note.content);
        final String newTitle = (title == null ? "" : title);
        final String newText = (content == null ? "" : content);

        final boolean changed = !curTitle.equals(newTitle) || !curText.equals(newText);
        if (changed) {
            // The setText calls below fire the watchers again; raising the flag first makes those
            // nested calls return at the check above instead of recursing.
            self.suppressWatchers = true;
            // setText moves the caret, so the selection start of the editor being typed in is
            // saved here and put back after both fields are rewritten.
            final int position = currentEdit.getSelectionStart();
            self.viewTitle.setText(title);
            self.viewContent.setText(content);
            currentEdit.setSelection(position);
            // textChanged is what makes onCreateOptionsMenu show undo and redo once
            // invalidateOptionsMenu rebuilds the menu.
            self.textChanged = true;
            // getActivity returns null once the fragment is detached; the resulting exception is
            // logged rather than thrown out of the watcher.
            try {
                self.getActivity().invalidateOptionsMenu();
            } catch (final Exception e) {
                NoteUtils.logError(e);
            }
        }
    }

    @BindView(R.id.content_edit)
    public EditText viewContent;
    @BindView(R.id.title_edit)
    public EditText viewTitle;
    @BindView(R.id.content_scrollView)
    public ScrollView contentScrollView;
    /**
     * Set from the arguments in onCreate. When non-empty, forcedContent replaces the stored
     * content in the body editor and forcedMeta is passed to applyChecklistMeta.
     */
    public String forcedContent;
    public String forcedMeta;
    /**
     * Re-entry guard read by both watchers and by updateTextIfChanged; while it is true, text
     * changes are not compared with the note.
     */
    public boolean suppressWatchers = false;
    /**
     * Becomes true once the editors differ from the stored note, and drives the visibility of undo
     * and redo in the options menu.
     */
    public boolean textChanged = false;
    /**
     * Sum of the first count from countMatches over the title and the counted content; prev and
     * next match are shown only when it is above zero.
     */
    public int matchCount;
    public NoteActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_note, container, false);
        ButterKnife.bind(this, view);

        // The host is cast to NoteActivity. With no note loaded, it returns to MainActivity,
        // finishes the host, and returns null so no view is built.
        activity = (NoteActivity) getActivity();
        if (activity != null) {
            if (activity.note == null) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
                return null;
            }
        }

        if (activity != null) {
            viewTitle.setText(activity.note.title);
            // Non-empty forced content wins over the note's stored content.
            viewContent.setText(NoteUtils.isNotEmpty(forcedContent)
                    ? forcedContent
                    : activity.note.content);
        }

        // Both editors start non-focusable, so neither can take focus until it is touched. The
        // touch listeners below enable touch focus and return false, so the editor still handles
        // that touch normally.
        viewTitle.setFocusable(false);
        viewContent.setFocusable(false);

        viewTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                viewTitle.setFocusableInTouchMode(true);
                return false;
            }
        });

        viewContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                viewContent.setFocusableInTouchMode(true);
                return false;
            }
        });

        // The activity receives the editors, the scroll view and a fresh EditTextHistory per
        // editor before setupEditors runs, so that call sees this view's widgets.
        activity.contentEdit = viewContent;
        activity.contentHistory = new EditTextHistory(viewContent);
        activity.titleEdit = viewTitle;
        activity.titleHistory = new EditTextHistory(viewTitle);
        activity.contentScrollView = contentScrollView;
        activity.setupEditors();

        // Focus styling is applied only to fields that have text. A checklist body is skipped
        // here, and its unchecked item editors get the styling further down.
        if (NoteUtils.isNotEmpty(activity.note.title)) {
            NoteUtils.applyTextFocus(viewTitle, getActivity());
        }

        if (!activity.note.isChecklist
                && NoteUtils.isNotEmpty(activity.note.content)) {
            NoteUtils.applyTextFocus(viewContent, getActivity());
        }

        // Each watcher passes its own editor as currentEdit and reads the other editor's current
        // text, so title and body are always compared as a pair. Both watchers are added only near
        // the end, so the setText calls made during setup do not count as edits.
        final TextWatcher titleChangeWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!suppressWatchers) {
                    updateTextIfChanged(EditNoteFragment.this,
                            viewTitle,
                            s.toString(),
                            viewContent.getText().toString());
                }
            }
        };
        final TextWatcher contentChangeWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!suppressWatchers) {
                    updateTextIfChanged(EditNoteFragment.this,
                            viewContent,
                            viewTitle.getText().toString(),
                            s.toString());
                }
            }
        };

        // A checklist gets its metadata from forcedMeta when that is non-empty, and null
        // otherwise.
        if (activity.note.isChecklist) {
            activity.applyChecklistMeta(NoteUtils.isNotEmpty(forcedMeta) ? forcedMeta : null);
        }

        // For each searched field, counts[0] adds to matchCount and counts[1] adds to
        // partialMatchCount. The title's first count is also stored on the activity as
        // titleMatches.
        if (activity.hasSearch) {
            matchCount = 0;
            int partialMatchCount = 0;

            if (NoteUtils.isNotEmpty(activity.note.title)) {
                int[] counts = NoteUtils.countMatches(viewTitle, activity.matchColor);
                matchCount += counts[0];
                partialMatchCount += counts[1];
                activity.titleMatches = counts[0];
            }

            if (NoteUtils.isNotEmpty(activity.note.content)) {
                int[] counts;
                // For a checklist, only the editors of unchecked items, found by tag, are counted.
                // Their exact and partial counts are summed into one pair, as if they were a
                // single field.
                if (activity.note.isChecklist) {
                    ChecklistView cv = (ChecklistView) activity.checklistView;
                    ArrayList<EditText> items = new ArrayList<>();
                    cv.getChildCount();
                    for (int p = 0; p < cv.getChildCount(); p++) {
                        ChecklistItemView civ = cv.getChecklistItem(p);
                        if (!civ.isChecked()) {
                            EditText e = civ.findViewWithTag("checklistview_edittext");
                            items.add(e);
                            cv.getChildCount();
                            cv.getChildCount();
                        }
                    }
                    int exactSum = 0;
                    int partialSum = 0;
                    for (EditText et : items) {
                        counts = NoteUtils.countMatches(et, activity.matchColor);
                        exactSum += counts[0];
                        partialSum += counts[1];
                    }

                    counts = new int[] { exactSum, partialSum };
                } else {
                    counts = NoteUtils.countMatches(viewContent, activity.matchColor);
                }
                matchCount += counts[0];
                partialMatchCount += counts[1];

                if (activity.note.isChecklist) {
                    activity.contentMatches = counts[0];
                } else {
                    activity.contentMatches = counts[0];
                }
            }

            Toast toast;
            // A single total is shown when there are no partial matches or when every match is
            // partial. Otherwise the message gives the split, e.g. matchCount 5 and partial 2 give
            // exact 3.
            if (partialMatchCount == 0
                    || (matchCount == partialMatchCount)) {
                toast = Toasty.normal(LocalApplication.context,
                        getString(R.string.number_of_matches_found_for_search_keyword, matchCount),
                        Toast.LENGTH_SHORT);
            } else {
                int exactMatchCount = matchCount - partialMatchCount;
                toast = Toasty.normal(LocalApplication.context,
                        getString(R.string.search_result_full_and_partial_matches,
                                matchCount, partialMatchCount, exactMatchCount),
                        Toast.LENGTH_SHORT);
            }
            toast.show();
        }

        // Only plain notes watch the body editor; a checklist's text lives in its item editors.
        viewTitle.addTextChangedListener(titleChangeWatcher);

        if (!activity.note.isChecklist) {
            viewContent.addTextChangedListener(contentChangeWatcher);
        }

        // The title is always bold in the chosen typeface. For a checklist, the body font is left
        // alone; prepareChecklist runs instead, and every item editor is made non-focusable with
        // the shared ReadOnlyTouchListener.
        viewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppSettings.fontSize);
        viewTitle.setTypeface(FontCache.fonts.get(AppSettings.typeface), Typeface.BOLD);

        if (!activity.note.isChecklist) {
            viewContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppSettings.fontSize);
            viewContent.setTypeface(FontCache.fonts.get(AppSettings.typeface));
        } else {
            activity.prepareChecklist();
            ChecklistView cv = (ChecklistView) activity.checklistView;
            ArrayList<EditText> items = new ArrayList<>();
            for (int i = 0; i < cv.getChildCount(); i++) {
                ChecklistItemView civ = cv.getChecklistItem(i);
                EditText e = civ.findViewWithTag("checklistview_edittext");
                items.add(e);
            }
            for (final EditText et : items) {
                et.setFocusable(false);
                et.setOnTouchListener(ReadOnlyTouchListener.instance);
            }
        }

        // This pass runs after prepareChecklist and applies focus styling to unchecked items only,
        // skipping checked ones.
        if (activity.note.isChecklist) {
            ChecklistView cv2 = (ChecklistView) activity.checklistView;
            ArrayList<EditText> unchecked = new ArrayList<>();
            for (int i = 0; i < cv2.getChildCount(); i++) {
                ChecklistItemView civ = cv2.getChecklistItem(i);
                if (civ.isChecked()) {
                    continue;
                }
                EditText et = civ.findViewWithTag("checklistview_edittext");
                unchecked.add(et);
            }
            for (final EditText et : unchecked) {
                NoteUtils.applyTextFocus(et, getActivity());
            }
        }

        // The note's own color wins, and the default color is used only when the note has none;
        // the second argument tells applyHeaderColor which case applied. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (activity.note.color != null) {
            int headerColor = Color.parseColor(activity.note.color);
            activity.applyHeaderColor(headerColor, false);
        } else if (AppSettings.defaultNoteColor != null) {
            int headerColor = Color.parseColor(AppSettings.defaultNoteColor);
            activity.applyHeaderColor(headerColor, true);
        }

        // The scroll is posted to the scroll view's queue, so it runs after this method has
        // returned the view.
        if (activity.scrollToMatch > 0) {
            contentScrollView.post(new ScrollToMatchRunnable(EditNoteFragment.this));
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This first pass shows every item except the listed ones; those stay as inflated unless
        // the conditions below show them.
        inflater.inflate(R.menu.menu_note, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.checklist
                    || item.getItemId() == R.id.undo
                    || item.getItemId() == R.id.redo
                    || item.getItemId() == R.id.prev_match
                    || item.getItemId() == R.id.next_match
                    || item.getItemId() == R.id.import_text_file
                    || item.getItemId() == R.id.batch_import_text_files) {
                continue;
            }
            item.setVisible(true);
        }

        // A reminder counts as set only when it is non-null and positive; the item's title and
        // icon then offer removal instead of adding one.
        if (activity.note.reminder != null && activity.note.reminder > 0) {
            menu.findItem(R.id.reminders).setTitle(getString(R.string.remove_reminder));
            menu.findItem(R.id.reminders).setIcon(R.drawable.ic_alarm_off_white_24dp);
        } else {
            menu.findItem(R.id.reminders).setTitle(getString(R.string.set_reminder));
            menu.findItem(R.id.reminders).setIcon(R.drawable.ic_alarm_add_white_24dp);
        }

        if (activity.note.pinned) {
            menu.findItem(R.id.pin).setTitle(getString(R.string.unpin_from_status_bar));
            menu.findItem(R.id.pin).setIcon(R.drawable.ic_pin_off_white_24dp);
        } else {
            menu.findItem(R.id.pin).setTitle(getString(R.string.pin_note_to_status_bar));
            menu.findItem(R.id.pin).setIcon(R.drawable.ic_pin_white_24dp);
        }

        if (activity.note.archived) {
            menu.findItem(R.id.archive_note).setTitle(getString(R.string.unarchive_note));
            menu.findItem(R.id.archive_note).setIcon(R.drawable.ic_unarchive_white_24);
        } else {
            menu.findItem(R.id.archive_note).setTitle(getString(R.string.archive_note));
            menu.findItem(R.id.archive_note).setIcon(R.drawable.ic_archive_white_24);
        }

        if (activity.note.isChecklist) {
            menu.findItem(R.id.view_readonly).setVisible(false);
            menu.findItem(R.id.clear_checklist).setVisible(true);
            menu.findItem(R.id.remove_checked_items).setVisible(true);
            menu.findItem(R.id.move_checked_items_bottom).setVisible(true);
            menu.findItem(R.id.sort_items_alphabetically).setVisible(true);
        } else {
            menu.findItem(R.id.clear_checklist).setVisible(false);
            menu.findItem(R.id.remove_checked_items).setVisible(false);
            menu.findItem(R.id.move_checked_items_bottom).setVisible(false);
            menu.findItem(R.id.sort_items_alphabetically).setVisible(false);
        }

        // The encrypt item is hidden when a stored MP_HASH exists and is shorter than 96
        // characters. It is shown when the hash is absent or at least that long.
        String MP_HASH = NoteDatabase.INSTANCE.getSettingsStore().getString("MP_HASH");
        if (MP_HASH != null && MP_HASH.length() < 96) {
            menu.findItem(R.id.encrypt_note).setVisible(false);
        } else {
            menu.findItem(R.id.encrypt_note).setVisible(true);
        }

        // hasSearch and textChanged select one of four cases. Edits show undo and redo, and
        // matches show prev and next. Each case that adds items moves color and labels, and
        // sometimes share and encrypt, into the overflow. With neither flag set, nothing changes
        // here.
        if (activity.hasSearch && textChanged) {
            menu.findItem(R.id.undo).setVisible(true);
            menu.findItem(R.id.redo).setVisible(true);
            menu.findItem(R.id.assign_color).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.findItem(R.id.assign_labels).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            if (matchCount > 0) {
                menu.findItem(R.id.prev_match).setVisible(true);
                menu.findItem(R.id.next_match).setVisible(true);
                menu.findItem(R.id.send_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menu.findItem(R.id.encrypt_note).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        } else if (activity.hasSearch && !textChanged) {
            if (matchCount > 0) {
                menu.findItem(R.id.prev_match).setVisible(true);
                menu.findItem(R.id.next_match).setVisible(true);
                menu.findItem(R.id.assign_color).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menu.findItem(R.id.assign_labels).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        } else if (!activity.hasSearch && textChanged) {
            menu.findItem(R.id.undo).setVisible(true);
            menu.findItem(R.id.redo).setVisible(true);
            menu.findItem(R.id.assign_color).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.findItem(R.id.assign_labels).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // This runs after the earlier passes, so it overrides them. A trashed note shows only
        // restore, remove permanently, copy and export, while any other note hides restore and
        // remove permanently.
        if (activity.note.trashed) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.restore
                        || item.getItemId() == R.id.remove_permanently
                        || item.getItemId() == R.id.copy_to_clipboard
                        || item.getItemId() == R.id.export_text_file) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
        } else {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.restore
                        || item.getItemId() == R.id.remove_permanently) {
                    item.setVisible(false);
                }
            }
        }

        NoteUtils.applyMenuTint(menu);

        // When neither tint setting is on, a trashed note gets tintMenuItem on every item.
        // Otherwise visible items are counted in order: the first four have their icons tinted
        // white, and the rest go through tintMenuItem. Example: with six visible items, items 1 to
        // 4 get white icons and items 5 and 6 are tinted.
        if (!AppSettings.tintMenuIcons
                && !AppSettings.tintMenuItems) {
            int count = 0;
            if (activity.note.trashed) {
                for (int i = 0; i < menu.size(); i++) {
                    NoteUtils.tintMenuItem(menu.getItem(i), getActivity());
                }
            } else {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.isVisible()) {
                        ++count;
                        if (count > 4) {
                            NoteUtils.tintMenuItem(item, getActivity());
                        } else {
                            Drawable icon = item.getIcon();
                            if (icon != null) {
                                NoteUtils.tintDrawable(
                                        icon,
                                        DrawableHelper.getColor(getActivity(), R.color.white));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        suppressWatchers = false;
        Bundle args = getArguments();
        // Each forced value is stored only when its argument is present, so a missing key leaves
        // the field null and the note's own data is used.
        if (args != null) {
            if (args.getString("CHECKLIST_FORCED_CONTENT") != null) {
                forcedContent = args.getString("CHECKLIST_FORCED_CONTENT");
            }
            if (args.getString("CHECKLIST_FORCED_META") != null) {
                forcedMeta = args.getString("CHECKLIST_FORCED_META");
            }
        }
    }
}
