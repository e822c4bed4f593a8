package com.ixvitro.fairnote;

import android.content.Context;

import java.util.List;

/** What the upgrade of the password hash to the modern scheme works on (NotesFragment.upgradeLegacyEncryption). */
public final class HashUpgradeRequest {
    public Context context;
    public NotesFragment fragment;
    public List notes;
    public String password;
    public Object hash;

    /**
     * Decrypts the note's ciphertext (its content, or its title without content) with the password
     * and encrypts it again in the current format, in memory only. hashLength is the length of the
     * stored legacy hash (32 or 64); the oldest notes, which decryptText cannot open, were made
     * with the key scheme of that generation. False when no scheme opens the note.
     */
    public boolean reencryptNote(com.ixvitro.fairnote.model.Note note, int hashLength) {
        boolean hasContent = CollectionUtils.hasText(note.getContent());
        String text = hasContent ? note.getContent() : note.getTitle();
        if (!CollectionUtils.hasText(text)) {
            return true;
        }
        String legacyIv = note.getCreatedOn() == null ? "" : CryptoUtils.shortHash(note.getCreatedOn().getTime());
        String plain = CryptoUtils.decryptText(text, password, legacyIv);
        if (plain == null) {
            plain = hashLength == 32 ? CryptoUtils.decryptWithHashedKey(text, password) : CryptoUtils.decryptWithSaltedKey(text, password);
        }
        String encrypted = plain == null ? null : CryptoUtils.encryptText(plain, password);
        if (encrypted == null) {
            return false;
        }
        if (hasContent) {
            note.setContent(encrypted);
        } else {
            note.setTitle(encrypted);
        }
        return true;
    }

    /** Stores the re-encrypted notes and the new hash in one transaction. */
    public void saveNotes(List notes) {
        LocalApplication.instance.daoSession.runInTx(() -> {
            for (Object note : notes) {
                LocalApplication.instance.daoSession.getNoteDao().insertOrReplace((com.ixvitro.fairnote.model.Note) note);
            }
            NoteRepository.putKeyValue("MP_HASH", (String) hash);
        });
    }
}
