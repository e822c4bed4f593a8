/*
 * Handles a dialog button press in one of two ways, chosen by the action byte given at
 * construction. Action 0 opens a fixed web page with a VIEW intent. Any other value reads the
 * password field from the dialog's custom view; unless it is empty, it dismisses the dialog and
 * starts asynchronous verification, with a BiometricAuthHandler that receives the same password.
 */
package com.ixvitro.fairnote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

public final class DialogClickHandler implements DialogButtonListener {
    public final AppCompatActivity activity;
    /**
     * 0 selects the web page; every other value selects the password path.
     */
    public final byte action;

    public DialogClickHandler(AppCompatActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment sentiment) {
        AppCompatActivity activity = this.activity;

        switch(action) {
            case 0:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://forum.example/index.php?showuser=1000000"));

                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MiscUtils.showGenericError();
                }

                return;
            default:
                String password = ((EditText)dialog.builder.customView.findViewById(ViewIds.password)).getText().toString();
                boolean passwordEmpty = CollectionUtils.isEmptyText(password);
                Toast var10000;
                // An empty entry shows the wrong-password toast for the long duration and leaves
                // the dialog open for another try.
                if (passwordEmpty) {
                    var10000 = Toasty.normal(LocalApplication.instance, activity.getString(StringResources.wrong_password), Toast.LENGTH_LONG);
                    var10000.show();
                } else {
                    // The dialog is dismissed before verification starts; the outcome is handled
                    // later through the BiometricAuthHandler.
                    dialog.dismiss();
                    PasswordVerifier.verifyPasswordAsync(password, activity, null, new BiometricAuthHandler(activity, password));
                }
        }
    }
}
