package com.ixvitro.fairnote;

/**
 * Base of the window insets controllers. Each operation does nothing unless the platform-specific
 * subclass supports it.
 */
public class InsetsControllerBase {

    /** The lenient %s formatter of AbstractSyncHelper. */
    public static String format(String template, Object... args) {
        return AbstractSyncHelper.format(template, args);
    }

    public void show() {
    }

    public void hide() {
    }

    public void setAppearanceLightStatusBars(boolean light) {
    }

    public void setAppearanceLightNavigationBars(boolean light) {
    }

    public void applyBarFlagsNoTransparency() {
    }

    public void applySystemBarFlags() {
    }

    public void setStatusBarTransparent(boolean statusBarTransparent) {
    }
}
