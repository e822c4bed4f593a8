/*
 * Static helpers for a notes app. They build note-list text (checklist markers with strike-through
 * spans, line separators, search-match offsets and highlight spans) and date and reminder strings,
 * and sort note lists. They also apply the app locale, check biometric support, probe WebDAV and
 * cloud-token connections, post error reports, add link dialogs and D-pad cursor handling to text
 * views, and schedule app restarts. Many methods read static flags in UserPref, such as the
 * compact and single-line list modes, 24-hour time and the preferred accent color, so their output
 * follows those flags. The network probes block the calling thread; le does its network work on a
 * thread it starts itself.
 */
package com.ixvitro.fairnote.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvitro.fairnote.Constants;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.activity.BaseActivity;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.misc.BetterLinkMovementMethod;
import com.ixvitro.fairnote.misc.Sort;
import com.ixvitro.fairnote.misc.SortMethod;
import com.ixvitro.fairnote.misc.UserPref;
import com.ixvitro.fairnote.misc.WebDAVConnection;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.rest.NewTlogPayload;
import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import es.dmoral.toasty.Toasty;

import outline.Outline;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Main utilities class
 * <p/>
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class Util {

    // Compact and single-line list modes both use two spaces, so multi-line text folds onto one
    // row; otherwise a newline is used. getFormattedContent uses this both to flatten plain notes
    // and to join checklist items.
    public static String getNoteListSeparator() {
        return UserPref.COMPACT_NOTE_LIST || UserPref.SINGLE_LINE_NOTE_LIST ? "  " : "\n";
    }

    // Only the exact "#RRGGBB" shape is parsed; null, blank, a missing '#', or any length other
    // than 7 (an 8-digit ARGB string included) returns black {0,0,0}. For example, "#E5E5E5" gives
    // {229,229,229}. A 7-character string with non-hex digits throws NumberFormatException from
    // parseInt.
    public static int[] parseHexColor(String string) {
        int[] color = new int[] {0, 0, 0};

        if (Util.isNotBlank(string) && string.startsWith("#") && string.length() == 7) {
            color[0] = Integer.parseInt(string.substring(1, 3), 16);
            color[1] = Integer.parseInt(string.substring(3, 5), 16);
            color[2] = Integer.parseInt(string.substring(5, 7), 16);
        }

        return color;
    }

    // Picks the locale in one of three cases and returns the same context after updating its
    // resources. commit() is synchronous, so the stored language is written before the
    // configuration changes.
    @SuppressLint("ApplySharedPref")
    public static Context applyLanguage(Context context, String locale) {
        String lang = null;
        Locale systemLocale;
        Locale newLocale = null;
        SharedPreferences.Editor editor = Outline.editPreferences();
        String language = LocalApplication.getInstance().getSharedPreferences()
                .getString("pref_language", "");

        // First run with no explicit request: the system default locale is adopted and stored, so
        // later calls take the stored-language branch.
        if (isBlank(language) && locale == null) {
            systemLocale = Locale.getDefault();
            newLocale = systemLocale;
            lang = systemLocale.toString();
            editor.putString("pref_language", lang);
            editor.commit();
        } else if (locale != null) {
            newLocale = parseLocale(locale);
            lang = locale;
            editor.putString("pref_language", lang);
            editor.commit();
        } else if (!Util.isBlank(language)) {
            newLocale = parseLocale(language);
        }

        // This mutates the Configuration object owned by the context's resources in place, then
        // pushes it back with updateConfiguration.
        Configuration config = context.getResources().getConfiguration();
        config.locale = newLocale;
        context.getResources().updateConfiguration(config, null);
        return context;
    }

    // A single underscore separates language and country: "pt_BR" becomes Locale("pt","BR") and
    // "de" becomes Locale("de"). Any parts after the second are ignored.
    public static Locale parseLocale(String lang) {
        if (lang.contains("_")) {
            String[] parts = lang.split("_");
            return new Locale(parts[0], parts[1]);
        } else {
            return new Locale(lang);
        }
    }

    // The buffer is sized from file.length() before the file is opened, and one read call is
    // issued into it. IOExceptions are swallowed. A missing file has length 0 and fails at open,
    // so the result is a zero-length array rather than null.
    public static byte[] readFileBytes(String path) {
        FileInputStream fin = null;
        byte fileBytes[] = null;
        try {
            File file = new File(path);
            fileBytes = new byte[(int) file.length()];
            fin = new FileInputStream(file);
            fin.read(fileBytes);

        } catch (IOException e) {
            // do nothing
        } finally {
            // The stream is closed whether or not the read succeeded; a failure while closing is
            // also ignored.
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        return fileBytes;
    }

    // Truncates to at most length characters, e.g. chop("abcdef", 3) gives "abc". Null or
    // whitespace-only input is returned as is, so null stays null.
    public static String chop(String str, int length) {
        if (isNotBlank(str)) {
            if (str.length() > length) {
                str = str.substring(0, length);
            }
        }
        return str;
    }

    // Returns the trimmed title when it has non-whitespace text, otherwise the trimmed content.
    // Nothing is written to the system clipboard in this method.
    public static String copyNoteToClipboard(String content, String title) {
        String text;

        if (isNotBlank(title)) {
            text = title.trim();
        } else {
            text = content.trim();
        }

        return text;
    }

    // Builds a multi-line report of the kernel version and Build fields, each line starting with a
    // space. getFormattedContent lowercases it to test for a manufacturer name, and le sends it in
    // the error payload.
    public static String deviceInfo() {
        StringBuilder sb = Outline.newBuilder(" OS Version: ");
        sb.append(System.getProperty("os.version"));
        sb.append("(");
        sb.append(Build.VERSION.INCREMENTAL);
        sb.append(")");
        sb.append("\n OS API Level: ");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("\n Device: ");
        sb.append(Build.DEVICE);
        sb.append("\n Model (and Product): ");
        sb.append(Build.MODEL);
        sb.append(" (");
        sb.append(Build.PRODUCT);
        sb.append(")");
        sb.append("\n RELEASE: ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("\n BRAND: ");
        sb.append(Build.BRAND);
        sb.append("\n DISPLAY: ");
        sb.append(Build.DISPLAY);
        sb.append("\n HARDWARE: ");
        sb.append(Build.HARDWARE);
        sb.append("\n MANUFACTURER: ");
        sb.append(Build.MANUFACTURER);
        return sb.toString();
    }

    // Returns the intersection in the order values first appear in y, each value once. The HashSet
    // built from x gives constant-time membership, and the contains check on listResult drops
    // repeats. Example: x={3,1,2}, y={2,2,5,3} gives {2,3}.
    public static long[] findCommonElement(long[] x, long[] y) {
        List<Long> listResult = new ArrayList<>();
        Set<Long> set = new HashSet<>();
        for (long n: x) {
            set.add(n);
        }
        for (long n: y) {
            if (set.contains(n)) {
                if (!listResult.contains(n)) {
                    listResult.add(n);
                }
            }
        }

        long[] arrayResult = new long[listResult.size()];
        for (int i = 0; i < listResult.size(); i++) {
            arrayResult[i] = listResult.get(i);
        }

        return arrayResult;
    }


    // Returns sorted, distinct end offsets of case-insensitive matches in target. These are the
    // ends of whole-phrase occurrences, plus the ends of single-word occurrences that do not fall
    // inside a phrase span. Trace for target "a bc a", query "a b": the phrase matches at 0 (end
    // 3); word ends are 1 and 6 for "a" and 3 for "b"; 1 and 3 lie within [0,3] and are dropped,
    // giving {3,6}.
    public static List<Integer> findIndexes(String target, String query) {
        List<Integer> startIndexes = new ArrayList<>();
        List<Integer> endIndexes = new ArrayList<>();
        List<Integer> startIndexes2 = new ArrayList<>();
        String targetLowercase = target.toLowerCase();
        // Runs of whitespace in the query collapse to one space, but the target is only
        // lowercased, so a phrase spread over several spaces in the target is not found as a
        // phrase.
        String queryLowercase = query.toLowerCase().trim().replaceAll("\\s+", " ");
        if (queryLowercase.isEmpty()) {
            return new ArrayList<>();
        }
        String[] queryArray = queryLowercase.split("\\s");

        // The search resumes one character after each hit, so overlapping phrase occurrences are
        // all recorded.
        int pindex = 0;
        while ((pindex != -1)) {
            pindex = targetLowercase.indexOf(queryLowercase, pindex);
            if (pindex != -1) {
                startIndexes.add(pindex);
                endIndexes.add(pindex + queryLowercase.length());
                pindex++;
            }
        }

        if (queryArray.length > 0) {
            // The set means a repeated query word such as "a a" is scanned once.
            Set<String> querySet = new HashSet<>(Arrays.asList(queryArray));
            for (String q: querySet) {
                int pindex2 = 0;
                while ((pindex2 != -1)) {
                    pindex2 = targetLowercase.indexOf(q, pindex2);
                    if (pindex2 != -1) {
                        startIndexes2.add(pindex2 + q.length());
                        pindex2++;
                    }
                }
            }
        }

        List<Integer> resultIndexes = new ArrayList<>();

        // All phrase matches have the same length, so sorting starts and ends separately keeps
        // each start paired with its end at the same index, which the span check below relies on.
        Collections.sort(startIndexes);
        Collections.sort(endIndexes);
        Collections.sort(startIndexes2);

        // Word ends are filtered only against phrase spans; with no phrase hit every word end is
        // kept.
        if (isNotEmpty(endIndexes)) {
            resultIndexes.addAll(endIndexes);

            if (isNotEmpty(startIndexes2)) {
                List<Integer> duplicatedIndexes = new ArrayList<>();
                for (int y: startIndexes2) {
                    for (int i = 0; i < endIndexes.size(); i++) {
                        int start = startIndexes.get(i);
                        int end = endIndexes.get(i);
                        // The range check is inclusive at both ends, so a word ending exactly at a
                        // phrase end counts as covered.
                        if (y >= start && y <= end) {
                            duplicatedIndexes.add(y);
                        }
                    }
                }
                if (isNotEmpty(duplicatedIndexes)) {
                    Iterator<Integer> iter = startIndexes2.iterator();
                    while (iter.hasNext()) {
                        int startIndex = iter.next();
                        if (duplicatedIndexes.contains(startIndex)) {
                            iter.remove();
                        }
                    }
                }
            }
        }

        if (isNotEmpty(startIndexes2)) {
            resultIndexes.addAll(startIndexes2);
        }

        List<Integer> finalIndexes = new ArrayList<>();
        if (isNotEmpty(resultIndexes)) {
            // The HashSet removes equal offsets from overlapping hits before the final ascending
            // sort.
            Set<Integer> resultSet = new HashSet<>(resultIndexes);
            finalIndexes = new ArrayList<>(resultSet);
            Collections.sort(finalIndexes);
        }

        return finalIndexes;
    }

    // Copies the stream to memory in 1 KB chunks and decodes all bytes as UTF-8 at once, so a
    // multi-byte character split across two chunks still decodes correctly. The stream is not
    // closed here; the caller keeps ownership of it.
    public static String getFileContent(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) != -1) {
            bo.write(b, 0, n);
        }
        return bo.toString("UTF-8");
    }


    // Returns localized labels in the fixed order notes, checklist, favorites, reminders,
    // encrypted.
    public static List<String> getFixedItemsForLoadOnStartup(Context context) {
        List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.notes));
        items.add(context.getString(R.string.checklist));
        items.add(context.getString(R.string.favorites));
        items.add(context.getString(R.string.reminders));
        items.add(context.getString(R.string.encrypted));
        return items;
    }

    // Returns a plain String for ordinary notes and a SpannableString for checklists. Content is
    // cut to 500 characters and then trimmed before either path. Each checklist line gets one of
    // two marker characters, depending on whether its 1-based line number is listed in the note's
    // comma-separated meta. Checked lines get a strike-through over the item text only. Example:
    // content "milk\neggs" with meta "2" strikes "eggs" and leaves "milk" plain.
    @SuppressWarnings({"deprecation"})
    public static CharSequence getFormattedContent(Note note) {
        String formattedContentStr;
        String content = chop(note.getContent(), 500).trim();

        if (!note.getChecklist()) {
            if (UserPref.COMPACT_NOTE_LIST || UserPref.SINGLE_LINE_NOTE_LIST) {
                return content.replaceAll("\n", Util.getNoteListSeparator());
            } else {
                return content;
            }
        }

        // split always yields at least one element, so empty content still produces one unchecked
        // item.
        String[] checklist = content.split("\n");
        String[] metaIndexes = null;

        if (isNotBlank(note.getMeta())) {
            metaIndexes = note.getMeta().split(",");
        }

        StringBuilder contentBuilder = new StringBuilder();
        int count = 1;
        // Devices whose Build fields contain this manufacturer name get a different pair of marker
        // characters from all other devices.
        boolean hasSamsungCharacters = Util.deviceInfo().toLowerCase().contains("samsung");

        List<Integer> indexWithStrikethroughStart = new ArrayList<>();
        List<Integer> indexWithStrikethroughEnd =  new ArrayList<>();

        for (String line: checklist) {
            boolean encounteredInMetaIndexes = false;

            if (metaIndexes != null) {
                for (String metaIndex: metaIndexes) {
                    // Meta entries are parsed on every line; a non-numeric entry, including one
                    // with a space such as "1, 2", throws NumberFormatException.
                    int metaParsed = Integer.parseInt(metaIndex);
                    if (count == metaParsed) {
                        encounteredInMetaIndexes = true;
                        break;
                    }
                }
            }

            if (encounteredInMetaIndexes) {
                if (hasSamsungCharacters) {
                    contentBuilder.append((char) 10003);
                } else {
                    contentBuilder.append((char) 9745);
                }

                contentBuilder.append(" ");
                // The span offsets are taken after the marker and its trailing space, so the
                // strike-through covers only the item text.
                indexWithStrikethroughStart.add(contentBuilder.length());
                contentBuilder.append(line);
                indexWithStrikethroughEnd.add(contentBuilder.length());
                contentBuilder.append(Util.getNoteListSeparator());
            } else {
                if (hasSamsungCharacters) {
                    contentBuilder.append((char) 9633);
                } else {
                    contentBuilder.append((char) 9744);
                }

                contentBuilder.append(" ");
                contentBuilder.append(line);
                contentBuilder.append(Util.getNoteListSeparator());
            }
            count++;
        }

        // Compact modes keep the trailing two-space separator. Otherwise every item ended with
        // "\n", and the last one is cut off here.
        if (UserPref.COMPACT_NOTE_LIST || UserPref.SINGLE_LINE_NOTE_LIST) {
            formattedContentStr = contentBuilder.toString();
        } else {
            formattedContentStr = contentBuilder.substring(0, contentBuilder.lastIndexOf("\n"));  // remove last separator
        }

        SpannableString formattedContent = new SpannableString(formattedContentStr);
        // The cut only removes text after the last item, so the recorded span offsets stay inside
        // the final string.
        for (int i = 0; i < indexWithStrikethroughStart.size(); i++) {
            formattedContent.setSpan(new StrikethroughSpan(), indexWithStrikethroughStart.get(i), indexWithStrikethroughEnd.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return formattedContent;
    }

    // Returns the time five minutes after the calendar's time, keeping its seconds. A minute past
    // 59 wraps and carries into the hour, e.g. 10:57:30 becomes 11:02:30.
    public static Timepoint getMinTimePoint(Calendar cal) {
        Timepoint timepoint;
        int minute = cal.get(Calendar.MINUTE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int second = cal.get(Calendar.SECOND);

        int nextMinutes = minute + 5;
        if (nextMinutes > 59) {
            nextMinutes = nextMinutes > 59 ? nextMinutes - 60 : nextMinutes;
            hour = hour + 1;
            timepoint = new Timepoint(hour, nextMinutes, second);
        } else {
            timepoint = new Timepoint(hour, nextMinutes, second);
        }

        return timepoint;
    }

    // Trimmed content, or the localized "empty" string when the content is null or
    // whitespace-only.
    public static String getNoteContentToShare(String content, Context context) {
        String noteStr;

        if (isNotBlank(content)) {
            noteStr = content.trim();
        } else {
            noteStr = context.getString(R.string.empty);
        }

        return noteStr;
    }

    // printStackTrace writes the full trace, including any cause chain, into the in-memory writer.
    public static String getStackTrace(final Throwable throwable) {
        final Writer sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    // Title and content are trimmed and joined by a blank line when both are present; either alone
    // is returned by itself, and null is returned when both are blank. Example: ("T", " body ")
    // gives "T\n\nbody".
    public static String getTextToExport(String title, String content) {
        String text = null;
        boolean hasTitle = Util.isNotBlank(title);
        boolean hasContent = Util.isNotBlank(content);

        if (hasTitle && hasContent) {
            text = title.trim() + "\n\n" + content.trim();
        } else if (hasContent) {
            text = content.trim();
        } else if (hasTitle) {
            text = title.trim();
        }

        return text;
    }

    // The name is a "yyyyMMdd_HHmmss_" timestamp, then the first 16 characters of the title (or of
    // the content if the title is blank), then "_", three random UUID hex characters, and ".txt".
    // Every character outside ASCII letters, digits, '_', '.' and '-' becomes '_'. For example,
    // the title "My note: draft #1" becomes "My_note__draft__".
    public static String getTxtFileName(String title, String content, Date date) {
        String fileName;

        if (isNotBlank(title)) {
            fileName = chop(title, 16).replaceAll("[^\\w.-]","_");
        } else {
            fileName = chop(content, 16).replaceAll("[^\\w.-]","_");
        }

        String dateStr = DateUtil.dateStr(date, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())) + "_";
        return dateStr + fileName + "_" + UUID.randomUUID().toString().substring(0, 3) + ".txt";
    }

    // The argument stays strongly reachable for the whole call, so get() returns the same activity
    // that was passed in.
    public static Activity getWeakActivity(Activity activity) {
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        return weakActivity.get();
    }

    // As with getWeakActivity, this returns the same context object that was passed in.
    public static Context getWeakContext(Context context) {
        WeakReference<Context> weakContext = new WeakReference<Context>(context);
        return weakContext.get();
    }

    // Returns null unless the stored is-set flag is true and the URL, username and password are
    // all stored. The HTTPS flag defaults to false when absent.
    @Nullable
    public static WebDAVConnection getWebDAVConnection() {
        Boolean isSet = Outline.getBooleanPref("pref_webdav_is_set", false);

        if (!isSet) {
            return null;
        }

        String url = LocalApplication.getInstance().getSharedPreferences().getString("pref_webdav_url", null);
        String username = LocalApplication.getInstance().getSharedPreferences().getString("pref_webdav_username", null);
        String password = LocalApplication.getInstance().getSharedPreferences().getString("pref_webdav_password", null);
        boolean isHttps = Outline.getBooleanPref("pref_webdav_is_https", false);
        WebDAVConnection webDAVConnection = null;

        if (url != null && username != null && password != null) {
            webDAVConnection = new WebDAVConnection(url, username, password, isHttps);
        }

        return webDAVConnection;
    }

    // Below API 23 the result is false. From 23 to 28 it reports fingerprint hardware detection.
    // From 29 on, hardware counts as present unless canAuthenticate reports no hardware or
    // unavailable hardware, so a device with hardware but nothing enrolled still returns true.
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasBiometricHardware(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FingerprintManagerCompat compat = FingerprintManagerCompat.from(context);
            return compat.isHardwareDetected();
        } else {
            BiometricManager biometricManager = BiometricManager.from(context);
            if (biometricManager == null) return false;
            int i = biometricManager.canAuthenticate();
            return i != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE &&
                    i != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
        }
    }

    // Below API 23 the result is false. From 23 to 28 it needs fingerprint hardware, a secure
    // keyguard and at least one enrolled fingerprint. From 29 on, only a BIOMETRIC_SUCCESS result
    // from canAuthenticate counts.
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasEnrolledBiometric(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FingerprintManagerCompat compat = FingerprintManagerCompat.from(context);
            if (compat.isHardwareDetected()) {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null) {
                    if (keyguardManager.isKeyguardSecure()) {
                        return compat.hasEnrolledFingerprints();
                    }
                }
            }
            return false;
        } else {
            BiometricManager biometricManager = BiometricManager.from(context);
            return biometricManager != null && biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
    }

    // Adds background spans to the view's text and returns {matches, phraseMatches}. Each distinct
    // word is highlighted first. When the query has several words, whole-phrase occurrences get a
    // second, more opaque span. Each phrase hit subtracts (words - 1) from matches, so the words
    // inside a phrase count once: "big cat" on text "big cat" gives 2 word hits, then 2 - 2 + 1 =
    // 1, returning {1,1}. A blank query returns {0,0} and leaves the view unchanged.
    public static int[] highLightSearchQueryV2(TextView textView, String query) {
        query = query.toLowerCase().trim().replaceAll("\\s+", " ");
        if (query.isEmpty()) {
            return new int[] {0, 0};
        }
        String[] queryArray = query.split("\\s");
        Set<String> querySet = new HashSet<>(Arrays.asList(queryArray));
        int matches = 0, phraseMatches = 0;

        for (String q: querySet) {
            // The text is re-read from the view for each word, so spans set for earlier words are
            // carried into the next SpannableString rather than lost.
            CharSequence text = textView.getText();
            SpannableString content = new SpannableString(text);
            int start = TextUtils.indexOf(content.toString().toLowerCase(), q);
            while (start >= 0) {
                matches++;
                int highlightTextColor = Util.highlightColor();
                BackgroundColorSpan span = new BackgroundColorSpan(highlightTextColor);
                content.setSpan(span, start, start + q.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the whole match, so word hits do not overlap: "aa" in
                // "aaa" is found once.
                start = TextUtils.indexOf(content.toString().toLowerCase(), q, start + q.length());
            }
            textView.setText(content);
        }

        if (queryArray.length > 1) {
            CharSequence text = textView.getText();
            SpannableString content = new SpannableString(text);
            int start = TextUtils.indexOf(content.toString().toLowerCase(), query);

            while (start >= 0) {
                // accent color
                String highlightTextColor = null;
                Iterator it = Constants.PRIMARY_TO_NAME.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry)it.next();
                    if (pair.getValue().equals(UserPref.ACCENT_COLOR_PREFERRED)) {
                        highlightTextColor = (String) pair.getKey();
                        break;
                    }
                }
                // Replacing '#' with "#E6" turns a "#RRGGBB" key into ARGB with alpha 0xE6 (230),
                // against 0x80 (128) for word spans. If no accent entry matches, the color is 0,
                // which is fully transparent.
                int highlightColor = highlightTextColor != null ? Color.parseColor("#E6" + highlightTextColor.substring(1)) : 0;
                BackgroundColorSpan span = new BackgroundColorSpan(highlightColor);
                content.setSpan(span, start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                start = TextUtils.indexOf(content.toString().toLowerCase(), query, start + query.length());
                matches = matches - queryArray.length + 1;
                phraseMatches++;
            }
            textView.setText(content);
        }

        return new int[] {matches, phraseMatches};
    }

    // Finds the first key in PRIMARY_TO_NAME whose value equals the preferred accent color and
    // prefixes it with alpha 0x80, e.g. "#112233" becomes "#80112233". When nothing matches, it
    // returns 0 (transparent); the keys are taken to be "#RRGGBB" strings.
    public static int highlightColor() {
        String highlightTextColor = null;
        Iterator it = Constants.PRIMARY_TO_NAME.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            if (pair.getValue().equals(UserPref.ACCENT_COLOR_PREFERRED)) {
                highlightTextColor = (String) pair.getKey();
                break;
            }
        }

        return highlightTextColor != null ? Color.parseColor("#80" + highlightTextColor.substring(1)) : 0;
    }


    // True for null, empty or whitespace-only strings.
    public static boolean isBlank(String value) {
        return !isNotBlank(value);
    }

    // True for a null or zero-size collection.
    public static <E> boolean isEmpty(Collection<E> listeners) {
        return !isNotEmpty(listeners);
    }


    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    // True only when an active network exists and reports itself connected; no active network
    // gives false.
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // This CharSequence overload treats whitespace as content, unlike the String overload below. A
    // String argument always resolves to the String overload.
    public static boolean isNotBlank(CharSequence charSequence) {
        if (charSequence == null) return false;
        return charSequence.length() != 0;
    }

    // Whitespace-only strings count as blank because the value is trimmed before the length check.
    public static boolean isNotBlank(String value) {
        if (value == null) return false;
        return value.trim().length() != 0;
    }

    public static <E> boolean isNotEmpty(Collection<E> listeners) {
        if (listeners == null) return false;
        return listeners.size() != 0;
    }

    // Counts as valid if a WebDAV listing of the formatted URL, sent with the stored credentials,
    // completes without any exception; every failure maps to false. The call does network I/O, so
    // Android rejects it on the main thread.
    public static boolean isValidConnection(WebDAVConnection webDAVConnection) {
        boolean status = false;
        try {
            Sardine sardine = new OkHttpSardine();
            sardine.setCredentials(webDAVConnection.getUsername(), webDAVConnection.getPassword());
            String fullerUrl = webDAVConnection.getFormattedURL();
            List<DavResource> resources = sardine.list(webDAVConnection.getFormattedURL());
            status = true;
        } catch (Exception e) {
            status = false;
        }

        return status;
    }

    // Sends a blocking GET with an "OAuth <token>" Authorization header to the app-folder
    // resources endpoint. Only HTTP 200 counts as valid; any other status or any exception gives
    // false. The response is closed before the status is checked.
    public static boolean isYandexTokenValid(String token) {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url("https://cloud-api.yandex.net/v1/disk/resources?path=app:/")
                .addHeader("Authorization", "OAuth " + token)
                .build();

        boolean isValid = false;
        try {
            Response response = client.newCall(request).execute();
            int status = response.code();
            response.close();
            if (status == 200) isValid = true;
        } catch (Exception e) { }

        return isValid;
    }

    // Does nothing unless UserPref.SEND_ERRORS is set. Otherwise it returns at once and a new
    // thread POSTs a JSON report; the caller gets no result and every failure is ignored.
    public static void le(final String msgShort, final String msgLong) {
        if (!UserPref.SEND_ERRORS) return;
        (new Thread() {
            @Override
            public void run() {
                NewTlogPayload newTlogPayload = new NewTlogPayload();
                newTlogPayload.setDeviceInfo(Util.deviceInfo());
                newTlogPayload.setVersionCode(10364L);
                // The version name joins the package name, a pro/free label chosen by
                // BaseActivity.PF, and a fixed version string, separated by '|'.
                newTlogPayload.setVersionName("com.ixvitro.fairnote" + "|" + (BaseActivity.PF ? "pro" : "free") + "|" + "3.6.4");
                newTlogPayload.setDebug(false);
                newTlogPayload.setMsgShort(msgShort);
                newTlogPayload.setMsgLong(msgLong);
                newTlogPayload.setQuery("com.ixvitro.fairnote");
                OkHttpClient client = new OkHttpClient();

                Gson gson = new GsonBuilder().create();
                String tlogJson = gson.toJson(newTlogPayload);
                // Gson serializes the payload object to JSON, and it is sent with the media type
                // held in Constants.JSON.
                RequestBody body = RequestBody.create(Constants.JSON, tlogJson);

                Request request = new Request.Builder()
                        .url("https://notes-telemetry.example/lts/api/v1/tlogs")
                        .post(body)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    // The response body is read to its end and the text is not used.
                    if (response.body() != null) {
                        String newTlogPayloadStr = response.body().string();
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    // Makes web and email links clickable; tapping one opens a dialog offering open, copy and
    // share. For EditText views, a D-pad key listener is also installed.
    public static void linkify(final TextView textView, final Context context) {
        BetterLinkMovementMethod.linkify(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES, textView).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
            @Override
            public boolean onClick(TextView textView, final String url) {
                final String[] items = new String[]{context.getString(R.string.open), context.getString(R.string.copy_), context.getString(R.string.share)};
                final List<String> testList = Arrays.asList(items);
                String urlDecoded;
                try {
                    urlDecoded = URLDecoder.decode(url, "UTF-8");
                    if (urlDecoded.startsWith("tel:") || urlDecoded.startsWith("geo:0,0?q=") || urlDecoded.startsWith("mailto:")) {
                        if (urlDecoded.startsWith("geo:0,0?q=")) {
                            urlDecoded = urlDecoded.substring(urlDecoded.indexOf("=") + 1);
                        } else {
                            urlDecoded = urlDecoded.substring(urlDecoded.indexOf(":") + 1);
                        }
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // Malformed percent-encoding raises IllegalArgumentException and falls back to
                    // the raw URL.
                    urlDecoded = url;
                    Util.getStackTrace(e);
                }

                // Titles longer than 50 characters are cut to 50 and given the localized dots
                // suffix.
                String title = urlDecoded.length() > 50 ? urlDecoded.substring(0, 50) + context.getString(R.string.dots) : urlDecoded;
                final String forClipboard = urlDecoded;
                new MaterialDialog.Builder(Util.getWeakContext(context)).title(title).items(testList).itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                // The choice is found by comparing the selected text with the
                                // localized labels, so the three labels must differ from one
                                // another. Open and share always use the raw URL.
                                if (charSequence.equals(context.getString(R.string.open))) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(intent);
                                    } else {
                                        Toasty.normal(context, context.getString(R.string.error_encountered), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (charSequence.equals(context.getString(R.string.copy_))) {
                                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Links starting with "http" are copied raw; others, such as
                                    // decoded mailto or tel links, are copied without their
                                    // scheme.
                                    ClipData clipData = ClipData.newPlainText("url", url.startsWith("http") ? url : forClipboard);
                                    if (clipboardManager != null) {
                                        clipboardManager.setPrimaryClip(clipData);
                                        Toasty.normal(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (charSequence.equals(context.getString(R.string.share))) {
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                                    shareIntent.setType("text/plain");

                                    if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_with)));
                                    } else {
                                        Toasty.normal(context, context.getString(R.string.error_encountered), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }
                ).show();
                return true;
            }
        });

        // For EditText views only, arrow keys on key-down are handled here and consumed, even when
        // the cursor cannot move. Other keys and key-up events return false, so default handling
        // still runs.
        if (textView instanceof EditText) {
            final EditText editText = ((EditText) textView);

            editText.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View wid, int keyCode, KeyEvent key) {
                    if (key.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT: {
                                // The cursor stops at 0, since setSelection rejects negative
                                // offsets.
                                int newPosition = editText.getSelectionStart() - 1;
                                if (newPosition >= 0) {
                                    editText.setSelection(newPosition);
                                }
                                return true;
                            }
                            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                                // setSelection allows input up to (and including) length
                                int newPosition = editText.getSelectionStart() + 1;
                                if ((newPosition >= 0) && (newPosition <= editText.getText().length())) {
                                    editText.setSelection(newPosition);
                                }
                                return true;
                            }
                            case KeyEvent.KEYCODE_DPAD_DOWN: {
                                int currentPosition = editText.getSelectionStart();
                                // A line below is reached by keeping the same horizontal pixel
                                // position, but only if both lines have the same paragraph
                                // direction. Otherwise the offset stays put. On the last line the
                                // cursor jumps to the end of the text.
                                int currentLine = editText.getLayout().getLineForOffset(
                                        currentPosition);
                                if (currentLine < editText.getLayout().getLineCount() - 1) {
                                    if (editText.getLayout().getParagraphDirection(currentLine) == editText.getLayout().getParagraphDirection(currentLine + 1)) {
                                        float currentX = editText.getLayout().getPrimaryHorizontal(
                                                currentPosition);
                                        currentPosition = editText.getLayout().getOffsetForHorizontal(currentLine + 1, currentX);
                                    }
                                } else {
                                    currentPosition = editText.getText().length();
                                }
                                editText.setSelection(currentPosition);
                                return true;
                            }
                            // This mirrors the down case: the same pixel column on the line above
                            // when the directions match, and a jump to offset 0 from the first
                            // line.
                            case KeyEvent.KEYCODE_DPAD_UP: {
                                int currentPosition = editText.getSelectionStart();
                                int currentLine = editText.getLayout().getLineForOffset(
                                        currentPosition);
                                int lines = editText.getLayout().getLineCount();
                                if (currentLine > 0) {
                                    if (editText.getLayout().getParagraphDirection(currentLine) == editText.getLayout().getParagraphDirection(currentLine - 1)) {
                                        float currentX = editText.getLayout().getPrimaryHorizontal(
                                                currentPosition);
                                        currentPosition = editText.getLayout().getOffsetForHorizontal(currentLine - 1, currentX);
                                    }
                                    editText.setSelection(currentPosition);
                                    return true;
                                }
                                editText.setSelection(0);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

        }
    }

    // Formats as minutes, then two-digit seconds, then the raw value. For example, 125000 ms gives
    // seconds=125, so 2 minutes and 5 seconds, shown as "2:05(milliseconds: 125000)". Minutes are
    // not folded into hours, so 3723000 ms shows as "62:03(...)".
    public static String millisecondsToTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;

        String secondsString = Long.toString(seconds);
        // Seconds are always below 60, so substring(0, 2) keeps both digits of a two-digit value
        // and single digits get a leading zero.
        secondsString = secondsString.length() >= 2 ? secondsString.substring(0, 2) : "0" + secondsString;

        return minutes + ":" + secondsString + "(milliseconds: " + milliseconds + ")";
    }

    // Counts occurrences that may overlap, because the search restarts one character after each
    // hit: "aa" in "aaa" counts 2. Case-insensitive mode lowercases both strings first.
    public static int numOfMatchesForSearchAndReplace(String target, String query, boolean isCaseSensitive) {
        List<Integer> indexes = new ArrayList<>();
        int matches = 0, pindex = 0;

        if (!isCaseSensitive) {
            query = query.toLowerCase();
            target = target.toLowerCase();
        }

        while ((pindex != -1)) {
            pindex = target.indexOf(query, pindex);
            if (pindex != -1) {
                matches++;
                indexes.add(pindex);
                pindex++;
            }
        }

        return matches;
    }

    // Dates on the current day show only the time (24-hour or 12-hour by preference); other dates
    // this year show "MMM d", and older ones add the year. AM/PM markers are lowercased after
    // formatting, e.g. "02:05 PM" becomes "02:05 pm".
    public static String prettyTime(Date date) {
        Date now = new Date();
        SimpleDateFormat fmt;

        if (DateUtil.sameDay(now, date)) {
            if (UserPref.TIME_FORMAT_24H) {
                fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
            } else {
                fmt = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            }
        } else if (DateUtil.sameYear(now, date)) {
            fmt = new SimpleDateFormat("MMM d", Locale.getDefault());
        } else {
            fmt = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        }

        return DateUtil.dateStr(date, fmt).replace("PM", "pm").replace("AM", "am");
    }

    // Same day, year and older tiers as prettyTime, but every tier also includes the time, e.g.
    // "MMM d, hh:mm a" for an earlier day this year.
    public static String prettyTimeLong(Date date) {
        Date now = new Date();
        SimpleDateFormat fmt;

        if (DateUtil.sameDay(now, date)) {
            if (UserPref.TIME_FORMAT_24H) {
                fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
            } else {
                fmt = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            }
        } else if (DateUtil.sameYear(now, date)) {
            if (UserPref.TIME_FORMAT_24H) {
                fmt = new SimpleDateFormat("MMM d, HH:mm", Locale.getDefault());
            } else {
                fmt = new SimpleDateFormat("MMM d, hh:mm a", Locale.getDefault());
            }
        } else {
            if (UserPref.TIME_FORMAT_24H) {
                fmt = new SimpleDateFormat("MMM d, yyyy, HH:mm", Locale.getDefault());
            } else {
                fmt = new SimpleDateFormat("MMM d, yyyy, hh:mm a", Locale.getDefault());
            }
        }

        return DateUtil.dateStr(date, fmt).replace("PM", "pm").replace("AM", "am");
    }

    // Sends an APPWIDGET_UPDATE broadcast with no target component and no widget-id extra.
    public static void reloadWidgets(Context context) {
        Intent intent = new Intent();
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        context.sendBroadcast(intent);
    }

    // Returns an empty string unless the note has a reminder id above 0. A "TIME" reminder shows
    // its formatted time, with the expired label in parentheses once that time has passed. Every
    // other type shows the time followed by "(repeat-label kind)". An unrecognized type leaves the
    // parentheses holding only the repeat label and a space.
    @NonNull
    public static String reminderText(Note note, Context context) {
        String reminderStr = "";

        if (note.getReminderId() != null && note.getReminderId() > 0) {
            if ("TIME".equals(note.getReminder().getType())) {
                reminderStr = Outline.newBuilder(reminderStr).append(prettyTimeLong(note.getReminder().getWhen())).toString();
                if (new Date().after(note.getReminder().getWhen())) reminderStr = reminderStr + "(" + context.getResources().getString(R.string.expired) + ")";
            } else {
                reminderStr = Outline.newBuilder(reminderStr).append(prettyTimeLong(note.getReminder().getWhen())).toString();
                reminderStr = reminderStr + "(" + context.getResources().getString(R.string.repeat2) + " ";

                if (note.getReminder().getType().equals("HOURLY")) {
                    reminderStr = Outline.newBuilder(reminderStr).append(context.getResources().getString(R.string.hourly2)).toString();
                } else if (note.getReminder().getType().equals("DAILY")) {
                    reminderStr = Outline.newBuilder(reminderStr).append(context.getResources().getString(R.string.daily2)).toString();
                } else if (note.getReminder().getType().equals("WEEKLY")) {
                    reminderStr = Outline.newBuilder(reminderStr).append(context.getResources().getString(R.string.weekly2)).toString();
                } else if (note.getReminder().getType().equals("MONTHLY")) {
                    reminderStr = Outline.newBuilder(reminderStr).append(context.getResources().getString(R.string.monthly2)).toString();
                } else if (note.getReminder().getType().equals("YEARLY")) {
                    reminderStr = Outline.newBuilder(reminderStr).append(context.getResources().getString(R.string.yearly2)).toString();
                } else if (note.getReminder().getType().equals("SPECIFIC_DAYS")) {
                    StringBuilder builder = Outline.newBuilder(reminderStr);
                    // Specific-day meta is a comma-separated list of 1-based day numbers into the
                    // short day-name array: "2,4" picks entries 1 and 3. A number outside the
                    // array throws.
                    String[] days = note.getReminder().getMeta().split(",");
                    String[] daysStr = context.getResources().getStringArray(R.array.days_of_week_short);
                    StringBuilder daysText = new StringBuilder();
                    for (String day: days) {
                        daysText.append(daysStr[Integer.parseInt(day) - 1]);
                        daysText.append(", ");
                    }
                    // Cuts the trailing ", " left by the loop, so "Mon, Wed, " becomes "Mon, Wed".
                    daysText = new StringBuilder(daysText.substring(0, daysText.lastIndexOf(", ")));
                    reminderStr = builder.append(daysText.toString()).toString();
                }

                reminderStr += ")";
            }
        }

        return reminderStr;
    }

    // Resolves a theme attribute to a color, or 0 if the theme does not define it. The TypedArray
    // is recycled right after use because it is a pooled platform object.
    @ColorInt
    public static int resolveColor(Context context, @AttrRes int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        int color = ta.getColor(0, 0);
        ta.recycle();
        return color;
    }

    // The restart alarm has to be set before System.exit, since nothing after exit runs; the new
    // process starts MainActivity after the given delay.
    public static void restartApp(Context context, long delay) {
        setRestartIntent(context, delay);
        System.exit(0);
    }

    public static void setRestartIntent(Context context, long delay) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP removes
        // activities above an existing MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Narrowing the current time in milliseconds to int gives a changing, possibly negative,
        // request code. FLAG_CANCEL_CURRENT cancels any matching pending intent before creating
        // the new one.
        int requestId = (int) Calendar.getInstance().getTimeInMillis();

        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // An RTC alarm fires at wall-clock time now + delay milliseconds and does not wake a
        // sleeping device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
    }

    // Size of the UTF-8 encoding in decimal kilobytes: "héllo" is 6 bytes, giving 0.006. The catch
    // cannot run in practice, since UTF-8 is always supported.
    public static double sizeInKB(String content) {
        int bytes;
        double res = 0;

        try {
            bytes = content.getBytes("UTF-8").length;
            res = (double) bytes / 1000;
        } catch (UnsupportedEncodingException e) {
        }

        return res;
    }

    // Sorts a copy, then clears the caller's list and refills it, so the same list object ends up
    // reordered. Collections.sort is stable, so notes that compare equal keep their input order. A
    // sort kind matching no branch leaves the order unchanged.
    public static void sort(List<Note> notes, final SortMethod sort, boolean sortByReminder) {
        List<Note> tempNotes = new ArrayList<>(notes);

        if (sortByReminder) {
            final boolean ascending = Outline.getBooleanPref("pref_reminder_sort_asc", true);
            Collections.sort(tempNotes, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Note note1 = (Note) o1;
                    Note note2 = (Note) o2;

                    Date date = new Date();
                    // Notes without a reminder get a date 500 years ahead when ascending and 500
                    // years back when descending, so they sort after every real reminder in both
                    // directions.
                    Date note1Date = ascending ? DateUtil.addYears(date, 500) : DateUtil.addYears(date, -500);
                    Date note2Date = ascending ? DateUtil.addYears(date, 500) : DateUtil.addYears(date, -500);

                    if (note1.getReminderId() != null) note1Date = note1.getReminder().getWhen();
                    if (note2.getReminderId() != null) note2Date = note2.getReminder().getWhen();

                    return ascending ? note1Date.compareTo(note2Date) : note2Date.compareTo(note1Date);
                }
            });
        } else if (sort.getSort().equals(Sort.MODIFIED_ON)) {
            Collections.sort(tempNotes, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Note note1 = (Note) o1;
                    Note note2 = (Note) o2;

                    // A missing modified date falls back to the creation date, so notes that were
                    // never edited sort by when they were created.
                    Date note1Date = note1.getModifiedOn() != null ? note1.getModifiedOn() : note1.getCreatedOn();
                    Date note2Date = note2.getModifiedOn() != null ? note2.getModifiedOn() : note2.getCreatedOn();
                    return sort.isAscending() ? note1Date.compareTo(note2Date) : note2Date.compareTo(note1Date);
                }
            });
        } else if (sort.getSort().equals(Sort.CREATED_ON)) {
            Collections.sort(tempNotes, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Note note1 = (Note) o1;
                    Note note2 = (Note) o2;
                    return sort.isAscending() ? note1.getCreatedOn().compareTo(note2.getCreatedOn()) : note2.getCreatedOn().compareTo(note1.getCreatedOn());
                }
            });
        } else if (sort.getSort().equals(Sort.ALPHABETICALLY)) {
            Collections.sort(tempNotes, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Note note1 = (Note) o1;
                    Note note2 = (Note) o2;

                    // Only a null title falls back to content; an empty title compares as "" and
                    // sorts first in ascending order. Case is ignored.
                    String note1Text = note1.getTitle() != null ? note1.getTitle() : note1.getContent();
                    String note2Text = note2.getTitle() != null ? note2.getTitle() : note2.getContent();
                    return sort.isAscending() ? note1Text.compareToIgnoreCase(note2Text) :note2Text.compareToIgnoreCase(note1Text);
                }
            });
        } else if (sort.getSort().equals(Sort.COLOR)) {
            Collections.sort(tempNotes, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Note note1 = (Note) o1;
                    Note note2 = (Note) o2;

                    String note1Color = note1.getColor();
                    String note2Color = note2.getColor();
                    String defaultColor = UserPref.DARK_THEME || UserPref.DARK_THEME_OLED ? "#191919" : "#E5E5E5";
                    String defaultNoteColor = UserPref.DEFAULT_NOTE_COLOR;

                    // A note with no color uses the user's default note color if set, otherwise a
                    // theme-dependent gray, so uncolored notes sort by the color they are shown
                    // with.
                    if (note1Color == null) note1Color = defaultNoteColor != null ? defaultNoteColor : defaultColor;
                    if (note2Color == null) note2Color = defaultNoteColor != null ? defaultNoteColor : defaultColor;
                    int[] note1ColorRgb = Util.parseHexColor(note1Color);
                    int[] note2ColorRgb = Util.parseHexColor(note2Color);

                    float note1Luminance = calculateBrightness(note1ColorRgb);
                    float note2Luminance = calculateBrightness(note2ColorRgb);

                    int result = sort.isAscending() ? Float.compare(note1Luminance, note2Luminance) : Float.compare(note2Luminance, note1Luminance);
                    return result;
                }

                // Scales a weighted R, G, B sum by 256. For example, "#E5E5E5" gives 229 * (0.299
                // + 0.587 + 0.114) / 256 ≈ 0.895; white comes to about 0.996.
                public final float calculateBrightness(int[] color) {
                    // weighted sum of R, G and B, scaled down by 256
                    return (color[0] * .299f
                            + color[1] * .587f
                            + color[2] * .114f) / 256f;
                }
            });

        }

        notes.clear();

        if (isNotEmpty(tempNotes)) {
            notes.addAll(tempNotes);
        }
    }

    // Before Lollipop the color is applied as an SRC_ATOP color filter, and later DrawableCompat
    // tinting is used. Both change the drawable passed in.
    public static void tintIcon(Drawable drawable, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            DrawableCompat.setTint(drawable, color);
        }
    }

    // Unboxes each element in list order; a null element throws NullPointerException.
    public static long[] toLongArray(List<Long> list) {
        long[] ret = new long[list.size()];
        int i = 0;
        for (Long e : list) {
            ret[i++] = e;
        }
        return ret;
    }
}
