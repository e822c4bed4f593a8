/*
 * Dialog button handler whose mode byte picks the action on click. Mode 1 deletes the stored
 * password hint under the key MP_HINT, and any other mode clears the biometric settings. Each path
 * then shows a long toast confirming the change.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public final class PasswordOptionCallback implements DialogButtonListener {
    public final byte mode;
    public final Context context;

    public PasswordOptionCallback(final Context context, final byte mode) {
        this.mode = mode;
        this.context = context;
    }

   @Override
   public void onClick(final AppDialog dialog, Sentiment dialogAction) {
      switch (this.mode) {
         case 1: {
            AppServices.INSTANCE.getStore();
            NoteRepository.deleteKeyValue("MP_HINT");
            // The text is resolved through this.context, but the toast is shown on the application
            // instance.
            Toasty.normal(LocalApplication.instance,this.context.getString(StringResources.password_hint_removed), Toast.LENGTH_LONG).show();
            break;
         }
         // Any mode other than 1, including 0, takes this branch.
         default: {
            BiometricSettings.clear();
            Toasty.normal(LocalApplication.instance,this.context.getString( StringResources.biometric_auth_preference_disabled), Toast.LENGTH_LONG)
                    .show();
         }
      }

   }
}
