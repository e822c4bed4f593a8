/*
 * Static wrappers for accessibility state descriptions, window inset fitting, editor surrounding
 * text, SDK extension queries and adaptive icons. setDecorFitsSystemWindowsWithLayoutStable keeps
 * the older layout-stable flag on the decor view in step with the newer window setting.
 */
package com.ixvitro.fairnote;

import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.ext.SdkExtensions;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

public abstract class WindowCompatHelper {

    public static void setStateDescription(AccessibilityNodeInfo accessibilityNodeInfo, CharSequence charSequence) {
        accessibilityNodeInfo.setStateDescription(charSequence);
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFits) {
        window.setDecorFitsSystemWindows(decorFits);
    }

    public static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence charSequence) {
        // The offset 0 marks the sub text as starting at the first character of the editor's text.
        editorInfo.setInitialSurroundingSubText(charSequence, 0);
    }

    public static void setDecorFitsSystemWindowsWithLayoutStable(Window window, boolean decorFits) {
        View decorView = window.getDecorView();
        int rawSystemUiVisibility = decorView.getSystemUiVisibility();
        // Worked case: decorFits false ORs in SYSTEM_UI_FLAG_LAYOUT_STABLE, so flags of 0 become
        // 256; decorFits true masks that bit out and leaves every other bit as it was.
        decorView.setSystemUiVisibility(decorFits ? rawSystemUiVisibility & (~View.SYSTEM_UI_FLAG_LAYOUT_STABLE) : rawSystemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setDecorFitsSystemWindows(decorFits);
    }

    public static CharSequence getStateDescription(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getStateDescription();
    }

    public static void queryExtensionVersion(int extension) {
        SdkExtensions.getExtensionVersion(extension);
    }

    public static Icon createAdaptiveIcon(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }

}
