/*
 * Adds a nullable TOP_PIN_RANK integer column to NOTE when it is absent; existing rows get NULL.
 */
package com.ixvitro.fairnote.migration;

import android.database.sqlite.SQLiteDatabase;

public class Migration10571 extends Migration {

    @Override
    public final void onUpgrade(SQLiteDatabase db) {
        if (!hasColumn(db, "NOTE", "TOP_PIN_RANK")) {
            db.execSQL(
                    "ALTER TABLE NOTE "
                            + "ADD TOP_PIN_RANK INTEGER");
        }
    }

}
