package com.ixvitro.fairnote;

/** Dialog buttons that act on the dialog itself; mode 0 ("clear") unchecks every item of a multi-choice list. */
public final class SimpleDialogCallback implements DialogButtonListener {
    public final byte mode;

    public SimpleDialogCallback(byte mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        if (mode == 0) {
            dialog.clearSelectedIndices();
        } else {
            dialog.dismiss();
        }
    }
}
