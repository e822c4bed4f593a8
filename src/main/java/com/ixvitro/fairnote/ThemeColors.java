/*
 * Returns the value held in AttrRes.colorError at the time of the call.
 */
package com.ixvitro.fairnote;

public abstract class ThemeColors {
    public static int getColorError() {
        return AttrRes.colorError;
    }
}
