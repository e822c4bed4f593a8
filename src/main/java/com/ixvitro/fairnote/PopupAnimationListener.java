/*
 * Runs show and dismiss steps for a popup view, and the id byte chooses how target is cast. Id 0
 * is a ViewHolder whose popup field is used, id 1 is a PopupHolder itself, and any other value is
 * a RequestConfig whose holder is a PopupHolder. run makes the view visible, and dismiss stops the
 * running animator and clears its reference.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

public final class PopupAnimationListener extends ViewDispatchingHelper {
    public final Object target;
    public final byte id;

    public PopupAnimationListener(Object target, byte id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void dismiss() {
        switch (this.id) {
            case 0: {
                // Cases 0 and 1 only restore full opacity and drop the animator, and the view
                // stays visible.
                PopupHolder popupHolder = ((ViewHolder) this.target).popup;
                popupHolder.view.setAlpha(1.0f);
                popupHolder.animator.cancel(null);
                popupHolder.animator = null;
                break;
            }
            case 1: {
                PopupHolder popupHolder = (PopupHolder) this.target;
                popupHolder.view.setAlpha(1.0f);
                popupHolder.animator.cancel(null);
                popupHolder.animator = null;
                break;
            }
            // Full teardown in order: hide the view with View.GONE, close the window or relayout
            // the parent, detach, stop the animator, then relayout the container.
            default: {
                PopupHolder popupHolder = (PopupHolder) ((RequestConfig) this.target).holder;
                popupHolder.view.setVisibility(8);
                PopupWindow popupWindow = popupHolder.window;
                // A popup shown in its own PopupWindow is dismissed there, while an inline view
                // only needs its parent laid out again.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else if (popupHolder.view.getParent() instanceof View) {
                    View view = (View) popupHolder.view.getParent();
                    WeakHashMap weakHashMap = FocusHelper.sInstances;
                    ViewUtils.requestLayout(view);
                }
                popupHolder.view.detach();
                popupHolder.animator.cancel(null);
                popupHolder.animator = null;
                ViewGroup viewGroup = popupHolder.container;
                WeakHashMap weakHashMap = FocusHelper.sInstances;
                ViewUtils.requestLayout(viewGroup);
                break;
            }
        }
    }

    @Override
    public void run() {
        // Shows the view with View.VISIBLE for ids 0 and 1, and other ids do nothing here.
        switch (this.id) {
            case 0:
                ((ViewHolder) this.target).popup.view.setVisibility(0);
                break;
            case 1:
                PopupHolder popupHolder = (PopupHolder) this.target;
                popupHolder.view.setVisibility(0);
                // Only id 1 asks the parent for a new layout after showing the view.
                if (popupHolder.view.getParent() instanceof View) {
                    View view = (View) popupHolder.view.getParent();
                    WeakHashMap weakHashMap = FocusHelper.sInstances;
                    ViewUtils.requestLayout(view);
                }
                break;
        }
    }
}
