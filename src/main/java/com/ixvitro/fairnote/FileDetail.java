package com.ixvitro.fairnote;

/**
 * The details of a file
 */
public final class FileDetail {
    // The name of the file
    public final String name;

    // The size of the file in bytes
    public final long sizeInBytes;

    // The mime type of the file
    public final String mimeType;

    /**
     * The size comes first in the argument list, unlike the field order.
     */
    public FileDetail(long sizeInBytes, String name, String mimeType) {
        this.name = name;
        this.sizeInBytes = sizeInBytes;
        this.mimeType = mimeType;
    }

    @Override
    public final String toString() {
        // A null name or mimeType prints as null inside the quotes.
        return "FileDetail{"
                + "name='"
                + name
                + '\''
                + ", sizeInBytes="
                + sizeInBytes
                + ", mimeType='"
                + mimeType
                + '\''
                + '}';
    }
}
