/*
 * Handles the result of a password check on behalf of the host fragment. Depending on the result,
 * it dismisses the request dialog, shows an error, applies or upgrades encryption, or prompts
 * again. The mode set at construction picks one of two handlers, which differ only in how they
 * treat unlisted results. Both handlers first dismiss the dialog and stop when the host has no
 * stored password hash.
 */
package com.ixvitro.fairnote;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public final class PasswordCallback implements BiometricAuthCallback
{
    // 0: password entry, anything else: biometric unlock
    public final byte mode;
    public final NotesFragment host;
    public final AppDialog request;
    public final String password;

    public PasswordCallback(NotesFragment host, AppDialog request, String password, byte mode) {
        this.mode = mode;
        this.host = host;
        this.request = request;
        this.password = password;
    }

    @Override
    public final void onResult(int result) {
        switch (mode) {
            case 0:
                dismissPasswordDialog(result, password, request);
                break;

            default:
                dismissBiometricDialog(result, password, request);
        }
    }

    void dismissBiometricDialog(int result, String password, AppDialog request)
    {
        if (host.getPasswordHash() == null) {
            MiscUtils.dismissIfAttached(request);
            return;
        }

        switch (result)
        {
            case 3:
            case 4:
            case 5:

                MiscUtils.dismissIfAttached(request);
                MiscUtils.showPasswordCheckError(result);
                break;
            // Result 1 is the success path. With a valid hash, the dialog is passed to
            // applyEncryption instead of being dismissed here; otherwise it is dismissed before
            // upgradeLegacyEncryption runs.
            case 1:

                if (CollectionUtils.hasValidHash())
                    host.applyEncryption(password, request);
                else {
                    MiscUtils.dismissIfAttached(request);
                    host.upgradeLegacyEncryption(password);
                }
                break;
            // Any result other than 1, 3, 4 or 5 also clears the biometric settings and reopens
            // the password dialog after the generic error.
            default:

                MiscUtils.dismissIfAttached(request);
                BiometricSettings.clear();
                MiscUtils.showGenericError();
                host.showPasswordDialog();
        }
    }

    void dismissPasswordDialog(int result, String password, AppDialog dlg)
    {
        if (host.getPasswordHash() == null) {
            MiscUtils.dismissIfAttached(dlg);
            return;
        }

        switch (result)
        {
            case 3:
            case 4:
            case 5:

                MiscUtils.dismissIfAttached(dlg);
                MiscUtils.showPasswordCheckError(result);
                break;

            case 1:

                if (CollectionUtils.hasValidHash())
                    host.applyEncryption(password, dlg);
                else {
                    MiscUtils.dismissIfAttached(dlg);
                    host.upgradeLegacyEncryption(password);
                }
                break;

            // Unlisted results here only show a short wrong-password toast and leave the biometric
            // settings untouched.
            default:

                MiscUtils.dismissIfAttached(dlg);
                Toasty.normal(LocalApplication.instance, host.getString(StringResources.wrong_password), Toast.LENGTH_SHORT).show();
        }
    }
}
