/*
 * Plain holder for one image attached to a note: its row id, the owning note's id, a MIME type and
 * the raw bytes. The byte array is stored and returned as the same reference, without copying.
 */
package com.ixvitro.fairnote.model;

public class NoteImage {

    private Long id;
    /**
     * Primitive, so an image always carries a note id, unlike the nullable row id.
     */
    private long noteId;
    private String mimeType;
    private byte[] blob;


    public NoteImage(Long id, long noteId, String mimeType, byte[] blob) {
        this.id = id;
        this.noteId = noteId;
        this.mimeType = mimeType;
        this.blob = blob;
    }

    public byte[] getBlob() {
        return blob;
    }

    public Long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setBlob(byte[] blob) {
        this.blob = blob;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }
}
