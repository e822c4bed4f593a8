package com.ixvitro.fairnote;

/** Opens the image at a position of a note's image strip in the full-screen viewer. */
public interface NavigationListener {
    void openImageFullscreen(int position);
}
