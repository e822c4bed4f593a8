package com.ixvitro.fairnote;

/** A dialog button that records it was pressed, in flags[0], for a dismiss listener to read. */
public final class FlagSetter implements DialogButtonListener {
    public final boolean[] flags;
    public final byte mode;

    public FlagSetter(boolean[] flags, byte mode) {
        this.flags = flags;
        this.mode = mode;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        flags[0] = true;
    }
}
