package com.ixvitro.fairnote;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.Layout;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.internal.MDButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.Reminder;

import java.io.File;
import java.util.Locale;

import es.dmoral.toasty.Toasty;

/**
 * The app's UI helpers: dialogs, toasts, theme colors, back callbacks, fonts, permissions and the
 * once-per-process startup work. UiUtils adds the note editor's own helpers.
 */
public class MiscUtils {
    /** Constants some callers read before a call (their values are not used for anything else). */
    public static final int sdkLevel = Build.VERSION.SDK_INT;
    public static int accentColor;
    public static int accentGray;
    public static int state;
    public static int themeMode;

    private static final java.util.concurrent.atomic.AtomicBoolean startupTasksStarted =
            new java.util.concurrent.atomic.AtomicBoolean();

    // ---- activities and dialogs ----

    /** The activity itself; kept as a call so a null activity fails here, at the caller. */
    public static <T extends Activity> T unwrapActivity(T activity) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        return activity;
    }

    public static Context getAppContext(Activity activity) {
        return activity.getApplicationContext();
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Dismisses the dialog only while it is showing on a live window; a dead one is left alone. */
    public static void dismissIfAttached(AppDialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && !isActivityAlive((Activity) context)) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already gone
        }
    }

    /** Moves a determinate progress dialog one step on. */
    public static void incrementProgress(AppDialog dialog) {
        // Only a dialog with a determinate bar has a count to move; a spinner has none.
        if (dialog != null && dialog.builder.progress > -2) {
            dialog.incrementProgress(1);
        }
    }

    public static AppDialog createProgressDialog(Activity activity, int messageRes) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setMessage(messageRes);
        builder.setProgress(0, true);
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        return builder.show();
    }

    /** A determinate progress dialog up to max; 0 gives a spinner. */
    public static AppDialog createProgressDialog(int max, Context context, String message) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setMessage(message);
        builder.setProgress(max, max <= 0);
        builder.showProgressCount = max > 0;
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        return builder.show();
    }

    public static AppDialog createTitledDialog(int max, Activity activity, String title) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title = title;
        builder.setMessage(StringResources.processing_request);
        builder.setProgress(max, max <= 0);
        builder.showProgressCount = max > 0;
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        return builder.show();
    }

    /** Shows the dialog with the keyboard up on field; the button stays off until it is filled. */
    public static void showDialogAndFocus(MDButton button, EditText field, AppDialog dialog) {
        button.setEnabled(field.getText().length() > 0);
        dialog.show();
        field.requestFocus();
    }

    /** Hides the typed password of field, or shows it when visible; the cursor keeps its place. */
    public static void setPasswordVisible(EditText field, boolean visible) {
        int selection = field.getSelectionEnd();
        field.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        field.setSelection(Math.max(0, Math.min(selection, field.length())));
    }

    /**
     * The dialog's "show password" check box (view id password_toggle, when the layout has one)
     * reveals the password fields; they start hidden.
     */
    public static void setupPasswordVisibilityToggle(final EditText field, final EditText confirm, AppDialog dialog) {
        setPasswordVisible(field, false);
        if (confirm != null) {
            setPasswordVisible(confirm, false);
        }
        View root = dialog.builder.customView;
        View toggle = root == null ? null : root.findViewById(ViewIds.password_toggle);
        if (toggle instanceof android.widget.CompoundButton) {
            EditText[] lastFocused = new EditText[1];
            field.setOnFocusChangeListener(new FocusKeyboardListener(lastFocused, (byte) 0));
            if (confirm != null) {
                confirm.setOnFocusChangeListener(new FocusKeyboardListener(lastFocused, (byte) 0));
            }
            ((android.widget.CompoundButton) toggle).setOnCheckedChangeListener(
                    new PasswordVisibilityListener(field, confirm, lastFocused));
        }
    }

    /** Shows the dialog, as showDialogAndFocus does. */
    public static void setupPasswordVisibilityToggle(MDButton button, EditText field, AppDialog dialog) {
        showDialogAndFocus(button, field, dialog);
    }

    /** Mode 0 of SetPasswordCallback builds the set-password dialog and passes handler on. */
    public static void showSetPasswordDialog(Activity activity, ActionCallback handler) {
        new SetPasswordCallback(activity, handler, (byte) 0).onClick(null, Sentiment.POSITIVE);
    }

    // ---- toasts ----

    private static void toast(int messageRes) {
        LocalApplication app = LocalApplication.instance;
        Toasty.normal(app, app.getString(messageRes), Toast.LENGTH_LONG).show();
    }

    /** Toasts run on the main thread, so workers may call these. */
    public static void showGenericError() {
        new Handler(Looper.getMainLooper()).post(() -> toast(StringResources.error_encountered));
    }

    /** result is a PasswordVerifier.checkPassword code: 2 is a wrong password, others are errors. */
    public static void showPasswordCheckError(final int result) {
        new Handler(Looper.getMainLooper()).post(
                () -> toast(result == 2 ? StringResources.wrong_password : StringResources.error_encountered));
    }

    public static void showDoneToast(Activity activity) {
        Toasty.normal(LocalApplication.instance, activity.getString(StringResources.done), Toast.LENGTH_SHORT).show();
    }

    // ---- theme and colors ----

    public static int resolveThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /** The theme color at about 54% opacity, for inactive icons. */
    public static int accentGray(Context context, int attr) {
        return withAlpha(resolveThemeColor(context, attr), 138);
    }

    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static int withAlpha(TextView view, int alpha) {
        return withAlpha(view.getCurrentTextColor(), alpha);
    }

    public static void tintMenuIcons(int color, Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = icon.mutate();
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(icon);
            }
        }
    }

    public static void tintNavigationIcon(Toolbar toolbar, int color) {
        Drawable icon = toolbar.getNavigationIcon();
        if (icon != null) {
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            overflow.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintToolbar(Toolbar toolbar, int color) {
        tintNavigationIcon(toolbar, color);
        toolbar.setTitleTextColor(color);
    }

    public static void setLinkColors(int color, TextView... views) {
        for (TextView view : views) {
            if (view != null) {
                view.setLinkTextColor(color);
            }
        }
    }

    /** FLAG_SECURE keeps the window out of screenshots unless the setting allows them. */
    public static void applySecureFlag(Activity activity) {
        if (AppSettings.allowScreenshots) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** Applies the language of pref_language (e.g. "en" or "pt_BR"); empty keeps the system's. */
    public static Context wrapContext(Context context, String language) {
        if (language == null) {
            LocalApplication app = LocalApplication.instance;
            language = app == null || app.prefs == null ? "" : app.prefs.getString("pref_language", "");
        }
        if (language == null || language.isEmpty()) {
            return context;
        }
        String[] parts = language.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    // ---- fonts ----

    public static String getFontFilePath(String typeface) {
        return LocalApplication.instance.getFontsDir() + typeface;
    }

    /** Loads a custom font file under its name; false when the file is missing or unreadable. */
    public static boolean loadFontFile(String name, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try {
            AppConstants.typefaces.put(name, Typeface.createFromFile(file));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void resetTypeface() {
        AppSettings.typeface = "DEFAULT";
        LocalApplication.instance.prefs.edit().putString("typeface", "DEFAULT").apply();
    }

    public static Typeface getTypeface(String name) {
        Object typeface = AppConstants.typefaces.get(name);
        return typeface instanceof Typeface ? (Typeface) typeface : Typeface.DEFAULT;
    }

    // ---- back navigation ----

    /** On API 33+ registers onBack for the system back gesture; earlier the activity handles it. */
    public static BackCallback registerBackCallback(Activity activity, final Runnable onBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return null;
        }
        BackCallback callback = new BackCallback(onBack instanceof LoadTask ? (LoadTask) onBack : new LoadTask(onBack, (byte) 0));
        activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        return callback;
    }

    public static void unregisterBackCallback(Activity activity, BackCallback callback) {
        if (callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(callback);
        }
    }

    public static void restartMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // ---- startup and background work ----

    /**
     * Runs the once-per-process startup work the first time the main screen is set up: the
     * maintenance steps of StartupStepTask (reminders, obsolete channels, prefs, install ping) and
     * StaleTempCleanupTask (stale temp files) on a worker thread, then a widget refresh.
     */
    public static void handleStartupTasks(MainActivity activity) {
        final LocalApplication app = LocalApplication.instance;
        if (startupTasksStarted.getAndSet(true)) {
            return;
        }
        final long now = System.currentTimeMillis();
        new Thread(() -> {
            LocalApplication.runSafely(new StartupStepTask(app, (byte) 1), "startupTasks");
            LocalApplication.runSafely(new StaleTempCleanupTask(app, now, (byte) 0), "cleanupStaleTemps");
            LocalApplication.runSafely(new StartupTask(app, (byte) 0), "reloadWidgets");
        }).start();
    }

    public static void updateWidgetsAsync(Activity activity) {
        new Thread(new StartupTask(activity.getApplicationContext(), (byte) 0)).start();
    }

    /**
     * Drops a deleted, trashed or archived note from the shared list of active notes and from the
     * database session, so nothing shows its stale copy.
     */
    public static void removeNoteById(Long noteId) {
        if (noteId != null) {
            NoteRepository.invalidate(noteId);
            ((java.util.List<Note>) MainActivity.loadActiveNotes()).removeIf(note -> noteId.equals(note.getId()));
        }
    }

    /** Runs action at once when exact alarms may be scheduled, else opens the system setting. */
    public static void runIfExactAlarmAllowed(Activity activity, Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (!alarms.canScheduleExactAlarms()) {
                activity.startActivity(new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:" + activity.getPackageName())));
                return;
            }
        }
        action.run();
    }

    // ---- permissions, network, accounts ----

    public static boolean hasNotificationPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** True while the folder picked for backups (pref_last_backup_to_storage_saf_write) is writable. */
    public static boolean hasSafWritePermission(Activity activity) {
        String uri = LocalApplication.instance.prefs.getString("pref_last_backup_to_storage_saf_write", null);
        if (uri == null) {
            return false;
        }
        for (android.content.UriPermission permission : activity.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission() && uri.startsWith(permission.getUri().toString())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities caps = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isPlayServicesOk(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public static GoogleSignInClient getSignInClient(Activity activity) {
        return GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build());
    }

    public static void signOut(GoogleSignInClient client) {
        client.signOut();
    }

    /** "model|manufacturer|sdk", sent with the install ping. */
    public static String getDeviceInfo() {
        return Build.MODEL + "|" + Build.MANUFACTURER + "|" + Build.VERSION.SDK_INT;
    }

    // ---- files ----

    /** The file path behind a content or file Uri where one can be told; else null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            return getPathFromDocumentId(DocumentsContract.getDocumentId(uri));
        }
        return getPathFromDocumentUri(context, uri);
    }

    /** A tree Uri of external storage ("primary:Documents/x") as a file path. */
    public static String getPathFromDocumentUri(Context context, Uri uri) {
        try {
            return getPathFromDocumentId(DocumentsContract.getTreeDocumentId(uri));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String getPathFromDocumentId(String id) {
        String[] parts = id.split(":", 2);
        if (parts.length == 2 && "primary".equalsIgnoreCase(parts[0])) {
            return Environment.getExternalStorageDirectory() + "/" + parts[1];
        }
        return null;
    }

    // ---- notes ----

    /** Opens the note list (scrolled to noteId), with a search to restore and the last selection. */
    public static Intent buildMainActivityIntent(Activity activity, Long noteId, String searchQuery, boolean showLastSelected) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (noteId != null) {
            intent.putExtra("SCROLL_TO_NOTE_ID", noteId.longValue());
        }
        if (searchQuery != null) {
            intent.putExtra("SEARCH_QUERY", searchQuery);
        }
        intent.putExtra("SHOW_LAST_SELECTED_ITEM", showLastSelected);
        return intent;
    }

    /** An encrypted note shows no title and the word "Encrypted" instead of its text. */
    public static RequestConfig buildEncryptedPreview(Note note) {
        return new RequestConfig(null, LocalApplication.instance.getString(StringResources.encrypted), (byte) 24, false);
    }

    /** The text a preview shows: the checklist as text, or the content. */
    public static String buildNotePreview(Note note) {
        return note.getChecklist() ? getChecklistText(note) : note.getContent();
    }

    public static String getChecklistText(Note note) {
        String content = note.getContent();
        return content == null ? "" : content.trim();
    }

    /** "date, time" of the note's reminder; empty when it has none. */
    public static String buildReminderText(Note note, Context context) {
        Long reminderId = note.getReminderId();
        if (reminderId == null || reminderId <= 0L) {
            return "";
        }
        for (Reminder reminder : NoteRepository.getAllReminders()) {
            if (reminderId.equals(reminder.getId()) && reminder.getWhen() != null) {
                return android.text.format.DateFormat.getMediumDateFormat(context).format(reminder.getWhen()) + ", "
                        + android.text.format.DateFormat.getTimeFormat(context).format(reminder.getWhen());
            }
        }
        return "";
    }

    /** The note's color (#RRGGBB); light picks its lighter shade. White when it has none. */
    public static int getNoteColor(Context context, Note note, boolean light) {
        String color = note.getColor();
        if (color == null || color.isEmpty()) {
            color = AppSettings.defaultNoteColor;
        }
        if (color == null || color.isEmpty()) {
            return Color.WHITE;
        }
        Object shade = light ? AppConstants.colorShades.get(color) : null;
        try {
            return Color.parseColor(shade != null ? (String) shade : color);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }

    /** The colors a note or the theme accent can take, by hue, black last. */
    public static int[] getPaletteColors(Activity activity) {
        java.util.List<String> keys = new java.util.ArrayList<String>(AppConstants.colorNames.keySet());
        int[] colors = new int[keys.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(keys.get(i));
        }
        Integer[] boxed = new Integer[colors.length];
        for (int i = 0; i < colors.length; i++) {
            boxed[i] = colors[i];
        }
        java.util.Arrays.sort(boxed, (a, b) -> Float.compare(hueKey(a), hueKey(b)));
        for (int i = 0; i < colors.length; i++) {
            colors[i] = boxed[i];
        }
        return colors;
    }

    private static float hueKey(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // greys and black after the colors
        return hsv[1] < 0.15f ? 1000f - hsv[2] : hsv[0];
    }

    public static boolean hasRememberedPassword(Activity activity) {
        String hash = NoteRepository.getKeyValue("MP_HASH");
        return hash != null && !hash.isEmpty();
    }

    /** Shows the note's pinned notification again, e.g. after its text changed. */
    public static void refreshPinnedNotification(Note note, Context context) {
        if (note.getPinned()) {
            NoteNotificationHelper.pinNote(note, context);
        }
    }

    /** Storage needs nothing; the cloud destinations need a network. */
    public static boolean canBackupTo(Activity activity, String destination) {
        if (destination.equals(activity.getString(StringResources.storage)) || isNetworkAvailable(activity)) {
            return true;
        }
        Toasty.normal(LocalApplication.instance, activity.getString(StringResources.network_error), Toast.LENGTH_LONG).show();
        return false;
    }

    /** Reads a picked text file on a worker thread; importTextFile then makes a note of it. */
    public static void importStream(java.io.InputStream stream, long size, String name, MainActivity activity) {
        // Over 128 KB is refused, as the share path and the directory import refuse it.
        if (size / 1000L > 128L) {
            StringUtils.closeQuietly(stream);
            Toasty.normal(LocalApplication.instance, activity.getString(StringResources.file_max_size_exceeded, 128L), Toast.LENGTH_LONG).show();
            return;
        }
        AppDialog dialog = createProgressDialog(activity, StringResources.processing_request);
        new Thread(new ProgressDialogTask(stream, activity, dialog, name)).start();
    }

    /** Makes a note titled after the file (its extension dropped) holding text; null text failed. */
    public static void importTextFile(AppDialog dialog, String text, MainActivity activity, String fileName) {
        dismissIfAttached(dialog);
        if (text == null) {
            showGenericError();
            return;
        }
        // A NUL character marks a binary file, refused as the other import paths refuse it.
        if (text.indexOf('\0') >= 0) {
            Toasty.normal(LocalApplication.instance, activity.getString(StringResources.binary_file_import_not_allowed), Toast.LENGTH_LONG).show();
            return;
        }
        String title = fileName == null ? "" : fileName;
        int dot = title.lastIndexOf('.');
        if (dot > 0) {
            title = title.substring(0, dot);
        }
        java.util.Date now = new java.util.Date();
        Note note = new Note(null, now, java.util.UUID.randomUUID().toString(), false, false, false, false,
                title, text, null, now, null, false, false, null, null);
        LocalApplication.instance.daoSession.getNoteDao().insert(note);
        activity.refreshNotesFragment();
        showDoneToast(activity);
    }

    // ---- screens ----

    /**
     * Lays the screen out edge to edge: content is padded by the system bars, and callback, when it
     * is an OnApplyWindowInsetsListener, sees the insets too.
     */
    public static void setupBackgroundTint(View root, final View content, Activity activity, final Object callback) {
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            androidx.core.graphics.Insets bars = insets.getInsets(
                    androidx.core.view.WindowInsetsCompat.Type.systemBars());
            content.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            if (callback instanceof androidx.core.view.OnApplyWindowInsetsListener) {
                return ((androidx.core.view.OnApplyWindowInsetsListener) callback).onApplyWindowInsets(view, insets);
            }
            return insets;
        });
    }

    /** The fixed drawer categories; a startup screen setting of -i picks the i-th. */
    public static java.util.ArrayList<String> getDrawerGroupTitles(Activity activity) {
        int[] ids = {StringResources.notes, StringResources.favorites, StringResources.checklist,
                StringResources.reminders, StringResources.encrypted, StringResources.images,
                StringResources.archive, StringResources.trash};
        java.util.ArrayList<String> titles = new java.util.ArrayList<>();
        for (int id : ids) {
            titles.add(activity.getString(id));
        }
        return titles;
    }

    // ---- permissions for pins and reminders ----

    /**
     * Pins (forPin) or sets the reminder at once when notifications are allowed; otherwise
     * requestPermission asks for them and the answer comes back through runIfReminderAllowed.
     */
    public static void withNotificationPermission(Activity activity, Object launcher, boolean forPin,
                                                  Runnable pinAction, Runnable reminderAction, Runnable requestPermission) {
        if (hasNotificationPermission(activity)) {
            (forPin ? pinAction : reminderAction).run();
        } else {
            requestPermission.run();
        }
    }

    /** The answer to the notification permission request: go on when granted, else give up. */
    public static void runIfReminderAllowed(Activity activity, boolean granted, boolean forPin,
                                            Runnable pinAction, Runnable reminderAction, Runnable denied) {
        if (granted) {
            (forPin ? pinAction : reminderAction).run();
        } else {
            denied.run();
        }
    }

    // ---- text ----

    public static void linkifyText(TextView view, Activity activity, int linkColor) {
        android.text.util.Linkify.addLinks(view, android.text.util.Linkify.WEB_URLS
                | android.text.util.Linkify.EMAIL_ADDRESSES | android.text.util.Linkify.PHONE_NUMBERS);
        view.setLinkTextColor(linkColor);
    }

    /**
     * Highlights every case-insensitive occurrence of query; start gets the number that are whole
     * words, end the number of all of them.
     */
    public static TextMetrics highlightSearchMatches(TextView view, String query) {
        CharSequence text = view.getText();
        TextMetrics metrics = new TextMetrics(view.getLineCount(), text.length());
        metrics.start = 0;
        metrics.end = 0;
        if (query == null || query.isEmpty()) {
            return metrics;
        }
        android.text.SpannableString spannable = new android.text.SpannableString(text);
        String lower = text.toString().toLowerCase(Locale.getDefault());
        String needle = query.toLowerCase(Locale.getDefault());
        int color = withAlpha(view.getCurrentTextColor(), 56);
        for (int at = lower.indexOf(needle); at >= 0; at = lower.indexOf(needle, at + needle.length())) {
            int end = at + needle.length();
            spannable.setSpan(new android.text.style.BackgroundColorSpan(color), at, end,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            boolean wordStart = at == 0 || !Character.isLetterOrDigit(lower.charAt(at - 1));
            boolean wordEnd = end == lower.length() || !Character.isLetterOrDigit(lower.charAt(end));
            if (wordStart && wordEnd) {
                metrics.start++;
            }
            metrics.end++;
        }
        view.setText(spannable);
        return metrics;
    }

    public static void showSearchMatchesToast(int wholeWordMatches, int allMatches, Activity activity) {
        String message = wholeWordMatches == allMatches
                ? activity.getString(StringResources.number_of_matches_found_for_search_keyword, allMatches)
                : activity.getString(StringResources.search_result_full_and_partial_matches,
                        wholeWordMatches, allMatches - wholeWordMatches);
        Toasty.normal(LocalApplication.instance, message, Toast.LENGTH_SHORT).show();
    }

    /** Strong biometrics are enrolled and usable on this device. */
    public static boolean isBiometricAvailable(Context context) {
        try {
            return BiometricManager.from(context)
                    .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }

    /** Shares the note as plain text: the title as subject, the title and text as the body (a checklist: its rows alone, with their ticks). */
    public static void shareNote(String title, String text, java.util.Date modified, boolean checklist,
                                 String meta, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        StringBuilder body = new StringBuilder();
        if (title != null && !title.isEmpty()) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            if (!checklist) {
                body.append(title).append("\n\n");
            }
        }
        if (text != null && checklist) {
            // meta lists the 1-based numbers of the checked rows, e.g. "1,3"; each row gets its tick.
            // The body holds the rows alone (the title goes as the subject), so that
            // UiUtils.prepareSharedText takes it back as a checklist.
            java.util.List<String> checked = java.util.Arrays.asList(meta == null ? new String[0] : meta.split(","));
            String[] rows = text.split("\n", -1);
            for (int i = 0; i < rows.length; i++) {
                body.append(i > 0 ? "\n" : "").append(checked.contains(String.valueOf(i + 1)) ? "[x] " : "[ ] ").append(rows[i]);
            }
        } else if (text != null) {
            body.append(text);
        }
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(StringResources.share_note)));
        } catch (android.content.ActivityNotFoundException e) {
            showGenericError();
        }
    }

    /**
     * Fills container with one thumbnail per image (tagged with its id); a tap opens it full screen
     * through onOpen, a long press goes to onLongPress when that is a View.OnLongClickListener.
     * The strip is hidden when there are no images.
     */
    public static void showImageThumbnails(android.widget.LinearLayout container, android.widget.HorizontalScrollView scroll,
                                           java.util.List<Uri> uris, java.util.ArrayList<Long> imageIds,
                                           android.view.LayoutInflater inflater, Activity activity, Long noteId,
                                           final NavigationListener onOpen, Object onLongPress) {
        container.removeAllViews();
        if (uris == null || uris.isEmpty()) {
            scroll.setVisibility(View.GONE);
            return;
        }
        scroll.setVisibility(View.VISIBLE);
        for (int i = 0; i < uris.size(); i++) {
            View item = inflater.inflate(LayoutRes.item_note_image, container, false);
            android.widget.ImageView image = item instanceof android.widget.ImageView
                    ? (android.widget.ImageView) item : (android.widget.ImageView) item.findViewById(ViewIds.image_thumbnail);
            image.setImageURI(uris.get(i));
            if (imageIds != null && i < imageIds.size()) {
                item.setTag(imageIds.get(i));
            }
            final int position = i;
            item.setOnClickListener(v -> onOpen.openImageFullscreen(position));
            if (onLongPress instanceof View.OnLongClickListener) {
                item.setOnLongClickListener((View.OnLongClickListener) onLongPress);
            }
            container.addView(item);
        }
    }

    // ---- text editing ----

    /** Moves the cursor one character back (false) or forward (true). */
    public static void moveCursorByChar(EditText editText, boolean forward) {
        int position = editText.getSelectionEnd() + (forward ? 1 : -1);
        editText.setSelection(Math.max(0, Math.min(position, editText.length())));
    }

    /** Moves the cursor lines up (negative) or down, keeping its horizontal place. */
    public static void moveCursorByLine(int lines, EditText editText) {
        Layout layout = editText.getLayout();
        if (layout == null) {
            return;
        }
        int offset = editText.getSelectionEnd();
        int line = layout.getLineForOffset(offset) + lines;
        if (line < 0 || line >= layout.getLineCount()) {
            return;
        }
        editText.setSelection(layout.getOffsetForHorizontal(line, layout.getPrimaryHorizontal(offset)));
    }
}
