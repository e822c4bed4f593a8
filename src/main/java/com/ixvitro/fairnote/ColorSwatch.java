package com.ixvitro.fairnote;

/** One colour of the note-colour palette (PaletteAdapter) and whether it is the checked one. */
public final class ColorSwatch {
    public final int color;
    public boolean checked;

    public ColorSwatch(int color, boolean checked) {
        this.color = color;
        this.checked = checked;
    }
}
