/*
 * Static helpers that hand a Transition to a PopupWindow's enter or exit setter, keeping no state.
 */
package com.ixvitro.fairnote;

import android.transition.Transition;
import android.widget.PopupWindow;

public abstract class PopupTransitions {
    /**
     * PopupWindow's transition setters need API level 23 or later.
     */
    public static void setExitTransition(PopupWindow popupWindow, Transition transition) {
        popupWindow.setExitTransition(transition);
    }

    public static void setEnterTransition(PopupWindow popupWindow, Transition transition) {
        popupWindow.setEnterTransition(transition);
    }
}
