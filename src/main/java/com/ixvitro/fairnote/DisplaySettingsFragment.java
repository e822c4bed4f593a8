/*
 * Builds the Display settings screen from settings_display and keeps it in step with AppSettings.
 * onCreatePreferences sets each list's summary from the stored value, sets the accent and
 * default-note-color swatches and attaches change listeners. It also fills the startup list with
 * drawer groups followed by sorted labels. relaunchSettings restarts SettingsActivity on this
 * section, and resetThemeOptions ends with it after clearing every theme option.
 */
package com.ixvitro.fairnote;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.ixvitro.fairnote.activity.SettingsActivity;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.view.ColorChooserPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DisplaySettingsFragment extends PreferenceFragmentCompat {

	/**
	 * Optional; when null, the action bar title is not set.
	 */
	public SettingsActivity settingsActivity;

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.settings_display, rootKey);

		if (settingsActivity != null) {
			settingsActivity.getSupportActionBar().setTitle(R.string.display);
		}
		
		// These keys must exist in settings_display with these preference types: a different type
		// fails the cast, and the calls below use the results without null checks.
		final CheckBoxPreference darkTheme = (CheckBoxPreference) findPreference("dark_theme");
		final CheckBoxPreference darkThemeOled = (CheckBoxPreference) findPreference("dark_theme_oled");
		final CheckBoxPreference followSystemTheme = (CheckBoxPreference) findPreference("follow_system_theme");
		
		// Below Android 10 (API 29), the follow-system checkbox is disabled and its summary is
		// replaced, but its checked state is left as stored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			followSystemTheme.setEnabled(false);
			followSystemTheme.setSummary(getString(R.string.follow_system_theme_apply_lower_version));
		}
		
		ListPreference typefacePref = (ListPreference) findPreference("typeface");
		// The summary comes from getTypefaceLabel, not from the list's entries, so an unknown
		// stored name shows the system-default label.
		typefacePref.setSummary(getTypefaceLabel(AppSettings.typeface));

		ListPreference fontSizePref = (ListPreference) findPreference("font_size_v2");
		// fontSize is numeric, so it is turned into a string to match array_font_size_values;
		// lineSpacing below is handled the same way.
		fontSizePref.setSummary(getFontSizeLabel(String.valueOf(AppSettings.fontSize)));

		ListPreference lineSpacingPref = (ListPreference) findPreference("line_spacing");
		lineSpacingPref.setSummary(getLineSpacingLabel(String.valueOf(AppSettings.lineSpacing)));

		ListPreference colorIntensity = (ListPreference) findPreference("note_color_intensity");
		// findIndexOfValue gives -1 when the stored intensity is not one of the entry values, and
		// the summary then keeps what the XML set.
		int colorIntensityIndex = colorIntensity.findIndexOfValue(String.valueOf(
				AppSettings.noteColorIntensity));
		if (colorIntensityIndex >= 0) {
			colorIntensity.setSummary(colorIntensity.getEntries()[colorIntensityIndex]);
		}
		colorIntensity.setOnPreferenceChangeListener(new SharedListener((byte) 23));

		ListPreference languagePref = (ListPreference) findPreference("pref_language");
		// getValue is null when nothing is stored yet; the summary then shows the first entry,
		// though the value itself stays unset.
		CharSequence selectedPref = languagePref.getValue();
		if (null == selectedPref) {
			CharSequence[] preferences = languagePref.getEntries();
			if (null != preferences && preferences.length > 0) {
				selectedPref = preferences[0];
			}
		}
		if (null != selectedPref) {
			languagePref.setSummary(selectedPref);
		}

		ThemeListener themeListener;
		
		// Each checkbox gets a ThemeListener that holds all three checkboxes and a kind for the
		// box it serves (0 dark, 1 OLED, 2 follow system). Only kind 0 passes the OLED box first.
		themeListener = new ThemeListener(this, darkThemeOled, darkTheme, followSystemTheme, (byte) 0);
		darkTheme.setOnPreferenceChangeListener(themeListener);
		
		themeListener = new ThemeListener(this, darkTheme, darkThemeOled, followSystemTheme, (byte) 1);
		darkThemeOled.setOnPreferenceChangeListener(themeListener);
		
		themeListener = new ThemeListener(this, darkTheme, darkThemeOled, followSystemTheme, (byte) 2);
		followSystemTheme.setOnPreferenceChangeListener(themeListener);

		ColorChooserPreference accentColor = (ColorChooserPreference) findPreference("accent_color");
		// The swatch shows the accent resolved from the current theme attribute, not a parse of
		// AppSettings.accentColor.
		int color = MiscUtils.resolveThemeColor(requireActivity(), R.attr.colorAccent);
		accentColor.color = color;
		accentColor.updateColorView();
		accentColor.colorCallback = new SettingsListener(this, (byte) 2);
		// A black accent is hard to see on the dark theme
		int resId = Prefs.isDarkTheme() && "Black".equals(AppSettings.accentColor)
				? R.string.accent_contrast_warning_summary : R.string.accent_color_apply;
		accentColor.setSummary(accentColor.getContext().getString(resId));

		CheckBoxPreference linksUseColor = (CheckBoxPreference) findPreference("links_use_text_color");
		linksUseColor.setOnPreferenceChangeListener(new SettingsListener(this, (byte) 3));

		ColorChooserPreference defaultNoteColor = (ColorChooserPreference) findPreference("default_note_color");
		int defaultAppColor;
		// With no stored default note color, the swatch shows a fixed color per theme: #191919 on
		// dark, #E5E5E5 on light. A stored value replaces it and must be a string that
		// Color.parseColor accepts, or it throws.
		if (Prefs.isDarkTheme()) {
			defaultAppColor = Color.parseColor("#191919");
		} else {
			defaultAppColor = Color.parseColor("#E5E5E5");
		}
		String defaultNoteColorStr = AppSettings.defaultNoteColor;
		if (defaultNoteColorStr != null) {
			defaultAppColor = Color.parseColor(defaultNoteColorStr);
		}
		defaultNoteColor.color = defaultAppColor;
		defaultNoteColor.updateColorView();
		defaultNoteColor.colorCallback = new ColorListener(this, defaultAppColor, defaultNoteColor);

		typefacePref.setOnPreferenceChangeListener(new PreferenceListener(this, typefacePref, (byte) 2));
		fontSizePref.setOnPreferenceChangeListener(new PreferenceListener(this, fontSizePref, (byte) 0));
		lineSpacingPref.setOnPreferenceChangeListener(new PreferenceListener(this, lineSpacingPref, (byte) 1));

		languagePref.setOnPreferenceChangeListener(new SettingsListener(this, (byte) 1));

		final ListPreference startupStatus = (ListPreference) findPreference("startup_label_id");
		// A null or empty result is replaced by a new list so the sort and the sizes below work;
		// Collections.sort uses Label's natural ordering.
		List<Label> allLabels = AppServices.INSTANCE.getLabelRepository().getAllLabels();
		if (CollectionUtils.isEmptyCollection(allLabels)) {
			allLabels = new ArrayList<>();
		}
		Collections.sort(allLabels);
		List<String> drawerGroupTitles = MiscUtils.getDrawerGroupTitles(requireActivity());

		// Values and entries share indexes, with drawer groups first and then labels. With 3
		// groups and 2 labels, the values are "0", "-1", "-2", then the two label ids.
		final String[] entryValues = new String[drawerGroupTitles.size() + allLabels.size()];
		final String[] entries = new String[drawerGroupTitles.size() + allLabels.size()];

		// Drawer groups get zero or negative values, labels get their ids
		for (int i = 0; i < drawerGroupTitles.size(); i++) {
			entryValues[i] = String.valueOf(i * -1);
			entries[i] = drawerGroupTitles.get(i);
		}

		for (int i = 0; i < allLabels.size(); i++) {
			entryValues[i + drawerGroupTitles.size()] = String.valueOf(allLabels.get(i).getId().longValue());
			entries[i + drawerGroupTitles.size()] = allLabels.get(i).getName();
		}

		startupStatus.setEntries(entries);
		startupStatus.setEntryValues(entryValues);

		// A stored id of 0 selects index 0; this reads entries[0] directly, so at least one entry
		// is expected.
		if (AppSettings.startupLabelId == 0) {
			startupStatus.setSummary(entries[0]);
			startupStatus.setValueIndex(0);
		} else {
			// For a positive id, only label values (above zero) are compared. If no label matches,
			// AppSettings.startupLabelId falls back to entryValues[0] and the first entry is
			// selected.
			if (AppSettings.startupLabelId > 0) {
				boolean found = false;
				int i;
				for (i = 0; i < entryValues.length; i++) {
					long id = Long.parseLong(entryValues[i]);
					if (id > 0) {
						if (AppSettings.startupLabelId == id) {
							found = true;
							break;
						}
					}
				}
				if (found) {
					startupStatus.setSummary(entries[i]);
					startupStatus.setValueIndex(i);
				} else {
					AppSettings.startupLabelId = Long.parseLong(entryValues[0]);
					startupStatus.setSummary(entries[0]);
					startupStatus.setValueIndex(0);
				}
			} else {
				// A negative id is matched against every value, and index stays 0 when none
				// matches. For example, -2 with 3 groups selects the third entry.
				int index = 0;
				for (int i = 0; i < entryValues.length; i++) {
					long id = Long.parseLong(entryValues[i]);
					if (AppSettings.startupLabelId == id) {
						index = i;
						break;
					}
				}
				startupStatus.setSummary(entries[index]);
				startupStatus.setValueIndex(index);
			}
		}

		startupStatus.setOnPreferenceChangeListener(new TaggedCallback(entryValues, startupStatus, entries, (byte) 10));
	}

	/**
	 * Starts a fresh SettingsActivity and finishes the current one, so the whole screen is
	 * rebuilt; NO_ANIMATION suppresses the transition between them.
	 */
	public final void relaunchSettings() {
		final Intent intent = new Intent(requireActivity(), SettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Reopens this screen: category 2 of settings_categories is Display.
		intent.putExtra("TARGET_SECTION_INDEX", 2);
		startActivity(intent);
		requireActivity().finish();
	}


	/**
	 * Matches value against array_font_size_values by position and expects at least seven entries;
	 * a value with no match gets the medium label. value must not be null, because equals is
	 * called on it.
	 */
	public final String getFontSizeLabel(String value) {
		String[] values = getResources().getStringArray(R.array.array_font_size_values);
		if (value.equals(values[0])) {
			return getString(R.string.font_size_extra_extra_small);
		}
		else if(values[1].equals(value)) {
			return getString(R.string.font_size_extra_small);
		}
		else if(values[2].equals(value)) {
			return getString(R.string.font_size_small);
		}
		else if(values[3].equals(value)) {
			return getString(R.string.font_size_medium);
		}
		else if(values[4].equals(value)) {
			return getString(R.string.font_size_large);
		}
		else if(values[5].equals(value)) {
			return getString(R.string.font_size_extra_large);
		}
		else if(values[6].equals(value)) {
			return getString(R.string.font_size_extra_extra_large);
		}
		return getString(R.string.font_size_medium);
	}

	/**
	 * Maps a stored typeface name to its label string, and any unlisted name gets the
	 * system-default label. A null value throws NullPointerException, as a switch on a String
	 * does.
	 */
	public final String getTypefaceLabel(String value) {
		int stringResId;
		switch (value) {
			case "SERIF":
				stringResId = R.string.typeface_system_serif;
				break;

			case "MONOSPACE":
				stringResId = R.string.typeface_system_monospace;
				break;

			case "SANS_SERIF":
				stringResId = R.string.typeface_system_sans_serif;
				break;

			case "FIRA_SANS":
				stringResId = R.string.typeface_fira_sans;
				break;

			case "INCONSOLATA":
				stringResId = R.string.typeface_inconsolata;
				break;

			case "LATO":
				stringResId = R.string.typeface_lato;
				break;

			case "NOTO_SANS":
				stringResId = R.string.typeface_noto_sans;
				break;

			case "PATRICK_HAND":
				stringResId = R.string.typeface_patrick_hand;
				break;

			case "PT_SERIF":
				stringResId = R.string.typeface_pt_serif;
				break;

			case "INTER":
				stringResId = R.string.typeface_inter;
				break;

			case "SPACE_GROTESK":
				stringResId = R.string.typeface_space_grotesk;
				break;
			
			case "SATISFY":
				stringResId = R.string.typeface_satisfy;
				break;
				
			case "RUBIK":
				stringResId = R.string.typeface_rubik;
				break;
				
			case "JETBRAINS_MONO_NERD_FONT":
				stringResId = R.string.typeface_jetbrains_mono_nerd_font;
				break;
				
			case "REC_MONO_NERD_FONT":
				stringResId = R.string.typeface_rec_mono_nerd_font;
				break;
				
			case "MARTIAN_MONO_NERD_FONT":
				stringResId = R.string.typeface_martian_mono_nerd_font;
				break;
				
			case "ROBOTO_MONO_NERD_FONT":
				stringResId = R.string.typeface_roboto_mono_nerd_font;
				break;
				
			case "SHANTELL_SANS":
				stringResId = R.string.typeface_shantell_sans;
				break;

			default:
				stringResId = R.string.typeface_system_default;
		}

		return getString(stringResId);
	}

	/**
	 * Works like getFontSizeLabel but with eight spacing values; an unmatched value gets the
	 * relaxed label, which is also the label of values[4].
	 */
	public final String getLineSpacingLabel(String value) {
		final Resources res = getResources();
		String[] values = res.getStringArray(R.array.array_line_spacing_values);
		if (value.equals(values[0])) {
			return getString(R.string.line_spacing_extra_tight);
		}
		else if(values[1].equals(value)) {
			return getString(R.string.line_spacing_tight);
		}
		else if(values[2].equals(value)) {
			return getString(R.string.line_spacing_normal);
		}
		else if(values[3].equals(value)) {
			return getString(R.string.line_spacing_comfortable);
		}
		else if(values[4].equals(value)) {
			return getString(R.string.line_spacing_relaxed);
		}
		else if(values[5].equals(value)) {
			return getString(R.string.line_spacing_spacious);
		}
		else if(values[6].equals(value)) {
			return getString(R.string.line_spacing_wide);
		}
		else if(values[7].equals(value)) {
			return getString(R.string.line_spacing_extra_wide);
		}
		return getString(R.string.line_spacing_relaxed);
	}
	
	/**
	 * Does nothing if the accent preference is missing. Otherwise it opens a palette preselected
	 * on the theme's current accent, with four columns of bordered 48 by 48 dp swatches, and the
	 * pick goes to a TypedHolder of kind 18.
	 */
	public final void showAccentColorPicker() {
		ColorChooserPreference accentColor = (ColorChooserPreference) findPreference("accent_color");
		if (accentColor == null) return;
		final int color = MiscUtils.resolveThemeColor(requireActivity(), R.attr.colorAccent);
		ColorPickerBuilder builder = new ColorPickerBuilder(MiscUtils.unwrapActivity(requireActivity()));
		builder.onColorSelected(new TypedHolder(this, (byte) 18));
		builder.title = getString(R.string.select_color);
		builder.setColors(MiscUtils.getPaletteColors(requireActivity()));
		builder.selectedColor = color;
		builder.columns = 4;
		builder.swatchWidthDp = 48;
		builder.swatchHeightDp = 48;
		builder.showColorBorder = true;
		builder.show();
	}
	
	/**
	 * Clears all three theme options, both the checkboxes and the matching AppSettings fields,
	 * before relaunching, so the rebuilt screen reads all three as off.
	 */
	public final void resetThemeOptions(CheckBoxPreference darkTheme, CheckBoxPreference darkThemeOled, CheckBoxPreference followSystemTheme) {
		followSystemTheme.setChecked(false);
		AppSettings.followSystemTheme = false;

		darkTheme.setChecked(false);
		AppSettings.darkTheme = false;

		darkThemeOled.setChecked(false);
		AppSettings.darkThemeOled = false;

		CollectionUtils.logAsync("CHECK", "apply light theme");
		relaunchSettings();
	}
}
