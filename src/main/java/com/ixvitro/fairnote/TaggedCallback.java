/*
 * Serves as one shared callback for dialogs, list pickers, biometric or password results, link
 * menus and preference changes. The kind byte picks which branch runs inside each interface
 * method, and the three captured objects are cast to that branch's types. Several branches open a
 * non-cancelable progress dialog and hand it to work on a new thread or to an asynchronous
 * password check. onValueChanged ignores kind and always reads the values set by the
 * three-argument constructor.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.view.ColorChooserPreference;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Shared callback whose behaviour is chosen by {@link #kind}; the three captured values
 * mean something different for every kind.
 */
public final class TaggedCallback implements TextCallback, CancelListener, DialogButtonListener, Preference.OnPreferenceChangeListener, BiometricAuthCallback {
    /**
     * Each interface method switches on this value. A kind with no case in that method runs the
     * method's default branch, which casts first, second and third to that branch's types.
     */
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaggedCallback(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Sets kind 1 for link handling. The arguments are stored out of order: the URL goes to first
     * and the context to second, which is how onValueChanged reads them back.
     */
    public TaggedCallback(Context context, String url, String fallbackText) {
        this.kind = (byte)1;
        this.second = context;
        this.first = url;
        this.third = fallbackText;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment sentiment) {
        byte kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 4: {
                // For kind 4, the dialog is dismissed first. Then ProcessingDismissListener's
                // dismiss handling runs directly with a null dialog, reusing its processing of the
                // item list and the map.
                ArrayList items = (ArrayList) first;
                MainActivity activity = (MainActivity) second;
                HashMap map = (HashMap) third;
                dialog.dismiss();
                new ProcessingDismissListener(activity, items, map).onDismiss(null);
                return;
            }
            case 8: {
                DisplaySettingsFragment fragment = (DisplaySettingsFragment) first;
                String typeface = (String) second;
                ListPreference preference = (ListPreference) third;
                // The typeface is stored in AppSettings and the preference before the network
                // check, so the selection stands even when no download follows.
                AppSettings.typeface = typeface;
                preference.setValue(typeface);
                preference.setSummary(fragment.getTypefaceLabel(typeface));
                FragmentActivity activity = fragment.getActivity();
                if (!MiscUtils.isNetworkAvailable(activity)) {
                    Toasty.normal(LocalApplication.instance, activity.getString(StringResources.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    // A typeface counts as downloadable only when it has a BackupSource in
                    // AppConstants.fontFiles.
                    BackupSource font = (BackupSource) AppConstants.fontFiles.get(typeface);
                    // A typeface with no entry in AppConstants.fontFiles shows the same network
                    // error toast as having no connection.
                    if (font == null) {
                        Toasty.normal(LocalApplication.instance, activity.getString(StringResources.network_error), Toast.LENGTH_SHORT).show();
                    } else {
                        DialogBuilder builder = new DialogBuilder(activity);
                        builder.setMessage(activity.getString(StringResources.downloading_font));
                        builder.setProgress(0, true);
                        // The progress dialog cannot be cancelled by the user. It is passed to the
                        // download task started on a new thread.
                        builder.cancelable = false;
                        builder.canceledOnTouchOutside = false;
                        AppDialog progressDialog = builder.show();
                        (new Thread(new ProgressDialogTask(font, typeface, activity, progressDialog))).start();
                    }
                }

                return;
            }
            case 9: {
                DisplaySettingsFragment fragment = (DisplaySettingsFragment) first;
                String colorName = (String) second;
                String colorValue = (String) third;
                // The color swatch is refreshed only if the accent_color preference is found. The
                // setting and stored preference are written either way.
                ColorChooserPreference preference = (ColorChooserPreference) fragment.findPreference("accent_color");
                if (preference != null) {
                    // Color.parseColor accepts forms such as "#RRGGBB". Any other format throws
                    // IllegalArgumentException before the accent is saved.
                    preference.color = Color.parseColor(colorValue);
                    preference.updateColorView();
                }

                AppSettings.accentColor = colorName;
                Prefs.putString("accent_color", colorName);
                // The settings screen is relaunched so the new accent color takes effect.
                fragment.relaunchSettings();
                return;
            }
            case 11: {
                NoteActivity activity = (NoteActivity) first;
                Intent intent = (Intent) second;
                String extra = (String) third;
                ExecutorService executor = NoteActivity.executor;
                // For kind 11, the password is read from the dialog's custom view.
                String password = ((EditText) dialog.builder.customView.findViewById(ViewIds.password)).getText().toString();
                // On empty input the dialog is left open with a wrong-password toast, so the user
                // can type again.
                if (CollectionUtils.isEmptyText(password)) {
                    LocalApplication application = LocalApplication.instance;
                    NoteUtils.showToast(activity, StringResources.wrong_password, application, 1);
                } else {
                    dialog.dismiss();
                    AppDialog progressDialog = MiscUtils.createProgressDialog(activity, StringResources.verifying_password);
                    // The verify callback receives the intent, the extra and the password, so it
                    // can continue once the asynchronous check finishes.
                    PasswordVerifier.verifyPasswordAsync(password, activity, progressDialog, new PasswordVerifyCallback(activity, progressDialog, intent, extra, password));
                }

                return;
            }
            default: {
                // The selection lives in a one-element array, so other code holding the array can
                // change choice[0] after this callback is built. Index 0 reports option 1 to the
                // listener; any other index runs the action.
                int[] choice = (int[]) first;
                ReminderListener listener = (ReminderListener) second;
                Runnable action = (Runnable) third;
                dialog.dismiss();
                if (choice[0] == 0) {
                    listener.onOptionSelected(1);
                } else {
                    action.run();
                }
                return;
            }
        }
    }

    @Override
    public void onResult(int result) {
        byte kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 6: {
                BiometricEncryptCallback holder = (BiometricEncryptCallback) first;
                AppDialog dialog = (AppDialog) second;
                String text = (String) third;
                Intent intent = holder.intent;
                NoteActivity activity = holder.cursorJumper.activity;
                // Finishing or destroyed state is checked on holder.host, while the note work is
                // done on holder.cursorJumper.activity.
                Activity host = (NoteActivity) holder.host;
                if (!host.isFinishing() && !host.isDestroyed()) {
                    if (result == 1) {
                        ExecutorService executor = NoteActivity.executor;
                        activity.encryptNote(text, intent, dialog);
                    } else if (result != 3 && result != 4 && result != 5) {
                        MiscUtils.dismissIfAttached(dialog);
                        BiometricSettings.clear();
                        String password = holder.password;
                        ExecutorService executor = NoteActivity.executor;
                        activity.promptPasswordThenOpen(intent, password);
                    } else {
                        MiscUtils.dismissIfAttached(dialog);
                        MiscUtils.showPasswordCheckError(result);
                    }
                } else {
                    // If the host is going away, only the dialog is dismissed and the result is
                    // ignored.
                    MiscUtils.dismissIfAttached(dialog);
                }
                return;
            }
            default: {
                Activity activity = (Activity) first;
                ResultListener listener = (ResultListener) second;
                String text = (String) third;
                // Nothing happens once the activity is finishing or destroyed, so no toast or
                // listener call reaches a dead screen.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (result != 3 && result != 4 && result != 5) {
                        if (result != 1) {
                            // Any code outside 1, 3, 4 and 5 is shown as a wrong-password toast.
                            LocalApplication application = LocalApplication.instance;
                            StringUtils.showToast(activity, StringResources.wrong_password, application, 0);
                        } else {
                            listener.onResult(text);
                        }
                    } else {
                        MiscUtils.showPasswordCheckError(result);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onValueChanged(int index, CharSequence text) {
        Context context = (Context) this.second;
        String url = (String) this.first;
        String fallbackText = (String) this.third;
        if (text.equals(context.getString(StringResources.open))) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MiscUtils.showGenericError();
            }
        } else if (text.equals(context.getString(StringResources._copy))) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
            ClipData data = ClipData.newPlainText("url", !url.startsWith("http") ? fallbackText : url);
            // If the clipboard service is unavailable, nothing is copied and no toast appears.
            if (clipboard != null) {
                clipboard.setPrimaryClip(data);
                Toasty.normal(LocalApplication.instance, context.getString(StringResources.copied_to_clipboard), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (text.equals(context.getString(StringResources.share))) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            // Share always sends the raw URL, even when copy would use the fallback text.
            intent.putExtra("android.intent.extra.TEXT", url);
            intent.setType("text/plain");

            try {
                context.startActivity(Intent.createChooser(intent, context.getString(StringResources.share_with)));
                return;
            } catch (ActivityNotFoundException e) {
                MiscUtils.showGenericError();
                return;
            }
        }
    }

    @Override
    public boolean onSelection(AppDialog dialog, int position, CharSequence text) {
        byte kind = this.kind;
        AppDialog progressDialog = null;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 2: {
                ArrayList entries = (ArrayList) first;
                Activity activity = (Activity) second;
                com.dropbox.core.v2.DbxClientV2 listener = (com.dropbox.core.v2.DbxClientV2) third;
                DropboxFileEntry entry = (DropboxFileEntry) entries.get(position);
                try {
                    DialogBuilder builder = new DialogBuilder(activity);
                    builder.setMessage(StringResources.downloading_file);
                    builder.setProgress(0, true);
                    builder.cancelable = false;
                    builder.canceledOnTouchOutside = false;
                    progressDialog = builder.show();
                } catch (Exception e) {
                    CollectionUtils.logAsync("Check lklkmxjd8, failed to show progress bar", CollectionUtils.stackTraceToString(e));
                }

                (new Thread(new ProgressDialogTask(listener, entry, activity, progressDialog, (byte) 5))).start();
                // Returning true reports the selection as handled.
                return true;
            }
            default: {
                List files = (List) first;
                Activity activity = (Activity) second;
                Drive drive = (Drive) third;
                File file = (File) files.get(position);
                try {
                    DialogBuilder builder = new DialogBuilder(activity);
                    builder.setMessage(StringResources.downloading_file);
                    builder.setProgress(0, true);
                    builder.cancelable = false;
                    builder.canceledOnTouchOutside = false;
                    progressDialog = builder.show();
                } catch (Exception e) {
                    CollectionUtils.logAsync("Check dfasdfxdfdf, failed to show progress bar", CollectionUtils.stackTraceToString(e));
                }

                (new Thread(new ProgressDialogTask(drive, file, activity, progressDialog, (byte) 7))).start();
                return true;
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        byte kind = this.kind;
        int index = 0;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 5: {
                SettingsPreferenceFragment fragment = (SettingsPreferenceFragment) first;
                Preference renderOnSave = (CheckBoxPreference) second;
                TwoStatePreference other = (CheckBoxPreference) third;
                // For kind 5, the render-on-save checkbox is enabled only when the new value is
                // TRUE and the other checkbox is unchecked. newValue is used because the
                // preference has not stored it yet.
                renderOnSave.setEnabled(newValue.equals(Boolean.TRUE) && !other.isChecked());
                // The summary explains the requirements while the box is disabled and describes
                // the feature once it is enabled.
                if (!renderOnSave.isEnabled()) {
                    renderOnSave.setSummary(fragment.getString(StringResources.render_markdown_on_save_requirements));
                } else {
                    renderOnSave.setSummary(fragment.getString(StringResources.render_markdown_on_save_description));
                }
                return true;
            }
            default: {
                String[] values = (String[]) first;
                ListPreference listPreference = (ListPreference) second;
                String[] labels = (String[]) third;
                // The new value must parse as a long; otherwise NumberFormatException is thrown
                // before any setting changes. The parsed id is stored as the startup label right
                // away.
                long selected = AppSettings.startupLabelId = Long.parseLong(String.valueOf(newValue));

                // Searches for the entry whose numeric value equals the chosen id. For example,
                // values {"0","5","12"} with "12" give index 2.
                for (int i = 0; i < values.length; ++i) {
                    if (Long.parseLong(values[i]) == selected) {
                        index = i;
                        break;
                    }
                }

                // If no value matches, index stays 0 and the first label and entry are shown.
                listPreference.setSummary(labels[index]);
                listPreference.setValueIndex(index);
                return true;
            }
        }
    }
}
