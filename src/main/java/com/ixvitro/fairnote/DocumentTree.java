package com.ixvitro.fairnote;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * A document of a directory tree the user granted through the Storage Access Framework (what
 * AndroidX's DocumentFile.fromTreeUri gives).
 */
public final class DocumentTree {
    public final Context context;
    public final Uri uri;

    public DocumentTree(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** The root document of a tree URI from ACTION_OPEN_DOCUMENT_TREE. */
    public static DocumentTree fromTreeUri(Context context, Uri treeUri) {
        String documentId = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new DocumentTree(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
    }

    /** Creates a file in this directory; null when the provider refuses. */
    public DocumentTree createFile(String mimeType, String displayName) {
        try {
            Uri created = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
            return created == null ? null : new DocumentTree(context, created);
        } catch (Exception e) {
            return null;
        }
    }

    /** One text column of this document, e.g. "_display_name"; null when absent. */
    public String queryString(String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** The size in bytes, 0 when unknown. */
    public long size() {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception ignored) {
        }
        return 0L;
    }
}
