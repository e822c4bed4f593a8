/*
 * Applies system-bar changes to one Window by editing its decor view's system UI visibility bits
 * and window flags. The hide and show methods walk the bar type bits 1 through 256 but mask them
 * with 8, so only the WindowHolder taken from callback.target is hidden or shown. callback.target
 * must therefore be a WindowHolder, or the cast fails. setStatusBarTransparent switches the light
 * status bar appearance, and the add and clear helpers do read-modify-write updates so that
 * unrelated visibility bits are kept.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowSystemUiHelper extends InsetsControllerBase {

    public final Window window;
    public final AdapterViewHolder callback;

    public WindowSystemUiHelper(Window window, AdapterViewHolder callback) {
        this.window = window;
        this.callback = callback;
    }

    @Override
    public final void applyBarFlagsNoTransparency() {
        // Doubling from 1 visits nine bit positions: 1, 2, 4 and so on up to 256.
        for (int flag = 1; flag <= 256; flag <<= 1) {
            // Only type 8 is requested, so the other cases are not reached.
            if ((8 & flag) != 0) {
                switch (flag) {
                    case 2: {
                        addSystemUiFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        break;
                    }
                    case 1: {
                        addSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
                        break;
                    }
                    case 8: {
                        WindowHolder modalHolder = (WindowHolder) callback.target;
                        modalHolder.hide();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void applySystemBarFlags() {
        for (int flag = 1; flag <= 256; flag <<= 1) {
            // Only type 8 is requested, so the other cases are not reached.
            if ((8 & flag) != 0) {
                switch (flag) {
                    case 2: {
                        clearSystemUiFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        break;
                    }
                    case 1: {
                        clearSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
                        // Clearing only the visibility bit would leave the window-level fullscreen
                        // flag set, so this path removes both.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        break;
                    }
                    case 8: {
                        WindowHolder modalHolder = (WindowHolder) callback.target;
                        modalHolder.show();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void setStatusBarTransparent(boolean statusBarTransparent) {
        // true clears translucent status, lets the window draw the bar background and sets the
        // light status bar flag. false only clears the light flag and leaves the window flags as
        // they were.
        if (statusBarTransparent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            addSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else {
            clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public final void addSystemUiFlags(int flags) {
        View decorView = window.getDecorView();
        int val = decorView.getSystemUiVisibility();
        // OR keeps every bit that was already set and adds the requested ones.
        decorView.setSystemUiVisibility(val | flags);
    }

    public final void clearSystemUiFlags(int flags) {
        View decorView = window.getDecorView();
        int val = decorView.getSystemUiVisibility();
        // AND with the complement clears only the requested bits.
        decorView.setSystemUiVisibility((val & ~flags));
    }
}
