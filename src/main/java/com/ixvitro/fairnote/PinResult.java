package com.ixvitro.fairnote;

/** Outcome of NoteActions.pinToTop: the rank given, and the note (and its id) that lost its top pin to make room, if any. */
public final class PinResult {
    public final int rank;
    public final Object evicted;
    public final Object evictedNoteId;

    public PinResult(int rank, Long evictedNoteId) {
        this.rank = rank;
        this.evicted = evictedNoteId;
        this.evictedNoteId = evictedNoteId;
    }
}
