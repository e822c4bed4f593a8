package com.ixvitro.fairnote;

/**
 * MIME types of the texts that can be shared into a new note.
 */
public final class MimeTypes {
    public static final String[] TEXT_TYPES = {
            "text/plain", "text/markdown", "text/x-markdown", "text/html", "text/csv", "text/xml",
            "application/json", "application/xml"
    };

    private MimeTypes() {
    }
}
