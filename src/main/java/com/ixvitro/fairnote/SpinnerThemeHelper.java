package com.ixvitro.fairnote;

import android.content.res.Resources;
import android.widget.ThemedSpinnerAdapter;

import java.util.Objects;

/**
 * Only sets the theme on the spinner adapter if required.
 */

public abstract class SpinnerThemeHelper {

    /**
     * Only set spinner theme if the theme is not the same.
     *
     * @param adapter the spinner adapter
     * @param theme   the theme for the drop down view
     */
    public static void setDropDownTheme(ThemedSpinnerAdapter adapter, Resources.Theme theme) {
        // Objects.equals also treats two null themes as equal, so the setter is skipped in that
        // case too.
        if (!Objects.equals(adapter.getDropDownViewTheme(), theme)) {
            adapter.setDropDownViewTheme(theme);
        }
    }

}
