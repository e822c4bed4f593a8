/*
 * Turns reminders of type PINNED into a PINNED flag on NOTE. It adds the flag column if missing,
 * then marks linked notes pinned and clears their reminder link.
 */
package com.ixvitro.fairnote.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvitro.fairnote.CollectionUtils;

import java.util.ArrayList;

public class Migration10048 extends Migration
{

	@Override
	public final void onUpgrade(SQLiteDatabase db)
	{
		if (!hasColumn(db, "NOTE", "PINNED")) {
			db.execSQL("ALTER TABLE NOTE ADD PINNED INTEGER DEFAULT 0");
		}
		migrateData(db);
	}

	private void migrateData(SQLiteDatabase db) {
		ArrayList<Long> reminderIds = new ArrayList<>();
		Cursor cursor = db.rawQuery("select _id from reminder where type = 'PINNED'", null);
		try {
			if(cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(0);
					reminderIds.add(id);
				} while(cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		// With no PINNED reminders nothing is deleted or updated, which also avoids an empty "in
		// ()" list.
		if (CollectionUtils.isNotEmpty(reminderIds)) {
			db.execSQL("delete from reminder where type = 'PINNED'");
			StringBuilder sb = new StringBuilder();
			int ndx = 1;
			// Builds a comma list with no trailing comma; for example, ids 3 and 7 give "3,7".
			for(Long id: reminderIds) {
				sb.append(id);
				if(ndx != reminderIds.size()) {
					sb.append(",");
				}
				ndx++;
			}

			db.execSQL("update note set reminder_id = null, pinned = 1 "
				+ "where reminder_id in (" + sb + ")");
		}
	}

}
