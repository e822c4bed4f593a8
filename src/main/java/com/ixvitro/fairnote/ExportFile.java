package com.ixvitro.fairnote;

/**
 * A text to export and the file name to write it under.
 */
public final class ExportFile {
    public final String text;
    public final String fileName;

    public ExportFile(String text, String fileName) {
        this.text = text;
        this.fileName = fileName;
    }
}
