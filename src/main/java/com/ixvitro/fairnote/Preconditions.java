package com.ixvitro.fairnote;

import android.app.Activity;
import android.text.InputType;

/**
 * The settings screen's gate before a protected action: the typed password.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Asks for the password under titleRes; once PasswordVerifier accepts it, listener gets it.
     * A wrong one shows a toast.
     */
    public static void showPasswordPrompt(final Activity activity, int titleRes, final ResultListener listener) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(titleRes);
        builder.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        builder.setPositiveButton(StringResources.ok);
        builder.setNegativeButton(StringResources.cancel);
        builder.requireInput = true;
        builder.inputHint = activity.getString(StringResources.enter_password);
        builder.onPositive = (DialogButtonListener) (dialog, which) -> {
            final String password = dialog.getInputEditText().getText().toString();
            PasswordVerifier.verifyPasswordAsync(password, activity, null, result -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (result == 1) {
                    listener.onResult(password);
                } else {
                    MiscUtils.showPasswordCheckError(result);
                }
            });
        };
        builder.show();
    }
}
