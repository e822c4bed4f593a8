package com.ixvitro.fairnote;

/**
 * A font family declared in an XML font resource: the files it lists.
 */
public final class FontResource {
    public final FontInfo[] entries;

    public FontResource(FontInfo[] entries) {
        this.entries = entries;
    }
}
