/*
 * Adds no behavior of its own: each constructor passes either a Window or a
 * WindowInsetsController, plus the AdapterViewHolder, straight to InsetsControllerCompat.
 */
package com.ixvitro.fairnote;

import android.view.Window;
import android.view.WindowInsetsController;

public final class InsetsControllerWrapper extends InsetsControllerCompat {

    public InsetsControllerWrapper(Window window, AdapterViewHolder adapterViewHolder) {
        super(window, adapterViewHolder);
    }

    public InsetsControllerWrapper(WindowInsetsController windowInsetsController, AdapterViewHolder adapterViewHolder) {
        super(windowInsetsController, adapterViewHolder);
    }
}
