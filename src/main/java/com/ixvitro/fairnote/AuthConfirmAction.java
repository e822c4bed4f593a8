/*
 * Connects a password prompt's StatusListener callbacks to a SettingsActivity. On success, the
 * entered password and the stored flag go to decryptAllNotes. On failure, only the flag goes to
 * confirmDecryption.
 */
package com.ixvitro.fairnote;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixvitro.fairnote.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;

public final class AuthConfirmAction implements StatusListener {
    public byte mode;
    public boolean plusForSpace;
    /**
     * Held as Object but cast to SettingsActivity in both callbacks, so any other type throws
     * ClassCastException when a callback fires.
     */
    public final Object value;

    @Override
    public void onFailure() {
        SettingsActivity activity = (SettingsActivity) value;
        boolean flag = plusForSpace;
        activity.confirmDecryption(flag);
    }

    @Override
    public void onSuccess(String password) {
        SettingsActivity activity = (SettingsActivity) value;
        boolean flag = plusForSpace;
        activity.decryptAllNotes(password, flag);
    }

    public AuthConfirmAction(byte mode, Object obj, boolean flag) {
        this.mode = mode;
        this.value = obj;
        this.plusForSpace = flag;
    }
}
