/*
 * Reads a content Uri's display name and size from a ContentResolver query, and its MIME type from
 * getType, which may be null.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/** What a content Uri tells about its file. */
public final class UriUtils {
    private UriUtils() {
    }

    /** Name and size from the provider (size -1 when unknown), and the MIME type. */
    public static FileDetail getFileDetail(Context context, Uri uri) {
        // The fallbacks are the last path segment as the name and -1 as the size. They are kept
        // when the cursor is null or empty, when a column is absent (getColumnIndex gives -1) or
        // when its value is null; try-with-resources closes the cursor.
        String name = uri.getLastPathSegment();
        long size = -1L;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) {
                    name = cursor.getString(nameIndex);
                }
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            }
        }
        return new FileDetail(size, name, context.getContentResolver().getType(uri));
    }
}
