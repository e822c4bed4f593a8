/*
 * Forwards a PopupWindow dismissal to its PopupController by calling dismissPopup.
 */
package com.ixvitro.fairnote;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupController owner;

    public PopupDismissListener(PopupController li) {
        owner = li;
    }

    @Override
    public void onDismiss() {
        owner.dismissPopup();
    }
}
