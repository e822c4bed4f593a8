package com.ixvitro.fairnote;

/** A dialog button that only closes its dialog. */
public final class DismissListener implements DialogButtonListener {
    public final byte kind;

    public DismissListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        dialog.dismiss();
    }
}
