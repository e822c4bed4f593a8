package com.ixvitro.fairnote;

/**
 * The list last shown in MainActivity (MainActivity.lastSelection): key is the fragment argument
 * ("LABEL_ID" or a boolean flag such as "FAVORITE", null for all notes), value the label id for
 * labels, and title the drawer title.
 */
public final class NavigationState {
    public final Object key;
    public final Object value;
    public final Object title;

    public NavigationState(byte kind, Object key, Object value, Object title, boolean flag) {
        this.key = key;
        this.value = value;
        this.title = title;
    }
}
