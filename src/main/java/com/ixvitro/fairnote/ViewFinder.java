package com.ixvitro.fairnote;

import android.view.View;

/** View lookups of the activities' layouts. */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T extends View> T findView(View root, int id) {
        return root.findViewById(id);
    }
}
