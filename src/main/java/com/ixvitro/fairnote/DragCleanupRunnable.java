package com.ixvitro.fairnote;

import android.view.View;

/** The picture of a checklist row that follows the finger while the row is dragged. */
public final class DragCleanupRunnable extends View.DragShadowBuilder {
    public DragCleanupRunnable(View view) {
        super(view);
    }
}
