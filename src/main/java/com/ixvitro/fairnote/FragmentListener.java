package com.ixvitro.fairnote;

import androidx.activity.result.ActivityResultCallback;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.ixvitro.fairnote.activity.SettingsActivity;

/**
 * Listeners of the behaviour settings, by kind: 0 auto backup box, 1 result of the notification
 * permission request, 2 app lock box while Pro is missing (the change is refused and the purchase
 * is offered).
 */
public final class FragmentListener implements Preference.OnPreferenceChangeListener, ActivityResultCallback<Object> {

    public final SettingsPreferenceFragment fragment;
    public final byte kind;

    public FragmentListener(SettingsPreferenceFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (kind) {
            case 0:
                AppSettings.autoBackup = Boolean.TRUE.equals(newValue);
                return true;
            case 2:
                if (fragment.getActivity() instanceof SettingsActivity) {
                    BillingSupport.launchPurchase((SettingsActivity) fragment.getActivity());
                }
                return false;
            default:
                return true;
        }
    }

    @Override
    public void onActivityResult(Object granted) {
        if (kind != 1 || fragment.getActivity() == null) {
            return;
        }
        if (Boolean.TRUE.equals(granted)) {
            NoteNotificationHelper.rescheduleAllReminders(fragment.getActivity());
            NoteNotificationHelper.showAddNoteNotification(fragment.getActivity());
        } else {
            // Without the permission the notification cannot be shown, so the box goes back off.
            CheckBoxPreference notePin = fragment.findPreference("add_note_from_notification");
            if (notePin != null) {
                notePin.setChecked(false);
            }
            AppSettings.addNoteFromNotification = false;
        }
    }
}
