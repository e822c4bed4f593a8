/*
 * Robolectric tests of how LocalApplication sets up its database: a fresh install, an upgrade from
 * an old schema, a failing migration, and the removal of orphan link rows. Each test uses the
 * application Robolectric started, whose database is already open. oldDatabase replaces that file
 * with a hand-built one and stores an older version code, so a later initDatabase call takes the
 * migration path. count reads a single number from a query.
 */
package com.ixvitro.fairnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import com.ixvitro.fairnote.migration.Migration;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LocalApplication as the manifest starts it, on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class LocalApplicationTest {

    /**
     * Reads the first column of the first row, so the query must return a row; count(*) always
     * does. try-with-resources closes the cursor.
     */
    private static long count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** Replaces the app's database with one of an older schema and stores that version code. */
    private static SQLiteDatabase oldDatabase(LocalApplication app, int versionCode) {
        // The open connection is closed first so the file can be deleted and recreated under the
        // same path.
        app.daoSession.getDatabase().close();
        File file = app.getDatabasePath("database.db");
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.setVersion(1);
        // commit rather than apply, so the version code is written before initDatabase reads it.
        app.prefs.edit().putInt("pref_version_code", versionCode).commit();
        return db;
    }

    @Test
    public void freshInstallCreatesTheTablesAndStoresTheVersionCode() {
        LocalApplication app = (LocalApplication) RuntimeEnvironment.getApplication();
        // The app's own start-up already set the database up, so a fresh install needs no
        // initDatabase call here.
        assertTrue(app.dbReady);
        SQLiteDatabase db = app.daoSession.getDatabase();
        for (String table : new String[] {"NOTE", "LABEL", "NOTE_LABEL", "KEY_VALUE_STORE", "REMINDER", "NOTE_IMAGE"}) {
            assertTrue(table, Migration.hasTable(db, table));
        }
        // 10588 is the code a current install stores: both prefs and the VC row of key_value_store
        // must hold it. "key" is quoted because KEY is an SQL keyword.
        assertEquals(10588, app.prefs.getInt("pref_version_code", 0));
        assertEquals(1, count(db, "select count(*) from key_value_store where \"key\" = 'VC' and value = '10588'"));
    }

    @Test
    public void upgradeFromAnOlderVersionCodeMigratesTheSchema() {
        LocalApplication app = (LocalApplication) RuntimeEnvironment.getApplication();
        // Version code 10047, with a NOTE table that has no PINNED or TOP_PIN_RANK column and a
        // REMINDER table that has no META column.
        SQLiteDatabase old = oldDatabase(app, 10047);
        old.execSQL("CREATE TABLE NOTE (_id INTEGER PRIMARY KEY, CREATED_ON INTEGER NOT NULL, UUID TEXT NOT NULL UNIQUE,"
                + " ENCRYPTED INTEGER NOT NULL, STARRED INTEGER NOT NULL, ARCHIVED INTEGER NOT NULL, TRASHED INTEGER NOT NULL,"
                + " TITLE TEXT, CONTENT TEXT, COLOR TEXT, MODIFIED_ON INTEGER, REMINDER_ID INTEGER)");
        old.execSQL("CREATE TABLE REMINDER (_id INTEGER PRIMARY KEY, \"WHEN\" INTEGER NOT NULL, TYPE TEXT NOT NULL, DAYS TEXT)");
        // Reminder 4 is of type PINNED and note 1 links to it; the migration must turn that link
        // into the note's pinned flag.
        old.execSQL("INSERT INTO REMINDER VALUES (4, 100, 'PINNED', NULL)");
        old.execSQL("INSERT INTO NOTE VALUES (1, 1, 'u', 0, 0, 0, 0, 't', 'c', NULL, NULL, 4)");
        old.close();

        app.initDatabase();

        SQLiteDatabase db = app.daoSession.getDatabase();
        assertTrue(app.dbReady);
        assertTrue(Migration.hasColumn(db, "NOTE", "TOP_PIN_RANK"));
        assertTrue(Migration.hasColumn(db, "REMINDER", "META"));
        assertTrue(Migration.hasTable(db, "NOTE_IMAGE"));
        // Worked case: note 1 ends with pinned = 1 and reminder_id null, and reminder 4 is
        // deleted, leaving the table empty.
        assertEquals(1, count(db, "select count(*) from note where _id = 1 and pinned = 1 and reminder_id is null"));
        assertEquals(0, count(db, "select count(*) from reminder"));
    }

    @Test
    public void aFailingMigrationSetsDbFailed() {
        LocalApplication app = (LocalApplication) RuntimeEnvironment.getApplication();
        oldDatabase(app, 10001).close(); // no NOTE table: Migration10002 can't alter it
        // Cleared first so the last assertion shows the failed run left it false.
        app.dbReady = false;
        // The migration error surfaces as IllegalStateException, with dbFailed still set.
        assertThrows(IllegalStateException.class, app::initDatabase);
        assertTrue(app.dbFailed);
        assertFalse(app.dbReady);
    }

    @Test
    public void cleanupRemovesLinksToMissingLabelsAndNotes() {
        LocalApplication app = (LocalApplication) RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.daoSession.getDatabase();
        // Uses the current schema's PINNED and CHECKLIST columns, which must exist after start-up.
        db.execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, pinned, checklist)"
                + " values (1, 0, 'a', 0, 0, 0, 0, 0, 0)");
        db.execSQL("insert into label (_id, name) values (2, 'kept')");
        db.execSQL("insert into note_label (note_id, label_id) values (1, 2)");
        db.execSQL("insert into note_label (note_id, label_id) values (1, 2)"); // duplicate
        db.execSQL("insert into note_label (note_id, label_id) values (1, 99)"); // label gone
        db.execSQL("insert into note_label (note_id, label_id) values (7, 2)"); // note gone

        // Of the four links, the duplicate (1, 2), the one to missing label 99 and the one to
        // missing note 7 must go, leaving exactly one (1, 2).
        LocalApplication.cleanupOrphanRows();

        assertEquals(1, count(db, "select count(*) from note_label"));
        assertEquals(1, count(db, "select count(*) from note_label where note_id = 1 and label_id = 2"));
    }
}
