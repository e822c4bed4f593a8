/*
 * Builds the behavior settings screen from an XML resource and wires change listeners that enable
 * or disable dependent checkboxes. The app lock checkbox takes one of three states: gated behind
 * pro access, available on a secured device, or cleared and disabled on an unsecured one.
 * onCreatePreferences sets up everything and calls updateAppLockPreference once at the end.
 */
package com.ixvitro.fairnote;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.ixvitro.fairnote.activity.SettingsActivity;

public class SettingsPreferenceFragment extends PreferenceFragmentCompat {

    public ActivityResultLauncher<Object> preferenceRef;
    public SettingsActivity settingsActivity;

    public final void updateAppLockPreference() {
        CheckBoxPreference appLockPref = (CheckBoxPreference) findPreference("app_lock");


        // Pro, a subscription or the pref_lock_pro flag each lift the gate; otherwise the box
        // stays unchecked but enabled, so a tap reaches the listener tagged 2.
        if (!BillingSupport.isPro() && !BillingSupport.isSubscribed() &&
                !LocalApplication.instance.prefs.getBoolean("pref_lock_pro", false)) {
            appLockPref.setChecked(false);
            appLockPref.setEnabled(true);
            appLockPref.setSummary(getString(StringResources.app_lock_requires_pro));
            appLockPref.setOnPreferenceChangeListener(new FragmentListener(this, (byte)2));
            return;
        }
        KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);

        // isDeviceSecure is true when a PIN, pattern or password is set or the SIM is locked.
        if (km != null && km.isDeviceSecure()) {
            appLockPref.setEnabled(true);
            appLockPref.setSummary(getString(StringResources.app_lock_settings_summary));
            // Drops any listener left by the gated branch.
            appLockPref.setOnPreferenceChangeListener(null);
            return;
        }
        // Removes the stored choice so app lock is not left on without device security.
        Prefs.remove("app_lock");
        appLockPref.setChecked(false);
        appLockPref.setEnabled(false);
        appLockPref.setSummary(getString(StringResources.app_lock_requires_device_security));
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource((XmlResourceIds.settings_behavior), rootKey);

        // The title is set only when the fragment was given its activity reference.
        if (settingsActivity != null) {
            final ActionBar ab = settingsActivity.getSupportActionBar();
            ab.setTitle(StringResources.behavior);
        }

        // Launchers must be registered while the fragment is being created, before it starts.
        preferenceRef = registerForActivityResult(
                new ResultContract((byte)2),
                new FragmentListener(this, (byte)1));

        CheckBoxPreference editorBehaviorAutoSave = (CheckBoxPreference) findPreference("note_auto_save");
        CheckBoxPreference editorBehaviorExit = (CheckBoxPreference) findPreference("exit_note_on_back_press");
        CheckBoxPreference editorBehaviorMdSave = (CheckBoxPreference) findPreference("markdown_on_save");
        CheckBoxPreference editorBehaviorMd = (CheckBoxPreference) findPreference("markdown");
        CheckBoxPreference editorBehaviorBkp = (CheckBoxPreference) findPreference("auto_backup");

        // Exit-on-back depends on auto-save and is disabled while auto-save is off.
        if (!AppSettings.autoSave) {
            editorBehaviorExit.setEnabled(false);
            editorBehaviorExit.setSummary(getString(
                    StringResources.exit_note_on_back_press_after_edit_auto_save));
        }

        editorBehaviorAutoSave.setOnPreferenceChangeListener(new AutoSaveListener(this, editorBehaviorExit, editorBehaviorMdSave, editorBehaviorMd));

        // Render-on-save needs markdown on and auto-save off, so either condition failing disables
        // it.
        if (!AppSettings.markdown || AppSettings.autoSave) {
            editorBehaviorMdSave.setEnabled(false);
            editorBehaviorMdSave.setSummary(getString(
                    StringResources.render_markdown_on_save_requirements));
        }

        editorBehaviorMd.setOnPreferenceChangeListener(new TaggedCallback(this, editorBehaviorMdSave, editorBehaviorAutoSave, (byte)5));
        editorBehaviorBkp.setOnPreferenceChangeListener(new FragmentListener(this, (byte)0));
        updateAppLockPreference();

        CheckBoxPreference notePin = (CheckBoxPreference) findPreference("add_note_from_notification");
        notePin.setOnPreferenceChangeListener(new ActionDispatcher(this, notePin, (byte)1));
    }

}
