/*
 * Handles a change to the auto-save checkbox. It writes the new value to AppSettings.autoSave
 * before updating two dependent boxes, enabling each and swapping its summary. Exit-on-back
 * follows auto-save directly, while markdown-on-save also reads the markdown box.
 */
package com.ixvitro.fairnote;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

/**
 * Auto-save box of the behaviour settings: exit on back press needs auto-save on, markdown on save
 * needs markdown on and auto-save off, so both dependent boxes follow the new value.
 */
public final class AutoSaveListener implements Preference.OnPreferenceChangeListener {

    public final SettingsPreferenceFragment fragment;
    public final CheckBoxPreference exitOnBackPress;
    public final CheckBoxPreference markdownOnSave;
    public final CheckBoxPreference markdown;

    public AutoSaveListener(SettingsPreferenceFragment fragment, CheckBoxPreference exitOnBackPress,
            CheckBoxPreference markdownOnSave, CheckBoxPreference markdown) {
        this.fragment = fragment;
        this.exitOnBackPress = exitOnBackPress;
        this.markdownOnSave = markdownOnSave;
        this.markdown = markdown;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Boolean.TRUE.equals turns a null or non-Boolean value into false.
        boolean autoSave = Boolean.TRUE.equals(newValue);
        AppSettings.autoSave = autoSave;

        exitOnBackPress.setEnabled(autoSave);
        exitOnBackPress.setSummary(fragment.getString(autoSave
                ? StringResources.exit_note_on_back_press_after_edit
                : StringResources.exit_note_on_back_press_after_edit_auto_save));

        // This uses the markdown box's current checked state. For example, markdown checked with
        // auto-save turned on gives false, which disables the box.
        boolean renderOnSave = markdown.isChecked() && !autoSave;
        markdownOnSave.setEnabled(renderOnSave);
        markdownOnSave.setSummary(fragment.getString(renderOnSave
                ? StringResources.render_markdown_on_save_description
                : StringResources.render_markdown_on_save_requirements));
        // Returning true accepts the change, so the checkbox keeps its new value.
        return true;
    }
}
