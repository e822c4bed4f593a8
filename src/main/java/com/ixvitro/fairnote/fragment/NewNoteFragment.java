/*
 * Editor fragment that NoteActivity hosts for a note that has not been saved yet. onCreate must
 * run before onCreateView: it turns the argument bundle into flags for cloned, shared,
 * checklist-converted and checklist-signalled notes. onCreateView inflates and binds the layout
 * and hands the two edit fields and their histories to the activity. It then fills the text for
 * the flag set, applies font settings, colour, cursor placement and checklist mode.
 * onCreateOptionsMenu shows only a subset of the note menu and sets the checklist toggle's icon
 * and title.
 */
package com.ixvitro.fairnote.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.NoteUtils;
import com.ixvitro.fairnote.EditTextHistory;
import com.ixvitro.fairnote.AppSettings;
import com.ixvitro.fairnote.FontCache;
import com.ixvitro.fairnote.NoteDatabase;

public class NewNoteFragment extends Fragment {

  @BindView(R.id.title_new)
  public EditText viewTitle;

  @BindView(R.id.content_new)
  public EditText viewContent;

  public NoteActivity noteActivity;

  /**
   * These flags start false and are set only in onCreate; onCreateView reads them to choose how to
   * fill the editor.
   */
  public boolean isClone = false;
  public boolean isShared = false;
  public boolean convertToChecklist = false;
  public boolean toChecklist = false;
  public boolean addChecklistSignal = false;
  public boolean applyChecklistColor;
  /**
   * Meaningful only when applyChecklistColor is true; otherwise it stays 0.
   */
  public int checklistColor;
  public String checkTitle;
  public String checkContent;
  public String checklistMeta;
  public String sharedText;
  public String sharedTitle;

  // Switches the hosting activity's editor to checklist mode
  public final void applyPendingChecklist() {
    // Has three call sites in onCreateView, so checklist mode can be applied more than once in a
    // single view creation.
    noteActivity.switchToChecklist(null);
    noteActivity.onChecklistModeChanged();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {

    View view =
        inflater.inflate(
            R.layout.fragment_new_note, container, false);

    ButterKnife.bind(this, view);

    // The cast throws ClassCastException if the fragment is hosted by any other activity.
    noteActivity = (NoteActivity) getActivity();

    // Each view creation replaces the activity's editor fields and gives it new history objects
    // for the fresh views.
    noteActivity.titleView = viewTitle;
    noteActivity.titleHistory = new EditTextHistory(viewTitle);
    noteActivity.contentView = viewContent;
    noteActivity.contentHistory = new EditTextHistory(viewContent);
    // Clone takes priority: onCreate never sets isShared when CLONE is true, so shared text is
    // ignored for clones.
    if (isClone) {
      viewTitle.setText(noteActivity.note.title);
      viewContent.setText(noteActivity.note.content);
      if (noteActivity.note.checklist) {
        noteActivity.switchToChecklist(null);
        // This path sets checklistMode directly and does not call onChecklistModeChanged, unlike
        // applyPendingChecklist.
        noteActivity.checklistMode = true;
      }
      String colorString =
          noteActivity.note.color;
      if (colorString != null) {
        // Color.parseColor throws IllegalArgumentException if the stored string is not a
        // recognised colour.
        int color =
            Color.parseColor(colorString);
        noteActivity.setNoteColor(color, false);
      }
    } else if (isShared) {
      viewContent.setText(sharedText);
      if (NoteUtils.isNotBlank(sharedTitle)) {
        viewTitle.setText(sharedTitle);
      }
    }

    viewTitle.setTextSize(
        TypedValue.COMPLEX_UNIT_SP, AppSettings.fontSize);
    viewContent.setTextSize(
        TypedValue.COMPLEX_UNIT_SP, AppSettings.fontSize);

    Typeface typeface =
        FontCache.typefaces.get(
            AppSettings.typeface);

    // The title and content share one typeface; only the title is bold.
    viewTitle.setTypeface(typeface, Typeface.BOLD);
    viewContent.setTypeface(typeface);

    // This runs after the clone and shared branches, so converted title and content overwrite any
    // text set there.
    if (convertToChecklist) {
      viewTitle.setText(checkTitle);
      viewContent.setText(checkContent);
      if (toChecklist) {
        applyPendingChecklist();
      }
      if (applyChecklistColor) {
        // retainColor is true only when a default colour exists and equals the checklist colour.
        // For example, if both are the same parsed int, it is true; with no default colour, it is
        // false.
        boolean retainColor = false;
        if (AppSettings.defaultNoteColor != null) {
          int defaultNoteColor = Color.parseColor(AppSettings.defaultNoteColor);
          retainColor = checklistColor == defaultNoteColor;
        }
        noteActivity.setNoteColor(checklistColor, retainColor);
      }
    } else {
      // New and shared notes get the default colour here, while clones keep the colour copied
      // above.
      if (AppSettings.defaultNoteColor != null && !isClone) {
        int color =
            Color.parseColor(AppSettings.defaultNoteColor);
        noteActivity.setNoteColor(color, true);
      }
    }

    // With content preferred, the content field takes focus and the caret moves to its end.
    // Otherwise the title keeps its current focus and only its caret moves. Blank text skips
    // setSelection.
    if (AppSettings.cursorPositionContent) {
      viewContent.requestFocus();
      if (NoteUtils.isNotBlank(viewContent.getText().toString())) {
        viewContent.setSelection(viewContent.getText().length());
      }
    } else {
      if (NoteUtils.isNotBlank(viewTitle.getText().toString())) {
        viewTitle.setSelection(viewTitle.getText().length());
      }
    }

    if (addChecklistSignal) {
      applyPendingChecklist();
    }

    // The checklist is switched on whenever metadata is present, even if restoring it is skipped
    // below.
    if (NoteUtils.isNotBlank(checklistMeta)) {
      applyPendingChecklist();
      // Every "[CL" and "]" is removed, not just the outer ones. For example, "[CL3,5]" becomes
      // "3,5", while "[CL]" becomes an empty string and nothing is restored.
      String meta = checklistMeta.replace("[CL", "").replace("]", "");

      if (NoteUtils.isNotBlank(meta)) {
        noteActivity.restoreChecklistMeta(meta);
      }
    }

    return view;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_note, menu);

    // Every item is hidden first, then only the six listed ids are shown again.
    for (int i = 0;
        i < menu.size();
        i++) {

      MenuItem item =
          menu.getItem(i);
      item.setVisible(false);

      if (item.getItemId() == R.id.send_share
          || item.getItemId() == R.id.assign_color
          || item.getItemId()
              == R.id.assign_labels
          || item.getItemId() == R.id.checklist
          || item.getItemId()
              == R.id.import_text_file
          || item.getItemId()
              == R.id.batch_import_text_files) {

        item.setVisible(true);
      }

      // The toggle shows the mode it will switch to: text while the editor is in checklist mode,
      // checklist otherwise.
      if (item.getItemId() == R.id.checklist) {
        if (noteActivity.checklistMode) {

          item.setIcon(
              R.drawable.ic_assignment_white_24dp);

          item.setTitle(
              R.string.switch_to_text);
        } else {

          item.setIcon(
              R.drawable.ic_format_list_checkbox_white_24dp);

          item.setTitle(
              R.string.switch_to_checklist);
        }
      }
    }

    // The hash is read from the settings store each time the menu is built; a null hash leaves
    // encryption visible.
    final String masterPasswordHash =
        NoteDatabase.INSTANCE.getSettings()
            .getValue("MP_HASH");

    // Encryption stays hidden while a stored hash is shorter than 96 characters
    if (masterPasswordHash != null && masterPasswordHash.length() < 96) {
      menu.findItem(R.id.encrypt_note).setVisible(false);
    } else {
      menu.findItem(R.id.encrypt_note).setVisible(true);
    }

    NoteUtils.showMenuIcons(menu);

    // Import items are set up only when neither PRINT_MODE nor GTASK_SYNC_MODE is on.
    if (!AppSettings.PRINT_MODE && !AppSettings.GTASK_SYNC_MODE) {
      MenuItem itemImportFile = menu.findItem(R.id.import_text_file);
      MenuItem itemBatchImport = menu.findItem(R.id.batch_import_text_files);

      NoteUtils.setupImportItem(itemImportFile, getActivity());
      NoteUtils.setupImportItem(itemBatchImport, getActivity());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call, onCreateOptionsMenu is not invoked for this fragment.
    setHasOptionsMenu(true);

    // Null arguments leave every flag at its default, which gives a plain new note.
    final Bundle incomingFields = getArguments();

    if (incomingFields != null && incomingFields.getBoolean("CLONE")) {
      isClone = true;
    } else if (incomingFields != null && incomingFields.getString("SHARED_TEXT") != null) {
      isShared = true;
      sharedText = incomingFields.getString("SHARED_TEXT");
      checklistMeta = incomingFields.getString("CHECKLIST_META");
      // The title is optional; without it, sharedTitle stays null and the title field is left
      // empty.
      if (incomingFields.getString("TITLE") != null) {
        sharedTitle = incomingFields.getString("TITLE");
      }
    }

    // Conversion is checked separately from the clone and shared cases and can be combined with
    // either of them.
    if (incomingFields != null && incomingFields.getBoolean("CHK_CONVERT")) {
      convertToChecklist = true;

      if (incomingFields.getBoolean("CHK_TO_CHECKLIST")) {
        toChecklist = true;
      }

      if (incomingFields.getBoolean("CHK_COLOR")) {
        applyChecklistColor = true;
        // The colour int is read only when CHK_COLOR is true, so a colour sent without that flag
        // is ignored.
        checklistColor = incomingFields.getInt("CHK_COLOR_INT");
      }

      checkTitle = incomingFields.getString("CHK_TITLE");
      checkContent = incomingFields.getString("CHK_CONTENT");
    }

    // This is also independent of the branches above, so a cloned or converted note can still get
    // the checklist signal.
    if (incomingFields != null && incomingFields.getBoolean("SIG_ADD_NEW_CHECKLIST")) {
      addChecklistSignal = true;
    }
  }
}
