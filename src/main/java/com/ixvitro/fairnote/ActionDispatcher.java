/*
 * Routes callbacks from dialogs, biometric and password checks, menus, image taps and a settings
 * checkbox through one object whose one-byte kind and two untyped payloads pick the behaviour.
 * Each callback casts the payloads to the types its case expects, so a dispatcher built with a
 * kind that doesn't match its payloads fails with a ClassCastException at call time. Dialog
 * callbacks start cloud, storage or WebDAV restores, leave a note, check reminder intervals, pin
 * shortcuts, rename labels and verify passwords. Result callbacks decide between success, error
 * display and saving a password hint.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ActionDispatcher implements MenuActionListener, Preference.OnPreferenceChangeListener, BiometricAuthCallback, NavigationListener, DialogButtonListener, TextCallback, ItemClickListener {
    /**
     * Only onClick, onInput and onResult switch on this value; the other callbacks ignore it and
     * always use the same cast.
     */
    public final byte actionKind;
    /**
     * Its type depends on actionKind and on which callback fires, for example a MainActivity for
     * restore and rename, a Note for shortcuts and images, or a String password in onResult.
     */
    public final Object payloadA;
    public final Object payloadB;

    public ActionDispatcher(Object a, Object b, byte key) {
        actionKind = key;
        payloadA = a;
        payloadB = b;
    }

    // arguments in reversed order; the flag only selects this overload
    public ActionDispatcher(Object b, Object a, byte key, boolean reversed) {
        // For example, new ActionDispatcher(x, y, k, true) yields payloadB = x and payloadA = y,
        // the mirror image of the three-argument constructor.
        actionKind = key;
        payloadB = b;
        payloadA = a;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment actionContext) {
        // Kinds 5, 7 and 9 are handled explicitly; any other kind is treated as the password-entry
        // dialog.
        switch (actionKind) {
            case 5: {
                MainActivity act = (MainActivity) payloadA;
                final String source = (String) payloadB;
                // If the chosen source is rejected here, the click does nothing and the dialog
                // isn't dismissed by this code.
                if (MiscUtils.canBackupTo(act, source)) {
                    // if user chose to restore from google drive
                    if (source.equals(act.getString(StringResources.google_drive))) {
                        try {
                            // The pending flag is cleared first and set again only when sign-in
                            // has to start, so a restore is never run here in that case.
                            act.driveRestorePending = false;
                            // sign in to google if necessary
                            if (act.driveService == null) {
                                act.driveRestorePending = true;
                                act.startGoogleSignIn();
                            } else {
                                FileImporter.restoreFromDrive(act);
                            }
                        } catch (Exception ex) {
                            // A failure in sign-in or the Drive restore is only logged; the user
                            // gets no message from this branch.
                            StringUtils.logError(ex, ex, "Error restoreFrom google drive");
                        }
                    } else if (source.equals(act.getString(StringResources.dropbox))) {
                        // check if has token
                        act.dropboxRestorePending = false;
                        final boolean hasToken = CollectionUtils.hasText(act.dropboxCredential);
                        if (hasToken) {
                            FileImporter.restoreFromDropbox(act);
                        } else {
                            act.dropboxRestorePending = true;
                            SqlUtils.startDropboxAuth(act, act.getString(StringResources.dropbox_app_key));
                        }
                    } else if (source.equals(act.getString(StringResources.yandex))) {
                        // Unlike the Drive and Dropbox flags, this flag is static on MainActivity,
                        // so every MainActivity instance shares it.
                        MainActivity.yandexRestorePending = false;
                        // check if has token
                        final boolean hasToken = CollectionUtils.hasText(act.yandexAccessToken);
                        if (hasToken) {
                            FileImporter.restoreFromYandex(act);
                        } else {
                            MainActivity.yandexRestorePending = true;
                            act.startYandexAuth();
                        }
                    } else if (source.equals(act.getString(StringResources.storage))) {
                        // select view datafile
                        Toasty.normal(LocalApplication.instance, act.getString(StringResources.select_a_backup_file_to_import), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/vnd.sqlite3",
                                "application/x-sqlite3", "application/octet-stream"});
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        act.storageLauncher.launch(intent, null);
                    } else if (source.equals(act.getString(StringResources.webdav))) {
                        if (LocalApplication.instance.prefs.getBoolean("pref_webdav_is_set", false)) {
                            Activity host = MiscUtils.unwrapActivity(act);
                            // If building or showing the progress dialog throws, pd stays null and
                            // the runnable gets null instead of a dialog.
                            AppDialog pd = null;
                            try {
                                DialogBuilder builder = new DialogBuilder(host);
                                builder.setTitle(StringResources.getting_backup_files);
                                builder.setProgress(0,true);
                                builder.indeterminate = false;
                                builder.cancelable = false;
                                pd = builder.show();
                            } catch (Exception ex) {
                                CollectionUtils.logAsync("Check 3234030122, failed to show progress bar", CollectionUtils.stackTraceToString(ex));
                            }
                            // The WebDAV listing runs on a new background thread, so this click
                            // handler returns at once.
                            Thread t = new Thread(new BackupActionRunnable(host, pd, (byte) 5));
                            t.start();
                        } else {
                            Toasty.normal(LocalApplication.instance, act.getString(StringResources.webdav_connection_missing), Toast.LENGTH_LONG).show();
                        }
                    }

                }
                break;
            }
            case 7:
                NoteActivity act = (NoteActivity) payloadA;
                Intent intent = (Intent) payloadB;
                // The pending action is cleared before the note activity starts its target and
                // finishes itself.
                MainActivity.pendingAction = null;
                dialog.dismiss();
                act.startActivity(intent);
                act.finish();
                break;
            case 9:
                ReminderListener listener = (ReminderListener) payloadA;
                Activity act1 = (Activity) payloadB;
                DialogBuilder db3 = dialog.builder;
                EditText intervalBox = (EditText) db3.customView.findViewById(ViewIds.interval_count);
                Spinner unitBox = (Spinner) db3.customView.findViewById(ViewIds.interval_unit);
                int intervalCount;
                try {
                    // Empty or non-numeric text, for example "abc", throws here; the toast is
                    // shown and the dialog stays open.
                    intervalCount = Integer.parseInt(intervalBox.getText().toString().trim());
                } catch (NumberFormatException ex) {
                    StringUtils.showToast(act1, StringResources.interval_count_out_of_range, LocalApplication.instance, Toast.LENGTH_SHORT);
                    break;
                }
                // Only counts from 2 to 999 inclusive pass, so 1 or 1000 show the same range toast
                // and keep the dialog open.
                if (intervalCount >= 2 && intervalCount <= 999) {
                    int unitIndex = unitBox.getSelectedItemPosition();
                    // The spinner position indexes this array; a position outside it, such as -1
                    // when nothing is selected, is rejected instead of throwing.
                    int[] unitValues = StringUtils.intervalValues(5);
                    if (unitIndex < 0 || unitIndex >= unitValues.length) {
                        StringUtils.showToast(act1, StringResources.interval_count_out_of_range, LocalApplication.instance, Toast.LENGTH_SHORT);
                    } else {
                        // The dialog is dismissed only once both values are valid, before the
                        // listener receives the count and unit value.
                        dialog.dismiss();
                        listener.setReminderInterval(intervalCount, unitValues[unitIndex]);
                    }
                } else {
                    StringUtils.showToast(act1, StringResources.interval_count_out_of_range, LocalApplication.instance, Toast.LENGTH_SHORT);
                }
                break;
            default: {
                ResultListener cb = (ResultListener) payloadA;
                Activity act2 = (Activity) payloadB;
                EditText box = (EditText) dialog.builder.customView.findViewById(ViewIds.password);
                String pw = box.getText().toString();
                // Verification is asynchronous; the TaggedCallback of kind 16 gets the typed
                // password and the callback along with the result.
                PasswordVerifier.verifyPasswordAsync(pw, act2, null, new TaggedCallback(act2, cb, pw, (byte) 16));
            }
        }
    }

    @Override
    public void onInput(AppDialog dialog, Editable code) {
        switch (actionKind) {
            case 0:
                Activity act0 = (Activity) payloadB;
                Note note = (Note) payloadA;
                String shortcutLabel = code.toString();
                Intent shortcutIntent = new Intent(act0, NoteActivity.class);
                // The note id is carried as an extra and the custom action marks the launch as
                // coming from a home-screen shortcut.
                shortcutIntent.putExtra("NOTE_ID", note.getId());
                shortcutIntent.setAction("HOMESCREEN_SHORTCUT_FN");
                // NEW_TASK with CLEAR_TASK makes the shortcut open the note in a fresh task
                // instead of on top of an existing one.
                shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // A blank label is replaced with the note's creation date in short form, so the
                // builder always gets a non-empty label.
                if (CollectionUtils.isEmptyText(shortcutLabel)) {
                    shortcutLabel = CollectionUtils.formatDateShort(note.getCreatedOn());
                }
                if (BiometricSettings.isShortcutSupported(act0)) {
                    // A random id per request means pinning the same note twice creates two
                    // separate shortcuts.
                    String shortcutId = UUID.randomUUID().toString();
                    // The builder rejects an empty label or a missing intent.
                    ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(act0, shortcutId)
                            .setShortLabel(shortcutLabel)
                            .setIcon(IconCompat.createWithResource(act0.getResources(),
                                    act0.getPackageName(), MipmapRes.ic_launcher))
                            .setIntents(new Intent[]{shortcutIntent})
                            .build();
                    ShortcutManagerCompat.requestPinShortcut(act0, pinShortcutInfo, null);
                } else {
                    MiscUtils.showGenericError();
                }
                break;
            default:
                MainActivity act = (MainActivity) payloadA;
                MenuItem item = (MenuItem) payloadB;
                // This flag is reset to false only after a successful rename; on a blank name or a
                // failed update it stays true.
                act.showLabelsOnly = true;
                // DB update get value from interface
                String new_name = code.toString().trim();
                // A name that is blank after trimming reopens the rename dialog instead of
                // touching the database.
                if (CollectionUtils.isEmptyText(new_name)) {
                    Toasty.normal(LocalApplication.instance, act.getString(StringResources.label_empty_error), Toast.LENGTH_SHORT).show();
                    act.showNewLabelDialog();
                } else {
                    // The old name is kept so the in-memory label can be put back if the
                    // repository update fails.
                    String old_name = act.selectedLabel.getName();
                    act.selectedLabel.setName(new_name);
                    if (AppServices.INSTANCE.getLabelRepository().updateLabel(act.selectedLabel)) {
                        // Update notes model data
                        for (Object noteItem : MainActivity.allNotes) {
                            Note nt = (Note) noteItem;
                            if (CollectionUtils.isNotEmpty(nt.getLabelz())) {
                                for (Label lbl2 : nt.getLabelz()) {
                                    if (lbl2.getId().equals(act.selectedLabel.getId())) {
                                        lbl2.setName(act.selectedLabel.getName());
                                        break;
                                    }
                                }
                            }
                        }

                        act.navigateToItem(item);
                        act.rebuildLabelMenu();
                        /* Reselect menu item and update current title */
                        for (int i = 0; i < act.navigationView.getMenu().size(); i++) {
                            MenuItem it = act.navigationView.getMenu().getItem(i);
                            if (it.getItemId() == act.selectedLabel.getId().longValue()) {
                                it.setChecked(true);
                                break;
                            }
                        }
                        act.currentTitle = act.selectedLabel.getName();
                        Toasty.normal(LocalApplication.instance, act.getString(StringResources.label_renamed), Toast.LENGTH_SHORT).show();
                        act.showLabelsOnly = false;
                    } else {
                        act.selectedLabel.setName(old_name);
                        MiscUtils.showGenericError();
                    }
                }
        }
    }

    @Override
    public void onResult(int result) {
        switch (actionKind) {
            case 2:
                BiometricPromptHandler bph = (BiometricPromptHandler) payloadA;
                String pw = (String) payloadB;
                StatusListener cb = bph.listener;
                Activity act = bph.activity;
                // No listener is called if the activity is finishing or destroyed, so a late
                // result is dropped.
                if (act.isFinishing() || act.isDestroyed()) {
                    break;
                }
                // Result 1 passes the password to onSuccess; 3, 4 and 5 only show an error; any
                // other code clears the biometric settings and reports onFailure.
                if (result == 1) {
                    cb.onSuccess(pw);
                } else if (result == 3 || result == 4 || result == 5) {
                    MiscUtils.showPasswordCheckError(result);
                } else {
                    BiometricSettings.clear();
                    cb.onFailure();
                }
                break;
            default: {
                Activity act2 = (Activity) payloadB;
                String pwd = (String) payloadA;
                // This guards only the UI steps below; the hint is still saved when the activity
                // is going away.
                boolean canCheckHint = !act2.isFinishing() && !act2.isDestroyed();
                if (result == 3 || result == 4 || result == 5) {
                    if (canCheckHint) {
                        MiscUtils.showPasswordCheckError(result);
                        // The error is shown and the hint dialog reopened so the user can try
                        // again.
                        SqlUtils.setPasswordHint(act2);
                    }
                } else {
                    if (result == 1) {
                        // hint equals the password, so it is not saved
                        if (canCheckHint) {
                            Toasty.normal(LocalApplication.instance, act2.getString(StringResources.password_and_password_hint_same), Toast.LENGTH_LONG).show();
                            SqlUtils.setPasswordHint(act2);
                        }
                    } else {
                        // any other result: the hint is saved
                        AppServices.INSTANCE.getStore().putKeyValue("MP_HINT", pwd);
                        if (canCheckHint) {
                            StringUtils.showToast(act2, StringResources.password_hint_set, LocalApplication.instance, Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onValueChanged(int value, CharSequence itemText) {
        MainActivity act4 = (MainActivity) payloadA;
        long[] matchingResults = (long[]) payloadB;
        // value indexes the array of matching menu ids; an index past its end throws
        // ArrayIndexOutOfBoundsException.
        MenuItem mi = act4.findMenuItemById(matchingResults[value]);
        act4.navigateToItem(mi);
    }

    @Override
    public void onItemClick(int which) {
        ItemClickListener cb = (ItemClickListener) payloadA;
        AppDialog ad = (AppDialog) payloadB;
        // The wrapped listener runs before the dialog is dismissed, so it still sees the dialog
        // open.
        cb.onItemClick(which);
        ad.dismiss();
    }

    @Override
    public void openImageFullscreen(int index) {
        Note note = (Note) payloadA;
        EditNoteFragment fragment = (EditNoteFragment) payloadB;
        NoteActivity host = fragment.activity;
        // A null host activity counts as not just unlocked, so no warning flag is set.
        boolean justUnlocked = host != null && host.encryptedOnOpen;
        if (justUnlocked) {
            // This is set before the launch so the host skips its next pause handling when the
            // full-screen activity covers it.
            host.ignorePauseOnce = true;
        }
        FragmentActivity activity = fragment.getActivity();
        long noteId = note.getId();
        Intent intent = new Intent(activity, ImageFullscreenActivity.class);
        intent.putExtra("NOTE_ID", noteId);
        intent.putExtra("IMAGE_POSITION", index);
        // The full-screen view may delete images, and it is told whether the note was decrypted
        // when it was opened.
        intent.putExtra("ALLOW_IMAGE_DELETE", true);
        intent.putExtra("WARN_RECENTLY_DECRYPTED", justUnlocked);
        fragment.viewModel.launch(intent, null);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SettingsPreferenceFragment frag = (SettingsPreferenceFragment) payloadA;
        CheckBoxPreference cb = (CheckBoxPreference) payloadB;
        // The checkbox is updated by hand from the new value, which is expected to be a Boolean.
        cb.setChecked(newValue.equals(Boolean.TRUE));
        if (newValue.equals(Boolean.TRUE)) {
            // On API 33 and later, without the notification permission, the permission is
            // requested and no reminders are rescheduled here; otherwise reminders are rescheduled
            // and the add-note notification is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !MiscUtils.hasNotificationPermission(MiscUtils.unwrapActivity(frag.getActivity()))) {
                frag.preferenceRef.launch(android.Manifest.permission.POST_NOTIFICATIONS, null);
            } else {
                NoteNotificationHelper.rescheduleAllReminders(frag.getActivity());
                NoteNotificationHelper.showAddNoteNotification(frag.getActivity());
            }
        } else {
            // cancel the reminder notification
            NotificationManager notMgr = (NotificationManager) frag.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null, so cancelling the notification with id 5555 is
            // skipped in that case.
            if (notMgr != null) {
                notMgr.cancel(5555);
            }
        }
        // Returning true lets the preference framework store the new value as well.
        return true;
    }
}
