package com.ixvitro.fairnote;

import com.dropbox.core.v2.files.FileMetadata;

import java.util.Date;

/**
 * One backup file in the Dropbox app folder, taken from the SDK's FileMetadata.
 */
public final class DropboxFileEntry {
    public final String name;
    /** The lower-case path, as Dropbox downloads it. */
    public final String path;
    public final Date modified;

    public DropboxFileEntry(FileMetadata metadata) {
        name = metadata.getName();
        path = metadata.getPathLower();
        modified = metadata.getServerModified();
    }
}
