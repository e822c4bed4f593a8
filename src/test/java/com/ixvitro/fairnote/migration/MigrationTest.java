/*
 * Checks two Migration helpers against a fresh in-memory SQLite database for each test; passing a
 * null path in @Before makes it in memory, and @After closes it. One test expects the repair to
 * keep REMINDER_NEW's row in REMINDER and drop REMINDER_NEW. The other runs Migration10571 twice
 * and expects top_pin_rank to exist afterwards.
 */
package com.ixvitro.fairnote.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationTest {
    private SQLiteDatabase db;

    @Before
    public void open() {
        db = SQLiteDatabase.create(null);
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void leftoverReminderNewWithDataReplacesEmptyReminder() {
        db.execSQL("CREATE TABLE REMINDER (_id INTEGER PRIMARY KEY, \"WHEN\" INTEGER NOT NULL, TYPE TEXT NOT NULL, META TEXT)");
        db.execSQL("CREATE TABLE REMINDER_NEW (_id INTEGER PRIMARY KEY, \"WHEN\" INTEGER NOT NULL, TYPE TEXT NOT NULL, META TEXT)");
        // The leftover table holds the one row while REMINDER is empty, so a count of 1 in
        // REMINDER afterwards shows the row was carried over.
        db.execSQL("INSERT INTO REMINDER_NEW VALUES (1, 5, 'TIME', NULL)");
        Migration.repairReminderNew(db);
        assertFalse(Migration.hasTable(db, "REMINDER_NEW"));
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM REMINDER", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void topPinRankIsAddedOnce() {
        db.execSQL("CREATE TABLE NOTE (_id INTEGER PRIMARY KEY, TITLE TEXT)");
        new Migration10571().onUpgrade(db);
        // The second run must not fail on the column already being there.
        new Migration10571().onUpgrade(db);
        assertTrue(Migration.hasColumn(db, "NOTE", "top_pin_rank"));
    }
}
