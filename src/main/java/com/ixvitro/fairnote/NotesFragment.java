/*
 * Shows one filtered list of notes inside MainActivity and carries out the per-note and batch
 * actions started from it: starring, archiving, pinning, labels, reminders, encryption and
 * removal. onCreateView picks the list from the fragment arguments, fills notes, and gives that
 * same list object to the adapter. Every later action edits notes in place and then tells the
 * RecyclerView which rows changed, or swaps in the empty notice when nothing is left. Batch
 * selection lives in static fields that onCreate and exitBatchMode reset. Encryption work and the
 * legacy hash upgrade run on new threads, and reminders pass from onDateSet to onTimeSet and end
 * in setReminder.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.NotesFastScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.afollestad.materialdialogs.internal.MDButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.activity.NoteReadonlyActivity;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Implements both picker listeners so the reminder date and time dialogs report back to this
 * fragment; onResume re-binds them to the current instance.
 */
public class NotesFragment extends Fragment implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    /**
     * Static, so it is shared by every instance and readable from other classes. It holds boxed
     * Integer adapter positions in the order they were tapped. onCreate and exitBatchMode replace
     * it with a fresh list rather than clearing it.
     */
    public static ArrayList selectedPositions;
    /**
     * Static list of Long note ids, kept in step with selectedPositions by toggleBatchSelection.
     * applyEncryption hands this exact list object to its batch request.
     */
    public static ArrayList selectedNoteIds;
    /**
     * Static batch-selection flag: toggleBatchSelection sets it on the first pick, and
     * exitBatchMode and onCreate clear it.
     */
    public static boolean inSelectionMode;
    /**
     * When set, applyEncryption encrypts the batch selection instead of the single note in noteId,
     * and the biometric prompt title uses the batch text.
     */
    public boolean encryptSelectedMode;
    /**
     * Handed to NoteSelectionState by applyEncryption; nothing in this class assigns it.
     */
    public int sortMode;
    /**
     * Id of the single note that applyEncryption works on when not in batch mode.
     */
    public long noteId;
    /**
     * True to encrypt and false to decrypt. It picks the button and prompt text, and when false it
     * lets applyEncryption check whether stored notes need a scheme upgrade first.
     */
    public boolean encryptMode;
    /**
     * Activity-result launcher registered in onCreateView and passed to
     * MiscUtils.withNotificationPermission; it stays null until the first view is created.
     */
    public ActivityResultLauncher viewModel;
    public NoteState listState;
    public ArrayList selectedNotes;
    /**
     * Row of pendingNote. onReminderSet redraws it, so it must point at that note's row before a
     * reminder flow ends in setReminder.
     */
    public int pendingPosition;
    /**
     * The note that setReminder saves a reminder for; nothing in this class assigns it, so it must
     * be set before the reminder flow ends.
     */
    public Note pendingNote;
    /**
     * Reminder moment. onDateSet creates it and onTimeSet completes it; null means no date has
     * been picked yet.
     */
    public Date reminderDate;
    /**
     * Label ids the note had when showLabelPicker opened. It is filled only when that note already
     * had labels.
     */
    public ArrayList labelIds;
    /**
     * Label filter taken from the LABEL_ID argument. It stays 0 when this is not a label list.
     */
    public long labelId;
    /**
     * The list on screen, the same object the adapter reads. Every change to it must be followed
     * by the matching notify call or by updateEmptyState.
     */
    public List notes;
    public MainActivity mainActivity;
    public TextView noNotesSubMsg;
    public TextView noNotesMsg;
    public RelativeLayout noticeHolder;
    public FloatingActionButton addNoteButton;
    public RecyclerView notesRecyclerView;
    /**
     * onCreateView sets at most one of the following list flags. A label list sets none of them
     * and is recognised by labelId > 0 instead.
     */
    public boolean isPlainList = false;
    public boolean isChecklistList = false;
    public boolean isFavoriteList = false;
    public boolean isTrashList = false;
    public boolean isArchiveList = false;
    public boolean isLockedList = false;
    public boolean isReminderList = false;
    public boolean isImageList = false;
    public boolean isSearchList = false;
    /**
     * Set from HIDE_SEARCH_RESULT_COUNT to suppress the result-count toast.
     */
    public boolean hideSearchCount = false;
    /**
     * True only in the reminders list when the reminder sort preference is on; it is passed to
     * every sortNotes call.
     */
    public boolean sortByReminder = false;
    /**
     * Handed to NoteSelectionState by applyEncryption; nothing in this class changes it.
     */
    public boolean refreshList = true;
    /** Set when a note's context menu was asked for by a long press. */
    public boolean contextMenuOpen;
    /** Whether the notification permission being asked for is for a status-bar pin (else a reminder). */
    public boolean permissionForPin;

    /**
     * Does work only when CollectionUtils.hasValidHash is false; otherwise it passes a message to
     * SettingsCallbacks.throwIllegalState. The request carries the context, this fragment, the
     * active notes, the password and its Argon2 hash for the background work.
     */
    public final void upgradeLegacyEncryption(String password) {
        if (!CollectionUtils.hasValidHash()) {
            Context context = getActivity();
            List activeNotes = MainActivity.loadActiveNotes();
            HashUpgradeRequest request = new HashUpgradeRequest();
            request.context = context;
            request.fragment = this;
            request.notes = activeNotes;
            request.password = password;
            request.hash = Argon2Verifier.hashPassword(password);
            AppServices providers = AppServices.INSTANCE;
            // A null result is treated as a read failure, distinct from an empty list, and stops
            // the method before anything is stored.
            ArrayList encryptedNotes = providers.getStore().queryNotes(" and a.encrypted = 1 ");
            if (encryptedNotes == null) {
                MiscUtils.showGenericError();
                return;
            }
            // When encrypted notes exist, BackgroundTask converts them on a new thread, with a
            // progress dialog sized to the note count (for example, 12 notes give a maximum of
            // 12). The method returns without storing the hash or calling applyEncryption itself.
            if (CollectionUtils.isNotEmpty(encryptedNotes)) {
                String processMsg = context.getString(StringResources.processing_request);
                AppDialog progress = MiscUtils.createProgressDialog(encryptedNotes.size(), context, processMsg);
                BackgroundTask task = new BackgroundTask(request, encryptedNotes, progress, (byte) 7);
                new Thread(task).start();
                return;
            }
            // With no encrypted notes there is nothing to convert, so the new hash goes straight
            // into MP_HASH. This happens before applyEncryption, which itself requires
            // hasValidHash to hold.
            String hash = (String) request.hash;
            providers.getSettings().putKeyValue("MP_HASH", hash);
            applyEncryption(password, null);
            CollectionUtils.logAsync("CHECK", "upgradeCryptoV2 done 2");
            return;
        }
        SettingsCallbacks.throwIllegalState("Unexpected state: modern (96/116) hash flow should never reach this code path");
    }

    /**
     * Leaves the list alone when NoteActions.removeFromTop returns false. Otherwise it re-sorts,
     * because the note's place follows the sort settings, then looks the note up again to find
     * where it landed.
     */
    public final void removeFromTop(Note selectedNote) {
        if (!NoteActions.removeFromTop(getActivity(), selectedNote)) {
            return;
        }
        CollectionUtils.sortNotes(notes, mainActivity.sortSettings, sortByReminder);
        int pos = findNotePosition(selectedNote.getId());

        // Uses a full refresh rather than a single row change, because sorting may have moved many
        // rows. pos is -1 when the note is not in this list, and then no scroll happens.
        if (notesRecyclerView != null && notesRecyclerView.getAdapter() != null) {
            notesRecyclerView.getAdapter().notifyDataSetChanged();
            if (pos >= 0) {
                notesRecyclerView.scrollToPosition(pos);
            }
        }

        Toasty.normal(LocalApplication.instance, (getActivity().getString(StringResources.note_removed_from_top)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the pin through NoteActions.setPinned and redraws only that row; the note stays in
     * this list. MainActivity then updates its note counts.
     */
    public final void unpinNote(Note note, int position) {
        NoteActions.setPinned(note, false, getActivity());
        notesRecyclerView.getAdapter().notifyItemChanged(position);
        mainActivity.updateNoteCounts();
        Toasty.normal(LocalApplication.instance, (getString(StringResources.pinned_notification_removed)), Toast.LENGTH_SHORT).show();
    }

    /**
     * The in-memory note changes only when the store reports at least one updated row, so a failed
     * write leaves the object and the view untouched. Unarchiving also clears the note's top-pin
     * rank. restoreNote then moves the note into the active notes and out of this list.
     */
    public final void unarchiveNote(Note note, int position) {
        NoteRepository store = AppServices.INSTANCE.getStore();
        long id = note.getId();
        if (store.updateNoteFlag("archived", false, id) > 0L) {
            note.setArchived(false);
            note.setTopPinRank(null);
            restoreNote(note, position);
        }
    }

    public final void showPasswordDialog() {
        // Returns early when the unwrapped host activity is no longer alive, because the dialog
        // needs a live window.
        Activity activity = MiscUtils.unwrapActivity(getActivity());
        if (!MiscUtils.isActivityAlive(activity)) {
            return;
        }
        String positiveButtonText = getString(encryptMode ? StringResources.encrypt_lock : StringResources.decrypt_unlock);
        BillingManager billingManager = LocalApplication.instance.getBillingManager();
        boolean canAuthenticateWithBiometrics = BiometricSettings.canAuthenticate(activity);
        // Offers biometric setup only when biometrics can't authenticate yet, the billing manager
        // exists with a non-zero proState, and MiscUtils.isBiometricAvailable says yes.
        boolean offerBiometricSetup;
        if (!canAuthenticateWithBiometrics && billingManager != null && billingManager.proState != 0
                && MiscUtils.isBiometricAvailable(activity)) {
            offerBiometricSetup = true;
        } else {
            offerBiometricSetup = false;
        }

        DialogBuilder passwordDialog = new DialogBuilder(activity);
        passwordDialog.setCustomView(LayoutRes.custom_view_dialog_get_password);
        passwordDialog.setTitle(StringResources.enter_password);
        passwordDialog.positiveText = positiveButtonText;
        passwordDialog.neutralText = getString(StringResources.biometric_auth);
        // The neutral button leads to biometrics. Its callback is told whether this is a setup
        // offer and gets the activity to work with.
        passwordDialog.onNeutral = new BiometricButtonCallback(this, offerBiometricSetup, activity);
        passwordDialog.onPositive = new NotesCallback(this, (byte) 2);

        AppDialog dialog = new AppDialog(passwordDialog);
        MDButton positiveButton = dialog.getActionButton(Sentiment.POSITIVE);
        MDButton neutralButton = dialog.getActionButton(Sentiment.NEUTRAL);
        EditText passwordField = (EditText) dialog.builder.customView.findViewById(ViewIds.password);

        // The watcher receives both buttons and both biometric flags, so their state can follow
        // the typed password.
        passwordField.addTextChangedListener(new PasswordTextWatcher(positiveButton, offerBiometricSetup,
                canAuthenticateWithBiometrics, neutralButton));

        // Reads as offerBiometricSetup || (canAuthenticateWithBiometrics && !isEnabled()), since
        // && binds tighter. The neutral button starts disabled when setup is offered, or when
        // biometrics could work but are not turned on.
        if (offerBiometricSetup || canAuthenticateWithBiometrics && !BiometricSettings.isEnabled()) {
            neutralButton.setEnabled(false);
        }

        // The neutral button is removed only when biometrics are neither usable nor offerable, for
        // example a device where isBiometricAvailable is false and nothing is set up.
        neutralButton.setVisibility(!canAuthenticateWithBiometrics && !offerBiometricSetup ? View.GONE : View.VISIBLE);

        // Asks for the soft keyboard to open with the dialog, since the password field is its only
        // input.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Both the field and the positive button get the visibility-toggle helper; the second call
        // is also given the field it acts on.
        MiscUtils.setupPasswordVisibilityToggle(passwordField, null, dialog);
        MiscUtils.setupPasswordVisibilityToggle(positiveButton, passwordField, dialog);
    }

    /**
     * Switches menu items on based on this list. The search and trash blocks at the end run last,
     * so they override the earlier ones. It needs mainActivity.optionsMenu to be non-null, which
     * onCreateView checks before calling.
     */
    public final void updateMenuItems() {
        if (isTrashList) {
            // Clear-trash is shown only when the store counts at least one trashed note. This
            // method never hides it; updateOptionsMenu does that.
            if (AppServices.INSTANCE.getStore().countTrashedNotes() > 0) {
                mainActivity.optionsMenu.findItem(ViewIds.clear_trash).setVisible(true);
            }
        } else {
            // 50000 is the id of the "no label" list
            if (labelId > 0 && labelId != 50000) {
                mainActivity.optionsMenu.findItem(ViewIds.delete_label).setVisible(true);
                mainActivity.optionsMenu.findItem(ViewIds.rename_label).setVisible(true);
            }
        }

        // Search needs at least one note, a list other than the locked one, and some note that is
        // not encrypted. An all-encrypted list leaves search off.
        if (CollectionUtils.isNotEmpty(notes) && notes.size() > 0
                && !isLockedList && CollectionUtils.hasUnencryptedNote(notes)) {
            mainActivity.optionsMenu.findItem(ViewIds.action_search).setVisible(true);
        }

        // Sorting and switching the view need two or more notes; a single note has nothing to
        // reorder.
        if (CollectionUtils.isNotEmpty(notes) && notes.size() > 1 && !isSearchList) {
            mainActivity.optionsMenu.findItem(ViewIds.sort_notes).setVisible(true);
            mainActivity.optionsMenu.findItem(ViewIds.switch_view).setVisible(true);
        }

        // Label navigation needs at least one label, a non-search list and the
        // toolbarLabelNavigation setting.
        if (CollectionUtils.isNotEmpty(mainActivity.labels) &&
                mainActivity.labels.size() > 0 &&
                !isSearchList && AppSettings.toolbarLabelNavigation) {
            mainActivity.optionsMenu.findItem(ViewIds.label_goto).setVisible(true);
        }

        if (isSearchList) {
            mainActivity.optionsMenu.findItem(ViewIds.switch_view).setVisible(false);
            mainActivity.optionsMenu.findItem(ViewIds.label_goto).setVisible(false);
            mainActivity.optionsMenu.findItem(ViewIds.sort_notes).setVisible(false);
        }
        if (isTrashList) {
            mainActivity.optionsMenu.findItem(ViewIds.switch_view).setVisible(false);
            mainActivity.optionsMenu.findItem(ViewIds.label_goto).setVisible(false);
        }
    }

    /**
     * Chooses between biometric and password unlock. With biometrics enabled and available, it
     * goes through the disclaimer with a null password. Any exception there clears the biometric
     * settings, shows an error and falls through to the password dialog: available is still true,
     * so the cleanup check below is skipped.
     */
    public final void toggleEncryption() {
        if (getActivity() == null) {
            return;
        }

        boolean biometricEnabled = BiometricSettings.isEnabled();
        boolean biometricAvailable = MiscUtils.isBiometricAvailable(getActivity());
        if (biometricEnabled && biometricAvailable) {
            try {
                if (CollectionUtils.hasText(null)) {
                    PasswordVerifier.verifyPasswordAsync(null, getActivity(), null, new BiometricDisclaimerListener(this, null));
                    return;
                }
                showBiometricDisclaimer(null);
                return;
            } catch (Exception e) {
                CollectionUtils.stackTraceToString(e);
                BiometricSettings.clear();
                MiscUtils.showGenericError();
            }
        }

        // biometrics turned on but no longer usable on this device
        if (biometricEnabled && !biometricAvailable) {
            BiometricSettings.clear();
        }

        // Reached when biometrics are off, unavailable, or failed in the try block above.
        showPasswordDialog();
    }

    /**
     * Same input dialog as showNewLabelDialog, but its listener gets the batch's current labels
     * instead of one note and row.
     */
    public final void showBatchNewLabelDialog(ArrayList currentLabels) {
        DialogBuilder newLabelDialog = new DialogBuilder(MiscUtils.unwrapActivity(getActivity()));
        newLabelDialog.setTitle(StringResources.new_label);
        newLabelDialog.setNegativeButton(StringResources.cancel);
        newLabelDialog.setPositiveButton(StringResources.ok);
        // A plain text field that capitalises the first letter of each sentence.
        newLabelDialog.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT;
        newLabelDialog.setInput(StringResources.label_name, StringResources.empty_string,
                new LabelInputListener(this, currentLabels));

        newLabelDialog.show();
    }

    /**
     * Opened by showLabelPicker when no labels exist at all. The callback is bound to the note and
     * its row so the result can be tied to them.
     */
    public final void showNewLabelDialog(Note note, int position) {
        DialogBuilder newLabelDialog = new DialogBuilder(MiscUtils.unwrapActivity(getActivity()));
        newLabelDialog.setTitle(StringResources.new_label);
        newLabelDialog.setNegativeButton(StringResources.cancel);
        newLabelDialog.setPositiveButton(StringResources.ok);
        newLabelDialog.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT;
        newLabelDialog.setInput(StringResources.label_name, StringResources.empty_string,
                new NoteDialogCallback(this, note, position, (byte) 5));

        newLabelDialog.show();
    }

    /**
     * Passes pendingNote, reminderDate, index and selection to DownloadDialogs.saveReminder
     * unchanged. onReminderSet then redraws pendingPosition and shows the confirmation.
     */
    public final void setReminder(int index, ArrayList selection) {
        if (CollectionUtils.isNotEmpty(selection)) {
            Arrays.toString(selection.toArray());
        }
        DownloadDialogs.saveReminder(pendingNote, getActivity(), reminderDate, index, selection, null);
        onReminderSet();
    }

    /**
     * Encrypted notes can't join a batch; a toast explains and nothing changes. Otherwise the id
     * and the position are each toggled: present means removed, absent means added. With ids [42]
     * and positions [3], tapping note 42 at row 3 empties both and the title reads 0. Tapping note
     * 7 at row 5 instead gives [42, 7], [3, 5] and the title 2.
     */
    public final void toggleBatchSelection(Note selectedNote, int position) {
        if (selectedNote.getEncrypted()) {
            Toasty.normal(LocalApplication.instance, getString(StringResources.encrypted_note_selection_in_batch_mode), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (selectedNoteIds.contains(selectedNote.getId())) {
            Iterator it = selectedNoteIds.iterator();
            while (it.hasNext()) {
                if (((Long) it.next()).equals(selectedNote.getId())) {
                    it.remove();
                    break;
                }
            }
        } else {
            selectedNoteIds.add(selectedNote.getId());
        }
        // The iterator compares intValue and removes the match. Calling ArrayList.remove(int)
        // would drop the element at that index, not the element equal to position.
        if (selectedPositions.contains(position)) {
            Iterator it2 = selectedPositions.iterator();
            while (it2.hasNext()) {
                if (((Integer) it2.next()).intValue() == position) {
                    it2.remove();
                    break;
                }
            }
        } else {
            selectedPositions.add(Integer.valueOf(position));
        }
        mainActivity.toolbar.setTitle(String.valueOf(selectedNoteIds.size()));
        // Already in selection mode: only the toggled row needs redrawing.
        if (inSelectionMode) {
            notesRecyclerView.getAdapter().notifyItemChanged(position);
            return;
        }
        // First selection: the add button hides, inSelectionMode turns on, every row is redrawn so
        // each sees the new flag, and the batch toolbar replaces the action toolbar.
        addNoteButton.hide();
        inSelectionMode = true;
        notesRecyclerView.getAdapter().notifyDataSetChanged();
        mainActivity.actionToolbar.setVisibility(View.GONE);
        mainActivity.toolbar.setVisibility(View.VISIBLE);
        MainActivity activity = mainActivity;
        MiscUtils.tintNavigationIcon(activity.toolbar, MiscUtils.accentGray(activity, AttrRes.appBarForeground));
        activity.toolbar.setNavigationOnClickListener(new AddNoteClickListener(this, (byte) 1));
        Menu menu = activity.toolbar.getMenu();
        // The batch menu is inflated only once. Later first selections reuse the items already on
        // the toolbar, then reset their visibility below.
        if (menu.size() == 0) {
            activity.toolbar.inflateMenu(MenuRes.actions_batch);
        }
        // Select-all is hidden when DeviceUtils.isSupportedSdk returns false.
        if (!DeviceUtils.isSupportedSdk()) {
            menu.findItem(ViewIds.menu_select_all).setVisible(false);
        }
        // Exactly one of archive and unarchive ends up visible: unarchive in the archive list,
        // archive everywhere else.
        menu.findItem(ViewIds.menu_archive).setVisible(false);
        menu.findItem(ViewIds.menu_unarchive).setVisible(false);
        if (isArchiveList) {
            menu.findItem(ViewIds.menu_unarchive).setVisible(true);
        } else {
            menu.findItem(ViewIds.menu_archive).setVisible(true);
        }
        MiscUtils.tintMenuIcons(MiscUtils.accentGray(activity, AttrRes.appBarForeground), menu);
        // The item handler gets both the activity and this fragment, so batch actions can reach
        // the selection and the toolbar.
        activity.toolbar.setOnMenuItemClickListener(new SelectionActionHandler(activity, this, (byte) 0));
    }

    /**
     * Makes a fresh 16-byte random IV on every call. With biometrics enabled, getCipher gets the
     * stored key name and the IV isn't used for the cipher. Otherwise getCipher(true, iv) uses it.
     * Either way the IV travels in AuthParams.
     */
    public final void authenticateBiometric(String password) {
        byte[] iv = ByteProcessor.randomBytes(16);

        Cipher cipher;

        if (BiometricSettings.isEnabled()) {
            cipher = BiometricSettings.getCipher(false, BiometricSettings.getKeyName());
        } else {
            cipher = BiometricSettings.getCipher(true, iv);
        }

        // No cipher: the biometric settings are cleared, an error shows, and the password dialog
        // takes over.
        if (cipher == null) {
            BiometricSettings.clear();
            MiscUtils.showGenericError();
            showPasswordDialog();
            return;
        }

        // AuthParams is the BiometricPrompt authentication callback. It holds the password, the
        // IV, the activity and the result callback.
        AuthParams authParams = new AuthParams(password, iv, getActivity(), new BiometricResultCallback(this, (byte) 25));

        // Batch encryption takes precedence for the title; otherwise encryptMode picks the encrypt
        // or decrypt text.
        String promptTitle = getString(encryptSelectedMode ? StringResources.encrypt_selected_notes
                : encryptMode ? StringResources.encrypt_note : StringResources.decrypt_note);
        String promptSubtitle = getString(StringResources.authentication_required);
        String promptDescription = getString(StringResources.confirm_biometric_auth);

        // Callbacks run on the main-thread executor, so they may touch views directly.
        BiometricPrompt biometricPrompt = new BiometricPrompt(this,
                ContextCompat.getMainExecutor(requireContext()), authParams);

        String negText = getString(android.R.string.cancel);

        BiometricPrompt.PromptInfo.Builder promptInfo = new BiometricPrompt.PromptInfo.Builder();
        promptInfo.setTitle(promptTitle);
        promptInfo.setSubtitle(promptSubtitle);
        promptInfo.setDescription(promptDescription);
        promptInfo.setNegativeButtonText(negText);

        // The cipher goes in a CryptoObject, so the callback receives it after the user
        // authenticates.
        biometricPrompt.authenticate(promptInfo.build(), new BiometricPrompt.CryptoObject(cipher));
    }

    /**
     * Removes the reminder through NoteNotificationHelper and redraws the row; the note is not
     * taken out of this list.
     */
    public final void removeReminder(Note note, int position) {
        NoteNotificationHelper.removeReminder(note, getActivity());

        notesRecyclerView.getAdapter().notifyItemChanged(position);
        mainActivity.updateNoteCounts();

        Toasty.normal(LocalApplication.instance, (getString(StringResources.reminder_removed)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes only the first note with this id and leaves the list unchanged when none matches.
     * Callers must send the matching adapter notification themselves.
     */
    public final void removeNoteFromList(long id) {
        Iterator it = notes.iterator();
        while (it.hasNext()) {
            if (((Note) it.next()).getId().equals(id)) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Gives MiscUtils.withNotificationPermission the launcher registered in onCreateView, the
     * encrypt flag, and three callbacks bound to this note and row. Which callback runs is decided
     * there.
     */
    public final void confirmToggleLock(Note note, int position, boolean encrypt) {
        MiscUtils.withNotificationPermission(
                MiscUtils.unwrapActivity(getActivity()),
                viewModel,
                encrypt,
                new NoteActionTask(this, note, position, (byte) 2),
                new NoteActionTask(this, note, position, (byte) 3),
                new LockToggleCallback(this, note, position, encrypt)
        );
    }

    /**
     * Relies on pendingPosition being the row of the note that just got its reminder.
     */
    public final void onReminderSet() {
        notesRecyclerView.getAdapter().notifyItemChanged(this.pendingPosition);
        mainActivity.updateNoteCounts();
        Toasty.normal(LocalApplication.instance, getString(StringResources.reminder_set), Toast.LENGTH_SHORT)
                .show();
    }

    public final void showBiometricDisclaimer(String password) {
        // Once pref_biometric_disclaimer is true, the warning is skipped and the prompt opens
        // directly. Otherwise the dialog's positive button continues with the same password.
        if (LocalApplication.instance.prefs.getBoolean("pref_biometric_disclaimer", false)) {
            authenticateBiometric(password);
            return;
        }

        DialogBuilder biometricDisclaimerDialog = new DialogBuilder(MiscUtils.unwrapActivity(getActivity()));
        biometricDisclaimerDialog.setTitle(StringResources.do_not_forget_password);
        biometricDisclaimerDialog.setMessage(StringResources.biometric_auth_usage_warning);
        biometricDisclaimerDialog.setPositiveButton(StringResources.i_understand);
        biometricDisclaimerDialog.onPositive = new BiometricDisclaimerListener(this, password);
        biometricDisclaimerDialog.show();
    }

    /**
     * A null PinResult means nothing changed and nothing is refreshed. Otherwise the list is
     * re-sorted, fully redrawn and scrolled to position 0. A non-null evictedNoteId selects the
     * top_pin_evicted message instead of note_pinned_to_top.
     */
    public final void pinToTop(Note selectedNote) {
        PinResult result = NoteActions.pinToTop(getActivity(), selectedNote);

        if (result == null) {
            return;
        }

        CollectionUtils.sortNotes(notes, mainActivity.sortSettings, sortByReminder);
        if (notesRecyclerView != null && notesRecyclerView.getAdapter() != null) {
            notesRecyclerView.getAdapter().notifyDataSetChanged();
            notesRecyclerView.scrollToPosition(0);
        }

        Toasty.normal(LocalApplication.instance, (getActivity().getString(result.evictedNoteId != null ?
                StringResources.top_pin_evicted : StringResources.note_pinned_to_top)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Pins the note with NoteActions.setPinned, then redraws only its row and updates the counts.
     */
    public final void setNotePinned(Note note, int position) {
        NoteActions.setPinned(note, true, getActivity());

        notesRecyclerView.getAdapter().notifyItemChanged(position);
        mainActivity.updateNoteCounts();

        Toasty.normal(LocalApplication.instance, (getString(StringResources.note_pinned)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Read-only counterpart of openNote, taking only the id. The search query goes along only from
     * a search list. The host activity is finished after the new one starts, which also ends this
     * fragment.
     */
    public final void openNoteReadonly(long id) {
        FragmentActivity activity = getActivity();
        String extraQuery;
        if (isSearchList) {
            extraQuery = mainActivity.searchQuery;
        } else {
            extraQuery = null;
        }
        Intent intent = new Intent(activity, NoteReadonlyActivity.class);
        intent.putExtra("NOTE_ID", id);
        if (extraQuery != null) {
            intent.putExtra("SEARCH_QUERY", extraQuery);
        }
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Starts NoteActivity for the note, with the search query only when this is a search list,
     * then finishes the host activity.
     */
    public final void openNote(Note note) {
        FragmentActivity activity = getActivity();
        long id = note.getId();
        String extraQuery;
        if (isSearchList) {
            extraQuery = mainActivity.searchQuery;
        } else {
            extraQuery = null;
        }
        Intent intent = new Intent(activity, NoteActivity.class);
        intent.putExtra("NOTE_ID", id);
        if (extraQuery != null) {
            intent.putExtra("SEARCH_QUERY", extraQuery);
        }
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Cleanup for a note leaving this list. A trashed note loses its reminder if its reminder id
     * is positive, and its status-bar pin if pinned, with the pinned flag cleared in the store and
     * on the object. The note is then dropped from the shared cache through
     * MiscUtils.removeNoteById and from this list.
     */
    public final void onNoteRemoved(Note note, int position, String message) {
        if (note.getTrashed()) {
            if (note.getReminderId() != null && note.getReminderId() > 0L) {
                NoteNotificationHelper.removeReminder(note, getActivity());
            }
            if (note.getPinned()) {
                NoteNotificationHelper.cancelPinNotification(note.getId(), getActivity());
                NoteRepository store = AppServices.INSTANCE.getStore();
                long id = note.getId();
                store.updateNoteFlag("pinned", false, id);
                note.setPinned(false);
            }
        }

        MiscUtils.removeNoteById(note.getId());
        removeNoteFromList(note.getId());

        // position must be the note's row before removal. When the list has just become empty, the
        // notice replaces the list instead of an item animation.
        if (CollectionUtils.isEmptyCollection(notes)) {
            updateEmptyState();
            if (labelId > 0 && labelId == 50000) {
                mainActivity.updateNoteCounts();
            }
        } else {
            notesRecyclerView.getAdapter().notifyItemRemoved(position);
        }
        // The toast, counts, widgets and menu are refreshed on every removal, whether the list
        // emptied or not.
        Toasty.normal(LocalApplication.instance, message, Toast.LENGTH_SHORT).show();
        mainActivity.updateNoteCounts();
        MiscUtils.updateWidgetsAsync(getActivity());
        updateOptionsMenu();
    }

    /**
     * Puts the note back into the active notes and drops it from this list; unarchiveNote calls it
     * after the store update. The cast needs loadActiveNotes to return an ArrayList.
     */
    public final void restoreNote(Note note, int position) {
        ((ArrayList) MainActivity.loadActiveNotes()).add(note);

        removeNoteFromList(note.getId());

        if (CollectionUtils.isEmptyCollection(notes)) {
            updateEmptyState();
        } else {
            notesRecyclerView.getAdapter().notifyItemRemoved(position);
        }

        Toasty.normal(LocalApplication.instance, getString(StringResources.note_restored), Toast.LENGTH_SHORT).show();
        mainActivity.updateNoteCounts();
        MiscUtils.updateWidgetsAsync(getActivity());
        updateOptionsMenu();
    }

    /**
     * Requires a valid master hash; without one the call goes to
     * SettingsCallbacks.throwIllegalState. Then one of three paths runs: a decrypt that first
     * needs a scheme upgrade, a batch encrypt of the selection, or work on the single note in
     * noteId. The work is handed to new threads and the method returns at once.
     */
    public final void applyEncryption(String password, AppDialog dialog) {
        if (CollectionUtils.hasValidHash()) {
            if (!encryptMode) {
                long id = noteId;
                AppServices providers = AppServices.INSTANCE;
                NoteRepository store = providers.getStore();
                Long boxedId = id;
                // notes still use the previous scheme: upgrade all encrypted notes first
                if (AppUtils.needsEncryptionUpgrade(store.getNoteWithImageCount(boxedId))) {
                    // The password dialog is dismissed before the upgrade. The note that was asked
                    // for is not decrypted by this call.
                    MiscUtils.dismissIfAttached(dialog);

                    Activity activity = MiscUtils.unwrapActivity(getActivity());
                    try {
                        String uuid = UUID.randomUUID().toString();
                        // The uuid tags this run's log entries and, with the start time, is handed
                        // to the upgrade task.
                        CollectionUtils.logAsync("upgradeToLatestEncryptionScheme started", uuid);
                        long start = System.currentTimeMillis();
                        ArrayList encryptedNotes = providers.getStore().queryNotes(" and a.encrypted = 1 ");
                        if (encryptedNotes == null) {
                            MiscUtils.showGenericError();
                            return;
                        }

                        // With no encrypted notes, no thread starts, and the method still returns
                        // here.
                        if (CollectionUtils.isNotEmpty(encryptedNotes)) {
                            String processMsg = activity.getString(StringResources.upgrading_to_latest_encryption_scheme);
                            AppDialog progress = MiscUtils.createProgressDialog(encryptedNotes.size(), activity, processMsg);
                            NoteEncryptionUpgradeTask task = new NoteEncryptionUpgradeTask(encryptedNotes, activity, progress, password, start, uuid);
                            new Thread(task).start();
                        }
                        return;
                    } catch (Exception e) {
                        ErrorReporter.report(e, e, "Error in upgradeToLatestEncryptionScheme()");
                        return;
                    }
                }
            }

            // Batch path: the request holds the live selection lists, this list, the active notes
            // and the RecyclerView, so the task can find and update the selected rows. Its
            // progress dialog is created with a maximum of 0.
            if (encryptSelectedMode) {
                MiscUtils.dismissIfAttached(dialog);
                Context context = getActivity();
                SyncRequest request = new SyncRequest();
                request.context = context;
                request.recyclerView = notesRecyclerView;
                request.notes = notes;
                request.allNotes = MainActivity.loadActiveNotes();
                request.selectedNoteIds = selectedNoteIds;
                request.selectedPositions = selectedPositions;
                request.fragment = this;
                request.password = password;
                request.progressDialog = MiscUtils.createProgressDialog(0, context,
                        context.getString(StringResources.encrypting));
                NoteSearchTask task = new NoteSearchTask(request, (byte) 0);
                new Thread(task).start();
                return;
            }

            // Single-note path: NoteSelectionState gathers the note id, password, both note lists,
            // the view, sort and mode flags, the search query and the stored hash as they are at
            // the moment of the call.
            FragmentActivity activity = getActivity();
            NoteSelectionState state = new NoteSelectionState(noteId, password, activity, this,
                    notes, MainActivity.loadActiveNotes(), notesRecyclerView, sortMode, encryptMode,
                    refreshList, isSearchList, mainActivity.searchQuery, CollectionUtils.getMpHash(),
                    dialog);
            AppDialog progressDialog;
            // A dialog passed in is reused as the progress display. Otherwise a non-cancelable one
            // is built with setProgress(0, true) and shown.
            if (dialog != null) {
                progressDialog = dialog;
            } else {
                DialogBuilder builder = new DialogBuilder(activity);
                builder.setProgress(0, true);
                builder.cancelable = false;
                builder.cancelable = false;
                progressDialog = builder.show();
            }
            state.callback = progressDialog;
            NoteTask task = new NoteTask(state, (byte) 0);
            new Thread(task).start();
            return;
        }
        SettingsCallbacks.throwIllegalState("Invalid hash length: expected a modern (96 or 116) hash");
    }

    /**
     * Switches to the notice: the list is hidden and the add button is anchored to the notice, so
     * it is not placed against a view that is gone.
     */
    public final void updateEmptyState() {
        noticeHolder.setVisibility(View.VISIBLE);
        notesRecyclerView.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) addNoteButton.getLayoutParams();
        layoutParams.setAnchorId(noticeHolder.getId());
        addNoteButton.setLayoutParams(layoutParams);
        boolean showDetail = false;
        // Only the plain and trash lists get a subtitle. The 0 and 8 below are View.VISIBLE and
        // View.GONE.
        if (isPlainList || isTrashList) {
            showDetail = true;
        }
        if (showDetail) {
            noNotesSubMsg.setText(getString(isTrashList ?
                    StringResources.no_notes_trash_subtitle :
                    StringResources.no_notes_subtitle));
        }
        noNotesSubMsg.setVisibility(showDetail ? 0 : 8);

        // The plain list leaves noNotesMsg with the text it already has.
        if (!isPlainList) {
            String noNotesText;
            if (isTrashList) {
                noNotesText = getString(StringResources.no_notes_trash);
            } else if (isSearchList) {
                noNotesText = getString(StringResources.no_notes_found);
                // A search from a list with another title names that list. A search from a list
                // titled Work shows the no_notes_found text, then the in text, then Work; a search
                // over the notes list gets no suffix.
                if (!mainActivity.currentTitle.equals(getString(StringResources.notes))) {
                    noNotesText += " " + getString(StringResources.in) +
                            " " + mainActivity.currentTitle;
                }
            } else {
                noNotesText = getString(StringResources.no_notes_here);
            }
            noNotesMsg.setText(noNotesText);
        }
    }

    /**
     * Linear scan of this list only; returns null when the note isn't shown here.
     */
    public final Note findNoteById(long noteId) {
        for (Note note : (List<Note>) notes) {
            if (note.getId().equals(noteId)) {
                return note;
            }
        }
        return null;
    }

    /** The stored master password hash, or null when no password is set. */
    public final String getPasswordHash() {
        return CollectionUtils.getMpHash();
    }

    /**
     * Counted progress with the selection size as its maximum, so 4 selected notes give a maximum
     * of 4. The user can't cancel it.
     */
    public final AppDialog createProgressDialog() {
        DialogBuilder progressDialog = new DialogBuilder(MiscUtils.unwrapActivity(getActivity()));
        progressDialog.setMessage(getString(StringResources.processing_request));
        int size = selectedNoteIds.size();
        progressDialog.showProgressCount = true;
        progressDialog.setProgress(size, false);
        progressDialog.cancelable = false;
        progressDialog.cancelable = false;
        return progressDialog.show();
    }

    /**
     * Position in this list, or -1 when the note is absent or the list is empty. Callers check pos
     * >= 0 before scrolling.
     */
    public final int findNotePosition(long noteId) {
        if (CollectionUtils.isNotEmpty(notes)) {
            for (int i = 0; i < notes.size(); i++) {
                if (((Note) notes.get(i)).getId().longValue() == noteId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Does nothing outside selection mode. New list objects are assigned instead of clearing the
     * old ones, so a background request holding the earlier lists, as applyEncryption's batch
     * request does, keeps their contents.
     */
    public final void exitBatchMode() {
        if (inSelectionMode) {
            inSelectionMode = false;
            selectedNoteIds = new ArrayList<>();
            selectedPositions = new ArrayList<>();
            mainActivity.toolbar.setVisibility(View.GONE);
            mainActivity.actionToolbar.setVisibility(View.VISIBLE);
            // The adapter is null when onCreateView found no notes and showed the empty notice,
            // since it sets the adapter only when notes exist.
            if (notesRecyclerView.getAdapter() != null) {
                notesRecyclerView.getAdapter().notifyDataSetChanged();
            }
            // Brings back the normal menu items and the add button that toggleBatchSelection hid.
            updateMenuItems();
            addNoteButton.show();
        }
    }

    /**
     * With no labels at all, it goes straight to creating one. Otherwise checked holds, for each
     * of the note's labels, its index in mainActivity.labels. With labels [A id 1, B id 2, C id 3]
     * and a note holding [C, A], checked is [2, 0]. A label missing from mainActivity.labels
     * leaves a null slot.
     */
    public final void showLabelPicker(Note note, int position) {
        if (CollectionUtils.isEmptyCollection(mainActivity.labels)) {
            showNewLabelDialog(note, position);
            return;
        }

        // A note whose label list is empty gets a new empty ArrayList, so getLabelz().size() below
        // has a list to read.
        if (CollectionUtils.isEmptyCollection(note.getLabelz())) {
            note.setLabelz(new ArrayList<>());
        }

        Integer[] checked = new Integer[note.getLabelz().size()];
        if (CollectionUtils.isNotEmpty(note.getLabelz())) {
            int idx = 0;
            for (Label label : note.getLabelz()) {
                int pos = 0;
                for (Label existingLabel : mainActivity.labels) {
                    if (label.getId().equals(existingLabel.getId())) {
                        checked[idx] = pos;
                        break;
                    }
                    pos++;
                }
                idx++;
            }
            // A new list each time, holding the ids the note had before the dialog opened.
            labelIds = new ArrayList<>();
            for (Label label : note.getLabelz()) {
                labelIds.add(label.getId());
            }
        }

        // All three callbacks are bound to the note, and the first two also to its row.
        AppUtils.showLabelsDialog(MiscUtils.unwrapActivity(getActivity()),
                mainActivity.labels,
                checked,
                new NoteDialogCallback(this, note, position, (byte) 2),
                new NoteActionTask(this, note, position, (byte) 1),
                new NoteSaveTask(this, note, (byte) 0));
    }

    public final void onBatchRemoved(String message) {
        exitBatchMode();
        if (CollectionUtils.isEmptyCollection(notes)) {
            updateEmptyState();
        } else if (CollectionUtils.isNotEmpty(selectedPositions)) {
            for (Integer position : (ArrayList<Integer>) selectedPositions) {
                notesRecyclerView.getAdapter().notifyItemRemoved(position);
            }
        }

        Toasty.normal(LocalApplication.instance, message, Toast.LENGTH_SHORT).show();
        mainActivity.updateNoteCounts();
        MiscUtils.updateWidgetsAsync(getActivity());
        updateOptionsMenu();
    }

    /**
     * Pre-checks only the labels that every selected note shares. Selected ids not found in this
     * list are skipped. If any found note has no labels, nothing is pre-checked from the notes.
     */
    public final void showBatchLabelPicker(ArrayList currentLabels) {
        if (CollectionUtils.isEmptyCollection(mainActivity.labels)) {
            showBatchNewLabelDialog(currentLabels);
            return;
        }
        ArrayList n = new ArrayList<>();
        boolean containsEmptyList = false;
        for (Long noteId : (ArrayList<Long>) selectedNoteIds) {
            Note noteById = findNoteById(noteId);
            if (noteById != null) {
                n.add(noteById);
                if (!containsEmptyList && CollectionUtils.isEmptyCollection(noteById.getLabelz())) {
                    containsEmptyList = true;
                }
            }
        }
        ArrayList finalLabels = new ArrayList<>();
        if (!containsEmptyList) {
            // only labels shared by all selected notes are pre-checked
            ArrayList labels = new ArrayList<>();
            for (Note note : (ArrayList<Note>) n) {
                if (CollectionUtils.isNotEmpty(note.getLabelz())) {
                    ArrayList ids = new ArrayList<>();
                    for (Label label : note.getLabelz()) {
                        ids.add(label.getId());
                    }
                    labels.add(ids);
                }
            }
            // One labelled note contributes all its labels. Two or more are intersected in turn,
            // so {1,2,3}, {2,3} and {3,5} reduce to {3}. No labelled notes leave finalLabels
            // empty.
            if (labels.size() == 1) {
                finalLabels.addAll((Collection) labels.get(0));
            } else {
                if (labels.size() >= 2) {
                    long[] candidates = CollectionUtils.intersectLongs(
                            CollectionUtils.toLongArray((List) labels.get(0)),
                            CollectionUtils.toLongArray((List) labels.get(1)));
                    if (labels.size() > 2) {
                        for (int i = 2; i < labels.size(); i++) {
                            candidates = CollectionUtils.intersectLongs(candidates, CollectionUtils
                                    .toLongArray((List) labels.get(i)));
                        }
                    }
                    if (candidates.length > 0) {
                        for (int i2 = 0; i2 < candidates.length; i2++) {
                            finalLabels.add(Long.valueOf(candidates[i2]));
                        }
                    }
                }
            }
        }

        // Labels passed in are added after the shared ones, so they are pre-checked too.
        if (CollectionUtils.isNotEmpty(currentLabels)) {
            finalLabels.addAll(currentLabels);
        }
        finalLabels.toString();
        // Same index mapping as showLabelPicker: each id becomes its position in
        // mainActivity.labels, or null if absent.
        Integer[] checked = new Integer[finalLabels.size()];
        if (CollectionUtils.isNotEmpty(finalLabels)) {
            int idx = 0;
            for (Long id : (ArrayList<Long>) finalLabels) {
                int j = 0;
                for (Label actualLabel : mainActivity.labels) {
                    if (id.equals(actualLabel.getId())) {
                        checked[idx] = j;
                        break;
                    }
                    j++;
                }
                idx++;
            }
            // The hint appears only when pre-checks came from the notes themselves and more than
            // one note is selected.
            if (CollectionUtils.isEmptyCollection(currentLabels) && selectedNoteIds.size() > 1) {
                Toasty.normal(LocalApplication.instance, (getString(StringResources.pre_select_labels_in_batch_mode)), Toast.LENGTH_SHORT).show();
            }
        }
        // The multi-choice listener edits this copy, so finalLabels keeps the starting set. The
        // dismiss listener receives both.
        ArrayList copiedLabels = new ArrayList<>(finalLabels);
        // A one-element array lets the positive-button callback change a value the dismiss
        // listener also holds.
        boolean[] hasAddedNewLabel = {false};

        DialogBuilder dialog = new DialogBuilder(MiscUtils.unwrapActivity(getActivity()));
        dialog.setTitle(StringResources.labels);
        dialog.setNeutralButton(StringResources.clear);
        dialog.setPositiveButton(StringResources.done);
        dialog.setNegativeButton(StringResources.add_new);
        dialog.multiSelect = false;
        dialog.setItems(mainActivity.labels);
        dialog.setMultiChoiceListener(checked, new LabelInputListener(this, copiedLabels));
        dialog.onNeutral = new SimpleDialogCallback((byte) 0);
        dialog.autoDismiss = true;
        dialog.onPositive = new FlagSetter(hasAddedNewLabel, (byte) 4);
        dialog.onNegative = new LabelInputListener(this, currentLabels);
        dialog.dismissListener = new LabelDialogDismissListener(this, hasAddedNewLabel, copiedLabels, finalLabels);
        dialog.show();
    }

    /**
     * Unlike updateMenuItems, this sets sort, switch and search both ways, so it fits after each
     * change to the list. Clear-trash is only hidden here, when the store has no trashed notes
     * left.
     */
    public final void updateOptionsMenu() {
        if (CollectionUtils.isNotEmpty(notes) && notes.size() > 1) {
            mainActivity.optionsMenu.findItem(ViewIds.sort_notes).setVisible(true);
            mainActivity.optionsMenu.findItem(ViewIds.switch_view).setVisible(true);
        } else {
            mainActivity.optionsMenu.findItem(ViewIds.sort_notes).setVisible(false);
            mainActivity.optionsMenu.findItem(ViewIds.switch_view).setVisible(false);
        }

        mainActivity.optionsMenu.findItem(ViewIds.action_search).setVisible(
                CollectionUtils.isNotEmpty(notes) && notes.size() > 0 &&
                !isLockedList && CollectionUtils.hasUnencryptedNote(notes));
        if (AppServices.INSTANCE.getStore().countTrashedNotes() == 0) {
            mainActivity.optionsMenu.findItem(ViewIds.clear_trash).setVisible(false);
        }
    }

    /**
     * The store is written first; the objects and the view change only if at least one row was
     * updated. The new flag is copied to the matching entries in the active cache and in this
     * list, which can be different objects from note.
     */
    public final void toggleStarred(Note note, int position) {
        boolean newStarred = !note.getStarred();
        NoteRepository store = AppServices.INSTANCE.getStore();
        long id = note.getId();
        if (store.updateNoteFlag("starred", newStarred, id) > 0L) {
            note.setStarred(newStarred);
            for (Note filteredNote : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                if (filteredNote.getId().equals(note.getId())) {
                    filteredNote.setStarred(note.getStarred());
                    break;
                }
            }

            Iterator it = notes.iterator();
            while (it.hasNext()) {
                Note filteredNote = (Note) it.next();
                if (!note.getId().equals(filteredNote.getId())) {
                    continue;
                }

                // In the favourites list, an unstarred note drops out instead of being updated.
                if (isFavoriteList) {
                    it.remove();
                } else {
                    filteredNote.setStarred(note.getStarred());
                }
                break;
            }

            // An empty list shows the notice. Only in favourites, with the star now cleared, is
            // the row removed; every other case redraws it.
            if (CollectionUtils.isEmptyCollection(notes)) {
                updateEmptyState();
            } else if (isFavoriteList && !note.getStarred()) {
                notesRecyclerView.getAdapter().notifyItemRemoved(position);
            } else {
                notesRecyclerView.getAdapter().notifyItemChanged(position);
            }

            String message = note.getStarred() ? getString(StringResources.added_to_favorites)
                    : getString(StringResources.removed_from_favorites);
            Toasty.normal(LocalApplication.instance, message, Toast.LENGTH_SHORT).show();
            mainActivity.updateNoteCounts();
            updateOptionsMenu();
        }
    }

    @Override
    public final void onResume() {
        // Re-binds this fragment as listener on any picker dialog the fragment manager still holds
        // under these tags, for example one recreated after rotation, so onDateSet and onTimeSet
        // reach this instance.
        super.onResume();
        TimePickerDialog timePickerDialog = (TimePickerDialog) mainActivity.getSupportFragmentManager()
                .findFragmentByTag("Timepickerdialog");
        DatePickerDialog datePickerDialog = (DatePickerDialog) mainActivity.getSupportFragmentManager()
                .findFragmentByTag("Datepickerdialog");
        if (timePickerDialog != null) {
            timePickerDialog.setOnTimeSetListener(this);
        }
        if (datePickerDialog != null) {
            datePickerDialog.setOnDateSetListener(this);
        }
        // Clears refreshPending and asks the activity to rebuild its options menu.
        MainActivity activity = mainActivity;
        activity.refreshPending = false;
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDestroyView() {
        // Drops the toolbar listeners that were built with this fragment, and the view references,
        // so nothing keeps the old views alive. Any method touching notesRecyclerView or the
        // notice views must not run between here and the next onCreateView.
        super.onDestroyView();
        MainActivity activity = mainActivity;
        if (activity != null) {
            Toolbar toolbar = activity.toolbar;
            if (toolbar != null) {
                toolbar.setOnMenuItemClickListener(null);
                mainActivity.toolbar.setNavigationOnClickListener(null);
            }
        }
        notesRecyclerView = null;
        addNoteButton = null;
        noticeHolder = null;
        noNotesMsg = null;
        noNotesSubMsg = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Each required view is looked up in turn. The fragment is set up only when all six exist;
        // otherwise control falls to the failure at the end.
        View mainView = inflater.inflate(LayoutRes.fragment_home, container, false);
        // viewId always holds the id being looked up, so the failure message names the view that
        // was missing.
        int viewId = ViewIds.fab_add_note;
        FloatingActionButton button = (FloatingActionButton) ViewFinder.findView(mainView, viewId);
        if (button != null) {
            viewId = ViewIds.noNotesIcon;
            if ((ImageView) ViewFinder.findView(mainView, viewId) != null) {
                viewId = ViewIds.noNotesMsg;
                TextView msgView = (TextView) ViewFinder.findView(mainView, viewId);
                if (msgView != null) {
                    viewId = ViewIds.noNotesSubMsg;
                    TextView subMsgView = (TextView) ViewFinder.findView(mainView, viewId);
                    if (subMsgView != null) {
                        viewId = ViewIds.notesRecyclerView;
                        RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(mainView, viewId);
                        if (recyclerView != null) {
                            viewId = ViewIds.noticeHolder;
                            RelativeLayout holder = (RelativeLayout) ViewFinder.findView(mainView, viewId);
                            if (holder != null) {
                                CoordinatorLayout rootLayout = (CoordinatorLayout) mainView;
                                notesRecyclerView = recyclerView;
                                noticeHolder = holder;
                                noNotesMsg = msgView;
                                noNotesSubMsg = subMsgView;
                                addNoteButton = button;
                                button.setOnClickListener(new AddNoteClickListener(this, (byte) 0));

                                // mainActivity is assigned here, not in onCreate, so it is null
                                // until the first view is created. Every method that reads it
                                // depends on this.
                                mainActivity = (MainActivity) getActivity();

                                // Result launcher that is later passed to
                                // MiscUtils.withNotificationPermission in confirmToggleLock.
                                viewModel = registerForActivityResult(new ResultContract((byte) 2),
                                        new NotesCallback(this, (byte) 3));

                                ActionBar titleBar = mainActivity.getSupportActionBar();
                                if (titleBar != null) {
                                    // A non-empty TITLE argument overrides the activity's current
                                    // title.
                                    if (getArguments() != null &&
                                            CollectionUtils.hasText(getArguments().getString("TITLE"))) {
                                        titleBar.setTitle(getArguments().getString("TITLE"));
                                    } else {
                                        titleBar.setTitle(mainActivity.currentTitle);
                                    }
                                }
                                // Arguments are checked in a fixed order, and only the first match
                                // applies: LABEL_ID, then CHECKLIST, FAVORITE, TRASH, ARCHIVE,
                                // LOCKED, REMINDERS, IMAGES and SEARCH. None of them gives the
                                // plain list. Filtered lists are new lists holding the same Note
                                // objects as the active cache.
                                notes = new ArrayList<>();
                                if (getArguments() != null && getArguments().getLong("LABEL_ID") > 0L) {
                                    labelId = getArguments().getLong("LABEL_ID");
                                    if (CollectionUtils.isNotEmpty(MainActivity.loadActiveNotes())) {
                                        // The special id selects notes with no labels. Any other
                                        // id selects notes carrying that label, and the break adds
                                        // each note only once.
                                        if (labelId == 50000L) {
                                            for (Note note : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                                                if (CollectionUtils.isEmptyCollection(note.getLabelz())) {
                                                    notes.add(note);
                                                }
                                            }
                                        } else {
                                            for (Note note : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                                                if (CollectionUtils.isNotEmpty(note.getLabelz())) {
                                                    for (Label label : note.getLabelz()) {
                                                        if (label.getId().equals(labelId)) {
                                                            notes.add(note);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (getArguments() != null && getArguments().getBoolean("CHECKLIST")) {
                                    isChecklistList = true;
                                    if (CollectionUtils.isNotEmpty(MainActivity.loadActiveNotes())) {
                                        for (Note note : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                                            if (note.getChecklist()) {
                                                notes.add(note);
                                            }
                                        }
                                    }
                                } else if (getArguments() != null && getArguments().getBoolean("FAVORITE")) {
                                    isFavoriteList = true;
                                    if (CollectionUtils.isNotEmpty(MainActivity.loadActiveNotes())) {
                                        for (Note note : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                                            if (note.getStarred()) {
                                                notes.add(note);
                                            }
                                        }
                                    }
                                } else if (getArguments() != null && getArguments().getBoolean("TRASH")) {
                                    isTrashList = true;
                                    // Trash and archive are read from the store rather than the
                                    // active cache. The trash result is also stored on the
                                    // activity.
                                    ArrayList trashed = AppServices.INSTANCE.getStore().queryNotes(" and a.trashed = 1 ");
                                    notes = trashed;
                                    mainActivity.trashedNotes = trashed;
                                } else if (getArguments() != null && getArguments().getBoolean("ARCHIVE")) {
                                    isArchiveList = true;
                                    notes = AppServices.INSTANCE.getStore().queryNotes(" and a.archived = 1 ");
                                } else if (getArguments() != null && getArguments().getBoolean("LOCKED")) {
                                    isLockedList = true;
                                    if (CollectionUtils.isNotEmpty(MainActivity.loadActiveNotes())) {
                                        for (Note note : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                                            if (note.getEncrypted()) {
                                                notes.add(note);
                                            }
                                        }
                                    }
                                } else if (getArguments() != null && getArguments().getBoolean("REMINDERS")) {
                                    isReminderList = true;
                                    if (CollectionUtils.isNotEmpty(MainActivity.loadActiveNotes())) {
                                        for (Note note : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                                            // The reminders list also takes pinned notes, even
                                            // ones without a reminder.
                                            if (note.getPinned() || (note.getReminderId() != null && note.getReminderId() > 0L)) {
                                                notes.add(note);
                                            }
                                        }
                                    }
                                } else if (getArguments() != null && getArguments().getBoolean("IMAGES")) {
                                    isImageList = true;
                                    if (CollectionUtils.isNotEmpty(MainActivity.loadActiveNotes())) {
                                        for (Note note : (ArrayList<Note>) MainActivity.loadActiveNotes()) {
                                            if (note.getNoteImageCount() > 0) {
                                                notes.add(note);
                                            }
                                        }
                                    }
                                } else if (getArguments() != null && getArguments().getBoolean("SEARCH")) {
                                    // Search uses MainActivity.searchResults itself, creating and
                                    // storing an empty list if there is none, so both refer to the
                                    // same object.
                                    ArrayList results = MainActivity.searchResults;
                                    if (results == null) {
                                        results = new ArrayList<>();
                                        MainActivity.searchResults = results;
                                    }
                                    notes = results;
                                    isSearchList = true;
                                    if (getArguments().getBoolean("HIDE_SEARCH_RESULT_COUNT")) {
                                        hideSearchCount = true;
                                    }
                                } else {
                                    isPlainList = true;
                                    // The plain list uses whatever loadActiveNotes returns
                                    // directly, without making a copy.
                                    notes = MainActivity.loadActiveNotes();
                                }

                                // Store queries can return null; an empty list keeps the later
                                // size and iteration calls working.
                                if (notes == null) {
                                    notes = new ArrayList<>();
                                }
                                if (CollectionUtils.isNotEmpty(notes)) {
                                    notesRecyclerView.setVisibility(View.VISIBLE);
                                    noticeHolder.setVisibility(View.GONE);
                                    // With notes present, the add button is anchored to the list;
                                    // updateEmptyState does the reverse.
                                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) addNoteButton.getLayoutParams();
                                    layoutParams.setAnchorId(notesRecyclerView.getId());
                                    addNoteButton.setLayoutParams(layoutParams);

                                    NoteListAdapter adapter = new NoteListAdapter();
                                    adapter.notes = notes;
                                    // The adapter gets the label id only for label lists.
                                    if (labelId > 0L) {
                                        adapter.labelFilterId = labelId;
                                    }
                                    notesRecyclerView.setAdapter(adapter);

                                    int viewMode = LocalApplication.instance.prefs.getInt("pref_view_mode", 1);
                                    // Uses a two-column grid only when pref_view_mode isn't 1 and
                                    // there isn't exactly one note. Mode 2 with 5 notes gives the
                                    // grid, and with 1 note a linear list. A missing preference
                                    // reads as 1, which is linear.
                                    if (notes.size() != 1 && viewMode != 1) {
                                        notesRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                                    } else {
                                        notesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    }
                                    notesRecyclerView.setNestedScrollingEnabled(false);

                                    notesRecyclerView.addOnScrollListener(new NotesScrollListener(this, (byte) 3));

                                    // The fast scroller is built from the thumb drawables and a
                                    // line drawable for each direction. The line uses the OLED
                                    // variant when darkThemeOled is set, and sizes come from
                                    // dimension resources.
                                    StateListDrawable dr = (StateListDrawable) getActivity().getDrawable(DrawableIds.thumb_drawable);
                                    StateListDrawable thumb = (StateListDrawable) getActivity().getDrawable(DrawableIds.thumb_drawable);
                                    Drawable horizontal = getActivity().getDrawable(AppSettings.darkThemeOled ?
                                            DrawableIds.line_drawable_dark_oled :
                                            DrawableIds.line_drawable);
                                    Drawable vertical = getActivity().getDrawable(AppSettings.darkThemeOled ?
                                            DrawableIds.line_drawable_dark_oled :
                                            DrawableIds.line_drawable);
                                    Resources r = getResources();

                                    new NotesFastScroller(notesRecyclerView, dr, horizontal, thumb, vertical,
                                            r.getDimensionPixelSize(Dimens.my_fastscroll_default_thickness),
                                            r.getDimensionPixelSize(Dimens.my_fastscroll_minimum_range),
                                            r.getDimensionPixelOffset(Dimens.my_fastscroll_margin));

                                    // Reuses an ItemClickSupport stored under the
                                    // item_click_support tag, or makes a new one. Taps and long
                                    // presses each get their own NotesCallback.
                                    RecyclerView clickTarget = notesRecyclerView;
                                    ItemClickSupport clickSupport = (ItemClickSupport) clickTarget.getTag(ViewIds.item_click_support);
                                    if (clickSupport == null) {
                                        clickSupport = new ItemClickSupport(clickTarget);
                                    }
                                    clickSupport.onItemClickListener = new NotesCallback(this, (byte) 6);

                                    RecyclerView longClickTarget = notesRecyclerView;
                                    ItemClickSupport longClickSupport = (ItemClickSupport) longClickTarget.getTag(ViewIds.item_click_support);
                                    if (longClickSupport == null) {
                                        longClickSupport = new ItemClickSupport(longClickTarget);
                                    }
                                    longClickSupport.onItemLongClickListener = new NotesCallback(this, (byte) 7);

                                    // Search results are not stored as the activity's current
                                    // notes.
                                    if (!isSearchList) {
                                        mainActivity.currentNotes = notes;
                                    }

                                    // The sort dialog's handler reads which list is on screen.
                                    MainActivity.stateFlag = isReminderList;
                                    // Reset to false first so a reused instance doesn't keep an
                                    // old value. Reminder sorting applies only in the reminders
                                    // list when pref_reminder_sort_selected is set.
                                    sortByReminder = false;
                                    if (isReminderList
                                            && LocalApplication.instance.prefs.getBoolean("pref_reminder_sort_selected", false)) {
                                        sortByReminder = true;
                                    }
                                    CollectionUtils.sortNotes(notes, mainActivity.sortSettings, sortByReminder);

                                    // A search shows the number of results unless
                                    // HIDE_SEARCH_RESULT_COUNT was set.
                                    if (isSearchList && !hideSearchCount) {
                                        Toasty.normal(LocalApplication.instance,
                                                getResources().getString(StringResources.number_of_notes_found_from_search, notes.size()),
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    MainActivity activity = mainActivity;
                                    // Needs a pending scroll target and an unexplored context
                                    // menu. The long-press hint shows at most three times: a
                                    // stored count of 2 shows it and stores 3, and after that it
                                    // stops. This must run before scrollToNoteId is cleared below.
                                    boolean contextMenuExplored = LocalApplication.instance.prefs.getBoolean("PREF_CONTEXT_MENU_EXPLORED", false);
                                    if (CollectionUtils.isNotEmpty(notes) && (activity.scrollToNoteId > 0L && !contextMenuExplored)) {
                                        int hintCount = LocalApplication.instance.prefs.getInt("PREF_LONG_PRESS_MSG_COUNT", 0);
                                        if (hintCount < 3) {
                                            Toasty.normal(LocalApplication.instance,
                                                    activity.getString(StringResources.long_press_on_note_for_options), Toast.LENGTH_LONG).show();
                                            Prefs.putInt(hintCount + 1, "PREF_LONG_PRESS_MSG_COUNT");
                                        }
                                    }
                                } else {
                                    updateEmptyState();
                                }
                                // lastSelection records which list this is. Search lists leave the
                                // previous value alone, and a list matching none of the cases
                                // stores null.
                                if (!isSearchList) {
                                    NavigationState state;
                                    if (isPlainList) {
                                        state = new NavigationState((byte) 15, null, null, mainActivity.currentTitle, false);
                                    } else if (isFavoriteList) {
                                        state = new NavigationState((byte) 15, "FAVORITE", null, mainActivity.currentTitle, false);
                                    } else if (isChecklistList) {
                                        state = new NavigationState((byte) 15, "CHECKLIST", null, mainActivity.currentTitle, false);
                                    } else if (isTrashList) {
                                        state = new NavigationState((byte) 15, "TRASH", null, mainActivity.currentTitle, false);
                                    } else if (isArchiveList) {
                                        state = new NavigationState((byte) 15, "ARCHIVE", null, mainActivity.currentTitle, false);
                                    } else if (isLockedList) {
                                        state = new NavigationState((byte) 15, "LOCKED", null, mainActivity.currentTitle, false);
                                    } else if (isReminderList) {
                                        state = new NavigationState((byte) 15, "REMINDERS", null, mainActivity.currentTitle, false);
                                    } else if (isImageList) {
                                        state = new NavigationState((byte) 15, "IMAGES", null, mainActivity.currentTitle, false);
                                    } else if (labelId > 0L) {
                                        state = new NavigationState((byte) 15, "LABEL_ID", Long.valueOf(labelId),
                                                mainActivity.currentTitle, false);
                                    } else {
                                        state = null;
                                    }
                                    MainActivity.lastSelection = state;
                                }

                                // The add button is hidden in trash, archive and search lists.
                                if (!isTrashList && !isArchiveList && !isSearchList) {
                                    addNoteButton.show();
                                } else {
                                    addNoteButton.hide();
                                }

                                // Skipped while the activity has no options menu yet.
                                if (mainActivity.optionsMenu != null) {
                                    updateMenuItems();
                                }

                                // The activity's target wins and the stored preference is the
                                // fallback. Both sources are cleared before scrolling, so the
                                // target is used once and a later view rebuild won't jump again.
                                long forceScrollNoteId = mainActivity.scrollToNoteId;
                                if (forceScrollNoteId == 0L) {
                                    forceScrollNoteId = LocalApplication.instance.prefs.getLong("PREF_FORCE_SCROLL_TO_NOTE_ID", 0L);
                                }
                                if (forceScrollNoteId > 0L) {
                                    MainActivity activity = mainActivity;
                                    activity.scrollToNoteId = 0L;
                                    activity.getIntent().removeExtra("SCROLL_TO_NOTE_ID");
                                    Prefs.remove("PREF_FORCE_SCROLL_TO_NOTE_ID");
                                }
                                if (CollectionUtils.isNotEmpty(notes) && forceScrollNoteId > 0L) {
                                    int pos = findNotePosition(forceScrollNoteId);
                                    if (pos >= 0) {
                                        notesRecyclerView.getLayoutManager()
                                                .scrollToPosition(pos);
                                    }
                                }
                                // Selection state is static and may be left over from a previous
                                // view; this ends it and restores the normal toolbar.
                                exitBatchMode();
                                return rootLayout;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view was missing; viewId names the last one looked up.
        SettingsCallbacks.throwNullPointer("Missing required view with ID: "
                .concat(mainView.getResources().getResourceName(viewId)));
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The static selection state is reset whenever an instance is created, so a new fragment
        // never starts in batch mode.
        super.onCreate(savedInstanceState);
        inSelectionMode = false;
        selectedNoteIds = new ArrayList<>();
        selectedPositions = new ArrayList<>();
    }

    @Override
    public final void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // Calendar.getInstance starts from now, so set keeps the current time of day until
        // onTimeSet replaces the hour, minute and second. month is zero-based, as Calendar
        // expects, with 0 meaning January.
        Calendar cal1 = Calendar.getInstance();
        cal1.set(year, month, day);
        this.reminderDate = cal1.getTime();

        // The picked date goes to DownloadDialogs.showDatePicked with this fragment as listener
        // for the time step.
        DownloadDialogs.showDatePicked(mainActivity.getSupportFragmentManager(), this, this.reminderDate,
                cal1);
    }

    @Override
    public final void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
        // Needs reminderDate from onDateSet; without it, only an error is shown.
        if (this.reminderDate == null) {
            MiscUtils.showGenericError();
            return;
        }

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(this.reminderDate);
        // Milliseconds keep the value taken from the clock in onRangeChanged.
        cal2.set(Calendar.HOUR_OF_DAY, hour);
        cal2.set(Calendar.MINUTE, minute);
        cal2.set(Calendar.SECOND, second);
        this.reminderDate = cal2.getTime();

        // DeviceUtils.isSupportedSdk decides between showExactReminder, with three callbacks, and
        // showInexactReminder, with two.
        if (DeviceUtils.isSupportedSdk()) {
            DownloadDialogs.showExactReminder(MiscUtils.unwrapActivity(getActivity()), new NotesCallback(this, (byte) 4),
                    new ReminderOptionCallback(this, (byte) 3), new NotesCallback(this, (byte) 5));
            return;
        }

        DownloadDialogs.showInexactReminder(MiscUtils.unwrapActivity(getActivity()), new NotesCallback(this, (byte) 4),
                new ReminderOptionCallback(this, (byte) 4));
    }
}
