package com.ixvitro.fairnote;

import android.os.SystemClock;
import android.widget.AutoCompleteTextView;

/**
 * Library code that R8 merged into DismissListener: for Material's exposed dropdown menu, notes
 * when its popup was dismissed and turns the end icon's arrow back down. It is kept out of the
 * build with DropdownMenuEndIconDelegate, its only user.
 */
public final class DismissListenerLibraryParts implements AutoCompleteTextView.OnDismissListener {
    public final DropdownMenuEndIconDelegate dropdown;

    public DismissListenerLibraryParts(DropdownMenuEndIconDelegate dropdown) {
        this.dropdown = dropdown;
    }

    @Override
    public void onDismiss() {
        // A touch on the end icon right after this dismissal must not reopen the popup.
        dropdown.pendingTouch = true;
        dropdown.lastTouchTime = SystemClock.uptimeMillis();
        dropdown.animateArrow(false);
    }
}
