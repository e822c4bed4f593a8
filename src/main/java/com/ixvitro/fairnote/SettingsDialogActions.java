/*
 * Runs the button and text-input actions of several settings dialogs, all bound to one activity.
 * performAction restarts SettingsActivity at section 0 and finishes the current activity. onClick
 * opens system settings screens or the app's store page, clears saved WebDAV preferences, or
 * starts a backup or a WebDAV connection check. The backup and the check run on a new thread
 * behind a progress dialog that cannot be cancelled. onInput passes entered text to
 * PasswordVerifier.verifyPasswordAsync.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvitro.fairnote.activity.SettingsActivity;

/**
 * Shared by several settings dialogs. Mode picks the branch in onClick, while performAction
 * and onTextConfirmed ignore it.
 */
public final class SettingsDialogActions implements DialogButtonListener,
        ActionCallback, MenuActionListener {

    /**
     * onClick handles the values 0, 1, 2, 3 and 5 explicitly. The value 4 and any other value take
     * the default branch, which removes the WebDAV connection.
     */
    public final byte mode;
    public final Activity activity;

    public SettingsDialogActions(Activity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void performAction() {
        final Activity activity = this.activity;
        final Intent intent = new Intent(activity, SettingsActivity.class);
        // The flag suppresses the opening transition, and finish below removes the current
        // activity, so Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("TARGET_SECTION_INDEX", 0);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment sentiment) {
        final Activity activity = this.activity;

        switch (this.mode) {
            case 0:
                // The dialog is closed before leaving for this package's notification settings
                // screen.
                dialog.dismiss();
                final Intent notificationIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                notificationIntent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(notificationIntent);
                break;
            case 1:
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                final String playStoreLink = "https://play.google.com/store/apps/details" +
                    "?id=com.ixvitro.fairnote";
                intent.setData(Uri.parse(playStoreLink));

                // If no installed app can view the link, ActivityNotFoundException is caught and a
                // generic error is shown instead of crashing. This branch does not dismiss the
                // dialog.
                try {
                    activity.startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    MiscUtils.showGenericError();
                }
                break;
            case 2:
                // Opens the exact-alarm permission screen for this package through a package: URI,
                // and leaves the dialog open.
                final Intent intentAlarm =
                    new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intentAlarm);
                break;
            case 3:
                dialog.dismiss();
                final DialogBuilder progressBuilder = new DialogBuilder(activity);
                progressBuilder.setProgress(0, true);
                // The dialog can be closed neither by Back nor by an outside touch, so the user
                // cannot dismiss it while the backup thread runs.
                progressBuilder.cancelable = false;
                progressBuilder.canceledOnTouchOutside = false;
                final AppDialog progressDialog = progressBuilder.show();
                // The backup runs on a new thread, not the UI thread, and gets the progress dialog
                // along with the activity.
                new Thread(new BackupActionRunnable(activity, progressDialog, (byte) 8)).start();
                break;
            case 5:
                final DialogBuilder builder = dialog.builder;
                final View builderView = builder.customView;
                final EditText webdavUrlField = builderView.findViewById(ViewIds.webdav_url);
                final EditText webdavUsernameField = builderView.findViewById(ViewIds.webdav_username);
                final EditText webdavPasswordField = builderView.findViewById(ViewIds.webdav_password);
                final CheckBox validateCertField = builderView.findViewById(ViewIds.webdav_validate_cert);

                // All three inputs, including the password, are trimmed, so a field holding only
                // spaces is treated as empty by the check below.
                final String url = webdavUrlField.getText().toString().trim();
                final String username = webdavUsernameField.getText().toString().trim();
                final String password = webdavPasswordField.getText().toString().trim();

                // Any empty field shows a toast and returns before dismiss, which keeps the dialog
                // and its input open for correction.
                if (!CollectionUtils.hasText(url) || !CollectionUtils.hasText(username)
                        || !CollectionUtils.hasText(password)) {
                    StringUtils.showToast(activity, StringResources.empty, LocalApplication.instance,
                        Toast.LENGTH_SHORT);
                    return;
                }

                // The form dialog is closed only after validation passes, and a separate loading
                // dialog then covers the connection check.
                dialog.dismiss();
                final WebDavConnection webdavSettings = new WebDavConnection(url, username,
                    password, validateCertField.isChecked());
                final DialogBuilder dialogBuilder = new DialogBuilder(activity);
                dialogBuilder.setMessage(StringResources.checking_connection);
                dialogBuilder.setProgress(0, true);
                dialogBuilder.cancelable = false;
                dialogBuilder.canceledOnTouchOutside = false;
                final AppDialog loadingDialog = dialogBuilder.show();
                // The connection check runs on a new thread and receives the loading dialog and
                // the activity.
                new Thread(new BackgroundTask(webdavSettings, activity, loadingDialog,
                    (byte) 19)).start();
                break;
            default:
                dialog.dismiss();
                // All five WebDAV preference keys are removed in a single call.
                Prefs.removeKeys("pref_webdav_url",
                    "pref_webdav_username", "pref_webdav_password",
                    "pref_webdav_is_validate_cert", "pref_webdav_is_set");
                StringUtils.showToast(activity, StringResources.connection_removed, LocalApplication.instance,
                    Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public void onInput(AppDialog dialog, Editable fieldValue) {
        final String fieldValueToString = fieldValue.toString();
        final Activity activity = this.activity;

        // Empty input shows a long toast and returns without dismissing, so the user can retry.
        // The text is checked untrimmed here, unlike the WebDAV fields.
        if (CollectionUtils.isEmptyText(fieldValueToString)) {
            StringUtils.showToast(activity, StringResources.empty, LocalApplication.instance, Toast.LENGTH_LONG);
            return;
        }
        // The dialog closes before the asynchronous check starts. The same text goes both to the
        // verifier and to the ActionDispatcher paired with it.
        dialog.dismiss();
        PasswordVerifier.verifyPasswordAsync(fieldValueToString, activity, null,
            new ActionDispatcher(activity, fieldValueToString, (byte) 11, false));
    }
}
