package it.feio.android.checklistview.utils;

import android.content.Context;

/**
 * Stand-in for the checklistview library's DensityUtil: dp to pixels for the drag auto-scroll.
 */
public class DensityUtil {
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
