package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** MiscUtils as the note editor calls it, with the few helpers only the editor uses. */
public final class UiUtils extends MiscUtils {

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Whether a password is stored under the biometric key. */
    public static boolean isBiometricEnabled(Context context) {
        return BiometricSettings.isEnabled();
    }

    /** How the copy menu item copies a note: its text, else its title. */
    public static final int copyMode = 0;

    /**
     * Text shared into a new note, trimmed; null stays null. Text whose every line starts with a
     * tick box ("[x] " or "[ ] ", as a shared checklist reads) comes in as a checklist: the boxes
     * are dropped and extras gets CHECKLIST_META, "[CL" and the 1-based numbers of the ticked rows.
     */
    public static String prepareSharedText(String text, android.os.Bundle extras) {
        if (text == null) {
            return null;
        }
        String[] rows = text.trim().split("\n", -1);
        Pattern tickBox = Pattern.compile("\\[([ xX])\\] ?(.*)");
        StringBuilder items = new StringBuilder();
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < rows.length; i++) {
            Matcher row = tickBox.matcher(rows[i]);
            if (!row.matches()) {
                return text.trim();
            }
            items.append(i > 0 ? "\n" : "").append(row.group(2));
            if (!" ".equals(row.group(1))) {
                ticked.append(ticked.length() > 0 ? "," : "").append(i + 1);
            }
        }
        extras.putString("CHECKLIST_META", "[CL" + ticked + "]");
        return items.toString();
    }

    /**
     * Saves a note as a text document the user picks: the text goes to a cache file, which
     * BaseActivity's save result (destination 4) copies into the chosen document.
     */
    public static void exportTextFile(ExportFile export, Activity activity) {
        try {
            java.io.File dir = new java.io.File(activity.getCacheDir(), "export_text");
            if (!dir.exists() && !dir.mkdirs()) {
                showGenericError();
                return;
            }
            java.io.File file = new java.io.File(dir, export.fileName);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                out.write((export.text == null ? "" : export.text).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            com.ixvitro.fairnote.activity.BaseActivity base = (com.ixvitro.fairnote.activity.BaseActivity) activity;
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TITLE, export.fileName);
            base.themeHelper = new BackupSettings(file, 4, (byte) 5);
            base.secondResultLauncher.launch(intent, null);
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            showGenericError();
        }
    }
}
