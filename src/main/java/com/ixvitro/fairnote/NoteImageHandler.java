package com.ixvitro.fairnote;

import android.content.Intent;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.model.Note;

/**
 * A tap on a thumbnail of the edit screen's image strip (kind 3): the image opens full screen,
 * where it may be deleted unless readOnly.
 */
public final class NoteImageHandler implements NavigationListener {
    public final EditNoteFragment fragment;
    public final Note note;
    public final byte kind;
    public final boolean readOnly;

    public NoteImageHandler(EditNoteFragment fragment, Note note, byte kind, boolean readOnly) {
        this.fragment = fragment;
        this.note = note;
        this.kind = kind;
        this.readOnly = readOnly;
    }

    @Override
    public void openImageFullscreen(int position) {
        if (fragment.getActivity() == null || note.getId() == null || note.getId() <= 0L) {
            return;
        }
        boolean recentlyDecrypted = fragment.activity != null && fragment.activity.encryptedOnOpen;
        Intent intent = new Intent(fragment.getActivity(), ImageFullscreenActivity.class);
        intent.putExtra("NOTE_ID", note.getId());
        intent.putExtra("IMAGE_POSITION", position);
        intent.putExtra("ALLOW_IMAGE_DELETE", !readOnly);
        intent.putExtra("WARN_RECENTLY_DECRYPTED", recentlyDecrypted);
        if (recentlyDecrypted) {
            // Keeps the note from being locked again while the viewer is in front.
            fragment.activity.ignorePauseOnce = true;
        }
        fragment.viewModel.launch(intent);
    }
}
