package com.ixvitro.fairnote;

import java.util.ArrayList;
import java.util.Date;

/**
 * A locked note opened with the master password: its decrypted title, content and images, the
 * stored ciphertext to put back when it is locked again, and the hash of the key it was opened
 * with. Only one note is open this way at a time (MainActivity.decryptedSession).
 */
public final class DecryptedSession {
    public final long noteId;
    public final String keyHash;
    public final String title;
    public final String content;
    public final ArrayList images;
    public final String encryptedTitle;
    public final String encryptedContent;
    public final Date encryptedModifiedOn;

    public DecryptedSession(long noteId, String keyHash, String title, String content, ArrayList images,
                            String encryptedTitle, String encryptedContent, Date encryptedModifiedOn) {
        this.noteId = noteId;
        this.keyHash = keyHash;
        this.title = title;
        this.content = content;
        this.images = images;
        this.encryptedTitle = encryptedTitle;
        this.encryptedContent = encryptedContent;
        this.encryptedModifiedOn = encryptedModifiedOn;
    }
}
