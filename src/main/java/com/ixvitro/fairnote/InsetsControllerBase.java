package com.ixvitro.fairnote;

/**
 * Base of the window insets controllers.
 */
public class InsetsControllerBase {

    /** The lenient %s formatter of AbstractSyncHelper. */
    public static String format(String template, Object... args) {
        return AbstractSyncHelper.format(template, args);
    }
}
