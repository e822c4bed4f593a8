/*
 * Static helpers for the note app fall into a few groups: index and capacity checks that build
 * IndexOutOfBoundsException messages, operations on note lists (update in place, sort, count per
 * label, search-match offsets), date and duration formatting, building HTTP and WebDAV clients
 * from stored preferences, file and stream utilities including importing a text file as a note,
 * and typeface creation. Many helpers read global state instead of taking it as arguments:
 * LocalApplication.instance.prefs, AppServices.INSTANCE settings and store, and AppSettings flags
 * such as timeFormat24h, sendErrors and searchFullMatch. The class is abstract and its font
 * methods are instance methods, so font loading needs a subclass that supplies
 * createFromFontResource, while every other helper is called statically.
 */
package com.ixvitro.fairnote;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.FontFamily;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public abstract class CollectionUtils {

    public CollectionUtils() {
        new ConcurrentHashMap<>();
    }

    /**
     * Builds the message for a position index already known to be out of range, so the last branch
     * assumes index > size. Example: ("start index", 7, 5) gives "start index (7) must not be
     * greater than size (5)". A negative size goes to SettingsCallbacks.throwIllegalArgument, and
     * null is returned only if that call comes back.
     */
    public static String badPositionIndex(String desc, int index, int size) {
        if (index < 0) {
            return (AbstractSyncHelper.format("%s (%s) must not be negative", desc, index));
        } else if (size < 0) {
            SettingsCallbacks.throwIllegalArgument(NoteUtils.buildMessage(size, "negative size: "));
            return null;
        } else { // index > size
            return (AbstractSyncHelper.format("%s (%s) must not be greater than size (%s)", desc, index, size));
        }
    }

    /**
     * Accepts 0 <= start <= end <= size, so end may equal size. Start is checked before end, so
     * (-1, 9, 5) reports the start index. With (2, 1, 5) both ends lie within range, which leaves
     * the "end index (1) must not be less than start index (2)" message.
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            String message;
            if (start < 0 || start > size) {
                message = badPositionIndex("start index", start, size);
            } else if (end < 0 || end > size) {
                message = badPositionIndex("end index", end, size);
            } else {
                // end < start
                message = AbstractSyncHelper.format("end index (%s) must not be less than start index (%s)", end, start);
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Same message rules as badPositionIndex, but formats through InsetsControllerBase and throws
     * IllegalArgumentException itself for a negative size.
     */
    public static String badPositionIndexSized(String desc, int index, int size) {
        if (index < 0) {
            return InsetsControllerBase.format("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        } else { // index > size
            return InsetsControllerBase.format("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
    }

    /**
     * Same range rule as checkPositionIndexes, using the InsetsControllerBase-based message
     * builder.
     */
    public static void checkPositionIndexesSized(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            String message;
            if (start < 0 || start > size) {
                message = badPositionIndexSized("start index", start, size);
            } else if (end < 0 || end > size) {
                message = badPositionIndexSized("end index", end, size);
            } else {
                // end < start
                message = InsetsControllerBase.format("end index (%s) must not be less than start index (%s)", end, start);
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Element indexes are exclusive of size, unlike position indexes: (5, 5) fails with "index (5)
     * must be less than size (5)". When size is negative, any non-negative index is >= size, so
     * the IllegalArgumentException branch is the one reached.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String message;
            if (index < 0) {
                message = InsetsControllerBase.format("%s (%s) must not be negative", "index", index);
            } else if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            } else { // index >= size
                message = InsetsControllerBase.format("%s (%s) must be less than size (%s)", "index", index, size);
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Maps zig-zag encoded values back to signed ints: 0→0, 1→-1, 2→1, 3→-2. Trace for 3: 3 >>> 1
     * is 1, -(3 & 1) is -1, and 1 ^ -1 is -2. The shift binds tighter than the XOR, so no
     * parentheses are needed.
     */
    public static int decodeZigZag(int n) {
        return n >>> 1 ^ -(n & 1);
    }

    /**
     * Same exclusive element check as checkElementIndex, but a negative size is reported through
     * SettingsCallbacks, and the method returns only if that call does not throw.
     */
    public static void checkElementIndexSafe(int index, int size) {
        if (index < 0 || index >= size) {
            String message;
            if (index < 0) {
                message = AbstractSyncHelper.format("%s (%s) must not be negative", "index", index);
            } else if (size < 0) {
                SettingsCallbacks.throwIllegalArgument(NoteUtils.buildMessage(size, "negative size: "));
                return;
            } else { // index >= size
                message = AbstractSyncHelper.format("%s (%s) must be less than size (%s)", "index", index, size);
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Grows a capacity by about 1.5x plus one. If that still falls short, it rounds minCapacity up
     * to a power of two. Example: current 10, min 20 gives 10 + 5 + 1 = 16, which is below 20, so
     * highestOneBit(19) = 16 is doubled to 32. A negative minCapacity signals that the caller's
     * size arithmetic overflowed.
     */
    public static int newCapacity(int currentCapacity, int minCapacity) {
        if (minCapacity < 0) { // overflow
            SettingsCallbacks.throwIllegalArgument("cannot store more than Integer.MAX_VALUE elements");
            return 0;
        }
        if (minCapacity <= currentCapacity) {
            return currentCapacity;
        }

        int newCapacity = currentCapacity + (currentCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            // For a minCapacity above 2^30, doubling highestOneBit overflows to Integer.MIN_VALUE,
            // and the check below clamps that to Integer.MAX_VALUE.
            int finiteInt = Integer.highestOneBit(minCapacity - 1);
            newCapacity = finiteInt + finiteInt;
        }
        if (newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
        }

        return newCapacity;
    }

    /**
     * Finds the first list element whose id equals note's id and copies only the encrypted flag,
     * title and content into it. Other fields are untouched, and the list is unchanged when no id
     * matches.
     */
    public static void updateNoteInList(final Note note, final List<Note> list) {
        for (Note s : list) {
            if (s.getId().equals(note.getId())) {
                s.setEncrypted(note.getEncrypted());
                s.setTitle(note.getTitle());
                s.setContent(note.getContent());
                break;
            }
        }
    }

    /**
     * Trims and lowercases the text (default locale) before either branch. In phrase mode the
     * whole text is one element. Otherwise whitespace runs collapse to one space before splitting,
     * so "  Foo   Bar " gives ["foo", "bar"]. A blank input yields a single empty string rather
     * than an empty array.
     */
    public static String[] splitWords(String text, boolean isPhrase) {
        text = text.trim().toLowerCase();
        if (isPhrase) {
            return new String[]{text};
        }
        text = text.replaceAll("\\s+", " ");
        String[] split = text.split("\\s");
        return split;
    }

    /**
     * Unboxes each element in list order; a null element throws NullPointerException during
     * unboxing.
     */
    public static long[] toLongArray(final List<Long> longList) {
        long[] ret = new long[longList.size()];
        int i = 0;
        for (long e : longList) {
            ret[i++] = e;
        }
        return ret;
    }

    /**
     * Sorts a copy and then replaces the caller's list contents. If a comparator throws, the
     * original list is left as it was. Reminder lists use the stored ascending flag and ignore
     * sortSpec. Other lists pick a comparator from sortSpec.start, and a code matching none of the
     * four leaves the copy in its existing order.
     */
    public static void sortNotes(final List<Note> notes, final SpanSpec sortSpec, final boolean isReminder) {
        final List<Note> tList = new ArrayList<>(notes);
        if (isReminder) {
            // The sort dialog's descending button (SelectionActionHandler mode 2) removes the
            // preference and the ascending one stores true, so an absent value reads as descending.
            final boolean isAscending = LocalApplication.instance.prefs.getBoolean("pref_reminder_sort_asc", false);
            Collections.sort(tList, new ReminderComparator(isAscending));
        } else {
            // The codes tested here are the ones getSortOptions assigns: 2 modified, 1 created, 3
            // alphabetical, 4 color. Modes 0, 1 and 2 tell the single NoteComparator which field
            // to compare.
            if (StringHelper.matchesSortBy(sortSpec.start, 2)) {
                Collections.sort(tList, new NoteComparator(sortSpec, (byte) 0));
            } else if (StringHelper.matchesSortBy(sortSpec.start, 1)) {
                Collections.sort(tList, new NoteComparator(sortSpec, (byte) 1));
            } else if (StringHelper.matchesSortBy(sortSpec.start, 3)) {
                Collections.sort(tList, new NoteComparator(sortSpec, (byte) 2));
            } else if (StringHelper.matchesSortBy(sortSpec.start, 4)) {
                Collections.sort(tList, new NoteColorComparator(sortSpec));
            }
        }
        // Collections.sort is stable. This final pass therefore reorders only by what
        // SortComparator mode 5 distinguishes, and keeps the earlier sort as the order among
        // elements it treats as equal.
        Collections.sort(tList, new SortComparator((byte) 5));

        notes.clear();
        if (isNotEmpty(tList)) {
            notes.addAll(tList);
        }
    }

    /**
     * Before API 30 only three layout bits are touched and every other system UI bit is preserved.
     * isDark clears layout-stable, hide-navigation and fullscreen layout, and otherwise sets them,
     * which lets content be laid out behind the system bars. API 30 and later delegate to
     * WindowCompatHelper, with a separate path from API 35.
     */
    public static void setStatusBarLight(final Window window, final boolean isDark) {
        if (Build.VERSION.SDK_INT >= 35) {
            WindowCompatHelper.setDecorFitsSystemWindows(window, isDark);
        } else if (Build.VERSION.SDK_INT >= 30) {
            WindowCompatHelper.setDecorFitsSystemWindowsWithLayoutStable(window, isDark);
        } else {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            int toggleFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (isDark) {
                flags &= ~toggleFlags;
                decorView.setSystemUiVisibility(flags);
            } else {
                flags |= toggleFlags;
                decorView.setSystemUiVisibility(flags);
            }
        }
    }

    /**
     * Any length below 1 falls back to 16 characters. Each character is drawn uniformly with
     * SecureRandom from the alphabet that StringUtils.buildTag assembles out of the lowercase
     * letters, uppercase letters and digits.
     */
    public static String randomString(int length) {
        if (length < 1) {
            length = 16;
        }
        String upperCase = "abcdefghijklmnopqrstuvwxyz".toUpperCase();
        String lowerCase = "abcdefghijklmnopqrstuvwxyz";
        String digits = "0123456789";
        String chars = StringUtils.buildTag(lowerCase, upperCase, digits);
        Random rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * Picks the format by distance from now. On the same day it shows the time only; in the same
     * calendar year it shows month, day and time; otherwise it adds the year.
     * AppSettings.timeFormat24h selects HH:mm or hh:mm a. In an English locale, March 5 of this
     * year at 14:30 with 12-hour time becomes "Mar 5, 02:30 pm".
     */
    public static String formatDateTime(final Date date) {
        final Date now = new Date();
        String fmt;
        if (AppConstants.isSameDay(now, date)) {
            fmt = AppSettings.timeFormat24h ? "HH:mm" : "hh:mm a";
            fmt = new SimpleDateFormat(fmt, Locale.getDefault()).format(date);
        } else {
            final Calendar c1 = AppConstants.toCalendar(now);
            final Calendar c2 = AppConstants.toCalendar(date);
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
                fmt = AppSettings.timeFormat24h ? "MMM d, HH:mm" : "MMM d, hh:mm a";
            } else {
                fmt = AppSettings.timeFormat24h ? "MMM d, yyyy, HH:mm" : "MMM d, yyyy, hh:mm a";
            }
            fmt = new SimpleDateFormat(fmt, Locale.getDefault()).format(date);
        }
        // Lowercases the marker only where the default locale prints literal "AM" or "PM".
        return fmt.replace("PM", "pm").replace("AM", "am");
    }

    /**
     * Like formatDateTime, except that dates on other days carry no time at all. So the AM/PM
     * lowercasing affects only the same-day branch.
     */
    public static String formatDateShort(final Date date) {
        final Date now = new Date();
        String fmt;
        if (AppConstants.isSameDay(now, date)) {
            fmt = AppSettings.timeFormat24h ? "HH:mm" : "hh:mm a";
            fmt = new SimpleDateFormat(fmt, Locale.getDefault()).format(date);
        } else {
            final Calendar c1 = AppConstants.toCalendar(now);
            final Calendar c2 = AppConstants.toCalendar(date);
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
                fmt = "MMM d";
            } else {
                fmt = "MMM d, yyyy";
            }
            fmt = new SimpleDateFormat(fmt, Locale.getDefault()).format(date);
        }
        return fmt.replace("PM", "pm").replace("AM", "am");
    }

    /**
     * Loads the active notes on every call, so the cost grows with the total number of notes and
     * labels.
     */
    public static int countNotesWithLabel(long label_id) {
        // Cycle through each note and count notes belonging to this label.
        int quantity = 0;
        for (Note note : (List<Note>) MainActivity.loadActiveNotes()) {
            if (isNotEmpty(note.getLabelz())) {
                for (Label label : note.getLabelz()) {
                    if (label.getId().equals(label_id)) {
                        // note belong to this label
                        quantity++;
                        // Stops scanning this note's labels after the first hit, so a note that
                        // carries the same label twice still counts once.
                        break;
                    }
                }
            }
        }
        return quantity;
    }

    /**
     * Counts overlapping occurrences, because the search resumes one character past each match
     * start: "aaa" contains "aa" twice. When matchCase is false, both strings are lowercased in
     * the default locale first.
     */
    public static int countOccurrences(String string, String substring, boolean matchCase) {
        int count = 0;
        if (!matchCase) {
            substring = substring.toLowerCase();
            string = string.toLowerCase();
        }
        int idx = 0;
        while ((idx = string.indexOf(substring, idx)) != -1) {
            idx++;
            count++;
        }
        return count;
    }

    /**
     * Seconds are the remainder after whole minutes, and minutes are not split into hours. For
     * example, 125000 ms gives 5 s and (125000 - 5000) / 1000 / 60 = 2 min, so the result is
     * "2:05(milliseconds: 125000)", and 3723000 ms gives "62:03(...)".
     */
    public static String formatDuration(final long durationMillis) {
        long seconds = (durationMillis / 1000) % 60;
        long minutes = ((durationMillis - seconds * 1000) / 1000) / 60;
        String secondsStr = Long.toString(seconds);
        // Seconds are always below 60, so the substring leaves a two-digit value unchanged and a
        // single digit gets a leading zero.
        if (secondsStr.length() >= 2) {
            secondsStr = secondsStr.substring(0, 2);
        } else {
            secondsStr = "0".concat(secondsStr);
        }

        return minutes + ":" + secondsStr + "(milliseconds: " + durationMillis + ")";
    }

    /**
     * Does nothing unless AppSettings.sendErrors is on. Otherwise it starts an AsyncLogTask with
     * the tag and message.
     */
    public static void logAsync(final String logTag, final String message) {
        if (!AppSettings.sendErrors) {
            return;
        }
        final AsyncLogTask log = new AsyncLogTask(logTag, message);
        log.start();
    }

    // Returns true when the token is not accepted by the service.
    public static boolean checkYandexToken(final String token) {
        // Requests the app folder's resources with the token in an OAuth Authorization header.
        // Only a 200 status counts as accepted. Any other status, and any exception while building
        // or executing the call, yields true. The response is closed by try-with-resources.
        NetClient client = createDefaultHttpClient();
        final NetRequest httpRequest = new NetRequest((byte) 5);
        httpRequest.setUrl(CloudUrls.yandexApi() + "/v1/disk/resources?path=app:/");
        httpRequest.addHeader("Authorization", "OAuth " + token);
        final SaveSettings settings = new SaveSettings(httpRequest);
        try {
            HttpCall call = new HttpCall(client, settings);
            try (HttpResponse response = call.execute()) {
                if (response.statusCode == 200) {
                    return false;
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Null-safe: both null and a collection of size 0 give false.
     */
    public static boolean isNotEmpty(final Collection<?> collection) {
        if (collection != null) {
            if (collection.size() == 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Whitespace-only strings count as having no text, because the check runs on the trimmed
     * value.
     */
    public static boolean hasText(final String str) {
        if (str == null) {
            return false;
        } else if (str.trim().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Unlike hasText, this does not trim, so a sequence of a single space counts as having text.
     */
    public static boolean hasCharText(final CharSequence str) {
        if (str == null) {
            return false;
        } else if (str.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Only the length is checked: exactly 96 or 116 characters. The content is not examined.
     */
    public static boolean isValidHash(final String hash) {
        if (hash == null) {
            return false;
        }
        final int len = hash.length();
        return len == 96 || len == 116;
    }

    /**
     * getMpHash returns null when the settings read fails, which makes this false.
     */
    public static boolean hasValidHash() {
        return (isValidHash(getMpHash()));
    }

    /**
     * The extension is compared case-insensitively using Locale.US, so "notes.TXT" and "a.md"
     * pass. A name without an extension gives "" and fails.
     */
    public static boolean isTextFile(final FileDetail file) {
        final String ext = CollectionUtils.getFileExtension(file.name).toLowerCase(Locale.US);
        return "txt".equals(ext) || "md".equals(ext);
    }

    public static boolean isEmptyCollection(final Collection<?> collection) {
        return (!isNotEmpty(collection));
    }

    /**
     * A timestamp of 0 is treated as never recorded and therefore as old. Otherwise the whole
     * hours between then and now decide, so 24 or more means older than a day.
     */
    public static boolean isOlderThanOneDay(final long timestampMillis) {
        if (timestampMillis == 0L) {
            return true;
        }
        final int hours = hoursSince(timestampMillis);
        return hours >= (24);
    }

    public static boolean isEmptyText(final String str) {
        return (!hasText(str));
    }

    /**
     * Converts both instants to calendars through AppConstants and lets DateMath measure the gap
     * in units of 3,600,000 ms (one hour), with the past timestamp first. The result is cast to
     * int.
     */
    public static int hoursSince(final long timestampMillis) {
        final Date d1 = new Date(timestampMillis);
        final Date d2 = new Date();
        final Calendar c1 = AppConstants.toCalendar(d1);
        final Calendar c2 = AppConstants.toCalendar(d2);
        return (int) DateMath.difference(c1, c2, 3600000);
    }

    /**
     * Accepts only the seven-character "#RRGGBB" form; "#FF8000" gives {255, 128, 0}. Any other
     * shape leaves {0, 0, 0}. A seven-character string with non-hex digits makes parseInt throw
     * NumberFormatException.
     */
    public static int[] parseHexColor(final String hexColor) {
        int[] rgb = new int[3];
        if (hasText(hexColor)) {
            if (hexColor.startsWith("#") && hexColor.length() == 7) {
                rgb[0] = Integer.parseInt(hexColor.substring(1, 3), 16);
                rgb[1] = Integer.parseInt(hexColor.substring(3, 5), 16);
                rgb[2] = Integer.parseInt(hexColor.substring(5, 7), 16);
            }
        }
        return rgb;
    }

    /**
     * True as soon as one note is not encrypted. False for a null or empty list.
     */
    public static boolean hasUnencryptedNote(final List<Note> notes) {
        if (CollectionUtils.isNotEmpty(notes)) {
            for (Note note : notes) {
                if (!note.getEncrypted()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a connection only when the pref_webdav_is_set flag is true and URL, username and
     * password are all stored. Certificate validation defaults to false when its preference is
     * missing.
     */
    public static WebDavConnection getWebdavConfig() {
        final boolean exist = LocalApplication.instance.prefs.getBoolean("pref_webdav_is_set", false);
        if (!exist) {
            return null;
        }
        final String url = LocalApplication.instance.prefs.getString("pref_webdav_url", null);
        final String userName = LocalApplication.instance.prefs.getString("pref_webdav_username", null);
        final String password = LocalApplication.instance.prefs.getString("pref_webdav_password", null);
        final boolean isValidate = LocalApplication.instance.prefs.getBoolean("pref_webdav_is_validate_cert", false);

        if (url == null || userName == null || password == null) {
            return null;
        }
        return new WebDavConnection(url, userName, password, isValidate);
    }

    /**
     * Trims both parts and joins them with a blank line when both have text: " T " and "body\n"
     * give "T\n\nbody". When one part is blank, the other is returned trimmed. When both are
     * blank, the result is null.
     */
    public static String joinNonEmpty(final String title, final String content) {
        if (hasText(title) && hasText(content)) {
            return title.trim() + "\n\n" + content.trim();
        }
        if (isEmptyText(title) && hasText(content)) {
            return content.trim();
        }
        if (isEmptyText(content) && hasText(title)) {
            return title.trim();
        }
        return null;
    }

    /**
     * Uses the exception's class name as the tag and the full stack trace as the message. Like
     * logAsync, it does nothing while sendErrors is off.
     */
    public static void logException(final Throwable e) {
        logAsync(e.getClass().getName(), stackTraceToString(e));
    }

    /**
     * The PrintWriter writes into an in-memory StringWriter, so nothing reaches the console.
     */
    public static String stackTraceToString(final Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Builds sort options from settings keys SM (sort mode name), SA and SI, starting from
     * defaults start 2, end 1, sticky false. Example: SM "COLOR", SA "1", SI "0" gives start 4,
     * end 0, sticky true.
     */
    public static SpanSpec getSortOptions() {
        SpanSpec span = new SpanSpec();
        span.start = 2;
        span.end = 1;
        span.sticky = false;

        String fieldValueSM = null;
        try {
            fieldValueSM = AppServices.INSTANCE.getSettings().getKeyValue("SM");
        } catch (Exception ignored) {
        }
        int oldOrder = 0;
        int sortInfo;
        // SA and SI are parsed in one try. A missing or non-numeric value makes parseInt throw and
        // sets sortInfo to 0. If only SI fails, oldOrder keeps the value already parsed from SA.
        try {
            String fieldValueSA = null;
            try {
                fieldValueSA = AppServices.INSTANCE.getSettings().getKeyValue("SA");
            } catch (Exception ignored) {
            }
            oldOrder = Integer.parseInt(fieldValueSA);
            String fieldValueSI = null;
            try {
                fieldValueSI = AppServices.INSTANCE.getSettings().getKeyValue("SI");
            } catch (Exception ignored) {
            }
            sortInfo = Integer.parseInt(fieldValueSI);
        } catch (Exception e) {
            sortInfo = 0;
        }

        // end takes sortInfo only when a mode name is stored. Without SM, end keeps its default of
        // 1 even if SI parsed.
        if (CollectionUtils.hasText(fieldValueSM)) {
            if (fieldValueSM != null) {
                switch (fieldValueSM) {
                    case "CREATED_ON":
                        span.start = 1;
                        break;
                    case "MODIFIED_ON":
                        span.start = 2;
                        break;
                    case "ALPHABETICALLY":
                        span.start = 3;
                        break;
                    case "COLOR":
                        span.start = 4;
                        break;
                    case "REMINDER":
                        span.start = 5;
                        break;
                    default:
                        // An unrecognised mode name is reported through SettingsCallbacks, and
                        // start becomes 0 only if that call returns.
                        SettingsCallbacks.throwIllegalArgument("No enum constant com.ixvitro.fairnote.misc.data.Sort.".concat(fieldValueSM));
                        span.start = 0;
                        break;
                }
            } else {
                SettingsCallbacks.throwNullPointer("Name is null");
                span.start = 0;
            }
            span.end = sortInfo;
        }
        // sticky is true only when SA parsed to exactly 1.
        span.sticky = oldOrder == 1;

        return span;
    }

    /**
     * When conn.failed is false, builds a client whose TLS uses CertTrustManager through an "SSL"
     * SSLContext and whose hostnames go through WebDavHostnameVerifier. When it is true, the
     * default client is used. Both clients get the same timeouts: 60 s connect, 5 min read, 10 min
     * write. The result is wrapped in a WebDavClient in either case.
     */
    public static WebDavClient createHttpClient(final WebDavConnection conn) {
        NetClient client = null;
        if (!conn.failed) {
            try {
                final X509TrustManager trustManager = new CertTrustManager();
                final TrustManager[] trustManagers = new TrustManager[]{
                        trustManager
                };
                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new SecureRandom());
                final SSLSocketFactory SSLSocketFactory = sslContext.getSocketFactory();

                final ClientConfig staticClientConfig = new ClientConfig();
                staticClientConfig.connectTimeout = TimeUtils.toDuration(60L, TimeUnit.SECONDS);
                staticClientConfig.readTimeout = TimeUtils.toDuration(5L, TimeUnit.MINUTES);
                staticClientConfig.writeTimeout = TimeUtils.toDuration(10L, TimeUnit.MINUTES);

                // routeDatabase is reset whenever the socket factory or trust manager differ from
                // what the config held, before the new ones are stored.
                if (!SSLSocketFactory.equals(staticClientConfig.sslSocketFactory)
                        || !trustManager.equals(staticClientConfig.trustManager)) {
                    staticClientConfig.routeDatabase = null;
                }
                staticClientConfig.sslSocketFactory = SSLSocketFactory;
                // The certificate chain cleaner is built from OkHttp's Platform for this same
                // trust manager, so chain cleaning matches the trust decisions.
                staticClientConfig.certificateChainCleaner = okhttp3.internal.platform.Platform.get().buildCertificateChainCleaner(trustManager);
                staticClientConfig.trustManager = trustManager;

                final WebDavHostnameVerifier hostnameVerifier = new WebDavHostnameVerifier();
                if (hostnameVerifier != staticClientConfig.hostnameVerifier) {
                    staticClientConfig.routeDatabase = null;
                }
                staticClientConfig.hostnameVerifier = hostnameVerifier;

                client = new NetClient(staticClientConfig);
            } catch (Exception e) {
                CollectionUtils.logAsync("check 83848sf", CollectionUtils.stackTraceToString(e));
            }
        } else {
            client = createDefaultHttpClient();
        }
        return new WebDavClient(client, (byte) 13);
    }

    /**
     * Sets only timeouts; TLS and hostname checks stay at the ClientConfig defaults.
     */
    public static NetClient createDefaultHttpClient() {
        final ClientConfig staticClientConfig = new ClientConfig();
        staticClientConfig.connectTimeout = TimeUtils.toDuration(60L, TimeUnit.SECONDS);
        staticClientConfig.readTimeout = TimeUtils.toDuration(5L, TimeUnit.MINUTES);
        staticClientConfig.writeTimeout = TimeUtils.toDuration(10L, TimeUnit.MINUTES);
        return new NetClient(staticClientConfig);
    }

    /**
     * Any exception from reading the settings is turned into null.
     */
    public static String getMpHash() {
        try {
            return AppServices.INSTANCE.getSettings().getKeyValue("MP_HASH");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a parenthesised note of hours elapsed. Each part is included only when its timestamp
     * is positive. With both timestamps at zero the result is "( )".
     */
    public static String describeReminderTiming(final long installTimestamp, final long fromTimestamp) {
        String startPart;
        if (fromTimestamp > 0) {
            final int timeOut = CollectionUtils.hoursSince(fromTimestamp);
            startPart = StringUtils.format(timeOut, "( hours since last reminder ", ", ");
        } else {
            startPart = "(";
        }
        if (installTimestamp > 0) {
            final int timeOut = CollectionUtils.hoursSince(installTimestamp);
            startPart = startPart + " hours since install " + timeOut;
        }
        startPart = startPart.concat(" )");
        return startPart;
    }

    /**
     * Returns the text after the last dot. "archive.tar.gz" gives "gz" and ".bashrc" gives
     * "bashrc". Blank names, names with no dot and names ending in a dot give "".
     */
    public static String getFileExtension(final String fileName) {
        if (CollectionUtils.isEmptyText(fileName)) {
            return "";
        }
        final int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex < 0 || lastDotIndex == fileName.length() - 1) {
            // No '.' found or '.' is last character
            return "";
        }
        return fileName.substring(lastDotIndex + 1);
    }

    /**
     * Reads to end of stream in 1 KB chunks and closes the input stream itself. The bytes are
     * decoded as UTF-8 only once all are collected, so a multi-byte character split across chunks
     * still decodes correctly.
     */
    public static String readStreamToString(final InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        inputStream.close();
        return outputStream.toString("UTF-8");
    }

    /**
     * Produces "<timestamp>_<caption>_<3 hex chars>.<extension>". The caption is cut to 16
     * characters, and everything except word characters, dots and hyphens is replaced with
     * underscores, so "My photo!" becomes "My_photo_". Only a null caption becomes "image"; an
     * empty one leaves an empty middle part.
     */
    public static String buildImageFileName(final String altText, final Date date, final String defaultExtension) {
        String altTextSanitized = CollectionUtils.truncateText(16, altText);
        if (altTextSanitized == null) {
            altTextSanitized = "image";
        } else {
            // Sanitize the filename
            altTextSanitized = altTextSanitized.replaceAll("[^\\w.-]", "_");
        }

        // Generate timestamp
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        final int loadState = AppConstants.loadState;
        final String timestamp = sdf.format(date);

        // The first three characters of a random UUID are hex digits, which keeps names created in
        // the same second apart in most cases.
        final String shortId = UUID.randomUUID().toString().substring(0, 3);
        // Construct final filename
        final StringBuilder filenameBuilder = new StringBuilder();
        filenameBuilder.append(timestamp)
                .append("_")
                .append(altTextSanitized)
                .append("_")
                .append(shortId)
                .append(".")
                .append(defaultExtension);

        return filenameBuilder.toString();
    }

    /**
     * Returns sorted, distinct end offsets of highlights in target, which is lowercased before
     * searching. Offsets come from occurrences of the whole searchText and from each distinct word
     * that splitWords yields. Word ends that fall inside a whole-phrase span are dropped. Example:
     * target "red fox red", search "red fox", with full match off. The phrase ends at 7; word ends
     * are 3 and 11 for "red" and 7 for "fox". Ends 3 and 7 fall within [0, 7], so the result is
     * [7, 11].
     */
    public static ArrayList findMatchPositions(final String target, final String searchText) {
        final ArrayList<Integer> startMatch = new ArrayList<>();
        final ArrayList<Integer> endMatch = new ArrayList<>();
        final ArrayList<Integer> wordMatch = new ArrayList<>();
        String haystack = target.toLowerCase();
        int index = 0;
        final String[] words = CollectionUtils.splitWords(searchText, AppSettings.searchFullMatch);
        while ((index = haystack.indexOf(searchText, index)) != -1) {
            startMatch.add(index);
            endMatch.add(searchText.length() + index);
            index++;
        }

        if (words.length > 0) {
            for (final String word : new HashSet<>(Arrays.asList(words))) {
                index = 0;
                while ((index = haystack.indexOf(word, index)) != -1) {
                    wordMatch.add(word.length() + index);
                    index++;
                }
            }
        }

        ArrayList<Integer> allPositions = new ArrayList<>();
        Collections.sort(startMatch);
        Collections.sort(endMatch);
        Collections.sort(wordMatch);
        if (isNotEmpty(endMatch)) {
            allPositions.addAll(endMatch);
            Arrays.toString(startMatch.toArray());
            Arrays.toString(endMatch.toArray());
            if (isNotEmpty(wordMatch)) {
                Arrays.toString(wordMatch.toArray());
                ArrayList<Integer> intersection = new ArrayList<>();
                // startMatch and endMatch are sorted separately and then paired by index. Every
                // phrase span has the same length, so sorting keeps each start aligned with its
                // own end.
                for (int position : wordMatch) {
                    for (int i = 0; i < endMatch.size(); i++) {
                        int start = startMatch.get(i);
                        int end = endMatch.get(i);
                        if (position >= start && position <= end) {
                            intersection.add(position);
                        }
                    }
                }
                if (isNotEmpty(intersection)) {
                    // Remove the elements that are in the intersection from the word matches
                    Iterator iterator = wordMatch.iterator();
                    while (iterator.hasNext()) {
                        int value = (int) iterator.next();
                        if (intersection.contains(value)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        if (isNotEmpty(wordMatch)) {
            allPositions.addAll(wordMatch);
            Arrays.toString(wordMatch.toArray());
        }
        ArrayList<Integer> noDuplicatePositions = new ArrayList<>();
        if (isNotEmpty(allPositions)) {
            noDuplicatePositions = new ArrayList<>(new HashSet<>(allPositions));
            Collections.sort(noDuplicatePositions);
            Arrays.toString(noDuplicatePositions.toArray());
        }
        return noDuplicatePositions;
    }

    /**
     * Keeps the values of array2 that also occur in array1, in their first-seen order in array2
     * and without duplicates: [1, 2, 3] and [3, 3, 1] give [3, 1]. The duplicate check scans the
     * result list, so it is linear per element.
     */
    public static long[] intersectLongs(final long[] array1, final long[] array2) {
        final ArrayList<Long> intersection = new ArrayList<>();
        final HashSet<Long> set1 = new HashSet<>();
        for (long num : array1) {
            set1.add(num);
        }
        for (long num : array2) {
            if (set1.contains(num) && !intersection.contains(num)) {
                intersection.add(num);
            }
        }
        final long[] intersectionArray = new long[intersection.size()];
        for (int i = 0; i < intersection.size(); i++) {
            intersectionArray[i] = intersection.get(i);
        }
        return intersectionArray;
    }

    /**
     * Scores each font by twice its distance from the target weight (400 normal, 700 bold) plus 1
     * for an italic mismatch. Any weight difference therefore outweighs italics. For BOLD_ITALIC,
     * a non-italic 700 scores 1 and an italic 600 scores 200. Ties keep the earlier font, and an
     * empty array returns null.
     */
    public static FontInfo selectBestFont(final FontInfo[] fonts, final int style) {
        final int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        final boolean targetItalic = (style & Typeface.ITALIC) != 0;
        FontInfo bestMatch = null;
        int bestScore = Integer.MAX_VALUE;
        for (final FontInfo font : fonts) {
            final int score = Math.abs(font.weight - targetWeight) * 2 +
                    (font.italic == targetItalic ? 0 : 1);
            if (bestMatch == null || bestScore > score) {
                bestMatch = font;
                bestScore = score;
            }
        }
        return bestMatch;
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, leaving later
     * siblings and the directory in place. A missing file gives false. If listFiles returns null,
     * the directory is treated as having no children before its own delete is attempted.
     */
    public static boolean deleteRecursively(final File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        String path = child.getAbsolutePath();
                        if (!deleteRecursively(child)) {
                            return false;
                        }
                    }
                }
            }
            String path = file.getAbsolutePath();
            return file.delete();
        }
        return false;
    }

    public static boolean importTextFile(final InputStream inputStream, final String title) {

        // Create note from text file
        final Note note = new Note();
        note.setDefaults();
        final String extension = CollectionUtils.getFileExtension(title);
        final String filename;
        if (extension.isEmpty()) {
            filename = title;
        } else {
            filename = title.substring(0, title.length() - extension.length() - 1);
        }

        if (!CollectionUtils.hasText(filename)) {
            note.setTitle(UUID.randomUUID().toString());
        } else {
            note.setTitle(filename);
        }

        String content = null;
        try (final BufferedInputStream bis = new BufferedInputStream(inputStream)) {
            content = readStreamToString(bis);
        } catch (Exception e) {
            StringUtils.logError(e, e, "Check 323490ix, error reading file content");
            return false;
        }

        // A NUL character is taken as the sign of a binary file, which is skipped rather than
        // imported.
        if (content != null && content.indexOf('\0') >= 0) {
            CollectionUtils.logAsync("Check 55b0in", "skipping binary file during batch import: " + title);
            return false;
        }

        note.setContent(content);
        AppServices.INSTANCE.getStore().runNoteIdsTask(note, null);

        return true;
    }

    /**
     * Cuts to at most maxTextLen UTF-16 units when the text has non-blank content. Null or blank
     * text is returned unchanged, not replaced.
     */
    public static String truncateText(final int maxTextLen, final String text) {
        if (CollectionUtils.hasText(text)) {
            String shortText = text;
            if (text.length() > maxTextLen) shortText = text.substring(0, maxTextLen);
            return shortText;
        }
        return text;
    }

    /**
     * Closing the buffered wrappers in try-with-resources also closes both underlying streams, so
     * callers must not use them afterwards. Any exception yields false, and its stack trace is
     * captured without being logged.
     */
    public static boolean copyStream(final InputStream inputStream, final OutputStream outputStream) {
        final int BUFFER_SIZE = 8192;
        try (BufferedInputStream in = new BufferedInputStream(inputStream);
             BufferedOutputStream out = new BufferedOutputStream(outputStream)) {
            final byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
        } catch (Exception e) {
            final String stack = CollectionUtils.stackTraceToString(e);
            return false;
        }
        return true;
    }

    /**
     * Appends the marker on a new line: "hello" with id "x1" gives "hello\n[CLx1]". A blank id
     * gives a bare "[CL]".
     */
    public static String appendMarker(final String encodedId, final String currentText) {
        if (CollectionUtils.hasText(encodedId)) {
            return currentText + "\n[CL" + encodedId + "]";
        }
        return currentText + "\n[CL]";
    }

    /**
     * Creates a typeface from a font resource by copying it to a temporary file first.
     * The temporary file is always deleted afterwards.
     *
     * @param context the application context
     * @param resources the resources instance to read the resource
     * @param id the resource id
     * @return null if load failed.
     */
    public Typeface createFromResourceFile(Context context, Resources resources, int id, String path, int style) {
        final File tmpFile = AbstractSyncHelper.getFontCacheFile(context);
        // Without a cache file there is nowhere to write the font, so loading gives up at once.
        if (tmpFile == null) {
            return null;
        }

        try {
            // A failed write or a RuntimeException from createFromFile both give null, and the
            // finally block still removes the cache file.
            if (!AbstractSyncHelper.writeFontFile(tmpFile, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    public Typeface createFromFontInfo(Context context, List fonts, int style) {
        // Throws IllegalStateException unconditionally in this class, whatever the arguments.
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    /**
     * A method used to create a typeface object from a font family list and style.
     *
     * @param context the application context.
     * @param fonts the font information list to be included in the result typeface.
     * @param style the desired typeface style
     * @return null if no font is available or runtime error happens.
     */
    public Typeface createFromFontFamilies(Context context, FontInfo[] fonts, int style) {
        final ContentResolver resolver = context.getContentResolver();
        try {
            // A null family means FontHelper could not build one from these fonts, and the method
            // returns null.
            FontFamily family = FontHelper.createFontFamily(fonts, resolver);
            if (family == null) {
                return null;
            }

            // Typeface.CustomFallbackBuilder exists only from API 29. The style comes from the
            // family member FontHelper judges closest to the requested style. Any exception while
            // building gives null.
            final Typeface.CustomFallbackBuilder builder =
                    new Typeface.CustomFallbackBuilder(family);
            builder.setStyle(FontHelper.findBestStyle(family, style).getStyle());
            return builder.build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each concrete subclass must supply loading from a FontResource entry; the other font methods
     * in this class do not call it.
     */
    public abstract Typeface createFromFontResource(Context context, FontResource entry, Resources resources, int style);
}
