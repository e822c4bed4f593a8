package com.ixvitro.fairnote;

/** Outcome of NoteActions.pinToTop: the rank given, and the id of the note that lost its top pin to make room, if any. */
public final class PinResult {
    public final int rank;
    public final Object evictedNoteId;

    public PinResult(int rank, Long evictedNoteId) {
        this.rank = rank;
        this.evictedNoteId = evictedNoteId;
    }
}
