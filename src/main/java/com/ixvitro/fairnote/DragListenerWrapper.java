/*
 * Adapts drag events in one of two modes fixed by the constructor. Mode 0 passes only drops to the
 * checklist view's own drag listener. Mode 1 passes drag-start and drop events to a supplied
 * listener.
 */
package com.ixvitro.fairnote;

import android.view.DragEvent;
import android.view.View;

public final class DragListenerWrapper implements View.OnDragListener {
    public final byte kind;
    public final Object target;

    public DragListenerWrapper(ChecklistView view) {
        this.kind = 0;
        this.target = view;
    }

    /**
     * The item view is not stored; only the listener is kept as the target.
     */
    public DragListenerWrapper(ChecklistItemView view, View.OnDragListener listener) {
        this.kind = 1;
        this.target = listener;
    }

    @Override // android.view.View.OnDragListener
    public final boolean onDrag(View v, DragEvent event) {
        switch (kind) {
            case 0:
                if (/* action ACTION_DROP */ event.getAction() == 3) {
                    ((ChecklistView) target).dragListener.onDrag(v, event);
                }
                // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
                // receiving the rest of the drag.
                return true;
            default:
                View.OnDragListener dragListener = (View.OnDragListener) target;
                switch (event.getAction()) {
                    case 1:
                        return dragListener.onDrag(v, event);
                    // Location updates (action 2) are never forwarded. Actions other than 1, 2 and
                    // 3 return true without reaching the listener.
                    case 2:
                        return false;
                    case 3:
                        return dragListener.onDrag(v, event);
                    default:
                        return true;
                }
        }
    }
}
