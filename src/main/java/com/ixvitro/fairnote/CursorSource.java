/*
 * Declares a closable source that answers a Uri query, given a column projection and selection
 * arguments, with a Cursor.
 */
package com.ixvitro.fairnote;

import android.database.Cursor;
import android.net.Uri;

public interface CursorSource {
    void close();

    Cursor query(Uri uri, String[] projection, String[] selectionArgs);
}
