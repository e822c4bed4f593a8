/*
 * Fragment for writing a new note. onCreate copies its argument flags into fields, so it must run
 * before onCreateView reads them. onCreateView inflates the layout and gives the title and content
 * fields to the hosting NoteActivity, each with its own UndoRedo. It then fills them from a cloned
 * note, shared text or a conversion request, applies font, colour, cursor and checklist settings,
 * and returns the layout. onViewCreated adds a menu provider, and onDestroyView drops the field
 * references.
 */
package com.ixvitro.fairnote;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Note;

public class NewNoteFragment extends Fragment {

    public EditText titleInput;
    public EditText contentInput;

    public boolean isChecklistFromMeta = false;
    public boolean isShared = false;
    public String sharedText;
    public String sharedTitle;

    public String checklistMeta;
    public NoteActivity noteActivity;

    public boolean chkConvert = false;
    public boolean chkToChecklist = false;
    public boolean chkColorSet = false;
    public int chkColor;
    public String chkTitle;
    public String chkContent;

    public boolean sigAddNewChecklist = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A CLONE flag takes precedence, so SHARED_TEXT and CHECKLIST_META are read only when
        // CLONE is false or absent.
        if ((args != null) && args.getBoolean("CLONE")) {
            isChecklistFromMeta = true;
        } else if ((args != null) && args.getString("SHARED_TEXT") != null) {
            isShared = true;
            sharedText = args.getString("SHARED_TEXT");
            checklistMeta = args.getString("CHECKLIST_META");
            if (args.getString("TITLE") != null) {
                sharedTitle = args.getString("TITLE");
            }
        }
        // Independent of the clone and share branches, so a conversion can be combined with
        // either; its text is applied later and overwrites theirs.
        if ((args != null) && args.getBoolean("CHK_CONVERT")) {
            chkConvert = true;

            if (args.getBoolean("CHK_TO_CHECKLIST")) {
                chkToChecklist = true;
            }
            if (args.getBoolean("CHK_COLOR")) {
                chkColorSet = true;
                // chkColor is only meaningful when chkColorSet is true; otherwise it stays 0 and
                // is never used.
                chkColor = args.getInt("CHK_COLOR_INT");
            }
            chkTitle = args.getString("CHK_TITLE");
            chkContent = args.getString("CHK_CONTENT");
        }
        if ((args != null) && args.getBoolean("SIG_ADD_NEW_CHECKLIST")) {
            sigAddNewChecklist = true;
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_note, container, false);
        boolean matchesDefault = false;
        // viewId always holds the id of the most recent lookup, so the error message further down
        // names whichever view was missing.
        int viewId = R.id.content_new;
        EditText contentText = (EditText) view.findViewById(viewId);
        if (contentText != null) {
            viewId = R.id.title_new;
            EditText titleText = (EditText) view.findViewById(viewId);
            if (titleText != null) {
            LinearLayout noteLayout = (LinearLayout)view;
            this.titleInput = titleText;
            this.contentInput = contentText;
            // Assumes the hosting activity is a NoteActivity; any other host causes a
            // ClassCastException.
            NoteActivity activity = (NoteActivity)this.getActivity();

            this.noteActivity = activity;
            activity.titleView = this.titleInput;
            // A new UndoRedo is built each time the view is created, so undo history does not
            // survive view recreation.
            activity.undoManagerTitle = new UndoRedo(this.titleInput);

            activity = this.noteActivity;
            activity.contentView = this.contentInput;
            activity.undoManagerEdit = new UndoRedo(this.contentInput);

            if (this.isChecklistFromMeta) {
                Note note = this.noteActivity.cloneSource;
                if (note != null) {
                    this.titleInput.setText(note.getTitle());
                    this.contentInput.setText(note.getContent());
                    if (note.getChecklist()) {
                        this.noteActivity.switchToChecklistView(null);
                        this.noteActivity.checklistMode = true;
                        String meta = note.getMeta();
                        if (CollectionUtils.hasText(meta)) {
                            // Strips the checklist marker, e.g. "[CL2]" becomes "2", before
                            // passing the remainder on.
                            meta = meta.replace("[CL", "").replace("]", "");
                            // Skips the call when the meta held only the marker characters and
                            // nothing remains.
                            if (CollectionUtils.hasText(meta)) {
                                this.noteActivity.checkChecklistItems(meta);
                            }
                        }
                    }
                    if (note.getColor() != null) {
                        // Color.parseColor throws IllegalArgumentException if the stored colour
                        // string is not recognised.
                        int noteColor = Color.parseColor(note.getColor());
                        this.noteActivity.changeNoteColor(noteColor, false);
                    }
                }
            } else if (this.isShared) {
                this.contentInput.setText(this.sharedText);
                if (CollectionUtils.hasText(this.sharedTitle)) {
                    this.titleInput.setText(this.sharedTitle);
                }
            }

            // Styling runs after any text is set and applies to both fields, with size taken in
            // sp.
            this.titleInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppSettings.fontSize);
            this.contentInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppSettings.fontSize);

            Typeface font = MiscUtils.getTypeface(AppSettings.typeface);
            this.titleInput.setTypeface(font, Typeface.BOLD);
            this.contentInput.setTypeface(font);

            // Adds no extra spacing and scales line height by the lineSpacing multiplier.
            this.contentInput.setLineSpacing(0, AppSettings.lineSpacing);


            // Runs after the clone and share filling, so conversion title and content replace any
            // text set there.
            if (this.chkConvert) {
                this.titleInput.setText(this.chkTitle);
                this.contentInput.setText(this.chkContent);

                if (this.chkToChecklist) {
                    this.noteActivity.switchToChecklistView(null);
                    this.noteActivity.applyChecklistTextStyle();
                }

                if (this.chkColorSet) {
                    String defaultColorSetting = AppSettings.defaultNoteColor;
                    Integer defaultColor;
                    if (defaultColorSetting != null) {
                        defaultColor = Color.parseColor(defaultColorSetting);
                    } else {
                        defaultColor = null;
                    }

                    // matchesDefault is never set to true, so the flag is true only when a default
                    // colour exists and equals chkColor; for example, a default of "#FFFFFF"
                    // parses to -1 and matches a chkColor of -1.
                    boolean isDefaultColor = matchesDefault;
                    if (defaultColor != null) {
                        isDefaultColor = matchesDefault;
                        if (this.chkColor == defaultColor) {
                            isDefaultColor = true;
                        }
                    }
                    this.noteActivity.changeNoteColor(this.chkColor, isDefaultColor);
                }
            } else {
                String defaultColorSetting = AppSettings.defaultNoteColor;
                Integer defaultColor;
                if (defaultColorSetting != null) {
                    defaultColor = Color.parseColor(defaultColorSetting);
                } else {
                    defaultColor = null;
                }
                // A cloned note keeps its own colour, or none, instead of the default; new and
                // shared notes get the default flagged as default.
                if ((defaultColor != null) && !this.isChecklistFromMeta) {
                    this.noteActivity.changeNoteColor(defaultColor, true);
                }
            }
            // setSelection with the text length puts the caret at the end; only the content branch
            // requests focus.
            if (AppSettings.cursorPositionContent) {
                this.contentInput.requestFocus();
                if (CollectionUtils.hasText(this.contentInput.getText().toString())) {
                    this.contentInput.setSelection(this.contentInput.getText().length());
                }
            } else {
                if (CollectionUtils.hasText(this.titleInput.getText().toString())) {
                    this.titleInput.setSelection(this.titleInput.getText().length());
                }
            }
            if (this.sigAddNewChecklist) {
                this.noteActivity.switchToChecklistView(null);
                this.noteActivity.applyChecklistTextStyle();
            }

            // checklistMeta is only filled on the shared path, so this switch happens only for
            // shared text that arrived with checklist meta.
            if (CollectionUtils.hasText(this.checklistMeta)) {
                this.noteActivity.switchToChecklistView(null);
                this.noteActivity.applyChecklistTextStyle();

                String checkedItems = this.checklistMeta.replace("[CL", "").replace("]", "");
                if (CollectionUtils.hasText(checkedItems)) {
                    this.noteActivity.checkChecklistItems(checkedItems);
                }
            }

            return noteLayout;
            }
        }
        // Reached only when either view lookup returned null; getResourceName turns the failing id
        // into a readable resource name for the message.
        SettingsCallbacks.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
        return null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Tying the provider to the view lifecycle owner shows its menu only while the view is at
        // least RESUMED and removes it when the view is destroyed.
        requireActivity().addMenuProvider(
                new NoteMenuProvider(this, (byte) 2), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();


        // Drops the fragment's references once its view is gone; the activity's own references are
        // left unchanged.
        this.titleInput = null;
        this.contentInput = null;
    }
}
