package com.ixvitro.fairnote;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Whether there are notes to back up, and the checks run on a backup before and after it is
 * downloaded (the restore copy lies at LocalApplication.getRestoreDbPath()).
 */
public final class ClassNameUtils {
    private ClassNameUtils() {
    }

    /** Run after the database cleanup, whose raw SQL bypasses the DAOs: their cached entities go. */
    public static void resetClassNames() {
        LocalApplication.instance.daoSession.clear();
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
