package com.ixvitro.fairnote;

/**
 * A downloadable file: the name it is stored under and the address it is fetched from.
 */
public final class BackupSource {
    public final String fileName;
    public final String url;

    public BackupSource(String fileName, String url) {
        this.fileName = fileName;
        this.url = url;
    }
}
