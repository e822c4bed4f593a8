/*
 * Touch listener whose behaviour depends on the mode byte. Mode 0 consumes every touch, mode 1
 * starts a drag of the touched view's parent on ACTION_DOWN, and any other mode leaves the event
 * unconsumed.
 */
package com.ixvitro.fairnote;

import android.content.ClipData;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {
    public final byte mode;

    public DragTouchListener(byte b) {
        this.mode = b;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                return true;
            case 1:
                // Starts dragging the parent view when the touch goes down.
                if (motionEvent.getAction() != 0) {
                    // Any action other than ACTION_DOWN (0) returns false, so moves and releases
                    // pass on to other handlers.
                    return false;
                }
                View view2 = (View) view.getParent();
                ClipData newPlainText = ClipData.newPlainText("dummyData", "");
                new View.DragShadowBuilder(view2);
                // API 24 and later go through DragCompat, while older releases call View.startDrag
                // with flags 0. Both pass a DragCleanupRunnable built for the parent and pass the
                // parent as local state.
                if (Build.VERSION.SDK_INT >= 24) {
                    DragCompat.startDrag(view2, newPlainText, new DragCleanupRunnable(view2), view2);
                    return true;
                }
                view2.startDrag(newPlainText, new DragCleanupRunnable(view2), view2, 0);
                return true;
            default:
                return false;
        }
    }
}
