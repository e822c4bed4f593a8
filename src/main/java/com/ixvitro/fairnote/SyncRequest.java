package com.ixvitro.fairnote;

/**
 * Everything a batch encryption of the selected notes needs: where it runs, which notes, the
 * password, the lists to update and the progress dialog. NoteSearchTask does the work and
 * TaskRunnable (code 1) finishes it on the UI thread.
 */
public final class SyncRequest {
    public Object context;
    public Object recyclerView;
    public Object notes;
    public Object allNotes;
    public Object selectedNoteIds;
    public Object selectedPositions;
    public Object fragment;
    public Object password;
    public Object progressDialog;
}
