/*
 * On API level 30 and up, the class initializer asks WindowCompatHelper for the extension version
 * at four levels, in ascending order; isAtLeastVanillaIceCream tells whether the device runs API
 * 35 or a matching preview.
 */
package com.ixvitro.fairnote;

import android.os.Build;

import java.util.Locale;

public abstract class SdkVersionCheck {

    static {

        // SDK INT 30
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // All four checks share the API 30 guard, so below it no query runs.
            WindowCompatHelper.queryExtensionVersion(Build.VERSION_CODES.R);
        }

        // SDK INT 31
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompatHelper.queryExtensionVersion(Build.VERSION_CODES.S);
        }

        // SDK INT 33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompatHelper.queryExtensionVersion(Build.VERSION_CODES.TIRAMISU);
        }

        // SDK INT 1000000
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompatHelper.queryExtensionVersion(1000000);
        }
    }

    public static final boolean isAtLeastVanillaIceCream() {

        // Final releases of API 35 and later pass at once.
        if (Build.VERSION.SDK_INT >= 35) {
            return true;
        }

        // Anything below 34 cannot be a matching preview.
        if (Build.VERSION.SDK_INT < 34) {
            return false;
        }

        // On API 34 a preview passes if its upper-cased codename sorts at or after
        // "VANILLAICECREAM": codename "VanillaIceCream" gives true, "REL" gives false.
        return !"REL".equals(
                Build.VERSION.CODENAME) && Build.VERSION.CODENAME.toUpperCase(Locale.ROOT).compareTo(
                "VanillaIceCream".toUpperCase(Locale.ROOT)) >= 0;
    }
}
