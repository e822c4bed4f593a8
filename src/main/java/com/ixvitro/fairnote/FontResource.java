package com.ixvitro.fairnote;

/**
 * A font family declared in an XML font resource: the files it lists.
 */
public final class FontResource {
    public final Typeface2[] entries;

    public FontResource(Typeface2[] entries) {
        this.entries = entries;
    }
}
