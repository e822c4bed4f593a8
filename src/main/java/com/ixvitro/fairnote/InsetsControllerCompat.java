/*
 * Drives a WindowInsetsController while mirroring light-bar changes into the decor view's legacy
 * system UI flags. When built from a Window, it takes that window's controller and keeps the
 * window. When built from a controller alone, window stays null and only the controller is
 * updated. show and hide first call beforeShow or beforeHide on the WebDavClient's target, which
 * must be a WindowHolder, and then call the controller.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Insets controller that also keeps the legacy system UI flags of the window's decor view in step.
 */

public class InsetsControllerCompat extends InsetsControllerBase {
    public final WebDavClient callbacks;
    /**
     * Null when the controller constructor was used; each flag update checks it before touching
     * the decor view, so the controller call still runs without a window.
     */
    public Window window;
    public final WindowInsetsController controller;

    public InsetsControllerCompat(
            final WindowInsetsController controller,
            final WebDavClient callbacks) {
        super();

        this.controller = controller;
        this.callbacks = callbacks;
    }

    public InsetsControllerCompat(
            final Window window,
            final WebDavClient callbacks) {
        this(window.getInsetsController(), callbacks);

        this.window = window;
    }

    @Override
    public final void show() {
        ((WindowHolder) callbacks.target).beforeShow();
        controller.show(0);
    }

    @Override
    public final void setAppearanceLightStatusBars(boolean light) {
        Window window;
        if (light) {
            window = this.window;
            if (window != null) {
                View decorView = window.getDecorView();
                // ORs in the 0x2000 bit and keeps every other flag; the false branch clears only
                // that bit with the inverted mask.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x2000);
            }

            SystemBarsAppearance.setLightStatusBars(this.controller);
            return;
        }

        window = this.window;
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~0x2000);
        }

        SystemBarsAppearance.clearLightStatusBars(controller);
    }

    @Override
    public final void setAppearanceLightNavigationBars(boolean light) {
        Window window;
        if (light) {
            window = this.window;
            if (window != null) {
                View decorView = window.getDecorView();
                // Same read-modify-write as for status bars, but with bit 0x10.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x10);
            }
            SystemBarsAppearance.setLightNavigationBars(this.controller);
            return;
        }

        window = this.window;
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~0x10);
        }

        SystemBarsAppearance.clearLightNavigationBars(controller);
    }

    @Override
    public final void hide() {
        ((WindowHolder) callbacks.target).beforeHide();
        controller.hide(0);
    }
}
