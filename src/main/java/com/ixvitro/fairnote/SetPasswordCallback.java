/*
 * Runs the set-password flow in two stages, chosen by mode. Mode 0 builds and shows a
 * non-cancelable dialog with password, confirmation and hint fields, and wires its positive button
 * to a new instance of this class in mode 1. Any other mode reads those fields from the clicked
 * dialog. It rejects a mismatch, or a password equal to the hint, with a toast. Otherwise it
 * dismisses the dialog and runs BackgroundFileTask on a new thread with a progress dialog and the
 * shared ActionCallback.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.internal.MDButton;

public final class SetPasswordCallback implements DialogButtonListener {
    public final Activity activity;
    public final ActionCallback handler;
    public final byte mode;

    public SetPasswordCallback(final Activity activity, final ActionCallback handler, final byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.handler = handler;
    }

   @Override
   public final void onClick(final AppDialog aDialog, final Sentiment sentiment) {
      switch (this.mode) {
         case 0: {
            final Activity defaultActivityHandle = this.activity;
            final DialogBuilder builder = new DialogBuilder(defaultActivityHandle);
            builder.setCustomView(LayoutRes.custom_view_dialog_set_password);
            builder.setTitle(StringResources.set_password);
            builder.setPositiveButton(StringResources.set);
            builder.setNegativeButton(android.R.string.cancel);
            builder.cancelable = false;
            builder.dismissListener = new SettingsCallbacks((byte) 3);
            // The second stage gets the same activity and handler, and its mode of 1 sends it to
            // the default branch.
            builder.onPositive = new SetPasswordCallback(defaultActivityHandle, handler, (byte) 1);
            final AppDialog setPasswordDialog = new AppDialog(builder);
            final MDButton posButton = setPasswordDialog.getActionButton(Sentiment.POSITIVE);
            final View dialogView = setPasswordDialog.builder.customView;
            final EditText editPassword = (EditText) dialogView.findViewById(ViewIds.password);
            final EditText editConfirmPwd = (EditText) dialogView.findViewById(ViewIds.confirm_password);
            // The keyboard opens with the dialog.
            setPasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // The watcher gets the positive button and a length of 8 for the password field, and
            // the confirmation field has no watcher.
            editPassword.addTextChangedListener(new MinLengthTextWatcher(posButton, 8));
            MiscUtils.setupPasswordVisibilityToggle(editPassword, editConfirmPwd, setPasswordDialog);
            MiscUtils.showDialogAndFocus(posButton, editPassword, setPasswordDialog);
            break;
         }
         default: {
            final Activity defaultActivityHandle = this.activity;
        // Here aDialog is the dialog built in mode 0, so its custom view holds the three fields
        // read below.
        View dialogView = aDialog.builder.customView;
        EditText editPassword = (EditText) dialogView.findViewById(ViewIds.password);
        EditText editConfirmPwd = (EditText) dialogView.findViewById(ViewIds.confirm_password);
        EditText editPasswordHint = (EditText) dialogView.findViewById(ViewIds.password_hint);
        int stringId;
        String editString=editPassword.getText().toString();
        String confirmString=editConfirmPwd.getText().toString();
        String hintString=editPasswordHint.getText().toString();

        if (!editString.equals(confirmString))
            stringId = StringResources.passwords_mismatch;
        else if (editString.equalsIgnoreCase(hintString))
            stringId = StringResources.password_and_password_hint_same;
        else {
            // The form closes before the background thread starts, and the return below skips the
            // error toast.
            aDialog.dismiss();
            AppDialog progressDialog = MiscUtils.createProgressDialog(defaultActivityHandle, StringResources.processing_request);
            new Thread(new BackgroundFileTask(editString, hintString, progressDialog, defaultActivityHandle,  handler)).start();
            return;
        }
        // Reached only for the two validation failures, with the message id chosen above.
        StringUtils.showToast(defaultActivityHandle,stringId, LocalApplication.instance, 0);
       }
      }
   }
}
