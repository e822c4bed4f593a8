package com.ixvitro.fairnote;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public abstract class ViewConfigurationCompat {

    public static final Method scaledScrollFactorMethod;

    static {
        Method method = null;
        // The method is looked up only on API 25. Any lookup failure leaves it null, so the theme
        // fallback is used.
        if (Build.VERSION.SDK_INT == 25) {
            try {
                method = ViewConfiguration.class.getDeclaredMethod("getScaledScrollFactor");
            } catch (Exception e) {
            }
        }
        scaledScrollFactorMethod = method;
    }

    /**
     * Returns the scroll factor, read by reflection on API 25 or taken from
     * the theme's list item height otherwise; 0 if neither is available.
     */
    public static float getScrollFactor(ViewConfiguration viewConfiguration, Context context) {
        if (Build.VERSION.SDK_INT >= 25 && scaledScrollFactorMethod != null) {
            try {
                Object result = scaledScrollFactorMethod.invoke(viewConfiguration);
                // The result is unboxed as an Integer. A failed call or cast is swallowed and
                // falls through to the theme.
                return (Integer) result;
            } catch (Exception e) {
            }
        }

        /* Fall back to the list item height from the theme. */
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true)) {
            // getDimension converts the theme value to pixels using the current display metrics.
            return typedValue.getDimension(context.getResources().getDisplayMetrics());
        } else {
            return 0;
        }
    }
}
