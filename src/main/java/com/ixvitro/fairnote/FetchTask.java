/*
 * Runnable that does one of two follow-up actions, chosen by the mode its constructor sets. Both
 * actions use the stored dialog and position.
 */
package com.ixvitro.fairnote;

public final class FetchTask implements Runnable {

    public final byte mode;        // 0 = NotesFragment, 1 = BiometricAuthCallback
    public final int position;
    public final Object target;
    public final AppDialog callback;

    // Task for NotesFragment
    public FetchTask(NotesFragment fragment, AppDialog callback, int position) {
        this.mode     = 0;
        this.target   = fragment;
        this.callback = callback;
        this.position = position;
    }

    // Task for BiometricAuthCallback
    public FetchTask(AppDialog callback, BiometricAuthCallback biometricCallback, int position) {
        this.mode     = 1;
        this.callback = callback;
        this.target   = biometricCallback;
        this.position = position;
    }

    @Override
    public final void run() {
        // Mode 0 advances the dialog's progress and redraws the row at position. Any other mode
        // dismisses the dialog and hands position to the biometric callback.
        switch (mode) {
            case 0:
                NotesFragment fragment = (NotesFragment) target;
                MiscUtils.incrementProgress(callback);
                // position must be a valid index in the adapter currently attached to the list.
                fragment.notesRecyclerView.getAdapter().notifyItemChanged(position);
                break;
            default:
                BiometricAuthCallback bioCallback = (BiometricAuthCallback) target;
                MiscUtils.dismissIfAttached(callback);
                bioCallback.onResult(position);
                break;
        }
    }
}
