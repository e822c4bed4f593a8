/*
 * Base activity that, on creation, copies stored preferences into the static AppSettings fields,
 * picks a theme style by name from the accent color and dark-mode flags, checks the chosen
 * typeface, enables edge-to-edge system bars and registers two result launchers. A static map
 * counts live instances per concrete class: onCreate adds one and onDestroy takes one off, never
 * going below zero. If the database is not ready, onCreate stops right after super.onCreate and
 * hands off to LocalApplication.showDbInitErrorAndFinish. The app lock is asked again in onRestart
 * after a trip to the background, and commitOrRun asks it before going on, removing restored
 * fragments while startup is not yet done.
 */
package com.ixvitro.fairnote.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.TextKeyListener;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActivityDelegate;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvitro.fairnote.ActivityResultHandler;
import com.ixvitro.fairnote.ApiKey;
import com.ixvitro.fairnote.AppConstants;
import com.ixvitro.fairnote.AppSettings;
import com.ixvitro.fairnote.BackupSettings;
import com.ixvitro.fairnote.CollectionUtils;
import com.ixvitro.fairnote.DarkThemeDetector;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.MiscUtils;
import com.ixvitro.fairnote.Prefs;
import com.ixvitro.fairnote.ResultContract;
import com.ixvitro.fairnote.StatusBarModeDetector;
import com.ixvitro.fairnote.StringUtils;
import com.ixvitro.fairnote.ThemeResources;
import com.ixvitro.fairnote.util.AppLock;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Application specific customizations of AppCompatActivity
 */
public abstract class BaseActivity extends AppCompatActivity {
    public BackupSettings themeHelper;
    /**
     * Created on the first getDelegate call and then reused, so every caller gets the same wrapper
     * around the framework delegate.
     */
    public ActivityDelegate appCompatDelegate;
    /**
     * Keyed by the concrete activity Class with Integer counts; static, so all subclasses share
     * one map.
     */
    public static final HashMap instanceCounts = new HashMap<>();
    /**
     * Both launchers are assigned only at the end of onCreate, so they stay null when onCreate
     * returns early because the database is not ready.
     */
    public ActivityResultLauncher firstResultLauncher;
    public ActivityResultLauncher secondResultLauncher;
    /**
     * Set to true by commitOrRun once AppLock.authenticate has returned true.
     */
    public boolean transactionRunning;

    /**
     * Joins the current accent color with _LightTheme to give the style name that onCreate looks
     * up, for the default accent Pink giving Pink_LightTheme.
     */
    public static String getLightThemeName() {
        return StringUtils.joinParts(new StringBuilder(), AppSettings.accentColor, "_LightTheme");
    }

    /**
     * Final, so subclasses cannot swap the delegate; super.getDelegate is wrapped only once, on
     * the first call.
     */
    @Override
    public final AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = new ActivityDelegate(super.getDelegate());
        }
        return appCompatDelegate;
    }

    /**
     * Every configuration context built from this activity is passed through MiscUtils.wrapContext
     * before it is returned.
     */
    @Override
    public final Context createConfigurationContext(Configuration overrideConfiguration) {
        return MiscUtils.wrapContext(super.createConfigurationContext(overrideConfiguration), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The count goes up before the database check, so an activity that finishes early is still
        // counted, and its onDestroy takes it off again.
        Class clazzUnused = getClass();
        Integer countObj = (Integer) instanceCounts.get(clazzUnused);
        int i = countObj != null ? countObj : 0;
        instanceCounts.put(clazzUnused, Integer.valueOf(i + 1));

        // super.onCreate must still be called, as Android requires, but theme, settings and
        // launchers are all skipped.
        if (!LocalApplication.instance.dbReady) {
            super.onCreate(savedInstanceState);
            LocalApplication.showDbInitErrorAndFinish(this);
            return;
        }

        // Each read uses the current AppSettings value as its default, so a key with no stored
        // value leaves the field unchanged.
        AppSettings.cardView = LocalApplication.instance.prefs.getBoolean("card_view", AppSettings.cardView);
        AppSettings.showCreationDate = LocalApplication.instance.prefs.getBoolean("note_creation_date", AppSettings.showCreationDate);
        AppSettings.showModificationDate = LocalApplication.instance.prefs.getBoolean("note_modification_date", AppSettings.showModificationDate);
        AppSettings.autoSave = LocalApplication.instance.prefs.getBoolean("note_auto_save", AppSettings.autoSave);
        AppSettings.addNoteFromNotification = LocalApplication.instance.prefs.getBoolean("add_note_from_notification", AppSettings.addNoteFromNotification);
        AppSettings.sendErrors = LocalApplication.instance.prefs.getBoolean("send_errors", AppSettings.sendErrors);
        AppSettings.autoBackup = LocalApplication.instance.prefs.getBoolean("auto_backup", AppSettings.autoBackup);
        AppSettings.exitNoteOnBackPress = LocalApplication.instance.prefs.getBoolean("exit_note_on_back_press", AppSettings.exitNoteOnBackPress);
        AppSettings.noteOpenReadonly = LocalApplication.instance.prefs.getBoolean("note_open_readonly", AppSettings.noteOpenReadonly);
        AppSettings.allowScreenshots = LocalApplication.instance.prefs.getBoolean("allow_taking_screenshots", AppSettings.allowScreenshots);
        AppSettings.moveCheckedDown = LocalApplication.instance.prefs.getBoolean("move_checked_items_down_on_save", AppSettings.moveCheckedDown);
        AppSettings.searchFullMatch = LocalApplication.instance.prefs.getBoolean("search_full_match", AppSettings.searchFullMatch);
        AppSettings.appLock = LocalApplication.instance.prefs.getBoolean("app_lock", AppSettings.appLock);

        // Numeric settings are stored as strings and parsed here; a stored value that does not
        // parse throws NumberFormatException out of onCreate.
        AppSettings.startupLabelId = Long.parseLong(LocalApplication.instance.prefs.getString("startup_label_id", String.valueOf(AppSettings.startupLabelId)));
        AppSettings.notificationSound = LocalApplication.instance.prefs.getBoolean("notification_sound", AppSettings.notificationSound);
        AppSettings.notificationVibrate = LocalApplication.instance.prefs.getBoolean("notification_vibrate", AppSettings.notificationVibrate);
        AppSettings.pinNewNote = LocalApplication.instance.prefs.getBoolean("pin_new_note", AppSettings.pinNewNote);
        AppSettings.cursorPositionContent = LocalApplication.instance.prefs.getBoolean("cursor_position_content", AppSettings.cursorPositionContent);
        AppSettings.useMainAreaCallback = LocalApplication.instance.prefs.getBoolean("hide_labels_while_keyboard_open", AppSettings.useMainAreaCallback);
        AppSettings.plaintextLinks = LocalApplication.instance.prefs.getBoolean("plaintext_links", AppSettings.plaintextLinks);
        AppSettings.twoLinePreview = LocalApplication.instance.prefs.getBoolean("compact_note_list", AppSettings.twoLinePreview);
        AppSettings.titleOnlyPreview = LocalApplication.instance.prefs.getBoolean("single_line_note_list", AppSettings.titleOnlyPreview);
        
        AppSettings.fontSize = Integer.parseInt(LocalApplication.instance.prefs.getString("font_size_v2", String.valueOf(AppSettings.fontSize)));
        AppSettings.timeFormat24h = LocalApplication.instance.prefs.getBoolean("time_format_24h", AppSettings.timeFormat24h);
        AppSettings.typeface = LocalApplication.instance.prefs.getString("typeface", AppSettings.typeface);
        AppSettings.lineSpacing = Float.parseFloat(LocalApplication.instance.prefs.getString("line_spacing", String.valueOf(AppSettings.lineSpacing)));
        AppSettings.noteColorIntensity = Integer.parseInt(LocalApplication.instance.prefs.getString("note_color_intensity", String.valueOf(AppSettings.noteColorIntensity)));
        AppSettings.createNewNoteNav = LocalApplication.instance.prefs.getBoolean("create_new_note_nav", AppSettings.createNewNoteNav);
        AppSettings.createNewChecklistNav = LocalApplication.instance.prefs.getBoolean("create_new_checklist_nav", AppSettings.createNewChecklistNav);
        AppSettings.createNewLabelNav = LocalApplication.instance.prefs.getBoolean("create_new_label_nav", AppSettings.createNewLabelNav);
        AppSettings.toolbarLabelNavigation = LocalApplication.instance.prefs.getBoolean("toolbar_label_navigation", AppSettings.toolbarLabelNavigation);
        AppSettings.markdown = LocalApplication.instance.prefs.getBoolean("markdown", AppSettings.markdown);
        AppSettings.lockTitleInChecklist = LocalApplication.instance.prefs.getBoolean("markdown_on_save", AppSettings.lockTitleInChecklist);
        
        LocalApplication.instance.prefs.getString("primary_color", "LightBlue");
        // Unlike the fields around it, the accent color falls back to Pink rather than to its
        // current value.
        AppSettings.accentColor = LocalApplication.instance.prefs.getString("accent_color", "Pink");
        AppSettings.linksUseTextColor = LocalApplication.instance.prefs.getBoolean("links_use_text_color", AppSettings.linksUseTextColor);
        AppSettings.darkTheme = LocalApplication.instance.prefs.getBoolean("dark_theme", AppSettings.darkTheme);
        AppSettings.darkThemeOled = LocalApplication.instance.prefs.getBoolean("dark_theme_oled", AppSettings.darkThemeOled);
        AppSettings.followSystemTheme = LocalApplication.instance.prefs.getBoolean("follow_system_theme", AppSettings.followSystemTheme);

        // Following the system theme needs API 29; on older devices the flag is turned off and
        // written back. The else-if runs only when that first case does not: if no
        // follow_system_theme value is stored but either dark key is, the explicit dark choice
        // wins and false is stored, so this branch runs at most once.
        if (AppSettings.followSystemTheme && Build.VERSION.SDK_INT < 29) {
            AppSettings.followSystemTheme = false;
            Prefs.putBoolean("follow_system_theme", false);
        } else if (!LocalApplication.instance.prefs.contains("follow_system_theme")
                && (LocalApplication.instance.prefs.contains("dark_theme") || LocalApplication.instance.prefs.contains("dark_theme_oled"))) {
            AppSettings.followSystemTheme = false;
            Prefs.putBoolean("follow_system_theme", false);
        }
        AppSettings.defaultNoteColor = LocalApplication.instance.prefs.getString("default_note_color", null);
        AppSettings.noteLabels = LocalApplication.instance.prefs.getBoolean("note_labels", AppSettings.noteLabels);
        AppSettings.showImageCount = LocalApplication.instance.prefs.getBoolean("show_image_count", AppSettings.showImageCount);
        AppSettings.showNoteColorBar = LocalApplication.instance.prefs.getBoolean("show_note_color_bar", AppSettings.showNoteColorBar);
        AppSettings.compactDrawer = LocalApplication.instance.prefs.getBoolean("nav_drawer_show_labels_only", AppSettings.compactDrawer);
        // The order of choice is follow-system, then dark, then OLED, then light; for example with
        // accent Pink, dark_theme true and follow off, the key becomes Pink_DarkTheme.
        String themeKey = "";
        if (AppSettings.followSystemTheme) {
            // uiMode masked with 48 (0x30, the night-mode bits) equals 32 (night yes) when the
            // system is dark. The dark flags are overwritten only in memory, never stored, and
            // OLED is never chosen in this mode.
            if ((MiscUtils.getAppContext(this).getResources().getConfiguration().uiMode & 48) == 32) {
                themeKey = StringUtils.joinParts(new StringBuilder(), AppSettings.accentColor, "_DarkTheme");
                AppSettings.darkThemeOled = false;
                AppSettings.darkTheme = true;
            } else {
                themeKey = getLightThemeName();
                AppSettings.darkThemeOled = false;
                AppSettings.darkTheme = false;

            }
        } else if (AppSettings.darkTheme) {
            themeKey = StringUtils.joinParts(new StringBuilder(), AppSettings.accentColor, "_DarkTheme");
        } else if (AppSettings.darkThemeOled) {
            themeKey = StringUtils.joinParts(new StringBuilder(), AppSettings.accentColor, "_OLEDTheme");
        } else {
            themeKey = getLightThemeName();
        }
        // If the key came out empty, the flags are reset to light so it and the fallback below
        // agree.
        if (CollectionUtils.isEmptyText(themeKey)) {
            AppSettings.darkThemeOled = false;
            AppSettings.darkTheme = false;
            themeKey = getLightThemeName();
        }
        // getIdentifier returns 0 when no style has this name, for example an accent stored with
        // no matching style; the fallback then picks the Pink light or dark style from the flags.
        int themeId = getResources().getIdentifier(themeKey, "style", getPackageName());
        if (themeId == 0) {
            CollectionUtils.logAsync("CHECK 00234d3", "Using fallback theme");
            if (!AppSettings.darkTheme && !AppSettings.darkThemeOled) {
                themeId = ThemeResources.Pink_LightTheme;
            } else {
                themeId = ThemeResources.Pink_DarkTheme;
            }
        }
        // The theme is set before super.onCreate so the window and views built from there on use
        // it.
        setTheme(themeId);

        // A name that is neither in typefaceNames nor a key of typefaces is treated as a custom
        // font file, flagged by a stored boolean under the typeface name itself.
        if (!AppConstants.typefaceNames.contains(AppSettings.typeface) && !AppConstants.typefaces.containsKey(AppSettings.typeface)) {
            // a custom typeface is only kept if its font file can still be loaded
            if (LocalApplication.instance.prefs.getBoolean(AppSettings.typeface, false)) {
                String fontFilePath = MiscUtils.getFontFilePath(AppSettings.typeface);
                if (!MiscUtils.loadFontFile(AppSettings.typeface, fontFilePath)) {
                    MiscUtils.resetTypeface();
                }
            } else {
                // An unknown name with no stored flag also falls back through resetTypeface.
                MiscUtils.resetTypeface();
            }
        }
        boolean darkMode = AppSettings.darkTheme || AppSettings.darkThemeOled;
        // Alpha 230 is about 90 percent opaque white and 179 about 70 percent of dark gray
        // 27,27,27; these scrims apply to the navigation bar only.
        int lightScrim = Color.argb(230, 255, 255, 255);
        int darkScrim = Color.argb(179, 27, 27, 27);
        // The navigation bar style is built from the app's own dark flag, while the status bar
        // uses transparent scrims (0, 0) with the shared StatusBarModeDetector.
        DarkThemeDetector detector = new DarkThemeDetector(darkMode);
        SystemBarStyle navigationBarStyle = SystemBarStyle.auto(lightScrim, darkScrim, detector);
        StatusBarModeDetector statusBarDetector = StatusBarModeDetector.INSTANCE;
        EdgeToEdge.enable(this, SystemBarStyle.auto(0, 0, statusBarDetector), navigationBarStyle);
        super.onCreate(savedInstanceState);
        // registerForActivityResult must run before the activity reaches STARTED, so both
        // launchers are registered here. They differ only in the byte passed to their handler.
        // The callers launch a file to save through secondResultLauncher (handler 0) and a folder
        // for an export through firstResultLauncher (handler 1).
        secondResultLauncher = registerForActivityResult(new ResultContract((byte) 3), new ActivityResultHandler(this, (byte) 0));
        firstResultLauncher = registerForActivityResult(new ResultContract((byte) 3), new ActivityResultHandler(this, (byte) 1));
    }

    /**
     * Back from the background to this activity, which is not created again: AppLock.authenticate
     * decides by its rules, as commitOrRun does for a new activity, whether to prompt.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (LocalApplication.instance.wasInBackground) {
            // The flag is cleared before the prompt, so one trip to the background asks once, and
            // a restart with no background trip does not ask at all.
            LocalApplication.instance.wasInBackground = false;
            // A null runnable leaves the ApiKey nothing to run after the check.
            AppLock.authenticate(this, new ApiKey(this, null, (byte) 6));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        int state = MiscUtils.state;
        
        // TextKeyListener.getInstance hands out shared listeners per autotext and capitalize pair;
        // with four Capitalize values and both autotext settings, eight are released.
        for (TextKeyListener.Capitalize value : TextKeyListener.Capitalize.values()) {
            TextKeyListener.getInstance(false, value).release();
            TextKeyListener.getInstance(true, value).release();
        }
        
        Class clazzUnused = getClass();
        Integer countObj = (Integer) instanceCounts.get(clazzUnused);
        int i = countObj != null ? countObj : 0;
        // Floored at zero: a count of 1 becomes 0, and a class with no entry gets max(0, -1) = 0
        // rather than a negative count.
        instanceCounts.put(clazzUnused, Integer.valueOf(Math.max(0, i - 1)));
    }

    /**
     * The runnable is not run here; it goes into the ApiKey handed to AppLock.authenticate. A
     * false result from authenticate is passed back at once, and every other path returns true.
     */
    public final boolean commitOrRun(Runnable opRunnable) {
        if (!AppLock.authenticate(this, new ApiKey(this, opRunnable, (byte) 6))) {
            return false;
        }
        transactionRunning = true;
        if (!LocalApplication.instance.startupDone.get()) {
            FragmentManager fm = getSupportFragmentManager();
            // The fragments are copied into a new list so the loop walks a fixed snapshot while
            // the transaction removes them.
            ArrayList<Fragment> fragments = new ArrayList<>(fm.getFragments());
            if (!fragments.isEmpty()) {
                // While the lock is shown, the fragments restored with the activity are taken
                // out at once (state loss allowed), so no note shows behind the prompt.
                FragmentTransaction transaction = fm.beginTransaction();
                for (Fragment fragment : fragments) {
                    transaction.remove(fragment);
                }
                // commitNowAllowingStateLoss applies the removals at once, before this method
                // returns, and does not throw if state was already saved.
                transaction.commitNowAllowingStateLoss();
                return true;
            }
        }
        return true;
    }
}
