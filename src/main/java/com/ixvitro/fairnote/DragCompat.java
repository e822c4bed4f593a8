package com.ixvitro.fairnote;

import android.content.ClipData;
import android.view.View;

/** View calls of API 24+, kept apart so older platforms never load them. */
public final class DragCompat {
    private DragCompat() {
    }

    public static boolean startDrag(View view, ClipData data, View.DragShadowBuilder shadow, Object localState) {
        return view.startDragAndDrop(data, shadow, localState, 0);
    }
}
