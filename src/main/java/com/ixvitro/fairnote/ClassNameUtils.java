package com.ixvitro.fairnote;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Log tags of the transport code, and the checks run on a backup before and after it is
 * downloaded (the restore copy lies at LocalApplication.getRestoreDbPath()).
 */
public final class ClassNameUtils {
    // Built tags by short name, so each is built once per process.
    private static final ConcurrentHashMap<String, String> tags = new ConcurrentHashMap<>();

    private ClassNameUtils() {
    }

    /** Drops the cached tags; the next getTag builds them again. */
    public static void resetClassNames() {
        tags.clear();
    }

    /** "TransportRuntime." + name, cut to the 23 characters that Log allows before API 26. */
    public static String getTag(String name) {
        String tag = tags.get(name);
        if (tag == null) {
            tag = "TransportRuntime." + name;
            if (Build.VERSION.SDK_INT < 26 && tag.length() > 23) {
                tag = tag.substring(0, 23);
            }
            tags.put(name, tag);
        }
        return tag;
    }

    /** Debug-logs format (one %s) with value, when the tag is loggable at DEBUG. */
    public static void logHeader(String value, String name, String format) {
        String tag = getTag(name);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(Locale.US, format, value));
        }
    }

    /** Debug-logs format with the value; a "%n" stands for the value. */
    public static void logDebug(int value, String name, String format) {
        String tag = getTag(name);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, format.replace("%n", String.valueOf(value)));
        }
    }

    /** A status with a resolution gives the resolvable kind, so the caller can start it. */
    public static ApiException toApiException(Status status) {
        if (status.hasResolution()) {
            return new ResolvableApiException(status);
        }
        return new ApiException(status);
    }

    /** Automatic backups only run when there is something to back up. */
    public static boolean canRunAutoBackup() {
        return hasAnyNote();
    }

    public static boolean hasAnyNote() {
        try (Cursor cursor = LocalApplication.instance.daoSession.getDatabase()
                .rawQuery("select 1 from note limit 1", null)) {
            return cursor.moveToFirst();
        } catch (Exception e) {
            CollectionUtils.logAsync("hasAnyNote failed", CollectionUtils.stackTraceToString(e));
            return false;
        }
    }

    /** The restore copy is a database holding at least the note, label and note_label tables. */
    public static boolean isBackupValid() {
        try (SQLiteDatabase db = openRestoreDb();
             Cursor cursor = db.rawQuery("select name from sqlite_master where type = ?", new String[]{"table"})) {
            List<String> names = new ArrayList<>();
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0).toLowerCase(Locale.US));
            }
            return names.containsAll(Arrays.asList("note", "label", "note_label"));
        } catch (Exception e) {
            CollectionUtils.logAsync("isBackupValid failed", CollectionUtils.stackTraceToString(e));
            return false;
        }
    }

    /** The version code ("VC") the backup was made with; 0 when missing. */
    public static int readBackupVersion() {
        int value = readRestoreMarker("VC");
        return value < 0 ? 0 : value;
    }

    /** The highest encryption scheme ("ES"); 0 when missing, -1 when unreadable. */
    public static int readEncryptionScheme() {
        return readRestoreMarker("ES");
    }

    /** The schema marker ("SV"); 0 when missing, -1 when unreadable. */
    public static int readSchemaMarker() {
        return readRestoreMarker("SV");
    }

    private static int readRestoreMarker(String key) {
        try (SQLiteDatabase db = openRestoreDb();
             Cursor cursor = db.rawQuery("select value from key_value_store where \"key\" = ?", new String[]{key})) {
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return 0;
            }
            return Integer.parseInt(cursor.getString(0).trim());
        } catch (Exception e) {
            CollectionUtils.logAsync("readRestoreMarker " + key + " failed", CollectionUtils.stackTraceToString(e));
            return -1;
        }
    }

    private static SQLiteDatabase openRestoreDb() {
        return SQLiteDatabase.openDatabase(LocalApplication.instance.getRestoreDbPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }
}
