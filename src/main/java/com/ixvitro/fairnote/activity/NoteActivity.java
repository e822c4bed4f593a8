/*
 * Edits one note, either new or already stored, as plain text or as a checklist. onCreate calls
 * bindViews unless commitOrRun returns true; bindViews inflates the layout, loads the labels,
 * picks the note from the NOTE_ID extra or a saved id, and puts a NewNoteFragment or
 * EditNoteFragment into the fragment container. saveNote turns the title and content views, or the
 * checklist converted to text, into a Note, tidies the checklist lines and their checked
 * positions, writes it through NoteRepository and mirrors it into MainActivity.loadActiveNotes().
 * Leaving goes through saveAndProceed and quitNote, which compare the shared
 * MainActivity.decryptedSession by note id and key hash and may ask for a biometric or a password
 * before encrypting again. onPause saves edits, or locks a decrypted note again when it was left
 * unchanged.
 */
package com.ixvitro.fairnote.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.IntentCompat;
import androidx.lifecycle.Lifecycle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.internal.MDButton;
import com.google.gson.Gson;
import com.ixvitro.fairnote.AppDialog;
import com.ixvitro.fairnote.AppSettings;
import com.ixvitro.fairnote.BackCallback;
import com.ixvitro.fairnote.BillingListener;
import com.ixvitro.fairnote.BillingManager;
import com.ixvitro.fairnote.BiometricEncryptCallback;
import com.ixvitro.fairnote.ChecklistEntry;
import com.ixvitro.fairnote.ChecklistItemView;
import com.ixvitro.fairnote.ChecklistView;
import com.ixvitro.fairnote.CollectionUtils;
import com.ixvitro.fairnote.DataHolder;
import com.ixvitro.fairnote.DateSetListener;
import com.ixvitro.fairnote.DecryptedSession;
import com.ixvitro.fairnote.NoteNotificationHelper;
import com.ixvitro.fairnote.DialogBuilder;
import com.ixvitro.fairnote.ActionDispatcher;
import com.ixvitro.fairnote.AppUtils;
import com.ixvitro.fairnote.EditHistory;
import com.ixvitro.fairnote.EditNoteFragment;
import com.ixvitro.fairnote.NoteState;
import com.ixvitro.fairnote.EnableOnTextWatcher;
import com.ixvitro.fairnote.EncryptNoteTask;
import com.ixvitro.fairnote.ErrorReporter;
import com.ixvitro.fairnote.Errors;
import com.ixvitro.fairnote.SettingsCallbacks;
import com.ixvitro.fairnote.ExportFile;
import com.ixvitro.fairnote.FileDetail;
import com.ixvitro.fairnote.UriUtils;
import com.ixvitro.fairnote.TaggedCallback;
import com.ixvitro.fairnote.NoteRepository;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.MimeTypes;
import com.ixvitro.fairnote.NewNoteFragment;
import com.ixvitro.fairnote.NoteActions;
import com.ixvitro.fairnote.NoteMenuHandler;
import com.ixvitro.fairnote.NoteActivityTask;
import com.ixvitro.fairnote.NoteBackup;
import com.ixvitro.fairnote.NoteChoiceCallback;
import com.ixvitro.fairnote.NoteClickListener;
import com.ixvitro.fairnote.NoteRepository;
import com.ixvitro.fairnote.NoteRepository;
import com.ixvitro.fairnote.CursorJumper;
import com.ixvitro.fairnote.PermissionCallbacks;
import com.ixvitro.fairnote.PinResult;
import com.ixvitro.fairnote.BillingSupport;
import com.ixvitro.fairnote.ArrayRes;
import com.ixvitro.fairnote.AttrRes;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.LayoutRes;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.ReminderDialogs;
import com.ixvitro.fairnote.AppServices;
import com.ixvitro.fairnote.SecurityHelper;
import com.ixvitro.fairnote.TimeSetListener;
import com.ixvitro.fairnote.NoteUtils;
import com.ixvitro.fairnote.TouchListeners;
import com.ixvitro.fairnote.UiUtils;
import com.ixvitro.fairnote.UndoRedo;
import com.ixvitro.fairnote.misc.MFab;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteLabel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import es.dmoral.toasty.Toasty;

import it.feio.android.checklistview.App;
import it.feio.android.checklistview.exceptions.ViewNotSupportedException;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.apmem.tools.layouts.FlowLayout;

public class NoteActivity extends BaseActivity implements TimeSetListener, DateSetListener, BillingListener {
    /**
     * Static, so it outlives this activity instance. backupNote sets it to the note's title and
     * content with the key hash. bindViews clears it when a new note is started, when the opened
     * note has a different id or key hash, or when the stored text equals the backup.
     */
    public static NoteBackup draftBackup;
    /**
     * A single worker thread shared by every instance of the activity, so tasks submitted to it
     * run one at a time in the order given.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public BillingManager billingManager;
    /**
     * Title, content and modified date of the note as it was loaded in bindViews. A clone clears
     * it, and the discard_edits item does nothing while it is null.
     */
    public DataHolder noteSnapshot;
    /**
     * True when the opened note matched MainActivity.decryptedSession by id and key hash. onPause
     * then locks the note again if nothing changed, sharing and export treat the note as recently
     * decrypted, and a permanent delete drops the session.
     */
    public boolean encryptedOnOpen;
    public BackCallback backCallback;
    public ActivityResultLauncher notificationLauncher;
    public NoteState noteState;
    public ActivityResultLauncher imageLauncher;
    /**
     * Raised while encryptAndSave runs and by encryptNote, which hands the work to a new thread;
     * onPause does not lock the note again while it is set. It is volatile so a write from one
     * thread is seen by others.
     */
    public volatile boolean saving;
    /**
     * Set before the purchase flow opens so the pause it causes does not lock the note; onStart,
     * onBillingStateChanged and onPause clear it.
     */
    public boolean saveBlocked;
    public boolean ignoreNextPause;
    /**
     * Set just before the image picker opens; with the other one-shot flags it keeps the next
     * onPause from locking the note, and that onPause clears it.
     */
    public boolean photoPending;
    /**
     * Set when a recently decrypted note is shared, so the pause caused by the share screen does
     * not lock the note again.
     */
    public boolean shareRequested;
    /**
     * One-shot skip for the next onPause lock; onPause resets it together with shareRequested,
     * photoPending, ignoreNextPause and saveBlocked.
     */
    public boolean ignorePauseOnce;
    public ScrollView scrollView;
    /**
     * Scroll position read from scrollView just before saveAndProceed swaps in a fresh
     * EditNoteFragment.
     */
    public int scrollOffset;
    public boolean skipAutoLock;
    /**
     * Set by openReadonly before it starts the read-only screen, so the onPause that follows does
     * not lock the note.
     */
    public boolean openingReadonly;
    /**
     * Match counts and the current 1-based match number for in-note search; numbers 1 to
     * titleMatchCount are title matches and the rest are content matches, as gotoMatch reads them.
     */
    public int contentMatchCount;
    public int titleMatchCount;
    public int currentMatch;
    /**
     * The undo and redo items use undoManagerEdit when the content view has focus and
     * undoManagerTitle otherwise.
     */
    public UndoRedo undoManagerTitle;
    public UndoRedo undoManagerEdit;
    public ArrayList pendingItems;
    /**
     * Filled by onDateSet with the chosen day, then onTimeSet replaces its hour, minute and
     * second.
     */
    public Date reminderDate;
    public View imagesScroll;
    public View checklistContainer;
    /**
     * Holds a weak reference to this activity and converts between the plain content view and the
     * checklist view; the weak reference does not keep the activity from being collected.
     */
    public DataHolder checklistHelper;
    /**
     * When true, quitNote does not pass the search query back to the main screen.
     */
    public boolean isSelfSearch;
    public boolean searchActive;
    public String searchQuery;
    /**
     * Restored from STATE_ENCRYPT_ON_DEMAND, which onSaveInstanceState fills from encryptRequest,
     * and set by the encrypt item when no password exists yet; bindViews copies it into
     * encryptRequest when a saved note id is restored.
     */
    public boolean encryptOnDemand;
    /**
     * Id restored from STATE_SAVED_NOTE_ID; when positive it wins over the NOTE_ID extra, so a new
     * note that was saved before the activity was recreated reopens as that stored note.
     */
    public long savedNoteId;
    public Note cloneSource;
    /**
     * Null while a new note has not been saved yet; saveNote replaces it with the note it wrote.
     */
    public Note note;
    public EditNoteFragment editNoteFragment;
    public NewNoteFragment newNoteFragment;
    /**
     * Colour name to store on save; null stands for the default colour, and saveNote stores null
     * as well when the name is a default one.
     */
    public String colorName;
    /**
     * labelIds and labelsList hold the labels chosen for this note, allLabelsList every label in
     * the database sorted; assignLabels finds each chosen label's index in allLabelsList by id.
     */
    public ArrayList labelIds;
    public List labelsList;
    public List allLabelsList;
    public TextView contentView;
    public TextView titleView;
    /**
     * Colour index last applied by changeNoteColor; toggleChecklist passes it on to the new
     * fragment.
     */
    public Integer colorInt;
    /**
     * Toolbar foreground colour, first from the theme attribute, later the value returned by
     * SecurityHelper.applyNoteColor.
     */
    public int toolbarForeground;
    public LinearLayout mainArea;
    public Toolbar toolbar;
    public MFab fabSave;
    public LinearLayout metaHolder;
    public FlowLayout labelsLayout;
    public TextView timeView;
    /**
     * Set once the note was deleted permanently, so onPause does not save it again and
     * getChecklistMeta returns the stored meta.
     */
    public boolean noteRemoved = false;
    /**
     * Set when the note was put back into encrypted form; onPause then only stores checklist check
     * marks and saves nothing else.
     */
    public boolean encryptedOnSave = false;
    public boolean checklistMode = false;
    /**
     * Asks quitNote to go through authenticateAndEncrypt; authenticateAndEncrypt and
     * promptPasswordThenOpen reset it once they have read it.
     */
    public boolean encryptRequest = false;
    /**
     * When set, quitNote drops the decrypted session and leaves without encrypting again.
     */
    public boolean skipReencrypt = false;
    /**
     * Makes saveNote star the note; set for a clone of a starred note and for the add-new-favorite
     * extra.
     */
    public boolean favoriteRequest = false;
    /**
     * One-shot: quitNote clears it and, for a saved note without a reminder, routes to the
     * reminder flow instead of leaving.
     */
    public boolean reminderRequest = false;
    /** Whether the pending notification-permission request was made for pinning (else for a reminder). */
    public boolean permissionForPin = false;
    /** Set by NoteMenuHandler.performAction before it calls refreshView. */
    public boolean exitRequested = false;

    /**
     * Focusable in touch mode and focus come first so the cursor shows where it is placed. The
     * position must lie within the text length, or EditText.setSelection throws
     * IndexOutOfBoundsException.
     */
    public static void setCursorPosition(int i, EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(i);
    }

    /**
     * Replaces every literal occurrence of str with str2 inside str3; z true means case-sensitive.
     * Pattern.quote keeps regex symbols in the search text literal and Matcher.quoteReplacement
     * keeps $ and backslash in the replacement literal. Example: replaceLiteral("a.b", "$1", "A.B
     * a.b", false) gives "$1 $1".
     */
    public static String replaceLiteral(String str, String str2, String str3, boolean z) {
        String result;
        if (z) {
            result = str3.replaceAll(Pattern.quote(str), Matcher.quoteReplacement(str2));
        } else {
            // The (?i) flag on its own folds only ASCII letters; other letters still match by
            // exact case.
            StringBuilder sb = new StringBuilder("(?i)");
            sb.append(Pattern.quote(str));
            result = str3.replaceAll(sb.toString(), Matcher.quoteReplacement(str2));
        }
        return result;
    }

    /**
     * Builds the info line under the note and shows str as a toast when it has text. Example: a
     * pinned note with reminder text "Tomorrow 9:00" gives "📢 Tomorrow 9:00", a line break, then
     * the created date and, if there is one, " | " and the modified date.
     */
    public final void updateNoteInfo(String str) {
        String info = note.getPinned() ? "📢" : "";
        String reminderText = UiUtils.buildReminderText(note, this);
        if (CollectionUtils.hasText(reminderText)) {
            if (CollectionUtils.hasText(info)) {
                info = info.concat(" ");
            }
            info = info.concat(reminderText);
        }
        // The line break is added whenever the note is pinned or has a positive reminder id, even
        // when the reminder text turned out empty.
        if (note.getPinned() || note.getReminderId() != null && note.getReminderId().longValue() > 0L) {
            info = info.concat("\n");
        }
        String str2 = info + getString(StringResources.created) + ": " + CollectionUtils.formatDateTime(note.getCreatedOn());
        if (note.getModifiedOn() != null) {
            str2 = str2.concat(" | " + getString(StringResources.modified) + ": "
                    + CollectionUtils.formatDateTime(note.getModifiedOn()));
        }
        timeView.setText(str2);
        if (CollectionUtils.hasText(str)) {
            Toasty.normal(LocalApplication.instance, str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works only before a new note is saved (note is null). It rebuilds the NewNoteFragment with
     * the current title, content and colour in CHK_ arguments, asking it to convert to or from a
     * checklist.
     */
    public final void toggleChecklist() {
        if (note == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("CHK_CONVERT", true);
            String obj = titleView.getText().toString();
            String obj2;
            if (checklistMode) {
                // Going back to text, the checklist is converted to an EditText to read its lines,
                // and the container reference is dropped.
                obj2 = ((EditText) checklistHelper.convert(checklistContainer)).getText().toString();
                bundle.putBoolean("CHK_TO_CHECKLIST", false);
                checklistContainer = null;
            } else {
                obj2 = contentView.getText().toString();
                bundle.putBoolean("CHK_TO_CHECKLIST", true);
            }
            bundle.putString("CHK_TITLE", obj);
            bundle.putString("CHK_CONTENT", obj2);
            if (colorInt != null) {
                bundle.putBoolean("CHK_COLOR", true);
                bundle.putInt("CHK_COLOR_INT", colorInt);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            newNoteFragment = new NewNoteFragment();
            newNoteFragment.setArguments(bundle);
            transaction.replace(ViewIds.fragment_container, newNoteFragment);
            transaction.commit();
            // The flag flips right after commit(), which is asynchronous, so for a moment it can
            // describe the fragment that is about to appear rather than the one on screen.
            checklistMode = !checklistMode;
        }
    }

    /**
     * With no labels at all, it asks for a new label instead of showing an empty list.
     */
    public final void assignLabels() {
        if (CollectionUtils.isEmptyCollection(allLabelsList)) {
            showNewLabelDialog();
            return;
        }
        Activity activity = UiUtils.unwrapActivity(this);
        List list = allLabelsList;
        if (CollectionUtils.isEmptyCollection(labelsList)) {
            labelsList = new ArrayList<>();
        }
        // Preselected indices for the dialog: for each chosen label, its position in allLabelsList
        // by id. Example: all labels [A, B, C] with chosen [C, A] gives [2, 0]; a chosen label
        // missing from the list leaves its slot null.
        Integer[] numArr = new Integer[labelsList.size()];
        if (CollectionUtils.isNotEmpty(labelsList)) {
            int i = 0;
            for (Label label : (List<Label>) labelsList) {
                int i2 = 0;
                for (Label label2 : (List<Label>) allLabelsList) {
                    if (label.getId().equals(label2.getId())) {
                        numArr[i] = i2;
                        break;
                    }
                    i2++;
                }
                i++;
            }
        }
        AppUtils.showLabelsDialog(activity, list, numArr, new NoteMenuHandler(this, (byte) 25),
                new NoteActivityTask(this, (byte) 16), new NoteActivityTask(this, (byte) 17));
    }

    /**
     * Shows the password dialog with str as its description; intent is passed to both button
     * callbacks so they can open it afterwards.
     */
    public final void askPassword(Intent intent, String str) {
        DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
        builder.setCustomView(LayoutRes.custom_view_dialog_password_input);
        builder.setTitle(StringResources.enter_password);
        builder.setPositiveButton(StringResources.encrypt_lock);
        builder.setNegativeButton(StringResources.do_not_encrypt);
        // With autoDismiss off, pressing a button does not close the dialog; the callbacks decide
        // when it goes away.
        builder.autoDismiss = false;
        builder.onNegative = new ActionDispatcher(this, intent, (byte) 7);
        builder.onPositive = new TaggedCallback(this, intent, str, (byte) 11);
        AppDialog dialog = new AppDialog(builder);
        DialogBuilder dialogBuilder = dialog.builder;
        ((TextView) dialogBuilder.customView.findViewById(ViewIds.desc)).setText(str);
        EditText editText = (EditText) dialogBuilder.customView.findViewById(ViewIds.password);
        MDButton button = dialog.getActionButton(DialogAction.POSITIVE);
        // The keyboard opens with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The positive button follows the password field's text through EnableOnTextWatcher.
        editText.addTextChangedListener(new EnableOnTextWatcher(button, 4));
        UiUtils.setupPasswordVisibilityToggle(editText, null, dialog);
        UiUtils.setupPasswordVisibilityToggle(button, editText, dialog);
    }

    /**
     * Asks whether to save or discard; the message names a new note or changes to an existing one
     * according to which fragment is active, and is empty if neither is.
     */
    public final void confirmDiscard() {
        String message = newNoteFragment != null ? getString(StringResources.discard_note)
                : editNoteFragment != null ? getString(StringResources.discard_changes) : "";
        DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
        builder.setMessage(message);
        builder.setNegativeButton(StringResources.discard);
        builder.setPositiveButton(StringResources.save);
        builder.title = getString(StringResources.note_edited);
        builder.onPositive = new NoteMenuHandler(this, (byte) 14);
        builder.onNegative = new NoteMenuHandler(this, (byte) 15);
        builder.show();
    }

    public final void showNewLabelDialog() {
        DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
        builder.setTitle(StringResources.new_label);
        builder.setNegativeButton(StringResources.cancel);
        builder.setPositiveButton(StringResources.ok);
        // Plain text input that starts each sentence with a capital letter.
        builder.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        builder.setInput(StringResources.label_name, StringResources.empty_string, new NoteMenuHandler(this, (byte) 17));
        builder.show();
    }

    /** The reminder date being set; the date picker starts from it. */
    public final Date getDownloadUrl() {
        return reminderDate;
    }

    /**
     * Passes the chosen repeat values i and arrayList with reminderDate to
     * ReminderDialogs.setReminder, then refreshes the info line and the menu so the reminder item
     * shows its new state.
     */
    public final void scheduleReminder(int i, ArrayList arrayList) {
        ReminderDialogs.setReminder(note, this, reminderDate, i, arrayList, null);
        updateNoteInfo(getString(StringResources.reminder_set));
        invalidateOptionsMenu();
    }

    /**
     * Applies the font size, typeface and line spacing from AppSettings to every checklist row,
     * the hint row included; the rows are gathered first and styled afterwards.
     */
    public final void applyChecklistTextStyle() {
        ChecklistView layout = (ChecklistView) checklistContainer;
        ArrayList arrayList = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            arrayList.add((EditText) layout.getItemView(i).findViewWithTag("checklistview_edittext"));
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            EditText editText = (EditText) it.next();
            // The font size setting is in sp.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppSettings.fontSize);
            editText.setTypeface(UiUtils.getTypeface(AppSettings.typeface));
            editText.setLineSpacing(0.0f, AppSettings.lineSpacing);
        }
    }

    /**
     * Returns false without writing when title and content are both blank, when tidying leaves
     * both empty, or when the repository write fails. On success this.note holds the written note,
     * the cached list holds a copy, and onNoteSaved runs.
     */
    public final boolean saveNote() {
        if (!isContentEmpty()) {
            String contentText = getContentText();
            Note current = this.note;
            Note note;
            boolean isNew;
            // A note with a positive id is updated in place after its labels are reset; anything
            // else becomes a new Note with defaults, and a new checklist takes its check marks
            // from the views.
            if (current != null && current.getId() != null && this.note.getId() > 0L) {
                note = this.note;
                note.resetLabels();
                isNew = false;
            } else {
                note = new Note();
                note.setDefaults();
                if (checklistMode) {
                    note.setChecklist(true);
                    note.setMeta(getChecklistMeta());
                }
                isNew = true;
            }
            note.getId();
            String color = colorName;
            Object copy = null;
            // A default colour is stored as null rather than by name.
            if (color != null && !NoteActions.isDefaultColor(color)) {
                note.setColor(colorName);
            } else {
                note.setColor(null);
            }
            String obj = titleView.getText().toString();
            // Blank title or content are stored as null, not as empty strings.
            if (CollectionUtils.isEmptyText(contentText)) {
                contentText = null;
            }
            if (CollectionUtils.isEmptyText(obj)) {
                obj = null;
            }
            // For a note that already has an id the modified date moves only when the title or the
            // content differs from what is stored, so a label or colour change alone keeps it.
            if (note.getId() != null) {
                note.getLabelz().clear();
                String title = note.getTitle();
                String content = note.getContent();
                boolean equals = Objects.equals(title, obj);
                boolean equals2 = Objects.equals(content, contentText);
                if (!equals || !equals2) {
                    note.setModifiedOn(new Date());
                }
                if (checklistMode) {
                    note.setMeta(getChecklistMeta());
                }
            }
            note.setContent(contentText);
            note.setTitle(obj);
            labelIds = new ArrayList<>();
            if (CollectionUtils.isEmptyCollection(labelsList)) {
                labelsList = new ArrayList<>();
            }
            // The label ids go to runNoteIdsTask with the note; labelIds and the note's label list
            // are rebuilt from labelsList at the same time.
            long[] ids = new long[labelsList.size()];
            if (CollectionUtils.isNotEmpty(labelsList)) {
                int i = 0;
                for (Label label : (List<Label>) labelsList) {
                    ids[i] = ((Label) labelsList.get(i)).getId();
                    labelIds.add(((Label) labelsList.get(i)).getId());
                    note.getLabelz().add(label);
                    i++;
                }
            }
            if (favoriteRequest) {
                note.setStarred(true);
            }
            // An empty checklist keeps no check marks.
            if (checklistMode && CollectionUtils.isEmptyText(note.getContent()) && CollectionUtils.hasText(note.getMeta())) {
                note.setMeta(null);
            }
            // Meta is a comma list of 1-based positions of checked lines. Blank lines are removed
            // and the positions renumbered; i is the position the next kept line will take.
            if (!note.getEncrypted() && note.getChecklist() && CollectionUtils.hasText(note.getContent())) {
                // Drop blank lines and shift the checked positions accordingly
                if (!note.getEncrypted() && !CollectionUtils.isEmptyText(note.getContent())) {
                    ArrayList checked = new ArrayList<>();
                    if (CollectionUtils.hasText(note.getMeta())) {
                        // Each meta entry must be a number; Integer.parseInt throws
                        // NumberFormatException otherwise.
                        for (String str : note.getMeta().split(",")) {
                            checked.add(Integer.valueOf(Integer.parseInt(str)));
                        }
                    }
                    ArrayList lines = new ArrayList<>();
                    int i = 1;
                    // split drops trailing empty strings, so trailing blank lines never reach this
                    // loop.
                    for (String str : note.getContent().split("\n")) {
                        if (CollectionUtils.hasText(str)) {
                            lines.add(str);
                            i++;
                        } else if (CollectionUtils.isNotEmpty(checked)) {
                            ArrayList shifted = new ArrayList<>();
                            for (Integer integer : (ArrayList<Integer>) checked) {
                                int intValue = integer;
                                if (intValue < i) {
                                    shifted.add(integer);
                                    continue;
                                }
                                if (intValue > i) {
                                    intValue--;
                                    shifted.add(Integer.valueOf(intValue));
                                }
                            }
                            checked = shifted;
                        }
                    }
                    // If every line was blank the content becomes null, and the meta becomes null
                    // when nothing stays checked.
                    String join = CollectionUtils.isNotEmpty(lines) ? TextUtils.join("\n", lines) : null;
                    String meta = CollectionUtils.isNotEmpty(checked) ? TextUtils.join(",", checked) : null;
                    note.setContent(join);
                    note.setMeta(meta);
                }
                // With moveCheckedDown on, unchecked lines keep their order and go first, checked
                // lines follow, and the meta is renumbered to the tail. Example: lines a, b, c
                // with meta "1" become b, c, a with meta "3".
                if (AppSettings.moveCheckedDown && !note.getEncrypted() && !CollectionUtils.isEmptyText(note.getContent())) {
                    ArrayList checked = new ArrayList<>();
                    if (CollectionUtils.hasText(note.getMeta())) {
                        for (String str : note.getMeta().split(",")) {
                            checked.add(Integer.valueOf(Integer.parseInt(str)));
                        }
                    }
                    String[] split = note.getContent().split("\n");
                    ArrayList checkedLines = new ArrayList<>();
                    ArrayList uncheckedLines = new ArrayList<>();
                    int i = 1;
                    for (String str : split) {
                        if (checked.contains(i)) {
                            checkedLines.add(str);
                        } else {
                            uncheckedLines.add(str);
                        }
                        i++;
                    }
                    ArrayList ordered = new ArrayList<>();
                    ordered.addAll(uncheckedLines);
                    ordered.addAll(checkedLines);
                    note.setContent(TextUtils.join("\n", ordered));
                    checked.clear();
                    if (CollectionUtils.isNotEmpty(checkedLines)) {
                        for (int i2 = 0; i2 < checkedLines.size(); i2++) {
                            checked.add(Integer.valueOf(uncheckedLines.size() + i2 + 1));
                        }
                        note.setMeta(TextUtils.join(",", checked));
                    } else {
                        note.setMeta(null);
                    }
                }
            }
            // Guard after the checklist tidying, which can leave both fields empty; it logs and
            // stops before anything is written.
            if (CollectionUtils.isEmptyText(note.getTitle()) && CollectionUtils.isEmptyText(note.getContent())) {
                CollectionUtils.logAsync("CHECK 3430dmdks", "both title and content empty while saving note");
                Errors.logIssue("both title and content empty while saving note");
                return false;
            }
            // this.note takes the written note whether or not the write succeeded.
            boolean saved = AppServices.INSTANCE.noteRepository().runNoteIdsTask(note, ids);
            this.note = note;
            if (saved) {
                note.getId();
                // The cached list of active notes is updated by removing the entry with the same
                // id and, unless the note is trashed or archived, adding a copy made by a Gson
                // tree round trip so the list does not share the edited object.
                Iterator iterator = ((ArrayList) MainActivity.loadActiveNotes()).iterator();
                while (iterator.hasNext()) {
                    if (((Note) iterator.next()).getId().equals(this.note.getId())) {
                        iterator.remove();
                        break;
                    }
                }
                if (!this.note.getTrashed() && !this.note.getArchived()) {
                    List list = MainActivity.loadActiveNotes();
                    Note note2 = this.note;
                    try {
                        Gson copier = new Gson();
                        copy = copier.fromJson(copier.toJsonTree(note2, Note.class), Note.class);
                    } catch (Exception e) {
                        ErrorReporter.report(e, e, "CHECK 38429mksdf");
                    }
                    Note note3 = (Note) copy;
                    ((ArrayList) list).add(note3);
                }
                // isNew lets onNoteSaved pin a brand-new note when that setting is on.
                onNoteSaved(isNew);
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the note's title and content with the current time and key hash in the static
     * draftBackup; nothing is kept when the screen is blank. The note must already have an id.
     */
    public final void backupNote() {
        if (isContentEmpty()) {
            return;
        }
        note.getId();
        String keyHash = CollectionUtils.getMpHash();
        draftBackup = new NoteBackup(note.getId().longValue(), note.getTitle(), note.getContent(), new Date(), keyHash);
    }

    /**
     * Puts the note back into the encrypted form kept in MainActivity.decryptedSession
     * (encryptedTitle, encryptedContent and their modified date) without encrypting anything. It
     * acts only when the session belongs to this note; in every path the session is dropped and
     * saving is lowered again by the finally block.
     */
    public final void encryptAndSave(boolean z) {
        AppServices repositories = AppServices.INSTANCE;
        saving = true;
        try {
            DecryptedSession session = MainActivity.decryptedSession;
            if (session != null && session.noteId == note.getId().longValue()) {
                String keyHash = CollectionUtils.getMpHash();
                // A session made with another key hash is dropped and nothing is written.
                if (!Objects.equals(session.keyHash, keyHash)) {
                    MainActivity.decryptedSession = null;
                    return;
                }
                ArrayList images = session.images;
                ArrayList currentImages;
                // Image ids are read from the repository only when the session kept an image list.
                if (images == null) {
                    currentImages = null;
                } else {
                    repositories.noteImageRepository();
                    currentImages = NoteRepository.getImageIds(note.getId());
                }
                long noteId = note.getId();
                boolean imagesLost = images != null && currentImages == null;
                // Stops with an error if the session kept no image list while the note has images
                // stored, or kept one while the current ids could not be read; writing the
                // encrypted text then could leave those images out of step.
                if (images == null && NoteRepository.countImages(noteId) > 0 || imagesLost) {
                    UiUtils.showGenericError();
                    encryptedOnSave = true;
                    MainActivity.decryptedSession = null;
                    return;
                }
                // z first copies the current plain title and content into draftBackup.
                if (z) {
                    backupNote();
                }
                note.setEncrypted(true);
                note.setTitle(session.encryptedTitle);
                note.setContent(session.encryptedContent);
                note.setModifiedOn(session.encryptedModifiedOn);
                // The note and the session's images are written together, with the ids from
                // AppUtils.findMissingImageIds for the images that differ.
                boolean saved = repositories.noteRepository()
                        .runNoteTask(note, images, AppUtils.findMissingImageIds(images, currentImages));
                encryptedOnSave = true;
                if (saved) {
                    // On success the note's image count is set from the session list, the note is
                    // synced, and onNoteSaved updates the pin notification and widgets.
                    note.setNoteImageCount(CollectionUtils.isEmptyCollection(images) ? 0 : images.size());
                    NoteActions.syncNote(note, new NoteMenuHandler(this, (byte) 9));
                    onNoteSaved(false);
                } else {
                    UiUtils.showGenericError();
                }
                MainActivity.decryptedSession = null;
                return;
            }
            MainActivity.decryptedSession = null;
        } finally {
            saving = false;
        }
    }

    /**
     * openingReadonly is raised first so the onPause caused by leaving does not lock the note. The
     * read-only screen gets the note id, a marker that it came from here and any active search
     * query; this activity then finishes.
     */
    public final void openReadonly() {
        openingReadonly = true;
        Intent intent = new Intent(this, NoteReadonlyActivity.class);
        intent.putExtra("NOTE_ID", note.getId());
        intent.putExtra("CAME_FROM_EDIT_NOTE", true);
        if (searchActive) {
            intent.putExtra("SEARCH_QUERY", searchQuery);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Deletes the note row; only on success is the note removed from the cached list, its reminder
     * and pin notification cleared and the widgets refreshed.
     */
    public final void deleteNotePermanently() {
        ArrayList arrayList = new ArrayList<>();
        arrayList.add(note.getId());
        AppServices.INSTANCE.noteRepository();
        if (NoteRepository.runListTask(arrayList)) {
            UiUtils.removeNoteById(note.getId());
            if (note.getReminderId() != null && note.getReminderId() > 0L) {
                NoteNotificationHelper.removeReminder(note, this);
            }
            if (note.getPinned()) {
                NoteNotificationHelper.cancelPinNotification(note.getId(), this);
            }
            UiUtils.updateWidgetsAsync(this);
            // A note opened from a decrypted session takes that session with it.
            if (encryptedOnOpen) {
                MainActivity.decryptedSession = null;
            }
            // Set before quitNote so the onPause that follows does not save the deleted note
            // again.
            noteRemoved = true;
            quitNote();
            NoteUtils.showToast(this, StringResources.note_removed_permanently, LocalApplication.instance, 0);
        }
    }

    /**
     * Opens a fresh EditNoteFragment that shows the given checklist text (lines joined by line
     * breaks) and check-mark meta instead of what is stored; the move-checked-down and sort items
     * use it.
     */
    public final void openChecklistEditor(String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("CHECKLIST_FORCED_CONTENT", str);
        bundle.putString("CHECKLIST_FORCED_META", str2);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        editNoteFragment = new EditNoteFragment();
        editNoteFragment.setArguments(bundle);
        transaction.replace(ViewIds.fragment_container, editNoteFragment);
        transaction.commit();
    }

    /**
     * A pinned note's notification is cancelled and posted again so it shows the saved text. z
     * marks a note saved for the first time, which is pinned when the pinNewNote setting is on.
     */
    public final void onNoteSaved(boolean z) {
        if (note.getPinned()) {
            NoteNotificationHelper.cancelPinNotification(note.getId(), this);
            NoteNotificationHelper.pinNote(note, this);
        }
        if (z && AppSettings.pinNewNote) {
            NoteActions.setPinned(note, true, this);
        }
        UiUtils.updateWidgetsAsync(this);
    }

    /**
     * Leaves the note and opens the main screen, which gets the note id (0 for none) and the
     * search query unless the search was started here. Before that it may route to the reminder
     * flow, ask for authentication to encrypt, or put a decrypted note back into encrypted form.
     */
    public final void quitNote() {
        boolean z = reminderRequest;
        long l = 0L;
        if (z) {
            reminderRequest = false;
            Note note = this.note;
            // A null reminder id and a zero one both count as having no reminder.
            if (note != null && note.getId() != null && (this.note.getReminderId() == null
                    || this.note.getReminderId() != null && this.note.getReminderId().longValue() == 0L)) {
                Toasty.normal(LocalApplication.instance, getString(StringResources.set_reminder_for_note), Toast.LENGTH_LONG).show();
                // The reminder flow goes on only if exact alarms are allowed, and the activity
                // stays open.
                UiUtils.runIfExactAlarmAllowed(this, new NoteActivityTask(this, (byte) 6));
                return;
            }
        }
        Note note = this.note;
        Intent intent = UiUtils.buildMainActivityIntent(this,
                note != null && note.getId() != null ? this.note.getId().longValue() : l,
                searchActive && !isSelfSearch ? searchQuery : null, false);
        Note note1 = this.note;
        if (note1 != null && note1.getId() != null) {
            // An explicit encryption request always asks for authentication first.
            if (encryptRequest) {
                authenticateAndEncrypt(intent);
                return;
            }
            if (skipReencrypt) {
                MainActivity.decryptedSession = null;
                startActivity(intent);
                finish();
                return;
            }
            // A decrypted note is encrypted again before leaving
            DecryptedSession session = MainActivity.decryptedSession;
            if (session != null) {
                String keyHash = CollectionUtils.getMpHash();
                if (Objects.equals(session.keyHash, keyHash)) {
                    if (session.noteId == this.note.getId().longValue()) {
                        // Null texts count as "", so a field that is null on one side and empty on
                        // the other is not a change.
                        String str = session.title == null ? "" : session.title;
                        String str2 = session.content == null ? "" : session.content;
                        String title = this.note.getTitle() == null ? "" : this.note.getTitle();
                        String content = this.note.getContent() != null ? this.note.getContent() : "";
                        // Edited text or images cannot reuse the stored encrypted form, so the
                        // note must be encrypted afresh after authentication.
                        if (!str.equals(title) || !str2.equals(content) || imagesChanged()) {
                            authenticateAndEncrypt(intent);
                            return;
                        }
                    } else {
                        // A session for another note, or made with another key hash, is dropped.
                        MainActivity.decryptedSession = null;
                    }
                } else {
                    MainActivity.decryptedSession = null;
                }
            }
            // With nothing changed, encryptAndSave restores the stored encrypted form; it does
            // nothing when no matching session is left.
            encryptAndSave(true);
            startActivity(intent);
            finish();
            return;
        }
        startActivity(intent);
        finish();
    }

    /**
     * Without a message of its own, the dialog asks either to encrypt the note or to keep it
     * encrypted, depending on encryptRequest, which is then cleared.
     */
    public final void promptPasswordThenOpen(Intent intent, String str) {
        if (!CollectionUtils.hasText(str)) {
            if (encryptRequest) {
                str = getString(StringResources.enter_password_to_encrypt_note);
            } else {
                str = getString(StringResources.enter_password_to_keep_note_encrypted);
            }
        }
        encryptRequest = false;
        askPassword(intent, str);
    }

    /**
     * str holds 1-based positions of checked rows. Each view is compared with every entry, and
     * hint rows use up a number but are never checked. Example: "1,3" checks the first and third
     * rows.
     */
    public final void checkChecklistItems(String str) {
        String[] split = str.split(",");
        ChecklistView layout = (ChecklistView) checklistContainer;
        int i = 1;
        for (int i2 = 0; i2 < layout.getChildCount(); i2++) {
            for (String str2 : split) {
                if (i == Integer.parseInt(str2)) {
                    ChecklistItemView row = layout.getItemView(i2);
                    if (!row.isHint()) {
                        ((CheckBox) row.findViewWithTag("checklistview_checkbox")).setChecked(true);
                    }
                }
            }
            i++;
        }
    }

    /**
     * After a password is set, a save or a label change (NoteMenuHandler.performAction, which sets
     * exitRequested first): the labels and the menu are shown again, and an encryption asked for
     * before any password existed (encryptOnDemand) goes on as the encrypt item does.
     */
    public final void refreshView() {
        refreshLabels();
        invalidateOptionsMenu();
        if (exitRequested && encryptOnDemand) {
            encryptOnDemand = false;
            encryptRequest = true;
            // encryptRequest is set before saveAndProceed so quitNote goes on to
            // authenticateAndEncrypt.
            saveAndProceed();
        }
    }

    /**
     * Sorts labelsList in place and redraws one chip per label, so the list order changes as a
     * side effect.
     */
    public final void refreshLabels() {
        labelsLayout.removeAllViews();
        if (CollectionUtils.isNotEmpty(labelsList)) {
            Collections.sort(labelsList);
            for (Label label : (List<Label>) labelsList) {
                AppUtils.addChip(labelsLayout, this, label.getName(),
                        UiUtils.getTypeface(AppSettings.typeface), false, 2);
            }
        }
    }

    /**
     * z true commits at once, so the edit fragment exists when this returns; ensureNoteSaved needs
     * that. Otherwise the swap happens later.
     */
    public final void showEditorFragment(boolean z) {
        newNoteFragment = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        EditNoteFragment fragment = editNoteFragment = new EditNoteFragment();
        transaction.replace(ViewIds.fragment_container, fragment);
        if (z) {
            transaction.commitNow();
            return;
        }
        transaction.commit();
    }

    /**
     * True only when the trimmed title and the trimmed content are both blank; in checklist mode
     * the content comes from converting the checklist.
     */
    public final boolean isContentEmpty() {
        String trim = getContentText().trim();
        return CollectionUtils.isEmptyText(titleView.getText().toString().trim()) && CollectionUtils.isEmptyText(trim);
    }

    /**
     * False for a blank screen. Otherwise title and content are compared with the note's stored
     * values, untrimmed, with a field without text on either side counted as ""; so the note must
     * not be null here.
     */
    public final boolean hasUnsavedChanges() {
        if (!isContentEmpty()) {
            String obj = titleView.getText().toString();
            String currentTitle = !CollectionUtils.hasText(obj) ? "" : obj;
            String contentText = getContentText();
            String currentContent = !CollectionUtils.hasText(contentText) ? "" : contentText;
            String title = note.getTitle();
            String savedTitle = !CollectionUtils.hasText(title) ? "" : title;
            String content = note.getContent();
            String savedContent = CollectionUtils.hasText(content) ? content : "";
            boolean equals = Objects.equals(savedTitle, currentTitle);
            boolean equals2 = Objects.equals(savedContent, currentContent);
            if (!equals || !equals2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each required view is looked up in turn; i always holds the id just tried, so if one is
     * missing the code skips to the end and the error names that resource.
     */
    public final void bindViews() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View inflate = layoutInflater.inflate(LayoutRes.activity_note, null, false);
        int i = ViewIds.assign_labels;
        FlowLayout flowLayout = (FlowLayout) inflate.findViewById(i);
        if (flowLayout != null) {
            i = ViewIds.fab_save_note;
            MFab mFab = (MFab) inflate.findViewById(i);
            if (mFab != null) {
                i = ViewIds.fragment_container;
                if ((FrameLayout) inflate.findViewById(i) != null) {
                    i = ViewIds.includedLayout;
                    View includedLayout = inflate.findViewById(i);
                    if (includedLayout != null) {
                        Toolbar toolbar = (Toolbar) includedLayout;
                        i = ViewIds.mainArea;
                        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(i);
                        if (linearLayout != null) {
                            i = ViewIds.meta_holder;
                            LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(i);
                            if (linearLayout2 != null) {
                                i = ViewIds.time;
                                TextView textView = (TextView) inflate.findViewById(i);
                                if (textView != null) {
                                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflate;
                                    this.timeView = textView;
                                    this.labelsLayout = flowLayout;
                                    this.metaHolder = linearLayout2;
                                    this.mainArea = linearLayout;
                                    this.fabSave = mFab;
                                    mFab.setOnClickListener(new NoteClickListener(this, (byte) 0));
                                    setContentView(coordinatorLayout);
                                    // useMainAreaCallback decides whether a callback is passed on
                                    // with the background tint setup.
                                    if (AppSettings.useMainAreaCallback) {
                                        UiUtils.setupBackgroundTint(coordinatorLayout, linearLayout,
                                                UiUtils.unwrapActivity(this), new NoteMenuHandler(this, (byte) 22));
                                    } else {
                                        UiUtils.setupBackgroundTint(coordinatorLayout, linearLayout,
                                                UiUtils.unwrapActivity(this), null);
                                    }
                                    // Back presses go to the registered callback, which onDestroy
                                    // removes again.
                                    this.backCallback = UiUtils.registerBackCallback(this, new NoteActivityTask(this, (byte) 5));
                                    BillingManager manager = LocalApplication.instance.getBillingManager();
                                    this.billingManager = manager;
                                    // The activity becomes the billing listener here only if it is
                                    // already started; otherwise onStart does it.
                                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && manager != null) {
                                        manager.listener = this;
                                    }
                                    this.toolbar = toolbar;
                                    getDelegate().setSupportActionBar(toolbar);
                                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                    this.toolbar.setNavigationOnClickListener(new NoteClickListener(this, (byte) 1));
                                    getSupportActionBar().setTitle("");
                                    UiUtils.tintToolbar(this.toolbar, UiUtils.resolveThemeColor(this, AttrRes.appBarForeground));
                                    this.toolbarForeground = UiUtils.resolveThemeColor(this, AttrRes.appBarForeground);
                                    DataHolder holder = new DataHolder((byte) 10);
                                    holder.activityRef = new WeakReference<>(this);
                                    this.checklistHelper = holder;
                                    String string = getString(StringResources.checklist_new_item_hint);
                                    // Settings for the checklist library: a new-entry row with a
                                    // hint, and drag to reorder; they are set before any checklist
                                    // view is built here.
                                    App.getSettings().showNewEntryRow = true;
                                    App.getSettings().newEntryHint = string;
                                    App.getSettings().dragEnabled = true;
                                    AppServices repositories = AppServices.INSTANCE;
                                    repositories.labelRepository();
                                    // allLabelsList is never null after this, and it is sorted
                                    // before assignLabels looks up indices in it.
                                    if (CollectionUtils.isEmptyCollection(this.allLabelsList = NoteRepository.getAllLabels())) {
                                        this.allLabelsList = new ArrayList<>();
                                    }
                                    Collections.sort(this.allLabelsList);
                                    this.labelIds = new ArrayList<>();
                                    this.labelsList = new ArrayList<>();
                                    BaseBundle extras = getIntent().getExtras();
                                    // The NOTE_ID extra is used unless a saved id came back from
                                    // onSaveInstanceState; without either the screen starts a new
                                    // note.
                                    long j = extras != null ? extras.getLong("NOTE_ID") : 0L;
                                    boolean clone = extras != null && extras.getBoolean("CLONE");
                                    long j2 = this.savedNoteId;
                                    if (j2 > 0L) {
                                        j = j2;
                                    }
                                    if (j > 0L) {
                                        Long noteId = j;
                                        if (extras != null && extras.getString("SEARCH_QUERY") != null) {
                                            this.searchQuery = extras.getString("SEARCH_QUERY");
                                            this.searchActive = true;
                                            this.isSelfSearch = extras.getBoolean("IS_SELF_SEARCH");
                                        }
                                        repositories.noteRepository();
                                        Note found = NoteRepository.getNoteWithImageCount(noteId);
                                        this.note = found;
                                        // A missing note shows a toast and sends the user to the
                                        // main screen.
                                        if (found == null) {
                                            Toasty.normal(LocalApplication.instance, getString(StringResources.note_not_found), Toast.LENGTH_LONG).show();
                                            startActivity(new Intent(this, MainActivity.class));
                                            finish();
                                            return;
                                        }
                                        // An encrypted note cannot be edited here; the main screen
                                        // is opened with this note's id and the last flag set, and
                                        // this activity finishes.
                                        if (found.getEncrypted()) {
                                            NoteUtils.showToast(this, StringResources.decrypt_to_access_encrypted_note, LocalApplication.instance, 1);
                                            startActivity(UiUtils.buildMainActivityIntent(this, this.note.getId().longValue(), null, true));
                                            finish();
                                            return;
                                        }
                                        this.noteSnapshot = new DataHolder((byte) 20, this.note.getTitle(), this.note.getContent(),
                                                this.note.getModifiedOn(), false);
                                        repositories.noteLabelRepository();
                                        String[] args = new String[1];
                                        Long id = this.note.getId();
                                        ArrayList arrayList = new ArrayList<>();
                                        try {
                                            args[0] = String.valueOf(id);
                                            // Loads the note's labels by joining note_label with
                                            // label; an error is only logged and leaves the note
                                            // without labels.
                                            Cursor rawQuery = LocalApplication.instance.daoSession.getDatabase()
                                                    .rawQuery("select a._id, a.note_id, a.label_id, b.name from note_label a inner join label b on a.label_id = b._id where a.note_id = ? ",
                                                            args);
                                            if (rawQuery.moveToFirst()) {
                                                do {
                                                    NoteLabel noteLabel = new NoteLabel();
                                                    noteLabel.setId(rawQuery.getLong(0));
                                                    noteLabel.setNoteId(rawQuery.getLong(1));
                                                    long j3 = rawQuery.getLong(2);
                                                    noteLabel.setLabelId(j3);
                                                    Label label = new Label();
                                                    label.setId(j3);
                                                    label.setName(rawQuery.getString(3));
                                                    noteLabel.setLabel(label);
                                                    arrayList.add(noteLabel);
                                                } while (rawQuery.moveToNext());
                                            }
                                            rawQuery.close();
                                        } catch (Exception e) {
                                            CollectionUtils.stackTraceToString(e);
                                        }
                                        if (CollectionUtils.isNotEmpty(arrayList)) {
                                            for (NoteLabel noteLabel : (ArrayList<NoteLabel>) arrayList) {
                                                this.labelIds.add(Long.valueOf(noteLabel.getLabelId()));
                                                this.labelsList.add(noteLabel.getLabel());
                                            }
                                        }
                                        // The note counts as decrypted on open only if the session
                                        // has this id and the same key hash; any other session is
                                        // dropped.
                                        DecryptedSession session = MainActivity.decryptedSession;
                                        boolean decrypted;
                                        if (session != null) {
                                            boolean sameNote = session.noteId == this.note.getId().longValue();
                                            String keyHash = CollectionUtils.getMpHash();
                                            if (sameNote && Objects.equals(session.keyHash, keyHash)) {
                                                decrypted = true;
                                            } else {
                                                MainActivity.decryptedSession = null;
                                                decrypted = false;
                                            }
                                        } else {
                                            decrypted = false;
                                        }
                                        this.encryptedOnOpen = decrypted;
                                        // The draft backup is kept only for this note and key
                                        // hash, and only while it differs from the stored text;
                                        // otherwise it is cleared.
                                        NoteBackup backup = draftBackup;
                                        if (backup != null) {
                                            Note note1 = this.note;
                                            if (note1 != null) {
                                                boolean sameNote = backup.noteId == note1.getId().longValue();
                                                String str = (String) draftBackup.keyHash;
                                                String keyHash = CollectionUtils.getMpHash();
                                                if (sameNote && Objects.equals(str, keyHash)) {
                                                    String title = this.note.getTitle();
                                                    String str2 = (String) draftBackup.title;
                                                    String content = this.note.getContent();
                                                    String str3 = (String) draftBackup.content;
                                                    boolean equals = Objects.equals(title, str2);
                                                    boolean equals2 = Objects.equals(content, str3);
                                                    if (equals && equals2) {
                                                        draftBackup = null;
                                                    }
                                                } else {
                                                    draftBackup = null;
                                                }
                                            }
                                        }
                                        // After recreation with a saved id the edit fragment
                                        // returns, and a pending encryption request comes back
                                        // through encryptOnDemand.
                                        if (this.savedNoteId > 0L) {
                                            this.encryptRequest = this.encryptOnDemand;
                                            showEditorFragment(false);
                                        } else if (clone) {
                                            Note note1 = this.note;
                                            this.cloneSource = note1;
                                            if (note1 != null && note1.getStarred()) {
                                                this.favoriteRequest = true;
                                            }
                                            this.note = null;
                                            this.noteSnapshot = null;
                                            this.encryptedOnOpen = false;
                                            this.editNoteFragment = null;
                                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                            this.newNoteFragment = new NewNoteFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("CLONE", true);
                                            this.newNoteFragment.setArguments(bundle);
                                            transaction.replace(ViewIds.fragment_container, this.newNoteFragment);
                                            transaction.commit();
                                        } else {
                                            showEditorFragment(false);
                                        }
                                    } else {
                                        // No id: a new note is started and any earlier draft
                                        // backup is dropped.
                                        this.editNoteFragment = null;
                                        this.newNoteFragment = new NewNoteFragment();
                                        draftBackup = null;
                                        // Content shared by another app is used only when its MIME
                                        // type is one of MimeTypes.TEXT_TYPES. Extra text comes
                                        // first, with the subject as title; then a subject alone,
                                        // used as both text and title; then a stream file.
                                        if (getIntent().getType() != null) {
                                            Bundle sharedBundle = new Bundle();
                                            String type = getIntent().getType();
                                            sharedContent:
                                            {
                                                if (!CollectionUtils.isEmptyText(type)) {
                                                    String[] strArr = MimeTypes.TEXT_TYPES;
                                                    for (String supported : strArr) {
                                                        if (supported.equals(type)) {
                                                            if (CollectionUtils.hasText(getIntent().getStringExtra("android.intent.extra.TEXT"))) {
                                                                sharedBundle.putString("SHARED_TEXT", UiUtils.prepareSharedText(
                                                                        getIntent().getStringExtra("android.intent.extra.TEXT"), sharedBundle));
                                                                String stringExtra = getIntent().getStringExtra("android.intent.extra.SUBJECT");
                                                                if (CollectionUtils.hasText(stringExtra)) {
                                                                    sharedBundle.putString("TITLE", stringExtra);
                                                                }
                                                                break sharedContent;
                                                            }
                                                            if (CollectionUtils.hasText(getIntent().getStringExtra("android.intent.extra.SUBJECT"))) {
                                                                String stringExtra = getIntent().getStringExtra("android.intent.extra.SUBJECT");
                                                                sharedBundle.putString("SHARED_TEXT", stringExtra);
                                                                sharedBundle.putString("TITLE", stringExtra);
                                                                break sharedContent;
                                                            }
                                                            Intent intent = getIntent();
                                                            Parcelable parcelable;
                                                            if (intent != null) {
                                                                // From API 33 the typed getParcelableExtra is used
                                                                // through IntentCompat; older releases use the
                                                                // untyped call, and any error there counts as no
                                                                // stream.
                                                                if (Build.VERSION.SDK_INT >= 33) {
                                                                    parcelable = IntentCompat.getParcelableExtra(intent, "android.intent.extra.STREAM", Uri.class);
                                                                } else {
                                                                    try {
                                                                        parcelable = intent.getParcelableExtra("android.intent.extra.STREAM");
                                                                    } catch (Throwable e) {
                                                                        parcelable = null;
                                                                    }
                                                                }
                                                            } else {
                                                                parcelable = null;
                                                            }
                                                            if (parcelable != null) {
                                                                Object stream = null;
                                                                Intent intent1 = getIntent();
                                                                if (intent1 != null) {
                                                                    if (Build.VERSION.SDK_INT >= 33) {
                                                                        stream = IntentCompat.getParcelableExtra(intent1, "android.intent.extra.STREAM", Uri.class);
                                                                    } else {
                                                                        try {
                                                                            stream = intent1.getParcelableExtra("android.intent.extra.STREAM");
                                                                        } catch (Throwable e) {
                                                                        }
                                                                    }
                                                                }
                                                                Uri uri = (Uri) stream;
                                                                uri.getPath();
                                                                FileDetail fileInfo = UriUtils.getFileDetail(this, uri);
                                                                String fileName = fileInfo.name;
                                                                if (CollectionUtils.isTextFile(fileInfo)) {
                                                                    // Only text files of up to 128 thousand bytes are
                                                                    // read; the size is divided by 1000 as an integer,
                                                                    // so 128,999 bytes gives 128 and is read, while
                                                                    // 129,000 gives 129 and is refused.
                                                                    if (fileInfo.sizeInBytes / 1000L > 128L) {
                                                                        Toasty.normal(LocalApplication.instance,
                                                                                getString(StringResources.file_max_size_exceeded, Long.valueOf(128L)), Toast.LENGTH_LONG).show();
                                                                    } else {
                                                                        try {
                                                                            String readStreamToString = CollectionUtils.readStreamToString(
                                                                                    getContentResolver().openInputStream(uri));
                                                                            // A NUL character in the text marks it as binary,
                                                                            // and it is refused.
                                                                            if (readStreamToString != null && readStreamToString.indexOf(0) >= 0) {
                                                                                Toasty.normal(LocalApplication.instance,
                                                                                        getString(StringResources.binary_file_import_not_allowed), Toast.LENGTH_LONG).show();
                                                                            } else {
                                                                                sharedBundle.putString("SHARED_TEXT",
                                                                                        UiUtils.prepareSharedText(readStreamToString, sharedBundle));
                                                                                // The file name, when known, becomes the note title.
                                                                                if (CollectionUtils.hasText(fileName)) {
                                                                                    sharedBundle.putString("TITLE", fileName);
                                                                                }
                                                                            }
                                                                        } catch (Exception e2) {
                                                                            ErrorReporter.report(e2, e2, "CHECK filepath#2224:");
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            break sharedContent;
                                                        }
                                                    }
                                                }
                                                getIntent().getType();
                                            }
                                            this.newNoteFragment.setArguments(sharedBundle);
                                            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                                            transaction2.replace(ViewIds.fragment_container, this.newNoteFragment);
                                            transaction2.commit();
                                        } else {
                                            if (extras != null) {
                                                // A positive LABEL_ID preselects that label, except
                                                // for the value 50000; a label that fails to load is
                                                // skipped.
                                                if (extras.getLong("LABEL_ID") > 0L) {
                                                    long labelId = extras.getLong("LABEL_ID");
                                                    if (labelId != 50000L) {
                                                        List list = this.labelsList;
                                                        repositories.labelRepository();
                                                        Long boxedLabelId = labelId;
                                                        Label label = null;
                                                        try {
                                                            label = LocalApplication.instance.daoSession.getLabelDao().load(boxedLabelId);
                                                        } catch (Exception e3) {
                                                            ErrorReporter.report(e3, e3, "CHECK 239mxk");
                                                        }
                                                        if (label != null) {
                                                            this.labelIds.add(Long.valueOf(labelId));
                                                            list.add(label);
                                                        }
                                                    }
                                                }
                                                // Only the first of these extras found applies:
                                                // checklist, favourite, encrypted, then reminder.
                                                if (extras.getString("SIG_ADD_NEW_CHECKLIST") != null) {
                                                    Bundle bundle2 = new Bundle();
                                                    bundle2.putBoolean("SIG_ADD_NEW_CHECKLIST", true);
                                                    this.newNoteFragment.setArguments(bundle2);
                                                } else if (extras.getString("SIG_ADD_NEW_FAVORITE") != null) {
                                                    this.favoriteRequest = true;
                                                    NoteUtils.showToast(this, StringResources.note_will_be_added_to_favorites, LocalApplication.instance, 1);
                                                } else if (extras.getString("SIG_ADD_NEW_ENCRYPTED") != null) {
                                                    // Encryption is promised only with a valid key hash;
                                                    // with no hash the user is told to set a password,
                                                    // and a hash in another format gets no message.
                                                    if (CollectionUtils.hasValidHash()) {
                                                        this.encryptRequest = true;
                                                        NoteUtils.showToast(this, StringResources.note_will_be_encrypted_after_editing, LocalApplication.instance, 1);
                                                    } else if (!CollectionUtils.hasText(CollectionUtils.getMpHash())) {
                                                        NoteUtils.showToast(this, StringResources.set_password_in_settings, LocalApplication.instance, 1);
                                                    }
                                                } else if (extras.getString("SIG_ADD_NEW_REMINDER") != null) {
                                                    this.reminderRequest = true;
                                                    NoteUtils.showToast(this, StringResources.note_will_be_added_to_reminders, LocalApplication.instance, 1);
                                                }
                                            }
                                            FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
                                            transaction3.replace(ViewIds.fragment_container, this.newNoteFragment);
                                            transaction3.commit();
                                        }
                                    }
                                    // Until updateNoteInfo runs, the info line shows the current
                                    // time as the edit time.
                                    String timeText = getString(StringResources.edit) + ": " + CollectionUtils.formatDateTime(new Date());
                                    this.timeView.setText(timeText);
                                    this.timeView.setTypeface(UiUtils.getTypeface(AppSettings.typeface));
                                    refreshLabels();
                                    // With autoSave on, the save button is hidden.
                                    if (AppSettings.autoSave) {
                                        this.fabSave.hide();
                                        this.metaHolder.setMinimumHeight(-2);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        SettingsCallbacks.throwNullPointer("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * i is a 1-based match number over all matches, title matches first; zero, negatives and
     * numbers above the total are ignored. Matching ignores case. Any failure is logged with
     * traceId, which marks the step that was running.
     */
    public final void gotoMatch(int i) {
        if (i > 0) {
            String traceId = null;
            try {
                int titleCount = this.titleMatchCount;
                if (i <= this.contentMatchCount + titleCount) {
                    if (i <= titleCount) {
                        ArrayList matches = CollectionUtils.findMatchPositions(this.titleView.getText().toString().toLowerCase(),
                                this.searchQuery.toLowerCase());
                        traceId = "dfjdkfj2x";
                        // Example: with 2 title matches, i = 2 selects the second title match.
                        setCursorPosition((Integer) matches.get(i - 1), (EditText) this.titleView);
                        return;
                    }
                    Note note = this.note;
                    if (note != null) {
                        if (note.getChecklist()) {
                            // In a checklist, matches are counted row by row over the rows that
                            // are not hints, starting after the title matches, and the cursor goes
                            // into the row that holds match i.
                            ChecklistView layout = (ChecklistView) this.checklistContainer;
                            ArrayList editTexts = new ArrayList<>();
                            ArrayList rowMatches = new ArrayList<>();
                            for (int i2 = 0; i2 < layout.getChildCount(); i2++) {
                                ChecklistItemView row = layout.getItemView(i2);
                                if (!row.isHint()) {
                                    EditText editText = (EditText) row.findViewWithTag("checklistview_edittext");
                                    editTexts.add(editText);
                                    rowMatches.add(CollectionUtils.findMatchPositions(editText.getText().toString().toLowerCase(),
                                            this.searchQuery.toLowerCase()));
                                }
                            }
                            int position = this.titleMatchCount;
                            traceId = "ldfk2d33";
                            for (int i3 = 0; i3 < rowMatches.size(); i3++) {
                                List list = (List) rowMatches.get(i3);
                                if (CollectionUtils.isNotEmpty(list)) {
                                    for (int i4 = 0; i4 < list.size(); i4++) {
                                        if (i == ++position) {
                                            setCursorPosition((Integer) list.get(i4), (EditText) editTexts.get(i3));
                                            return;
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        String obj = this.contentView.getText().toString();
                        traceId = "2984kldkd";
                        if (CollectionUtils.hasText(obj)) {
                            // For plain content the index skips the title matches. Example: 2
                            // title matches and i = 4 selects content match index 1, the second
                            // one.
                            setCursorPosition((Integer) CollectionUtils.findMatchPositions(obj.toLowerCase(),
                                    this.searchQuery.toLowerCase()).get(i - 1 - this.titleMatchCount),
                                    (EditText) this.contentView);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                CollectionUtils.stackTraceToString(e);
                CollectionUtils.logAsync("Check 9330233 traceId: " + traceId, "Error gotoMatch: " + CollectionUtils.stackTraceToString(e));
            }
        }
    }

    /**
     * Back and save go through here. A new note that is blank just leaves. With autoSave it is
     * saved and stays open in an edit fragment; without autoSave the user is asked to save or
     * discard unless encryption was asked for. A failed save leaves the screen as it is.
     */
    public final void saveAndProceed() {
        if (this.newNoteFragment != null) {
            if (isContentEmpty()) {
                quitNote();
                return;
            }
            if (AppSettings.autoSave) {
                if (saveNote()) {
                    // After saving, the note stays open in the edit fragment, unless
                    // exitNoteOnBackPress or an encryption request is set; then the activity leaves.
                    if (!AppSettings.exitNoteOnBackPress && !this.encryptRequest) {
                        UiUtils.hideKeyboard(this);
                        this.newNoteFragment = null;
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        EditNoteFragment fragment = this.editNoteFragment = new EditNoteFragment();
                        transaction.replace(ViewIds.fragment_container, fragment);
                        transaction.commit();
                        return;
                    }
                    quitNote();
                    NoteUtils.showToast(this, StringResources.saved, LocalApplication.instance, 0);
                    return;
                }
            } else {
                if (!this.encryptRequest) {
                    confirmDiscard();
                    return;
                }
                if (saveNote()) {
                    quitNote();
                    NoteUtils.showToast(this, StringResources.saved, LocalApplication.instance, 0);
                    return;
                }
            }
        } else {
            // For a stored note: no fragment or a blank screen leaves at once, no changes leaves
            // too, and without autoSave the save-or-discard dialog decides.
            if (this.editNoteFragment == null) {
                CollectionUtils.logAsync("CHECK", "no active fragment");
                quitNote();
                return;
            }
            if (isContentEmpty()) {
                quitNote();
                NoteUtils.showToast(this, StringResources.no_changes, LocalApplication.instance, 0);
                return;
            }
            if (!hasUnsavedChanges()) {
                quitNote();
                return;
            }
            if (!AppSettings.autoSave) {
                confirmDiscard();
                return;
            }
            if (saveNote()) {
                // After saving, exitNoteOnBackPress or an encryption request leaves; otherwise the
                // edit fragment is rebuilt and the scroll position is kept for it in scrollOffset.
                if (AppSettings.exitNoteOnBackPress) {
                    Toasty.normal(LocalApplication.instance, getString(StringResources.saved), Toast.LENGTH_SHORT).show();
                    quitNote();
                    return;
                }
                NoteUtils.showToast(this, StringResources.saved, LocalApplication.instance, 0);
                if (this.encryptRequest) {
                    quitNote();
                    return;
                }
                this.newNoteFragment = null;
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                this.editNoteFragment = new EditNoteFragment();
                View view = this.scrollView;
                if (view != null) {
                    this.scrollOffset = view.getScrollY();
                }
                transaction2.replace(ViewIds.fragment_container, this.editNoteFragment);
                transaction2.commit();
            }
        }
    }

    /**
     * Builds the export text from the title and content on screen; the date is the note's modified
     * date, else its created date, or now for an unsaved note, and a checklist gets its meta
     * marker. The file name comes from the stored title, or the stored content when the title has
     * no text, plus the date and "txt".
     */
    public final ExportFile buildExportFile() {
        String text = CollectionUtils.joinNonEmpty(this.titleView.getText().toString(), this.contentView.getText().toString());
        Date date = new Date();
        Note note = this.note;
        if (note != null && note.getId() > 0L) {
            Date modifiedOn = this.note.getModifiedOn();
            Note note1 = this.note;
            date = modifiedOn != null ? note1.getModifiedOn() : note1.getCreatedOn();
            if (this.note.getChecklist()) {
                text = CollectionUtils.appendMarker(this.note.getMeta(), text);
            }
        }
        String title = this.note.getTitle();
        String content = this.note.getContent();
        String fileName = CollectionUtils.buildImageFileName(!CollectionUtils.hasText(title) ? content : title, date, "txt");
        return new ExportFile(text, fileName);
    }

    /**
     * Returns the 1-based positions of checked rows joined by commas, or null when nothing is
     * checked or not in checklist mode. Example: rows a checked, b, c checked give "1,3". After a
     * permanent delete the stored meta is returned instead.
     */
    public final String getChecklistMeta() {
        ArrayList arrayList = new ArrayList<>();
        if (this.checklistMode) {
            if (this.noteRemoved) {
                Note note = this.note;
                if (note != null) {
                    return note.getMeta();
                }
            }
            ChecklistView layout = (ChecklistView) this.checklistContainer;
            for (int i = 0; i < layout.getChildCount(); i++) {
                ChecklistItemView row = layout.getItemView(i);
                if (!row.isHint() && row.isChecked()) {
                    // i counts every child, so a hint row ahead of other rows would shift the
                    // numbers; only non-hint rows can be listed.
                    arrayList.add(Integer.valueOf(i + 1));
                }
            }
            if (CollectionUtils.isNotEmpty(arrayList)) {
                return TextUtils.join(",", arrayList);
            }
        }
        return null;
    }

    /**
     * In checklist mode the checklist is converted to a text view to read its lines; if that fails
     * the error is logged and "" is returned, which makes the content look empty to callers.
     */
    public final String getContentText() {
        if (this.checklistMode) {
            try {
                return ((EditText) this.checklistHelper.convert(this.checklistContainer)).getText().toString();
            } catch (ViewNotSupportedException e) {
                CollectionUtils.stackTraceToString(e);
                CollectionUtils.logAsync("CHECK 343984399msf", CollectionUtils.stackTraceToString(e));
                return "";
            }
        }
        return this.contentView.getText().toString();
    }

    /**
     * True when the note already has a positive id. Otherwise it saves the note, or shows a toast
     * for a blank one and returns false, and on success swaps in the edit fragment at once so
     * reminder, pin and image actions can use the new id.
     */
    public final boolean ensureNoteSaved() {
        Note note = this.note;
        if (note != null && note.getId() != null && this.note.getId() > 0L) {
            return true;
        }
        if (isContentEmpty()) {
            NoteUtils.showToast(this, StringResources.note_is_empty, LocalApplication.instance, 0);
            return false;
        }
        if (!saveNote()) {
            return false;
        }
        UiUtils.hideKeyboard(this);
        showEditorFragment(true);
        return true;
    }

    /**
     * Reuses the given dialog to show the progress text, or opens a progress dialog the user
     * cannot cancel. EncryptNoteTask then runs on a new thread with str, the dialog and intent;
     * saving and encryptedOnSave are raised first so onPause leaves the note alone meanwhile.
     */
    public final void encryptNote(String str, Intent intent, AppDialog dialog) {
        this.saving = true;
        this.encryptedOnSave = true;
        if (dialog != null) {
            dialog.setContent(getString(StringResources.encrypting));
        } else {
            DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
            builder.setMessage(getString(StringResources.encrypting));
            builder.setProgress(0, true);
            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            dialog = builder.show();
        }
        new Thread(new EncryptNoteTask(this, str, dialog, intent)).start();
    }

    /**
     * Uses a biometric prompt when it is available and enabled, otherwise the password dialog.
     * Both texts depend on encryptRequest, which is then cleared.
     */
    public final void authenticateAndEncrypt(Intent intent) {
        boolean biometricAvailable = SecurityHelper.isBiometricAvailable();
        boolean biometricEnabled = UiUtils.isBiometricEnabled(this);
        if (biometricAvailable && biometricEnabled) {
            String string;
            String string2;
            if (this.encryptRequest) {
                string = getString(StringResources.confirm_biometric_auth_to_encrypt_note);
                string2 = getString(StringResources.enter_password_to_encrypt_note);
            } else {
                string = getString(StringResources.confirm_biometric_auth_to_keep_note_encrypted);
                string2 = getString(StringResources.enter_password_to_keep_note_encrypted);
            }
            this.encryptRequest = false;
            Cipher cipher = SecurityHelper.createCipher(false, SecurityHelper.getSecretKey());
            // When no cipher can be made the biometric key is reset and the password dialog is
            // shown instead.
            if (cipher == null) {
                SecurityHelper.resetBiometricKey();
                promptPasswordThenOpen(intent, string2);
                return;
            }
            Reference reference = new WeakReference<>(this);
            BiometricEncryptCallback callback = new BiometricEncryptCallback(intent, string2, this, new CursorJumper(this));
            BiometricPrompt biometricPrompt = new BiometricPrompt((FragmentActivity) reference.get(),
                    ContextCompat.getMainExecutor(this), callback);
            BiometricPrompt.PromptInfo.Builder promptInfo = new BiometricPrompt.PromptInfo.Builder();
            promptInfo.setTitle(getString(StringResources.encrypt_note));
            promptInfo.setSubtitle(getString(StringResources.authentication_required));
            promptInfo.setDescription(string);
            promptInfo.setNegativeButtonText(getString(android.R.string.cancel));
            // The prompt's CryptoObject wraps the cipher, so BiometricEncryptCallback gets it back
            // usable only after the user has authenticated.
            biometricPrompt.authenticate(promptInfo.build(), new BiometricPrompt.CryptoObject(cipher));
            return;
        }
        // Biometrics that are available but not enabled for this app get their key reset before
        // the password dialog.
        if (biometricAvailable) {
            SecurityHelper.resetBiometricKey();
        }
        promptPasswordThenOpen(intent, null);
    }

    /**
     * Hides the keyboard, converts the content view into a checklist, fills the parent's height
     * and swaps it into the same place in the layout. For a stored checklist note, str, or the
     * stored meta when str is null, sets the check marks. checklistMode becomes true only if the
     * conversion succeeded.
     */
    public final void switchToChecklistView(String str) {
        try {
            ((InputMethodManager) getSystemService("input_method"))
                    .hideSoftInputFromWindow(getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken(), 0);
            if (AppSettings.lockTitleInChecklist) {
                // With lockTitleInChecklist the title cannot take focus and its touches go to
                // TouchListeners.
                this.titleView.setFocusable(false);
                this.titleView.setOnTouchListener(new TouchListeners((byte) 0));
            }
            ViewGroup.LayoutParams layoutParams = (this.checklistContainer = this.checklistHelper.convert(this.contentView)).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                this.checklistContainer.setLayoutParams(layoutParams);
            }
            Note note = this.note;
            if (note != null && note.getId() != null && this.note.getChecklist()) {
                if (str == null) {
                    str = this.note.getMeta();
                }
                if (CollectionUtils.hasText(str)) {
                    checkChecklistItems(str);
                }
            }
            View view = this.contentView;
            View view1 = this.checklistContainer;
            // Put the checklist in place of the plain content view
            if (view != null && view1 != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                // The checklist goes in at the content view's old index so the order of the other
                // views stays the same.
                int indexOfChild = parent.indexOfChild(view);
                parent.removeView(view);
                parent.addView(view1, indexOfChild);
            }
            this.checklistMode = true;
        } catch (ViewNotSupportedException e) {
            CollectionUtils.stackTraceToString(e);
        }
    }

    /**
     * Compares the image ids stored now with those kept in the decrypted session. True when the
     * current ids cannot be read, the counts differ, or a current id is missing from the session.
     * Example: session {1, 2} and stored [1, 3] give true. False with no session for this note.
     */
    public final boolean imagesChanged() {
        DecryptedSession session = MainActivity.decryptedSession;
        if (session != null && session.noteId == this.note.getId().longValue()) {
            ArrayList images = session.images;
            AppServices.INSTANCE.noteImageRepository();
            ArrayList currentImages = NoteRepository.getImageIds(this.note.getId());
            if (currentImages != null) {
                int count;
                if (CollectionUtils.isEmptyCollection(images)) {
                    count = 0;
                } else {
                    count = images.size();
                }
                if (count == currentImages.size()) {
                    if (count == 0) {
                        return false;
                    }
                    Set keySet = AppUtils.mapImagesById(images).keySet();
                    Iterator it = currentImages.iterator();
                    do {
                        if (!it.hasNext()) {
                            return false;
                        }
                    } while (keySet.contains((Long) it.next()));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Applies the colour at index i to the toolbar, main area, title, content, meta area, images
     * strip, checklist and label chips. With z true only the views change; otherwise the colour
     * name is kept and, for a stored note whose colour changes, written to the colour field and to
     * the cached list.
     */
    public final void changeNoteColor(int i, boolean z) {
        this.colorInt = i;
        String colorNameAt = NoteActions.colorNameAt(i);
        int linkColor = SecurityHelper.getLinkColor(this, i, colorNameAt);
        ArrayList arrayList = new ArrayList<>();
        TextView textView = this.titleView;
        if (textView != null) {
            arrayList.add(textView);
        }
        TextView textView2 = this.contentView;
        if (textView2 != null) {
            arrayList.add(textView2);
        }
        LinearLayout linearLayout = this.metaHolder;
        if (linearLayout != null) {
            arrayList.add(linearLayout);
        }
        View view = this.imagesScroll;
        if (view != null) {
            arrayList.add(view);
        }
        this.toolbarForeground = SecurityHelper.applyNoteColor(this, this.toolbar, this.mainArea, arrayList, this.titleView,
                this.checklistMode ? this.checklistContainer : null, i, colorNameAt);
        TextView[] views = new TextView[2];
        views[0] = this.titleView;
        views[1] = this.contentView;
        UiUtils.setLinkColors(linkColor, views);
        View view2 = this.checklistContainer;
        if (view2 instanceof ChecklistView) {
            ChecklistView layout = (ChecklistView) view2;
            for (int i2 = 0; i2 < layout.getChildCount(); i2++) {
                ChecklistItemView row = layout.getItemView(i2);
                if (!row.isHint()) {
                    EditText editText = (EditText) row.findViewWithTag("checklistview_edittext");
                    if (editText != null) {
                        UiUtils.setLinkColors(linkColor, editText);
                    }
                }
            }
        }
        if (this.labelsLayout.getChildCount() > 0) {
            for (int i3 = 0; i3 < this.labelsLayout.getChildCount(); i3++) {
                View childAt = this.labelsLayout.getChildAt(i3);
                if (childAt instanceof TextView) {
                    AppUtils.styleLabelBackground((TextView) childAt, this);
                }
            }
        }
        if (!z) {
            this.colorName = colorNameAt;
            Note note = this.note;
            if (note == null || note.getColor() == null || !colorNameAt.equals(this.note.getColor())) {
                // A default colour is kept and written as null.
                if (NoteActions.isDefaultColor(colorNameAt)) {
                    this.colorName = null;
                }
                Note note2 = this.note;
                if (note2 != null) {
                    note2.setColor(this.colorName);
                    AppServices.INSTANCE.noteRepository();
                    String color = this.note.getColor();
                    long longValue = this.note.getId();
                    // The cached list entry is updated only when the database update reports at
                    // least one row.
                    if (NoteRepository.updateNoteField(longValue, "color", color) > 0L) {
                        Note note3 = this.note;
                        for (Note note4 : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                            if (note4.getId().equals(note3.getId())) {
                                note4.setColor(this.note.getColor());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calendar.set takes a zero-based month. The time of day stays at the current time until
     * onTimeSet replaces the hour, minute and second.
     */
    @Override
    public final void onDateSet(int i, int i2, int i3) {
        Calendar instance = Calendar.getInstance();
        instance.set(i, i2, i3);
        this.reminderDate = instance.getTime();
        ReminderDialogs.showTimePicker(getSupportFragmentManager(), this, this.reminderDate, instance);
    }

    @Override
    public final void onBillingStateChanged(int i, boolean z) {
        this.saveBlocked = false;
        BillingSupport.applyProStatus(this, z);
    }

    @Override
    public final void onBillingReady() {
    }

    @Override
    public final void onTimeSet(int i, int i2, int i3) {
        // Without a date from onDateSet the time cannot be used, so a generic error is shown.
        if (this.reminderDate == null) {
            UiUtils.showGenericError();
            return;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTime(this.reminderDate);
        // Milliseconds carry over from the date step.
        instance.set(Calendar.HOUR_OF_DAY, i);
        instance.set(Calendar.MINUTE, i2);
        instance.set(Calendar.SECOND, i3);
        this.reminderDate = instance.getTime();
        // Pro users get a repeat dialog with one more callback than the basic one.
        if (BillingSupport.isPro()) {
            ReminderDialogs.showRepeatOptionsPro(UiUtils.unwrapActivity(this), new NoteMenuHandler(this, (byte) 10),
                    new NoteActivityTask(this, (byte) 3), new NoteMenuHandler(this, (byte) 11));
            return;
        }
        ReminderDialogs.showRepeatOptions(UiUtils.unwrapActivity(this), new NoteMenuHandler(this, (byte) 10),
                new NoteActivityTask(this, (byte) 4));
    }

    /**
     * Does nothing when LocalApplication reports that the database is not ready.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (LocalApplication.instance.dbReady) {
            UiUtils.applySecureFlag(this);
            // Activity Result launchers are registered here because registration must happen
            // before the activity reaches STARTED.
            this.imageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new NoteMenuHandler(this, (byte) 12));
            this.notificationLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new NoteMenuHandler(this, (byte) 16));
            // Recreation brings back the saved note id and the pending encryption request.
            if (bundle != null) {
                this.savedNoteId = bundle.getLong("STATE_SAVED_NOTE_ID", 0L);
                this.encryptOnDemand = bundle.getBoolean("STATE_ENCRYPT_ON_DEMAND", false);
            }
            if (!commitOrRun(new NoteActivityTask(this, (byte) 15))) {
                bindViews();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        UiUtils.unregisterBackCallback(this, this.backCallback);
    }

    /**
     * Handles every menu item and returns the result of the super call, except the reminder, pin
     * and pin-top items, which return true when the note could not be saved.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        String str = null;
        if (itemId == ViewIds.send_share) {
            if (CollectionUtils.isEmptyText(getContentText()) && CollectionUtils.isEmptyText(this.titleView.getText().toString())) {
                NoteUtils.showToast(this, StringResources.note_is_empty, LocalApplication.instance, 0);
            } else {
                Date date = new Date();
                Note note = this.note;
                if (note != null && note.getId() > 0L) {
                    Date modifiedOn = this.note.getModifiedOn();
                    Note note1 = this.note;
                    date = modifiedOn != null ? note1.getModifiedOn() : note1.getCreatedOn();
                }
                // A recently decrypted note stays decrypted through the pause the share screen
                // causes.
                if (this.encryptedOnOpen) {
                    this.shareRequested = true;
                }
                UiUtils.shareNote(this.titleView.getText().toString(), getContentText(), date, this.checklistMode,
                        getChecklistMeta(), UiUtils.unwrapActivity(this));
            }
        } else if (itemId == ViewIds.assign_color) {
            int colorIndex = AppUtils.resolveNoteColorInt(this.note);
            AppUtils.showColorPicker(UiUtils.unwrapActivity(this), colorIndex, new NoteChoiceCallback(this));
        } else if (itemId == ViewIds.assign_labels) {
            assignLabels();
        } else if (itemId == ViewIds.delete_note) {
            // Delete offers moving to trash as the positive button and permanent removal as the
            // neutral one.
            DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
            builder.setMessage(StringResources.delete_note_confirm);
            builder.setPositiveButton(StringResources.delete);
            builder.setNeutralButton(StringResources.remove_permanently);
            builder.title = getString(StringResources.delete_note);
            builder.onPositive = new NoteMenuHandler(this, (byte) 23);
            builder.onNeutral = new NoteMenuHandler(this, (byte) 24);
            builder.show();
        } else if (itemId == ViewIds.remove_permanently) {
            AppUtils.showConfirmDialog(UiUtils.unwrapActivity(this), StringResources.remove_permanently_confirm, StringResources.remove,
                    StringResources.cancel, getString(StringResources.remove_note), new NoteMenuHandler(this, (byte) 6));
        } else if (itemId == ViewIds.restore) {
            AppUtils.showConfirmDialog(UiUtils.unwrapActivity(this), StringResources.restore_note_confirm, StringResources.restore,
                    StringResources.cancel, getString(StringResources.restore_note), new NoteMenuHandler(this, (byte) 8));
        } else if (itemId == ViewIds.reminders) {
            // A reminder needs a stored note. If one is set it is removed, the cached list entry
            // loses its reminder too, and the menu is refreshed; otherwise notification permission
            // is asked for before adding one.
            if (!ensureNoteSaved()) {
                return true;
            }
            if (this.note.getReminderId() != null && this.note.getReminderId() > 0L) {
                if (this.note.getReminderId() != null && this.note.getReminderId() > 0L) {
                    NoteNotificationHelper.removeReminder(this.note, this);
                    updateNoteInfo(getString(StringResources.reminder_removed));
                    Note note = this.note;
                    for (Note note1 : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                        if (note1.getId().equals(note.getId())) {
                            note1.setReminder(null);
                            note1.setReminderId(0L);
                            break;
                        }
                    }
                    invalidateOptionsMenu();
                } else {
                    NoteUtils.showToast(this, StringResources.no_reminder, LocalApplication.instance, 0);
                }
            } else {
                UiUtils.withNotificationPermission(this, this.notificationLauncher, false, new NoteActivityTask(this, (byte) 1),
                        new NoteActivityTask(this, (byte) 2), new PermissionCallbacks((byte) 4, this, false));
            }
        } else if (itemId == ViewIds.pin) {
            Note note = this.note;
            // Read before ensureNoteSaved, which gives a new note its id; onNoteSaved may already
            // have pinned the new note, and then only the info line and menu are updated.
            boolean isNew = !(note != null && note.getId() != null && this.note.getId().longValue() > 0L);
            if (!ensureNoteSaved()) {
                return true;
            }
            if (isNew && this.note.getPinned()) {
                updateNoteInfo(getString(StringResources.note_pinned));
                invalidateOptionsMenu();
                return true;
            }
            // A pinned note is unpinned; otherwise pinning waits for notification permission, with
            // true passed to mark the pin case.
            if (this.note.getPinned()) {
                NoteActions.setPinned(this.note, false, this);
                updateNoteInfo(getString(StringResources.pinned_notification_removed));
                invalidateOptionsMenu();
            } else {
                UiUtils.withNotificationPermission(this, this.notificationLauncher, true, new NoteActivityTask(this, (byte) 1),
                        new NoteActivityTask(this, (byte) 2), new PermissionCallbacks((byte) 4, this, true));
            }
        } else if (itemId == ViewIds.pin_top) {
            if (!ensureNoteSaved()) {
                return true;
            }
            boolean topPinned = this.note.isTopPinned();
            Note note = this.note;
            if (topPinned) {
                if (NoteActions.removeFromTop(this, note)) {
                    updateNoteInfo(getString(StringResources.note_removed_from_top));
                    invalidateOptionsMenu();
                }
            } else {
                // Pinning to the top can push another note out; the message says so when pinResult
                // names the evicted note.
                PinResult pinResult = NoteActions.pinToTop(this, note);
                if (pinResult != null) {
                    updateNoteInfo(getString((Long) pinResult.evictedNoteId != null ? StringResources.top_pin_evicted
                            : StringResources.note_pinned_to_top));
                    invalidateOptionsMenu();
                }
            }
        } else if (itemId == ViewIds.checklist) {
            try {
                toggleChecklist();
            } catch (Exception e) {
                ErrorReporter.report(e, e, "Check switchCheckList");
            }
        } else if (itemId == ViewIds.view_readonly) {
            // Unsaved edits are saved before the read-only screen opens.
            if (hasUnsavedChanges()) {
                saveNote();
            }
            openReadonly();
        } else if (itemId == ViewIds.clear_checklist) {
            Note note = this.note;
            if (note != null && note.getId() != null && this.note.getChecklist()) {
                DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
                builder.setMessage(getString(StringResources.clear_checklist_checked_items_confirm));
                builder.setPositiveButton(StringResources.yes);
                builder.setNegativeButton(StringResources.no);
                builder.onPositive = new NoteMenuHandler(this, (byte) 7);
                builder.show();
            }
        } else if (itemId == ViewIds.search_note) {
            DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            builder.setPositiveButton(StringResources.search);
            builder.setNegativeButton(StringResources.cancel);
            builder.setTitle(StringResources.search_note);
            // Plain text input.
            builder.inputType = 1;
            builder.setInput(getString(StringResources.text_to_search), null, true, new NoteMenuHandler(this, (byte) 0));
            builder.show();
        } else if (itemId == ViewIds.search_and_replace) {
            DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
            builder.setCustomView(LayoutRes.custom_view_search_and_replace);
            builder.setPositiveButton(StringResources.replace);
            builder.setNegativeButton(StringResources.cancel);
            builder.setTitle(StringResources.search_and_replace);
            builder.onPositive = new NoteMenuHandler(this, (byte) 5);
            AppDialog dialog = new AppDialog(builder);
            ((EditText) dialog.builder.customView.findViewById(ViewIds.text_to_search)).requestFocus();
            dialog.show();
        } else if (itemId == ViewIds.insert_items) {
            boolean hasFocus;
            // Inserting text needs the cursor in the title, the content, or in a checklist row's
            // text field.
            if (this.titleView.hasFocus()) {
                hasFocus = true;
            } else if (!this.note.getChecklist()) {
                hasFocus = this.contentView.hasFocus();
            } else {
                hasFocus = false;
                ChecklistView layout = (ChecklistView) this.checklistContainer;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (((EditText) layout.getItemView(i).findViewWithTag("checklistview_edittext")).hasFocus()) {
                        hasFocus = true;
                        break;
                    }
                }
            }
            if (!hasFocus) {
                NoteUtils.showToast(this, StringResources.place_cursor_at_target_to_insert_text, LocalApplication.instance, 1);
            } else {
                DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
                builder.setTitle(StringResources.insert_texts);
                builder.setItems(ArrayRes.insert_items);
                builder.setSingleChoiceItems(2, new NoteChoiceCallback(this));
                builder.setPositiveButton(StringResources.ok);
                builder.show();
            }
        } else if (itemId == ViewIds.goto_position) {
            if (isContentEmpty()) {
                NoteUtils.showToast(this, StringResources.note_is_empty, LocalApplication.instance, 0);
            } else {
                DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
                builder.setTitle(StringResources._goto);
                builder.setItems(ArrayRes.jump_positions);
                builder.setSingleChoiceItems(2, new CursorJumper(this));
                builder.setPositiveButton(StringResources.proceed);
                builder.show();
            }
        } else if (itemId == ViewIds.attach_image) {
            boolean isPro = BillingSupport.isPro();
            AppServices repositories = AppServices.INSTANCE;
            // Without pro, images are allowed on one note only: the count is the number of
            // distinct notes with images. A stored note may attach when none exist, or when the
            // only one is this note; an unsaved note only when none exist. A failed query gives
            // -1, which refuses.
            if (!isPro) {
                repositories.noteImageRepository();
                int count;
                try {
                    Cursor rawQuery = LocalApplication.instance.daoSession.getDatabase()
                            .rawQuery("select count(distinct note_id) from NOTE_IMAGE", null);
                    try {
                        if (rawQuery.moveToFirst()) {
                            count = rawQuery.getInt(0);
                        } else {
                            count = 0;
                        }
                    } finally {
                        rawQuery.close();
                    }
                } catch (Exception e) {
                    CollectionUtils.stackTraceToString(e);
                    count = -1;
                }
                // Without pro, images are allowed on a single note only
                boolean allowed = false;
                if (count >= 0) {
                    Note note = this.note;
                    allowed = note != null && note.getId() != null && this.note.getId().longValue() > 0L
                            ? count < 1 || count == 1 && NoteRepository.countImages(this.note.getId().longValue()) > 0
                            : count < 1;
                }
                if (!allowed) {
                    NoteUtils.showToast(this, StringResources.attach_image_requires_pro, LocalApplication.instance, 1);
                    BillingManager manager = LocalApplication.instance.getBillingManager();
                    if (manager != null) {
                        // saveBlocked keeps the pause caused by the purchase screen from locking
                        // the note.
                        this.saveBlocked = true;
                        BillingSupport.launchPurchaseFlow(manager.billingClient, manager.productDetails, manager.offerToken, this,
                                new NoteActivityTask(this, (byte) 0));
                    }
                    return super.onOptionsItemSelected(item);
                }
            }
            if (ensureNoteSaved()) {
                repositories.noteImageRepository();
                long noteId = this.note.getId();
                // At most five images per note; photoPending keeps the picker's pause from locking
                // the note.
                if (NoteRepository.countImages(noteId) >= 5) {
                    Toasty.normal(LocalApplication.instance, getString(StringResources.max_images_reached, Integer.valueOf(5)), Toast.LENGTH_SHORT).show();
                } else {
                    this.photoPending = true;
                    this.imageLauncher.launch("image/*", null);
                }
            }
        } else if (itemId == ViewIds.export_text_file) {
            if (CollectionUtils.isEmptyText(this.titleView.getText().toString().trim()) && CollectionUtils.isEmptyText(getContentText().trim())) {
                NoteUtils.showToast(this, StringResources.note_is_empty, LocalApplication.instance, 0);
            } else if (this.encryptedOnOpen) {
                DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
                builder.setMessage(StringResources.export_recently_decrypted_note);
                builder.setPositiveButton(StringResources.proceed);
                builder.setNegativeButton(StringResources.cancel);
                builder.onPositive = new NoteMenuHandler(this, (byte) 13);
                builder.show();
            } else {
                UiUtils.exportTextFile(buildExportFile(), UiUtils.unwrapActivity(this));
            }
        } else if (itemId == ViewIds.add_shortcut) {
            Activity activity = UiUtils.unwrapActivity(this);
            Note note = this.note;
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle(StringResources.add_shortcut);
            builder.setNegativeButton(StringResources.cancel);
            builder.setPositiveButton(StringResources.ok);
            // 16385 is InputType.TYPE_CLASS_TEXT combined with TYPE_TEXT_FLAG_CAP_SENTENCES.
            builder.inputType = 16385;
            builder.setInput(StringResources.home_screen_shortcut_name_hint, StringResources.empty_string,
                    new ActionDispatcher(note, activity, (byte) 0));
            builder.show();
        } else if (itemId == ViewIds.encrypt_note) {
            if (isContentEmpty()) {
                NoteUtils.showToast(this, StringResources.note_is_empty, LocalApplication.instance, 0);
            } else {
                String keyHash = CollectionUtils.getMpHash();
                // A key hash in an unknown format shows an error and leaves the note; no hash at
                // all opens the password setup first; a valid hash raises encryptRequest and saves
                // and leaves.
                if (keyHash != null && !CollectionUtils.isValidHash(keyHash)) {
                    CollectionUtils.logAsync("CHECK #454944",
                            "key hash is not a modern format (not 96/116) in note activity, quitNote() ");
                    UiUtils.showGenericError();
                    quitNote();
                } else if (keyHash == null) {
                    // refreshView goes on with the encryption once the password is set.
                    this.encryptOnDemand = true;
                    UiUtils.showSetPasswordDialog(UiUtils.unwrapActivity(this), new NoteMenuHandler(this, (byte) 1));
                } else {
                    this.encryptRequest = true;
                    saveAndProceed();
                }
            }
        } else if (itemId == ViewIds.remove_checked_items) {
            Note note = this.note;
            if (note != null && note.getId() != null && this.note.getChecklist()) {
                // Removing checked items is offered only for a stored checklist that has check
                // marks on screen.
                if (CollectionUtils.hasText(getChecklistMeta())) {
                    DialogBuilder builder = new DialogBuilder(UiUtils.unwrapActivity(this));
                    builder.setMessage(getString(StringResources.remove_checked_items_confirm));
                    builder.setPositiveButton(StringResources.yes);
                    builder.setNegativeButton(StringResources.no);
                    builder.onPositive = new NoteMenuHandler(this, (byte) 3);
                    builder.show();
                } else {
                    NoteUtils.showToast(this, StringResources.no_checked_items_found, LocalApplication.instance, 0);
                }
            }
        } else if (itemId == ViewIds.undo) {
            if (this.contentView.hasFocus()) {
                UndoRedo undoRedo = this.undoManagerEdit;
                // Undo only when the history has a step before the current position; redo only
                // when a step lies after it.
                if (undoRedo.history.position > 0) {
                    undoRedo.undo();
                }
            } else {
                UndoRedo undoRedo = this.undoManagerTitle;
                if (undoRedo.history.position > 0) {
                    undoRedo.undo();
                }
            }
        } else if (itemId == ViewIds.redo) {
            if (this.contentView.hasFocus()) {
                EditHistory history = this.undoManagerEdit.history;
                if (history.position < history.entries.size()) {
                    this.undoManagerEdit.redo();
                }
            } else {
                EditHistory history = this.undoManagerTitle.history;
                if (history.position < history.entries.size()) {
                    this.undoManagerTitle.redo();
                }
            }
        } else if (itemId == ViewIds.move_checked_items_bottom) {
            Note note = this.note;
            if (note != null && note.getId() != null && this.note.getChecklist()) {
                if (CollectionUtils.hasText(getChecklistMeta())) {
                    getChecklistMeta();
                    // Same ordering as moveCheckedDown in saveNote but read from the views:
                    // unchecked rows first, checked rows after, meta renumbered to the tail, then
                    // shown through a new edit fragment.
                    ChecklistView layout = (ChecklistView) this.checklistContainer;
                    ArrayList checkedItems = new ArrayList<>();
                    ArrayList uncheckedItems = new ArrayList<>();
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        ChecklistItemView row = layout.getItemView(i);
                        CompoundButton checkBox = (CheckBox) row.findViewWithTag("checklistview_checkbox");
                        if (!row.isHint()) {
                            if (checkBox.isChecked()) {
                                checkedItems.add(row.getText());
                            } else {
                                uncheckedItems.add(row.getText());
                            }
                        }
                    }
                    ArrayList positions = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(checkedItems)) {
                        for (int i = 0; i < checkedItems.size(); i++) {
                            positions.add(Integer.valueOf(uncheckedItems.size() + i + 1));
                        }
                    }
                    ArrayList ordered = new ArrayList<>();
                    ordered.addAll(uncheckedItems);
                    ordered.addAll(checkedItems);
                    openChecklistEditor(TextUtils.join("\n", ordered),
                            CollectionUtils.isNotEmpty(positions) ? TextUtils.join(",", positions) : str);
                } else {
                    NoteUtils.showToast(this, StringResources.no_checked_items_found, LocalApplication.instance, 0);
                }
            }
        } else if (itemId == ViewIds.sort_items_alphabetically) {
            Note note = this.note;
            if (note != null && note.getId() != null && this.note.getChecklist()) {
                ChecklistView layout = (ChecklistView) this.checklistContainer;
                ArrayList entries = new ArrayList<>();
                for (int i = 0; i < layout.getChildCount(); i++) {
                    ChecklistItemView row = layout.getItemView(i);
                    CompoundButton checkBox = (CheckBox) row.findViewWithTag("checklistview_checkbox");
                    if (!row.isHint()) {
                        entries.add(new ChecklistEntry(row.getText(), checkBox.isChecked()));
                    }
                }
                if (CollectionUtils.isEmptyCollection(entries)) {
                    NoteUtils.showToast(this, StringResources.empty, LocalApplication.instance, 0);
                } else {
                    // Sorted by ChecklistEntry's own ordering; check marks follow their rows and
                    // positions are counted again from 1 in the new order.
                    Collections.sort(entries);
                    ArrayList texts = new ArrayList<>();
                    ArrayList positions = new ArrayList<>();
                    int position = 1;
                    for (ChecklistEntry entry : (ArrayList<ChecklistEntry>) entries) {
                        texts.add(entry.text);
                        if (entry.checked) {
                            positions.add(Integer.valueOf(position));
                        }
                        position++;
                    }
                    openChecklistEditor(TextUtils.join("\n", texts),
                            CollectionUtils.isNotEmpty(positions) ? TextUtils.join(",", positions) : str);
                }
            }
        } else if (itemId == ViewIds.copy_to_clipboard) {
            if (CollectionUtils.isEmptyText(this.titleView.getText().toString().trim()) && CollectionUtils.isEmptyText(getContentText().trim())) {
                NoteUtils.showToast(this, StringResources.note_is_empty, LocalApplication.instance, 0);
            } else {
                String title = this.titleView.getText().toString();
                String contentText = getContentText();
                int copyMode = UiUtils.copyMode;
                String text;
                // The trimmed content is copied, or the trimmed title when the content has no
                // text.
                if (CollectionUtils.hasText(contentText)) {
                    text = contentText.trim();
                } else {
                    text = title.trim();
                }
                if (CollectionUtils.hasText(text)) {
                    try {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService("clipboard");
                        ClipData newPlainText = ClipData.newPlainText("note", text);
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(newPlainText);
                            Toasty.normal(LocalApplication.instance, getString(StringResources.copied_to_clipboard), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        CollectionUtils.logAsync("copy note to clipboard error", CollectionUtils.stackTraceToString(e));
                        NoteUtils.showToast(this, StringResources.note_too_large_for_clipboard, LocalApplication.instance, 0);
                    }
                } else {
                    NoteUtils.showToast(this, StringResources.note_is_empty, LocalApplication.instance, 0);
                }
            }
        } else if (itemId == ViewIds.prev_match) {
            // Stepping back from match 1 wraps to the last match. Example: 2 title and 1 content
            // match, current 1 goes to 3.
            int match = this.currentMatch - 1;
            this.currentMatch = match;
            if (match == 0) {
                match = this.titleMatchCount + this.contentMatchCount;
                this.currentMatch = match;
            }
            gotoMatch(match);
        } else if (itemId == ViewIds.next_match) {
            int target = 1;
            // Stepping past the last match wraps to 1. Example: with 3 matches in all, current 3
            // goes to 1.
            int match = this.currentMatch + 1;
            this.currentMatch = match;
            if (match > this.titleMatchCount + this.contentMatchCount) {
                this.currentMatch = 1;
            } else {
                target = match;
            }
            gotoMatch(target);
        } else if (itemId == ViewIds.archive_note) {
            // Archived notes are offered unarchiving, the others archiving, each behind a
            // confirmation.
            if (this.note.getArchived()) {
                AppUtils.showConfirmDialog(UiUtils.unwrapActivity(this), StringResources.unarchive_note_confirm, StringResources.unarchive,
                        StringResources.cancel, getString(StringResources.unarchive_note), new NoteMenuHandler(this, (byte) 18));
            } else {
                AppUtils.showConfirmDialog(UiUtils.unwrapActivity(this), StringResources.archive_note_confirm, StringResources.archive,
                        StringResources.cancel, getString(StringResources.archive_note), new NoteMenuHandler(this, (byte) 2));
            }
        } else if (itemId == ViewIds.discard_edits) {
            Note note = this.note;
            // Discarding edits needs a stored note and the snapshot taken when it was opened.
            if (note != null && note.getId() > 0L && this.noteSnapshot != null) {
                DialogBuilder builder = new DialogBuilder(this);
                builder.setMessage(StringResources.discard_edits_confirm);
                builder.setPositiveButton(StringResources.discard);
                builder.setNegativeButton(StringResources.cancel);
                builder.title = getString(StringResources.discard_edits);
                builder.onPositive = new NoteMenuHandler(this, (byte) 4);
                builder.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every pause while the screen has text. A recently decrypted note with no edits is
     * locked again and the activity finishes, unless a one-shot flag asked to skip this pause.
     * After encryption only checklist check marks are stored; otherwise pending edits are saved
     * whatever the autoSave setting.
     */
    @Override
    public final void onPause() {
        AppServices repositories = AppServices.INSTANCE;
        super.onPause();
        if (this.titleView != null && !isContentEmpty()) {
            boolean z = this.encryptedOnOpen;
            if (z && !hasUnsavedChanges() && !imagesChanged() && !this.openingReadonly
                    && !this.skipAutoLock && !this.saving) {
                if (!this.ignorePauseOnce && !this.shareRequested && !this.photoPending && !this.ignoreNextPause
                        && !this.saveBlocked) {
                    // Leaving an unchanged decrypted note locks it again
                    encryptAndSave(true);
                    long longValue = this.note.getId();
                    SharedPreferences.Editor edit = LocalApplication.instance.prefs.edit();
                    edit.putLong("PREF_FORCE_SCROLL_TO_NOTE_ID", longValue);
                    edit.commit();
                    this.note.getId();
                    finish();
                    return;
                }
                // Any one-shot flag skips this one pause, and all of them are cleared together.
                this.ignorePauseOnce = false;
                this.shareRequested = false;
                this.photoPending = false;
                this.ignoreNextPause = false;
                this.saveBlocked = false;
                return;
            }
            // Once encrypted, only the check marks of a checklist are written, as the meta field,
            // and copied to the cached list entry.
            if (this.encryptedOnSave) {
                Note note = this.note;
                if (note != null && note.getId() != null && this.note.getChecklist()) {
                    repositories.noteRepository();
                    String meta = getChecklistMeta();
                    long longValue = this.note.getId();
                    NoteRepository.updateNoteField(longValue, "meta", meta);
                    this.note.setMeta(getChecklistMeta());
                    this.note.hashCode();
                    this.note.getMeta();
                    Note note1 = this.note;
                    for (Note note2 : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                        if (note2.getId().equals(note1.getId())) {
                            note2.setMeta(this.note.getMeta());
                            note2.hashCode();
                            note2.getMeta();
                            return;
                        }
                    }
                }
            } else {
                boolean saved = true;
                if (this.newNoteFragment != null) {
                    // A new note is saved only if it was not deleted and has not been saved yet;
                    // the screen then switches to the edit fragment.
                    if (!this.noteRemoved && this.note == null && saveNote()) {
                        this.newNoteFragment = null;
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        EditNoteFragment fragment = this.editNoteFragment = new EditNoteFragment();
                        transaction.replace(ViewIds.fragment_container, fragment);
                        transaction.commit();
                    } else {
                        saved = false;
                    }
                } else if (this.editNoteFragment != null && !this.noteRemoved && hasUnsavedChanges()) {
                    saveNote();
                    updateNoteInfo(null);
                } else {
                    saved = false;
                }
                // Ticking boxes changes only the meta, not the text, so hasUnsavedChanges misses
                // it; when nothing was saved above and the meta on screen differs from the stored
                // one, it is written alone and copied to the cached entry.
                if (this.checklistMode) {
                    Note note = this.note;
                    if (note != null && note.getId() != null && !saved && (this.note.getMeta() != null
                            && !this.note.getMeta().equals(getChecklistMeta())
                            || this.note.getMeta() == null && getChecklistMeta() != null)) {
                        repositories.noteRepository();
                        String meta = getChecklistMeta();
                        long longValue = this.note.getId();
                        NoteRepository.updateNoteField(longValue, "meta", meta);
                        this.note.setMeta(getChecklistMeta());
                        this.note.hashCode();
                        this.note.getMeta();
                        Note note1 = this.note;
                        for (Note note2 : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                            if (note2.getId().equals(note1.getId())) {
                                note2.setMeta(this.note.getMeta());
                                note2.hashCode();
                                note2.getMeta();
                                break;
                            }
                        }
                        onNoteSaved(false);
                    }
                }
            }
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    /**
     * Picker dialogs that the fragment manager restored after recreation have lost their
     * listeners, so they are looked up by tag and pointed at this activity again.
     */
    @Override
    public final void onResume() {
        super.onResume();
        TimePickerDialog timePickerDialog = (TimePickerDialog) getSupportFragmentManager()
                .findFragmentByTag("Timepickerdialog");
        DatePickerDialog datePickerDialog = (DatePickerDialog) getSupportFragmentManager()
                .findFragmentByTag("Datepickerdialog");
        if (timePickerDialog != null) {
            timePickerDialog.setOnTimeSetListener(this);
        }
        if (datePickerDialog != null) {
            datePickerDialog.setOnDateSetListener(this);
        }
    }

    /**
     * Stores the note id, or the earlier saved id while the note has none, with encryptRequest
     * under STATE_ENCRYPT_ON_DEMAND; nothing is stored when there is no positive id.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Note note = this.note;
        long id;
        if (note != null && note.getId() != null && this.note.getId() > 0L) {
            id = this.note.getId();
        } else {
            id = this.savedNoteId;
        }
        if (id > 0L) {
            bundle.putLong("STATE_SAVED_NOTE_ID", id);
            bundle.putBoolean("STATE_ENCRYPT_ON_DEMAND", this.encryptRequest);
        }
    }

    /**
     * Becomes the billing listener while started and clears saveBlocked, since any purchase screen
     * that paused the activity is over.
     */
    @Override
    public final void onStart() {
        super.onStart();
        this.saveBlocked = false;
        BillingManager manager = this.billingManager;
        if (manager != null) {
            manager.listener = this;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        BillingManager manager = this.billingManager;
        if (manager != null && manager.listener == this) {
            manager.listener = null;
        }
    }

    /**
     * The view set here is one of those changeNoteColor colours.
     */
    public void setImagesScroll(View view) {
        this.imagesScroll = view;
    }
}
