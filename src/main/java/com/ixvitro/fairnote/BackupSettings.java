package com.ixvitro.fairnote;

import java.io.File;

/**
 * A file waiting for the document picker to choose where it is written (Storage Access
 * Framework). destination says what it is: 1 a database backup, 3 the text export folder, 4 an
 * image.
 */
public final class BackupSettings {
    public final Object tempFile;
    public final int destination;
    public final byte kind;

    public BackupSettings(File tempFile, int destination, byte kind) {
        this.tempFile = tempFile;
        this.destination = destination;
        this.kind = kind;
    }
}
