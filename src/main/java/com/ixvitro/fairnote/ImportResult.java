package com.ixvitro.fairnote;

/**
 * The outcome of an image import: a status code of ImageImportTask and, on success, the encoded
 * bytes.
 */
public final class ImportResult {
    public final int status;
    public final byte[] data;

    public ImportResult(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }
}
